/*
 * Checks the home-screen widget under Robolectric: each test fixes a date and time, usually
 * chooses Istanbul, places a widget with widget() and reads its two texts with shows(). The
 * expected countdowns agree with each other: iftar on 12 February 2027 at 18:40, sahur ending at
 * 06:30 that day, and the bayram prayer on 10 March at 08:10.
 */
package com.brinoza.imsakiye;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	static ShadowAppWidgetManager widgets() {
		return shadowOf(AppWidgetManager.getInstance(App.app()));
	}

	/** Puts the widget on the home screen and starts the service that its provider asks for. */
	static int widget() {
		int id = widgets().createWidget(Widget.class, R.layout.layout_widget);
		Intent service = shadowOf(App.app()).getNextStartedService();
		// With no started service, the next call throws on null; a service of another class fails
		// the assert.
		assertEquals(WidgetReceiver.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(WidgetReceiver.class, service).create();
		return id;
	}

	static String shows(int id) {
		// The info text and the time left are joined with a bar, so an empty right side means no
		// countdown is shown.
		View view = widgets().getViewFor(id);
		return ((TextView) view.findViewById(R.id.txtInfo)).getText() + "|"
				+ ((TextView) view.findViewById(R.id.txtKalanSure)).getText();
	}

	static String s(int id) {
		return App.app().getString(id);
	}

	static void tick(String action) {
		App.app().sendBroadcast(new Intent(action));
		// App.idle(0) runs after the broadcast and before the caller reads the widget again.
		App.idle(0);
	}

	@Test
	public void onARamadanDayTheWidgetShowsTheTimeLeftToIftar() {
		App.now(2027, 2, 12, 14, 0);
		App.istanbul();
		int id = widget();
		assertEquals(App.app().getString(R.string.iftar_icin) + "|04:40", shows(id));
	}

	@Test
	public void eachTimeOfTheYearHasItsText() {
		App.now(2027, 1, 20, 12, 0);
		// App.istanbul() has not run yet, so the widget asks for a location and shows no time.
		assertEquals(s(R.string.konum_seciniz) + "|", shows(widget()));
		App.istanbul();
		// From 20 January, 19 days reach 8 February, whose sahur is counted down on the evening of
		// 7 February (21:00 plus 09:34 is 06:34).
		assertEquals(s(R.string.ramazan_basla) + " 19 " + s(R.string.gun_var) + "|", shows(widget()));
		App.now(2027, 2, 7, 21, 0);
		assertEquals(s(R.string.sahur_icin) + "|09:34", shows(widget()));
		App.now(2027, 2, 12, 5, 0);
		assertEquals(s(R.string.sahur_icin) + "|01:30", shows(widget()));
		App.now(2027, 2, 12, 20, 0);
		assertEquals(s(R.string.sahur_icin) + "|10:30", shows(widget()));
		App.now(2027, 3, 9, 19, 30);
		// 19:30 plus 12:40 and 07:00 plus 01:10 both give the prayer at 08:10 on 10 March; after
		// it the holiday shows, then its end by 14 March.
		assertEquals(s(R.string.bayram_namazi_widget) + "|12:40", shows(widget()));
		App.now(2027, 3, 10, 7, 0);
		assertEquals(s(R.string.bayram_namazi_widget) + "|01:10", shows(widget()));
		App.now(2027, 3, 10, 9, 0);
		assertEquals(s(R.string.bayram) + "|", shows(widget()));
		App.now(2027, 3, 12, 9, 0);
		assertEquals(s(R.string.bayram) + "|", shows(widget()));
		App.now(2027, 3, 14, 9, 0);
		assertEquals(s(R.string.bayram_bitti) + "|", shows(widget()));
	}

	@Test
	public void ticksAndTheDateChangeWriteItAgainAndATapOpensTheApp() {
		App.now(2027, 3, 9, 23, 58);
		App.istanbul();
		int id = widget();
		assertEquals(s(R.string.bayram_namazi_widget) + "|08:12", shows(id));
		// App.clock replaces App.now here and the same widget id is read after each broadcast, so
		// the text can change only through the tick and date-change handling.
		App.clock(2027, 3, 9, 23, 59);
		tick(Intent.ACTION_TIME_TICK);
		assertEquals(s(R.string.bayram_namazi_widget) + "|08:11", shows(id));
		App.clock(2027, 3, 10, 0, 30);
		tick(Intent.ACTION_DATE_CHANGED);
		assertEquals(s(R.string.bayram_namazi_widget) + "|07:40", shows(id));

		widgets().getViewFor(id).findViewById(R.id.widget_layout).performClick();
		assertEquals(SplashAct.class.getName(), App.next().getComponent().getClassName());
	}

	@Test
	public void theAdhanPlaysOnceAtIftar() {
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Registers the raw resource's URI with a 1000 ms duration and no preparation delay, so
		// the shadow player can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.brinoza.imsakiye/" + R.raw.yalin),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});
		App.now(2027, 2, 12, 18, 0);
		App.istanbul();
		widget();
		App.clock(2027, 2, 12, 18, 41);
		tick(Intent.ACTION_TIME_TICK);
		assertEquals(1, players.size());
		assertEquals(R.raw.yalin, players.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		Dialog iftar = ShadowDialog.getLatestDialog();
		assertTrue(iftar.isShowing());

		App.clock(2027, 2, 12, 18, 42);
		tick(Intent.ACTION_TIME_TICK);
		// A second tick a minute later must create no new player and no new dialog.
		assertEquals(1, players.size());
		assertSame(iftar, ShadowDialog.getLatestDialog());
	}
}
