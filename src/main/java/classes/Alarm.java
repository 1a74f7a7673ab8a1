/*
 * Static helpers for clock-time alarms: converting a digit time string into the milliseconds until
 * that time next occurs, scheduling and canceling broadcasts to AlarmManagerBroadcastReceiver by
 * request code, a fixed five-minute repeat, and a looping vibration. getAlarm feeds setAlarm,
 * whose alarmTime is a delay added to the current wall-clock time. Both now and the target are
 * reparsed through an "HH:mm" format, which puts them on the same day, so only hour and minute
 * count. vibrator takes its Context from AlarmDialogAct.context, which must be set first.
 */
package classes;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.brinoza.imsakiye.AlarmDialogAct;
import com.brinoza.imsakiye.AlarmManagerBroadcastReceiver;
import com.brinoza.imsakiye.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Alarm {
	
	static Context context;
	
	public static long getAlarm(String saat) {
		
		// Inserts a colon before the last two characters, so "0530" becomes "05:30". A string
		// shorter than two characters makes substring throw.
		saat = saat.substring(0, saat.length()-2) + ":" + saat.substring(saat.length()-2);
		
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		String simple = simpleDateFormat.format(new Date(System.currentTimeMillis()));		
		
		Date dateNow = new Date();
		Date dateGelen = new Date();
		
		DateFormat df = new SimpleDateFormat("HH:mm");
		try {
			dateNow = df.parse(simple);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		try {
			dateGelen = df.parse(saat);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		long kalanSure;
		// compareTo returns 1 when the target is later today, and the plain difference is used.
		// Otherwise the alarm wraps to tomorrow: now 23:00 and target 05:30 give 86400000 -
		// 63000000 = 23400000 ms, or 6.5 hours. An equal time yields a full day.
		if (dateGelen.compareTo(dateNow) == 1)
			kalanSure = dateGelen.getTime() - dateNow.getTime();
		else
			kalanSure = Helper.tamGunMilisaniye - (dateNow.getTime() - dateGelen.getTime());

		
		return kalanSure;
	}
	
	public static void setAlarm(long alarmTime, int alarmCount, Context context){
		
	    // alarmCount is both the PendingIntent request code and the "alarm" extra. Extras are not
	    // part of PendingIntent matching, so cancelAlarm finds this alarm with the same number
	    // alone.
	    PendingIntent pIntent = PendingIntent.getBroadcast(context, alarmCount, 
	    		 new Intent(context, AlarmManagerBroadcastReceiver.class).putExtra("alarm", alarmCount), 0);
	    AlarmManager alarmManager 
	    = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + alarmTime, pIntent);
	    
	    // The cast to int happens before the division by 1000; a day's worth of milliseconds fits
	    // in int range. The seconds part is then cut off, leaving "HH:mm" for the hour and minute
	    // substrings.
	    String kalanSure = new Helper(context).secondToClock((int)alarmTime/1000);
	    
	    String kalanSureString = kalanSure.substring(0, kalanSure.length()-3);
	    String saat = kalanSureString.substring(0, 2);
	    String dakika = kalanSureString.substring(3, 5);
	    // The leading zero is removed with replace, which drops every zero: "05" becomes "5", but
	    // "00" becomes "".
	    if (String.valueOf(saat.charAt(0)).equals("0")) saat = saat.replace("0", "");
	    if (String.valueOf(dakika.charAt(0)).equals("0")) dakika = dakika.replace("0", "");
	    String strDakika = context.getString(R.string.dakika);
	    String strSaat = context.getString(R.string.saat);
	    
	    if (saat.equals("0")) saat = "";
	    if (dakika.equals("0")) dakika = "";
	    // An empty hour or minute also blanks its unit word, so a 45-minute delay shows only the
	    // minute part.
	    if (saat.length() == 0) strSaat = "";
	    if (dakika.length() == 0) strDakika = "";
	    	    
	    UserAlert.toast(context.getString(R.string.alarm_kalan_sure) + " : " + 
	    saat + " " + strSaat + " " + dakika + " " + strDakika, context);
	}
	
	public static void cancelAlarm(int alarmCount, Context context){
	    
	    PendingIntent pIntent = PendingIntent.getBroadcast(context, alarmCount, 
	    	    new Intent(context, AlarmManagerBroadcastReceiver.class), 0);
	    AlarmManager alarmManager =
	    	    (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	    alarmManager.cancel(pIntent);
	
	}
	/**
	 * Uses the fixed request code 3 with no extra. An alarm set through setAlarm with count 3
	 * resolves to the same PendingIntent, so scheduling either one replaces the other.
	 */
	public static void delayedAlarm(Context context) {
		
		PendingIntent pi = PendingIntent.getBroadcast(context, 3, new Intent(context, 
				AlarmManagerBroadcastReceiver.class), 0);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5 * 60 * 1000, pi);
	}
	/**
	 * The pattern is wait 100 ms, vibrate 300 ms, pause 500 ms. Repeat index 0 loops it until
	 * vibrator(false) cancels it.
	 */
	public static void vibrator(boolean isOpen) {
		context = AlarmDialogAct.context;
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);	
		if (isOpen) {
			long[] pattern = { 100, 300, 500 };
			vibrator.vibrate(pattern, 0);
		} else {
			vibrator.cancel();
		}
	}
	/**
	 * Parses like getAlarm, but returns 0 instead of wrapping once the time has passed or equals
	 * now. A positive result means the time is still ahead today.
	 */
	public long bayramSaatGectimia(String saat) {
		
		saat = saat.substring(0, saat.length()-2) + ":" + saat.substring(saat.length()-2);
		
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		String simple = simpleDateFormat.format(new Date(System.currentTimeMillis()));		
		
		Date dateNow = new Date();
		Date dateGelen = new Date();
		
		DateFormat df = new SimpleDateFormat("HH:mm");
		try {
			dateNow = df.parse(simple);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		try {
			dateGelen = df.parse(saat);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		long sure;
		if (dateGelen.compareTo(dateNow) == 1)
			sure = dateGelen.getTime() - dateNow.getTime();
		else
			sure = 0;
		
		return sure;
	}
	
}
