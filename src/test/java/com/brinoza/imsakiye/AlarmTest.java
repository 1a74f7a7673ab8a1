/*
 * Checks MainAct's alarm controls on fixed 2027 dates in Istanbul through Robolectric's shadow
 * AlarmManager. Each test starts the app with alarmTab, taps toggles or spinners, and compares the
 * toast and the scheduled list. It then moves the clock and fires the next alarm with ring, which
 * opens AlarmDialogAct.
 */
package com.brinoza.imsakiye;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.ToggleButton;

import classes.Alarm;
import classes.Pref;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	static final long MINUTE = 60000L, HOUR = 60 * MINUTE;

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) App.app().getSystemService(Context.ALARM_SERVICE));
	}

	/** The trigger times of the scheduled alarms, as "request code@month/day hh:mm". */
	static List<String> scheduled() {
		List<String> list = new ArrayList<String>();
		Calendar c = Calendar.getInstance();
		// Every alarm must be an RTC_WAKEUP one; Calendar months start at 0, hence the +1 when
		// formatting.
		for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
			c.setTimeInMillis(alarm.getTriggerAtMs());
			list.add(String.format("%d@%d/%d %02d:%02d", shadowOf(alarm.operation).getRequestCode(),
					c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
		}
		// Sorting makes the list independent of scheduling order; the request codes here are
		// single digits, so string order matches code order.
		java.util.Collections.sort(list);
		return list;
	}

	static MainAct alarmTab(int month, int day, int hour, int minute) {
		// App.now also clears static fields left by an earlier start, and the saved place keeps
		// MainAct from sending the run to OptionsAct.
		App.now(2027, month, day, hour, minute);
		App.istanbul();
		return App.start().get();
	}

	/** Fires the alarm that rings next, with the phone's alarm sound in place and its volume up. */
	static ActivityController<AlarmDialogAct> ring() {
		((AudioManager) App.app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		// The MediaPlayer shadow only plays sources it has media info for, so the default alarm
		// sound is given a length of 1000 ms and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(App.app(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		App.idle(0);
		// The alarm must start AlarmDialogAct; building the activity from that same intent gives
		// it what the alarm sent.
		Intent opened = App.next();
		assertEquals(AlarmDialogAct.class.getName(), opened.getComponent().getClassName());
		return Robolectric.buildActivity(AlarmDialogAct.class, opened).setup();
	}

	static String left(String time) {
		return App.app().getString(R.string.alarm_kalan_sure) + " : " + time;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void alarmOneRingsBeforeSahurAndStopArmsItForTheNext() {
		// At 03:00 on 2/12, tBtn1 sets an alarm at 06:25, 3 h 25 min away, with request code 0.
		MainAct main = alarmTab(2, 12, 3, 0);
		main.findViewById(R.id.tBtn1).performClick();
		assertEquals(left("3 saat 25 dakika"), ShadowToast.getTextOfLatestToast());
		assertEquals("[0@2/12 06:25]", scheduled().toString());

		App.clock(2027, 2, 12, 6, 25);
		ActivityController<AlarmDialogAct> alarm = ring();
		AlarmDialogAct ringing = alarm.get();
		assertEquals(1, ((Button) ringing.findViewById(R.id.btnStop)).getLineCount());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		ringing.findViewById(R.id.btnStop).performClick();
		assertTrue(ringing.isFinishing());
		alarm.pause().stop().destroy();
		// Destroying the dialog releases its wake lock, and Stop has moved alarm 0 to the same
		// time on the next day.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals("[0@2/13 06:25]", scheduled().toString());
	}

	@Test
	public void theMinutesBeforeComeOffTheTimeLeftToSahur() {
		MainAct main = alarmTab(2, 12, 3, 0);
		main.findViewById(R.id.tBtn2).performClick();
		// From 03:00 to tBtn2's 06:00 is exactly 3 hours, so the minutes part of the text is
		// empty.
		assertEquals(left("3 saat  "), ShadowToast.getTextOfLatestToast());

		((Spinner) main.findViewById(R.id.spinAlarm3)).setSelection(2);
		// Picking position 2 stores 120 minutes, turns tBtn3 on by itself and sets alarm 2 at
		// 04:30, which is 120 minutes before the 06:30 imsak and 1 h 30 min after 03:00.
		App.idle(0);
		assertEquals(120, new Pref(main).getAlarmTime(AlarmFrag.ALARM3));
		assertTrue(((ToggleButton) main.findViewById(R.id.tBtn3)).isChecked());
		assertEquals(left("1 saat 30 dakika"), ShadowToast.getTextOfLatestToast());
		assertEquals("[1@2/12 06:00, 2@2/12 04:30]", scheduled().toString());

		// Turning tBtn2 off cancels only request code 1; a fresh start then restores both toggles
		// and the spinner from Pref.
		main.findViewById(R.id.tBtn2).performClick();
		assertEquals(App.app().getString(R.string.alarm_kapat), ShadowToast.getTextOfLatestToast());
		assertEquals("[2@2/12 04:30]", scheduled().toString());
		main = App.start().get();
		assertFalse(((ToggleButton) main.findViewById(R.id.tBtn2)).isChecked());
		assertTrue(((ToggleButton) main.findViewById(R.id.tBtn3)).isChecked());
		assertEquals(2, ((Spinner) main.findViewById(R.id.spinAlarm3)).getSelectedItemPosition());
	}

	@Test
	public void aSahurThatHasPassedOrIsTooCloseIsTakenFromTomorrow() {
		MainAct main = alarmTab(2, 7, 3, 0);
		main.findViewById(R.id.tBtn2).performClick();
		// At 03:00 on 2/7, the day before the first fast, the alarm goes to the 2/8 sahur.
		assertEquals("[1@2/8 06:04]", scheduled().toString());

		main = alarmTab(2, 12, 6, 28);
		main.findViewById(R.id.tBtn1).performClick();
		// At 06:28, alarm 0's 06:25 has already passed, so the alarm goes to 2/13 06:25, 23 h 57
		// min later; alarm 1 from the earlier start stays.
		assertEquals(left("23 saat 57 dakika"), ShadowToast.getTextOfLatestToast());
		assertEquals("[0@2/13 06:25, 1@2/8 06:04]", scheduled().toString());

		App.now(2027, 2, 12, 23, 0);
		// At 23:00 the result is 7 h 30 min in milliseconds, the time until 06:30 the next
		// morning.
		assertEquals(7 * HOUR + 30 * MINUTE, Alarm.getAlarm("630"));
	}

	@Test
	public void snoozeRingsAgainInFiveMinutesAndLeavesTheOthers() {
		MainAct main = alarmTab(2, 12, 3, 0);
		main.findViewById(R.id.chbVibration).performClick();
		Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(100, shadowOf(vibrator).getMilliseconds());
		main.findViewById(R.id.tBtn1).performClick();
		main.findViewById(R.id.tBtn3).performClick();

		App.clock(2027, 2, 12, 5, 30);
		AlarmDialogAct ringing = ring().get();
		// At 05:30 the tBtn3 alarm, which is due before alarm 0, rings with sound and vibration.
		assertTrue(ringing.ringTone.isPlaying());
		assertTrue(shadowOf(vibrator).isVibrating());
		GifDecoderView davulcu = ringing.findViewById(R.id.imgStartAlarm);
		App.idle(0);
		Bitmap first = ((BitmapDrawable) davulcu.getDrawable()).getBitmap();
		// Idling runs the first posted frame; 300 ms later the GIF has moved on, so the centre
		// pixel differs between the two bitmaps.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		Bitmap second = ((BitmapDrawable) davulcu.getDrawable()).getBitmap();
		assertEquals(64, first.getWidth());
		assertNotEquals(first.getPixel(32, 32), second.getPixel(32, 32));

		ringing.findViewById(R.id.btnDelay).performClick();
		assertTrue(ringing.isFinishing());
		assertFalse(shadowOf(vibrator).isVibrating());
		// Snooze finishes the dialog, stops the vibration and adds request code 3 five minutes on,
		// at 05:35, leaving alarm 0 in place.
		assertEquals("[0@2/12 06:25, 3@2/12 05:35]", scheduled().toString());

		App.clock(2027, 2, 12, 5, 35);
		ringing = ring().get();
		assertTrue(shadowOf(vibrator).isVibrating());
		ringing.onBackPressed();
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void theFestivalLocksTheAlarms() {
		// 3/10 is a festival day, so every alarm control is disabled.
		MainAct main = alarmTab(3, 10, 9, 0);
		for (int id : new int[] { R.id.tBtn1, R.id.tBtn2, R.id.tBtn3, R.id.spinAlarm1, R.id.spinAlarm2, R.id.spinAlarm3, R.id.chbVibration })
			assertFalse(main.findViewById(id).isEnabled());
	}
}
