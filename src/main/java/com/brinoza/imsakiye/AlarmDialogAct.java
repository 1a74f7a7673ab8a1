/*
 * Runs when an alarm fires: it wakes and brightens the screen, plays the default alarm ringtone,
 * passes the stored vibration setting to Alarm.vibrator and shows an animated GIF with stop and
 * delay buttons. The stop button, the back key and onDestroy all lead to alarmKur. alarmKur stops
 * the ringtone and, for each slot whose toggle is stored as on, reads the sahur time from the
 * database and hands a millisecond offset to Alarm.setAlarm. The delay button calls
 * Alarm.delayedAlarm instead and sets ertele, so onDestroy skips rescheduling. The wake lock taken
 * in onCreate is held for the activity's whole life.
 */
package com.brinoza.imsakiye;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import classes.Alarm;
import classes.Pref;

import databases.DBConnection;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * AlarmDialogAct.class; alarm çalmaya başladığı anda açılan arayüz.
 * Perdeyi kapat, vibrasyon ayarlarını ayarla, ekranın kapalı olması durumunda bile uyandır işlemleri gibi işlemlerin yapıldığı alan
 */
public class AlarmDialogAct extends Activity implements View.OnClickListener {
	String sahur = "";
	/**
	 * Static, so other code can reach the running dialog; onCreate sets it to this activity and
	 * nothing here clears it.
	 */
	public static Context context;
	int time_1, time_2, time_3;
	boolean alarm1, alarm2, alarm3;
	Button btnStop, btnDelay;
	AlarmManager alarmManager;
	DBConnection db;
	Pref pref;
	Ringtone ringTone;
	ImageView imgAlarm;
	String[] delayMunits = { "5", "10", "15", "20", "30", "45", "60" };
	String ALARM_ERTELE = "dakika sonra";
	/**
	 * Only the delay button sets this; while it is false, onDestroy reschedules the alarms through
	 * alarmKur.
	 */
	boolean ertele = false;

	GifDecoderView view;
	WakeLock wl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		// Touches outside the window pass to the windows behind it, and WATCH_OUTSIDE_TOUCH tells
		// the activity about them.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		// Must come before setContentView, which is why the layout is set further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the alarm fires while the device is
		// asleep; the lock is acquired without a timeout and released in onDestroy.
		wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, getPackageName());
		wl.acquire();

		setContentView(R.layout.alarm_dialog);

		Uri notification = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_ALARM);
		ringTone = RingtoneManager.getRingtone(this, notification);
		// Keeps playing until alarmKur or the delay button stops it.
		ringTone.play();

		pref = new Pref(this);

		alarm1 = pref.toggleButtonOnOff(R.id.tBtn1);
		alarm2 = pref.toggleButtonOnOff(R.id.tBtn2);
		alarm3 = pref.toggleButtonOnOff(R.id.tBtn3);

		btnStop = (Button) this.findViewById(R.id.btnStop);
		btnDelay = (Button) this.findViewById(R.id.btnDelay);
		btnStop.setOnClickListener(this);
		btnDelay.setOnClickListener(this);
		Alarm.vibrator(pref.vibrator());

		InputStream stream = null;
		try {
			stream = getAssets().open("davulcu.gif");
		} catch (IOException e) {
			e.printStackTrace();
		}
		GifDecoderView view = (GifDecoderView) this
				.findViewById(R.id.imgStartAlarm);
		view.playGif(stream);

	}

	/**
	 * Seçili saate göre alarm kurma operasyonu için kullanılıyor
	 */
	public void alarmKur() {
		// The database is opened before the per-slot calls because AlarmHourControls reads the
		// sahur time through db, and it is closed only after all three slots are handled.
		db = new DBConnection(this);
		db.connectDB();
		ringTone.stop();

		// 1.alarm aktif ise
		if (pref.toggleButtonOnOff(R.id.tBtn1) == true) {
			// Slot indexes 0, 1 and 2 are the same ones AlarmFrag uses for these toggles, so both
			// classes address the same alarm slot.
			AlarmHourControls(0, AlarmFrag.ALARM1);

		}

		// 2.alarm aktif ise
		if (pref.toggleButtonOnOff(R.id.tBtn2) == true) {
			AlarmHourControls(1, AlarmFrag.ALARM2);

		}

		if (pref.toggleButtonOnOff(R.id.tBtn3) == true) {
			// 3.alarm aktif ise
			AlarmHourControls(2, AlarmFrag.ALARM3);

		}
		db.dbClose();

		// finish leads to onDestroy, which calls alarmKur again unless ertele is set.
		finish();
	}

	private void AlarmHourControls(int alarmCount, String AlarmName) {
		String sahur = db.readSahurTime(pref.currentDay(0), pref.getSehirId());
		// Puts a colon before the last two characters, so a value such as "0345" becomes "03:45".
		sahur = sahur.substring(0, sahur.length() - 2) + ":"
				+ sahur.substring(sahur.length() - 2);

		SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
		// Formatting the current time as HH:mm and parsing it back drops the date, so dateNow and
		// dateSahur share one base day and their difference is a time-of-day gap only.
		String smp = format.format(new Date(System.currentTimeMillis()));

		Date dateNow = new Date();
		Date dateSahur = new Date();
		long alarmTime = 0;

		DateFormat df = new SimpleDateFormat("HH:mm");
		try {
			dateNow = df.parse(smp);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		try {
			dateSahur = df.parse(sahur);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Example: at 23:00 with sahur at 03:45, sahur is earlier, so alarmTime =
		// MainAct.tamGunMilisaniye - 69,300,000 ms (19 h 15 min).
		if (dateSahur.compareTo(dateNow) == 1)
			alarmTime = dateSahur.getTime() - dateNow.getTime()
					+ MainAct.tamGunMilisaniye;
		else
			alarmTime = MainAct.tamGunMilisaniye - (dateNow.getTime() - dateSahur
					.getTime());

		// alarm süresi dakika cinsinden, milisaniyeye çevriliyor
		alarmTime -= pref.getAlarmTime(AlarmName) * 60000L;

		Alarm.setAlarm(alarmTime, alarmCount, AlarmDialogAct.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnStop:
			alarmKur();
			Alarm.vibrator(false);
			break;
		case R.id.btnDelay:
			// ertele is set before finish so the following onDestroy does not call alarmKur.
			ertele = true;
			ringTone.stop();
			Alarm.delayedAlarm(AlarmDialogAct.this);
			Alarm.vibrator(false);
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		alarmKur();
		Alarm.vibrator(false);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (ertele == false)
			alarmKur();
		// Balances the single acquire made in onCreate.
		wl.release();

		super.onDestroy();
	}
}
