/*
 * Works out where today falls in the Ramadan and Bayram calendar and supplies the day's prayer
 * times. The constructor parses today plus the first and last entries of two resource date arrays
 * through a "dd/MM" format, so every date comparison ignores the year. inRamazan, inBayram and
 * ramazanGirmedi then set static flags and day counters that getDays, bayramSaatKontrol and
 * ImsakAdapter read. Being static, these values are shared by all Helper instances and stay 0 or
 * false until a check has run. Database and preference reads go through MainAct's static context
 * and connection.
 */
package classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brinoza.imsakiye.BayramBittiAct;
import com.brinoza.imsakiye.MainAct;
import com.brinoza.imsakiye.R;

import databases.DBConnection;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Helper {
	
	public static String date;
	/**
	 * One day in milliseconds, used to turn date differences into whole days and to wrap times
	 * past midnight.
	 */
	public static long tamGunMilisaniye = 24 * 60 * 60 * 1000;
	public static int ramazanGun = 0;
	public static int ramazanaKalanGun = 0;
	public static int bayramGun = 0;
	public int sayac = 0;
	
	public static boolean isRamazan = false;
	public static boolean isRamazanGirmedi = false;
	public static boolean isBayram = false;
	public static boolean isBayramGecti = false;
	
	int bayramGunSayisi = 4;
	int ramazanGunSayisi = 30;
	
	public static String [] bayram;
	public static String [] tarih;
	
    Context context;
	ArrayList<Times> allTimes;
	
	Times timesCursor;	
	SimpleDateFormat dateFormat;
	SimpleDateFormat hourFormat;
	
	String ay;
	String bugun;
	
	Date dateNow;
	Date dateRamazanFirstDay;
	Date dateRamazanLastDay;
	Date dateBayramFirstDay;
	Date dateBayramLastDay;
	
	Times times;
	
	public Helper(Context context) {
		
		this.context = context;
		// Each construction overwrites the static bayram and tarih arrays shared by all instances.
		bayram = context.getResources().getStringArray(R.array.bayram_tarihleri_kisa);
		tarih = context.getResources().getStringArray(R.array.imsak_tarihleri_kisa);
				
		dateFormat = new SimpleDateFormat("dd/MM", Locale.getDefault());
		date = dateFormat.format(new Date(System.currentTimeMillis()));
		
		hourFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		
		bugun = dateFormat.format(new Date(System.currentTimeMillis()));		
		
		dateNow = new Date();
		dateRamazanFirstDay = new Date();
		dateRamazanLastDay = new Date();
		dateBayramFirstDay = new Date();
		dateBayramLastDay = new Date();
		
		// If one parse fails, that date and every later one in this block keep the
		// construction-time new Date(). That value holds the full current timestamp, not a
		// year-less dd/MM date.
		try {
			dateNow = dateFormat.parse(bugun);
			dateRamazanFirstDay = dateFormat.parse(tarih[0]);
			dateRamazanLastDay = dateFormat.parse(tarih[tarih.length-1]);
			dateBayramFirstDay = dateFormat.parse(bayram[0]);
			dateBayramLastDay = dateFormat.parse(bayram[bayram.length-1]);
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Falls back to day 1 when no day is known, and writes that 1 back into the static ramazanGun.
	 * Each stored time gets a colon before its last two digits. Any failure, including a missing
	 * row, is swallowed, and the returned Times keeps whatever fields were set before it.
	 */
	public Times getDays(Context context, DBConnection db) {
		times = new Times();
		try {
			if (ramazanGun == 0) ramazanGun = 1;
			
			timesCursor = db.readImsakTimes(ramazanGun, Integer.parseInt(new Pref(context).getLocationID("ilce")));

			times.date = new Helper(context).getResourcesImsakDays(context)[ramazanGun - 1];
			times.gun = ramazanGun;
			times.imsak = timesCursor.imsak.substring(0, timesCursor.imsak.length() -2) + ":" 
					+ timesCursor.imsak.substring(timesCursor.imsak.length() -2);
			times.sabah = timesCursor.sabah.substring(0, timesCursor.sabah.length() -2) + ":" 
					+ timesCursor.sabah.substring(timesCursor.sabah.length() -2);
			times.ogle = timesCursor.ogle.substring(0, timesCursor.ogle.length() -2) + ":" 
					+ timesCursor.ogle.substring(timesCursor.ogle.length() -2);
			times.ikindi = timesCursor.ikindi.substring(0, timesCursor.ikindi.length() -2) + ":" 
					+ timesCursor.ikindi.substring(timesCursor.ikindi.length() -2);
			times.aksam = timesCursor.aksam.substring(0, timesCursor.aksam.length() -2) + ":" 
					+ timesCursor.aksam.substring(timesCursor.aksam.length() -2);
			times.yatsi = timesCursor.yatsi.substring(0, timesCursor.yatsi.length() -2) + ":" 
					+ timesCursor.yatsi.substring(timesCursor.yatsi.length() -2);
			
		} catch (Exception e) {
		}
		return times;
	}
	
	/**
	 * On Bayram day 1, returns the time left until the city's Bayram prayer, or 0 once it has
	 * passed. On Ramadan day 30 after iftar, returns the distance to the prayer on the next
	 * morning: now 20:00 and prayer 06:30 give 24h - 13.5h = 10.5 hours. In all other cases it
	 * returns 0.
	 */
	public long bayramSaatKontrol() {
		SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
		String simple = df.format(new Date(System.currentTimeMillis()));		
		
		Date dateNow = new Date();
		
		Pref pref = new Pref(MainAct.pContext);
		String bayramSaat = MainAct.db.getBayramNamaz(pref.getSehirId());
		bayramSaat = bayramSaat.substring(0, bayramSaat.length() -2) + ":" + 
					              bayramSaat.substring(bayramSaat.length() -2);
		Date dateBayram = new Date();
		
		try {
			dateNow = df.parse(simple);
			dateBayram = df.parse(bayramSaat);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		long kalanSure = 0;
		
		if (bayramGun == 1) {
			if (dateNow.compareTo(dateBayram) == -1)
				kalanSure = dateBayram.getTime() - dateNow.getTime();			
			else kalanSure = 0;
		}
		
		if (ramazanGun == 30) {
			Date dateIftar = new Date();			
			// getDays already inserts the colon, so aksam parses directly with the "HH:mm" format.
			String iftarSaat = getDays(MainAct.pContext, MainAct.db).aksam;
		
			try {
				dateIftar = df.parse(iftarSaat);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			if (dateNow.compareTo(dateIftar) != -1)
				kalanSure = MainAct.tamGunMilisaniye  - (dateNow.getTime() - dateBayram.getTime());
		}
		return kalanSure;
	}
	
	/**
	 * Before the first Ramadan date, sets isRamazanGirmedi and the whole days remaining: today
	 * 01/06 with a first day of 05/06 gives 4.
	 */
	public boolean ramazanGirmedi() {
		if (dateNow.compareTo(dateRamazanFirstDay) == -1) {
			isRamazanGirmedi = true;
			ramazanaKalanGun = (int) ((dateRamazanFirstDay.getTime() - dateNow.getTime()) / tamGunMilisaniye);
		} else return false;
		return true;
	}
	
	/**
	 * The range is inclusive at both ends, and ramazanGun is one-based: it is 1 on the first date
	 * and 11 ten days later.
	 */
	public boolean inRamazan() {
		if (dateNow.compareTo(dateRamazanFirstDay) != -1 && 
				dateNow.compareTo(dateRamazanLastDay) != 1)
		{
			ramazanGun = (int) ((dateNow.getTime() - dateRamazanFirstDay.getTime()) / tamGunMilisaniye) + 1;
			isRamazan = true;
			isBayram = false;
		} else return false;		
		return true;
	}
	
	/**
	 * True only strictly after the last Bayram date; the last day itself still counts as Bayram.
	 */
	public boolean bayramBitti() {
		if (dateNow.compareTo(dateBayramLastDay) == 1) return true;
		else return false;
	}
	
	/**
	 * Same inclusive check as inRamazan, applied to the Bayram dates. It sets a one-based
	 * bayramGun and clears isRamazan.
	 */
	public boolean inBayram() {
		if (dateNow.compareTo(dateBayramFirstDay) != -1 && 
				 dateNow.compareTo(dateBayramLastDay) != 1) {		
			bayramGun = (int) ((dateNow.getTime() - dateBayramFirstDay.getTime()) / tamGunMilisaniye) + 1;
			isBayram = true;
			isRamazan = false;
		} else return false;
		return true;
	}
	
	public ArrayList<Times> getAllDays() {
		
		return MainAct.db.readImsakAllTimes(new Pref(MainAct.pContext).getSehirId());
	}
	
	public String [] getResourcesImsakDays(Context context) {
		return context.getResources().getStringArray(R.array.imsakTaihleri);
	}
	
	public String [] getResourcesBayramDays(Context context) {
		return context.getResources().getStringArray(R.array.bayramTarihleri);
	}
	
	/**
	 * Splits whole seconds into hours, minutes and seconds, each padded to at least two digits:
	 * 3725 gives 01:02:05. Hours above 99 keep all their digits.
	 */
	public String secondToClock(long saniye) {
		
		int saat = 0;
		int dk = 0;
		int sn = 0;
		String sSaat = "";
		String sDk = "";
		String sSn = "";
		
		saat = (int)(saniye/3600L);
		dk = (int)((saniye-(saat*3600))/60L);
		sn = (int)(saniye - (saat*3600) - (dk*60));
		
		sSaat = Integer.toString(saat);
		sDk = Integer.toString(dk);
		sSn = Integer.toString(sn);
		
		if (sSaat.length() == 1) sSaat = "0" + sSaat;
		if (sSn.length() == 1) sSn = "0" + sSn;
		if (sDk.length() == 1) sDk = "0" + sDk;
		
		return sSaat + ":" + sDk + ":" + sSn;
		
	}
	
	/**
	 * setFlags replaces rather than adds, so the intent ends with FLAG_ACTIVITY_CLEAR_TOP alone.
	 * context must be an Activity, since it is cast to finish it and to set the transition.
	 */
	public void getBayramBittiActivity(Context context) {		
		Intent intent = new Intent(MainAct.pContext, BayramBittiAct.class);
		((Activity)context).finish();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		((Activity)context).overridePendingTransition(R.anim.sagdan_giris, R.anim.soldan_cikis);
	}
}
