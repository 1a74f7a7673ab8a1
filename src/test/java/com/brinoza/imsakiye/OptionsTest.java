/*
 * Drives OptionsAct, where a country, state and district are picked from a list in a sliding
 * drawer, and checks what is saved in Pref and shown afterwards. The first-run tests start without
 * a saved place, so MainAct leads to OptionsAct. Other tests save a place in one language and
 * start in the other to see the names follow the phone.
 */
package com.brinoza.imsakiye;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import classes.Pref;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

	/** The names in the drawer's list. */
	static List<String> shown(OptionsAct options) {
		// Reads the adapter, not the row views, so it returns every item the filter leaves, even
		// ones off screen.
		ListView list = options.findViewById(R.id.lvOptions);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add((String) list.getAdapter().getItem(i));
		return names;
	}

	/** Taps the row of the drawer's list that shows name. */
	static void pick(OptionsAct options, String name) {
		// Idles a second first so the drawer's list is laid out; only rows that have views can be
		// found and tapped.
		App.idle(1);
		ListView list = options.findViewById(R.id.lvOptions);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (((TextView) row.findViewById(R.id.txtSpin)).getText().toString().equals(name)) {
				// The position doubles as the row id.
				list.performItemClick(row, i, i);
				return;
			}
		}
		fail(name + " is not in the list");
	}

	static int shows(OptionsAct options, int id) {
		return options.findViewById(id).getVisibility();
	}

	/** A first run without a place, through MainAct, HomeFrag and OptionsAct. */
	static OptionsAct firstRun() {
		App.now(2027, 2, 12, 14, 0);
		App.start();
		return App.follow(OptionsAct.class);
	}

	@Test
	@Config(qualifiers = "tr-rTR")
	public void aFirstRunChoosesAPlaceThatHomeAndTheListThenShow() {
		App.now(2027, 2, 12, 14, 0);
		ActivityController<MainAct> main = App.start();
		OptionsAct options = App.follow(OptionsAct.class);
		SlidingDrawer drawer = options.findViewById(R.id.slidingDrawer);
		// Until a country is picked, the state and district spinners are hidden.
		assertEquals(View.GONE, shows(options, R.id.spinIl));
		assertEquals(View.GONE, shows(options, R.id.spinIlce));

		options.findViewById(R.id.spinUlke).performClick();
		assertTrue(drawer.isOpened());
		// While the drawer is open the save button is hidden; picking an item closes the drawer
		// and brings the button back.
		assertEquals(View.GONE, shows(options, R.id.btnOptionsKaydet));
		assertEquals(Arrays.asList("TURKIYE", "ALMANYA"), shown(options));
		pick(options, "TURKIYE");
		assertFalse(drawer.isOpened());
		assertEquals(View.VISIBLE, shows(options, R.id.btnOptionsKaydet));
		assertEquals(View.VISIBLE, shows(options, R.id.spinIl));

		options.findViewById(R.id.spinIl).performClick();
		assertEquals(Arrays.asList("ISTANBUL", "ANKARA"), shown(options));
		pick(options, "ANKARA");
		assertEquals(View.VISIBLE, shows(options, R.id.spinIlce));
		options.findViewById(R.id.spinIlce).performClick();
		assertEquals(Arrays.asList("ANKARA", "CANKAYA"), shown(options));
		pick(options, "CANKAYA");
		assertEquals("CANKAYA", App.text(options, R.id.spinIlce));

		options.findViewById(R.id.btnOptionsKaydet).performClick();
		assertTrue(options.isFinishing());
		// CANKAYA's id, 4, is what Pref keeps as the city id.
		assertEquals(4, new Pref(App.app()).getSehirId());

		App.clock(2027, 2, 12, 20, 0);
		main.pause().resume();
		App.idle(1);
		assertEquals("ANKARA\nCANKAYA", App.text(main.get(), R.id.txtSehir));
		assertEquals(options.getString(R.string.sahur_kalan_sure), App.text(main.get(), R.id.txtInfo));
		// The resumed MainAct shows the new place: 10:13 from 20:00 to its next sahur, and imsak
		// at 6:18 on the first day of its list.
		assertEquals("10:13", App.timer(main.get()));
		assertEquals("6:18", ((classes.Times) ((ListView) main.get().findViewById(R.id.lvImsak)).getAdapter().getItem(0)).imsak);
	}

	@Test
	public void aCountryWithOneStateFillsItByItself() {
		OptionsAct options = firstRun();
		options.findViewById(R.id.spinUlke).performClick();
		assertEquals(Arrays.asList("TURKEY", "GERMANY"), shown(options));
		pick(options, "GERMANY");
		assertEquals(View.GONE, shows(options, R.id.spinIl));
		// With one state, the state spinner stays hidden but is filled with the country's name,
		// and the district list opens at once.
		assertEquals("GERMANY", App.text(options, R.id.spinIl));
		assertEquals(View.VISIBLE, shows(options, R.id.spinIlce));
		options.findViewById(R.id.spinIlce).performClick();
		assertEquals(Arrays.asList("BERLIN", "KOLN"), shown(options));
	}

	@Test
	@Config(qualifiers = "tr-rTR")
	public void typingNarrowsTheOpenListAndClearingRestoresIt() {
		OptionsAct options = firstRun();
		options.findViewById(R.id.spinUlke).performClick();
		pick(options, "TURKIYE");
		options.findViewById(R.id.spinIl).performClick();
		TextView search = options.findViewById(R.id.editSearch);
		// The search box narrows the open list as its text changes; an empty query brings back the
		// whole list.
		search.setText("ist");
		assertEquals(Arrays.asList("ISTANBUL"), shown(options));
		search.setText("");
		assertEquals(Arrays.asList("ISTANBUL", "ANKARA"), shown(options));
	}

	@Test
	public void mistakesAreRefusedWithAToastAndCancelSavesNothing() {
		OptionsAct options = firstRun();
		options.findViewById(R.id.spinIl).performClick();
		// Tapping a spinner whose parent is not yet chosen shows a toast naming the choice that
		// comes first.
		assertEquals(options.getString(R.string.ulke_sec), ShadowToast.getTextOfLatestToast());
		options.findViewById(R.id.spinIlce).performClick();
		assertEquals(options.getString(R.string.ilSec), ShadowToast.getTextOfLatestToast());

		options.findViewById(R.id.spinUlke).performClick();
		pick(options, "TURKEY");
		options.findViewById(R.id.btnOptionsKaydet).performClick();
		// Saving with only a country shows the secim_kontrol toast and keeps the activity open.
		assertEquals(options.getString(R.string.secim_kontrol), ShadowToast.getTextOfLatestToast());
		assertFalse(options.isFinishing());

		options.findViewById(R.id.spinUlke).performClick();
		options.onBackPressed();
		// Back with the drawer open only closes the drawer; cancel finishes without saving,
		// leaving the city id at 0.
		assertFalse(((SlidingDrawer) options.findViewById(R.id.slidingDrawer)).isOpened());
		assertFalse(options.isFinishing());
		options.findViewById(R.id.btnOptionsIptal).performClick();
		assertTrue(options.isFinishing());
		assertEquals(0, new Pref(App.app()).getSehirId());
	}

	@Test
	public void aTurkishNameTurnsEnglishWhenThePhoneDoes() {
		App.now(2027, 2, 12, 14, 0);
		App.place("ALMANYA", 2, "ALMANYA", 3, "BERLIN", 5);
		new Pref(App.app()).saveLanguage("tr_TR");
		MainAct main = App.start().get();
		// A place saved in Turkish, with the phone in English, is read back with English names.
		assertEquals("GERMANY", new Pref(main).getLocationName("ulke"));
		assertEquals("GERMANY\nBERLIN", App.text(main, R.id.txtSehir));
	}

	@Test
	@Config(qualifiers = "tr-rTR")
	public void anEnglishNameTurnsTurkishWhenThePhoneDoes() {
		App.now(2027, 2, 12, 14, 0);
		App.place("TURKEY", 1, "ISTANBUL", 1, "KADIKOY", 2);
		new Pref(App.app()).saveLanguage("en_US");
		MainAct main = App.start().get();
		// The reverse: English names saved, a Turkish phone, and Turkish names returned.
		assertEquals("TURKIYE", new Pref(main).getLocationName("ulke"));
		assertEquals("ISTANBUL", new Pref(main).getLocationName("il"));
	}
}
