/*
 * Opens each menu item of MainAct on 2/12 in Istanbul and checks what it leads to: the about
 * dialog, or the intent that the app starts. Items are reached in two ways, through the btnMenu
 * popup and through the activity's options menu callbacks, and both must give the same result.
 */
package com.brinoza.imsakiye;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	static MainAct start() {
		App.now(2027, 2, 12, 14, 0);
		App.istanbul();
		return App.start().get();
	}

	/** Taps item in the popup that btnMenu opens. */
	static void popup(MainAct main, int item) {
		main.findViewById(R.id.btnMenu).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// The popup must hold five items; the click is delivered by calling its listener directly
		// rather than through a touch.
		assertEquals(5, popup.getMenu().size());
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
	}

	/** Picks item in the options menu that the activity builds. */
	static void optionsMenu(MainAct main, int item) {
		// The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill, so
		// onOptionsItemSelected can be called without a real action bar.
		Menu menu = new PopupMenu(main, main.findViewById(R.id.btnMenu)).getMenu();
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.findItem(item));
	}

	@Test
	public void theMenuButtonOpensAPopupWhoseAboutShowsADialog() {
		MainAct main = start();
		popup(main, R.id.info);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		assertEquals(main.getString(R.string.hakkinda), shadowOf(about).getMessage().toString());
		// The positive button closes the dialog once the looper runs.
		about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle(0);
		assertFalse(about.isShowing());
	}

	@Test
	public void eachOtherItemOpensItsAppFromThePopupAndTheOptionsMenu() {
		MainAct main = start();
		for (int path = 0; path < 2; path++) {
			for (int item : new int[] { R.id.rate, R.id.mail, R.id.shareApp, R.id.options }) {
				if (path == 0)
					popup(main, item);
				else
					optionsMenu(main, item);
				// next() takes the started intent off the queue, so each item is checked against
				// its own intent.
				Intent opened = App.next();
				assertNotNull(opened);
				if (item == R.id.rate) {
					assertEquals(Intent.ACTION_VIEW, opened.getAction());
					assertEquals("market://details?id=com.brinoza.imsakiye", opened.getDataString());
					continue;
				}
				if (item == R.id.options) {
					assertEquals(OptionsAct.class.getName(), opened.getComponent().getClassName());
					continue;
				}
				// Mail and share go through a chooser whose EXTRA_INTENT holds the ACTION_SEND
				// intent.
				assertEquals(Intent.ACTION_CHOOSER, opened.getAction());
				Intent send = opened.getParcelableExtra(Intent.EXTRA_INTENT);
				assertEquals(Intent.ACTION_SEND, send.getAction());
				if (item == R.id.mail) {
					assertEquals(main.getString(R.string.mail_uyg_sec), opened.getStringExtra(Intent.EXTRA_TITLE));
					assertEquals("message/rfc822", send.getType());
					assertEquals(main.getString(R.string.contact), send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
					assertEquals(main.getString(R.string.mail_konu), send.getStringExtra(Intent.EXTRA_SUBJECT));
					assertEquals(main.getString(R.string.mail_mesaj), send.getStringExtra(Intent.EXTRA_TEXT));
				} else {
					assertEquals("text/plain", send.getType());
					// The shared text must end with the store link for the app's package.
					assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.brinoza.imsakiye"));
				}
			}
		}
	}

	@Test
	public void optionsOpensWithTheSavedPlace() {
		MainAct main = start();
		optionsMenu(main, R.id.options);
		OptionsAct options = App.follow(OptionsAct.class);
		assertEquals("TURKIYE", App.text(options, R.id.spinUlke));
		assertEquals("ISTANBUL", App.text(options, R.id.spinIlce));
	}
}
