/*
 * Starts the app at chosen moments of 2027 in Istanbul and reads the home page: the day, the six
 * times, which countdown runs and the month list. The dates run from before Ramadan's start on
 * 2/8, through the festival from 3/10, to the days after it. Tests without a qualifier run in
 * English.
 */
package com.brinoza.imsakiye;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/** Starts the app at the given date and time with Istanbul saved. */
	static MainAct home(int month, int day, int hour, int minute) {
		App.now(2027, month, day, hour, minute);
		App.istanbul();
		return App.start().get();
	}

	static String s(int id) {
		return App.app().getString(id);
	}

	static View row(MainAct main, int position) {
		ListView list = main.findViewById(R.id.lvImsak);
		// getView with no view to recycle builds the row straight from the adapter, without the
		// list having to lay it out.
		return list.getAdapter().getView(position, null, list);
	}

	static int background(View row) {
		// Rows are expected to carry a plain colour background; any other drawable makes the cast
		// fail.
		return ((ColorDrawable) row.getBackground()).getColor();
	}

	@Test
	@Config(qualifiers = "tr-rTR")
	public void aRamadanDayShowsItsTimesCountdownAndTheList() {
		MainAct main = home(2, 12, 14, 0);
		assertEquals(s(R.string.ramazanin), App.text(main, R.id.txtRamazanin));
		assertEquals("5.", App.text(main, R.id.txtImsakDays));
		assertEquals("12 Şubat 2027 Cuma", App.text(main, R.id.txtImsakDate));
		assertEquals("ISTANBUL\nMERKEZ", App.text(main, R.id.txtSehir));
		assertEquals("6:30 8:03 13:23 16:08 18:40 20:00", App.text(main, R.id.txtImsak) + " " + App.text(main, R.id.txtGunes)
				+ " " + App.text(main, R.id.txtOgle) + " " + App.text(main, R.id.txtIkindi) + " "
				+ App.text(main, R.id.txtAksam) + " " + App.text(main, R.id.txtYatsi));
		assertEquals(s(R.string.iftar_kalan_sure), App.text(main, R.id.txtInfo));
		// 2/12 is the 5th day, counting 2/8 as the first; from 14:00 to the 18:40 iftar the timer
		// shows 04:39, and 04:38 after a minute of idling.
		assertEquals("04:39", App.timer(main));
		App.idle(60);
		assertEquals("04:38", App.timer(main));

		ListAdapter list = ((ListView) main.findViewById(R.id.lvImsak)).getAdapter();
		assertEquals(30, list.getCount());
		// Position 4 is the 5th day, today, shown in green.
		View today = row(main, 4);
		assertEquals("05", ((TextView) today.findViewById(R.id.txtGun)).getText().toString());
		assertEquals("6:30", ((TextView) today.findViewById(R.id.txtSahur)).getText().toString());
		assertEquals("18:40", ((TextView) today.findViewById(R.id.txtIftar)).getText().toString());
		assertEquals(Color.parseColor("#39b54a"), background(today));
	}

	@Test
	public void theListGreysPastDaysAndMarksTheNightOfPower() {
		MainAct main = home(2, 12, 14, 0);
		int grey = main.getResources().getColor(R.color.gray_light);
		// Days before today, such as position 3, have grey dates; later ones don't.
		assertEquals(grey, ((TextView) row(main, 3).findViewById(R.id.txtDate)).getCurrentTextColor());
		assertNotEquals(grey, ((TextView) row(main, 5).findViewById(R.id.txtDate)).getCurrentTextColor());
		View kadir = row(main, 25);
		// Position 25, the 26th day, is blue and shows the kadirgecesi toast when tapped; by 3/7
		// it has passed and turns dark grey.
		assertEquals(Color.parseColor("#25aae1"), background(kadir));
		kadir.performClick();
		assertEquals(s(R.string.kadirgecesi), ShadowToast.getTextOfLatestToast());

		App.idle(2); // the list ends its scroll to today before the date moves on
		main = home(3, 7, 14, 0);
		assertEquals(Color.parseColor("#525252"), background(row(main, 25)));
		App.idle(2);
		ListView list = main.findViewById(R.id.lvImsak);
		// 3/7 is position 27, so the list has scrolled far enough to show it.
		assertTrue(list.getLastVisiblePosition() >= 27);
	}

	@Test
	public void beforeRamadanTheDaysLeftAndOnItsEveTheSahurCountdown() {
		MainAct main = home(1, 20, 12, 0);
		assertEquals(s(R.string.ramazan_basla), App.text(main, R.id.txtRamazanin));
		// From 1/20 to 2/8 is 19 days: 11 left in January plus 8. The timer stays at 00:00 until
		// the eve.
		assertEquals("19", App.text(main, R.id.txtImsakDays));
		assertEquals(s(R.string.gun_var), App.text(main, R.id.txtGunu));
		assertEquals("00:00", App.timer(main));

		main = home(2, 7, 21, 0);
		assertEquals("1", App.text(main, R.id.txtImsakDays));
		assertEquals(s(R.string.sahur_kalan_sure), App.text(main, R.id.txtInfo));
		// On the eve at 21:00 the countdown is to the first sahur, 9 h 34 min away.
		assertEquals("09:34", App.timer(main));
	}

	@Test
	public void eachPartOfTheDayCountsToTheNextMealWithEnglishOrdinals() {
		MainAct main = home(2, 8, 5, 0);
		// The default English locale gives ordinals such as "1 st" and "5 th", and it names the
		// Istanbul district differently from the Turkish run.
		assertEquals("1 st " + s(R.string.ramazanin), App.text(main, R.id.txtRamazanin));
		assertEquals("ISTANBUL\nISTANBUL", App.text(main, R.id.txtSehir));
		assertEquals(s(R.string.sahur_kalan_sure), App.text(main, R.id.txtInfo));
		assertEquals("01:33", App.timer(main));

		main = home(2, 12, 20, 0);
		// After iftar the ordinal moves into txtImsakDays, txtRamazanin is emptied, and the
		// countdown is to the next sahur.
		assertEquals("", App.text(main, R.id.txtRamazanin));
		assertEquals("5 th", App.text(main, R.id.txtImsakDays));
		assertEquals(s(R.string.ramazanin), App.text(main, R.id.txtGunu));
		assertEquals(s(R.string.sahur_kalan_sure), App.text(main, R.id.txtInfo));
		assertEquals("10:29", App.timer(main));
	}

	@Test
	public void theLastEveningCountsToTheFestivalPrayer() {
		MainAct main = home(3, 9, 14, 0);
		assertEquals(s(R.string.iftar_kalan_sure), App.text(main, R.id.txtInfo));
		assertEquals(View.VISIBLE, main.findViewById(R.id.llImsakSaatler).getVisibility());

		main = home(3, 9, 19, 30);
		// After the last iftar the times are hidden and the countdown goes to the 8:10 festival
		// prayer: 19:30 plus 12:40.
		assertEquals(View.GONE, main.findViewById(R.id.llImsakSaatler).getVisibility());
		assertEquals(s(R.string.bayramin), App.text(main, R.id.txtRamazanin));
		assertEquals("1.", App.text(main, R.id.txtImsakDays));
		assertEquals(s(R.string.bayram_namazi), App.text(main, R.id.txtInfo));
		assertEquals(s(R.string.bayram_namaz_label) + " : 8:10", App.text(main, R.id.txtBayramSaat));
		assertEquals("12:40", App.timer(main));
	}

	@Test
	public void theFestivalDaysAndAfter() {
		MainAct main = home(3, 10, 7, 0);
		assertEquals("10 Mart 2027 Çarşamba", App.text(main, R.id.txtImsakDate));
		assertEquals(s(R.string.bayram_namazi), App.text(main, R.id.txtInfo));
		// At 07:00 on the first festival day, 1 h 10 min are left to the 8:10 prayer; once it has
		// passed, at 09:00, the info text changes, and on the second day the timer is hidden.
		assertEquals("01:10", App.timer(main));

		main = home(3, 10, 9, 0);
		assertEquals(s(R.string.bayram), App.text(main, R.id.txtInfo));

		main = home(3, 11, 9, 0);
		assertEquals("2.", App.text(main, R.id.txtImsakDays));
		assertEquals(s(R.string.bayram), App.text(main, R.id.txtInfo));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.txtTimer).getVisibility());

		App.now(2027, 3, 13, 9, 0);
		ActivityController<MainAct> open = App.start();
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		// On 3/13 the alert with ramazanda_gorusuruz shows at start; once the clock reaches 3/14,
		// resuming finishes MainAct and starts BayramBittiAct.
		assertEquals(s(R.string.ramazanda_gorusuruz), shadowOf(alert).getMessage().toString());
		App.clock(2027, 3, 14, 9, 0);
		open.pause().resume();
		assertTrue(open.get().isFinishing());
		assertEquals(BayramBittiAct.class.getName(), App.next().getComponent().getClassName());

		main = home(3, 14, 10, 0);
		assertTrue(main.isFinishing());
		BayramBittiAct after = App.follow(BayramBittiAct.class);
		View shown = ((ViewGroup) after.findViewById(android.R.id.content)).getChildAt(0);
		// A start on 3/14 finishes MainAct at once, and BayramBittiAct shows the message as a
		// TextView at the root of its content.
		assertEquals(s(R.string.ramazanda_gorusuruz), ((TextView) shown).getText().toString());
	}
}
