/*
 * Runs as a background service that keeps the home-screen widget's two texts current. On creation
 * it opens the database, reads the saved city id and renders once, then renders again on every
 * minute tick and date change until it is destroyed. Each render calls getDayControls, which runs
 * a chain of day checks against Helper; every check that matches overwrites strBilgi and
 * strKalanSure, so the last match wins. The timing helpers turn HH:mm strings into a remaining
 * time and write it to those same fields, which updateAppWidget then pushes to every widget
 * instance.
 */
package com.brinoza.imsakiye;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import classes.Helper;
import classes.Music;
import classes.Pref;
import classes.Times;

import databases.DBConnection;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WidgetReceiver extends Service {

	/**
	 * Static and shared: getDayControls must load it through helper.getDays before hourControls or
	 * hourControlsArife read its imsak and aksam strings.
	 */
	public static Times time;
	int sehirID;
	String saat;
	int gun;
	int ramazanBaslamaSuresi;

	RemoteViews updateViews;
    Pref pref;
    Helper helper;
	DBConnection db;
    /**
     * Both are overwritten by each render path and pushed as they are; a render where no path sets
     * them shows the previous minute's values again.
     */
    String strKalanSure = "00:00",strBilgi="Kalan S\u00c3\u00bcre";
    boolean inRamazan = true;

	@Override
	public IBinder onBind(Intent intent) {
		// Started rather than bound, so binding is refused with null.
		return null;
	}
	Context context;
	
	

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		
		pref 	= new Pref(context);
        db = new DBConnection(context);
        db.connectDB();
        helper = new Helper(context);		
        // Read only here, so a city chosen later is not seen until the service is created again.
        sehirID = new Pref(context).getSehirId();
		// Renders at once so the widget is filled without waiting for the first minute tick.
		updateAppWidget(context);
		
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
      
        // ACTION_TIME_TICK reaches only receivers registered at runtime, so this registration is
        // what drives the per-minute refresh while the service lives.
        registerReceiver(myReceiver, intentFilter);
		
	}


	@Override
	public void onDestroy() {
		
		super.onDestroy();
      
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // destroyed service.
        unregisterReceiver(myReceiver);
        db.dbClose();
	}
	
    
    public void updateAppWidget(Context context)
    {
         
    	// Zero means no city has been saved, so a prompt replaces the countdown.
    	if(sehirID != 0)
    	{
        	getDayControls();
    	}else{
    		
    		strBilgi = context.getString(R.string.konum_seciniz);
    		strKalanSure = "";
    	}
      
        // A new RemoteViews is built on each call, so only what is set below reaches the widget.
        updateViews = new RemoteViews(context.getPackageName(), R.layout.layout_widget);

        updateViews.setViewVisibility(R.id.txtWidgetInfo, View.INVISIBLE);
        updateViews.setTextViewText(R.id.txtInfo, strBilgi);
        updateViews.setTextViewText(R.id.txtKalanSure,strKalanSure);

        // A tap anywhere on widget_layout opens SplashAct; FLAG_UPDATE_CURRENT keeps one
        // PendingIntent and refreshes it on each render.
        Intent svc = new Intent(this, SplashAct.class);  
         PendingIntent pending = PendingIntent  
           .getActivity(this, 0, svc,PendingIntent.FLAG_UPDATE_CURRENT);
         updateViews.setOnClickPendingIntent(R.id.widget_layout,pending);
        
        ComponentName myComponentName = new ComponentName(context,Widget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(myComponentName, updateViews);
    }
    
    
    private BroadcastReceiver myReceiver = new BroadcastReceiver() { 

   	    @Override 
   	        public void onReceive(Context context, Intent intent) { 
   	    	
	   	        // Any other action is ignored; both listed actions trigger a full recompute.
	   	        if(intent.getAction().equals(Intent.ACTION_TIME_TICK) || intent.getAction().equals(Intent.ACTION_DATE_CHANGED))
	   	        {
	   	        	// a new Helper reads today's date, which may have changed since the last render
	   	        	helper = new Helper(context);
	    	        updateAppWidget(context);
	   	        }
	
   	        } 
   	}; 
   	
  


	/**
	 * The checks are separate ifs, not else-ifs, so their order sets priority: the bayram path
	 * overrides the Ramadan countdown, and the bayramBitti message overrides everything. Helper's
	 * static counters are read as Helper's own checks left them.
	 */
	public void getDayControls() {

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM", Locale.getDefault()) ;
		String tarih =sdf.format(new Date(System.currentTimeMillis()) );
		int nimsak = 9;
		int n = Integer.parseInt(tarih.substring(0, 2));
		
		if(helper.ramazanGirmedi())
		{
			ramazanBaslamaSuresi = nimsak - n;
			
			strBilgi = context.getString(R.string.ramazan_basla) + " " +Integer.toString(Helper.ramazanaKalanGun) + " "+ context.getResources().getString(R.string.gun_var);
			strKalanSure = "";
	
		}
		
		// When Helper.ramazanaKalanGun is 1, today's times are loaded and hourControlsArife counts
		// to imsak with its extra day added.
		if (Helper.ramazanaKalanGun == 1) 
		{
			time = helper.getDays(context,db);
			try {
				hourControlsArife();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// EĞER RAMAZAN AYINDAYSAK
		if (helper.inRamazan()) 
		{

			time = helper.getDays(context,db);
			saat = time.aksam;
			
			try {
				hourControls(saat);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		// Day 30 of Ramadan also enters the bayram path, so its evening can count down to the
		// bayram prayer. inBayram goes first, so that bayramGun is counted after midnight even
		// while ramazanGun still holds 30 from the evening before.
		if(helper.inBayram() || Helper.ramazanGun == 30)
		{
			try {
				bayramSaatKontrol();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		// Runs last, so this message replaces every earlier one.
		if(helper.bayramBitti())
		{
			strBilgi = context.getResources().getString(R.string.bayram_bitti);
			strKalanSure = "";

		}
	}
	
	
	
	// SAAT KONTROLLERİ
	private void hourControls(String clock) throws ParseException 
	{
		boolean sayac = true;
		long kalanSure = 0;
		// All three times are parsed with one HH:mm pattern, so they share a base day and every
		// difference stays under 24 hours.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault()) ;
		String smp = sdf.format(new Date(System.currentTimeMillis()));	
		Date dateNow = sdf.parse(smp);
		Date dateSahur = sdf.parse(time.imsak);
		Date dateIftar = sdf.parse(time.aksam);
		
		// Before imsak the count runs to imsak today, e.g. now 03:00 and imsak 04:30 give
		// 5,400,000 ms.
		if(dateSahur.compareTo(dateNow) == 1)
		{
			strBilgi = getString(R.string.sahur_icin);
			kalanSure = dateSahur.getTime() - dateNow.getTime();
		}
		else if(dateIftar.compareTo(dateNow) == 1)
		{
			 // Between imsak and aksam the count runs to aksam, and the pref flag is set through
			 // ezanOksunsunmu(true).
			 pref.ezanOksunsunmu(true);
			 strBilgi = getString(R.string.iftar_icin);

			 kalanSure = dateIftar.getTime() - dateNow.getTime();
		} 
		else
		{
			 // After aksam the count runs to the next imsak by taking the elapsed time from 24 h:
			 // now 22:00 and imsak 04:30 give 86,400,000 − 63,000,000 = 23,400,000 ms, or 6 h 30
			 // min.
			 strBilgi = getString(R.string.sahur_icin);
			 kalanSure = Helper.tamGunMilisaniye - (dateNow.getTime() - dateSahur.getTime());
			 // iftar has come: the adhan plays once, ezanOku clears the flag set before aksam
			 ezanOku();
		}

		if(sayac)
		{
			// Milliseconds become whole seconds for secondToClock, and the last three characters
			// of its result are then dropped.
			strKalanSure  = helper.secondToClock(kalanSure/1000);
			strKalanSure =	strKalanSure.substring(0, strKalanSure.length()-3);
		}
	}
	

    private void ezanOku() {
 		if(pref.ezanOksunsunmu() == true)
 		{
 			pref.ezanOksunsunmu(false);
 			Music.play(context, R.raw.yalin);
 			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		 
				// set title
				alertDialogBuilder.setTitle("bilmem ne ili i\u00c3\u00a7in iftar vakti");
		 
				// set dialog message
				alertDialogBuilder
					.setMessage("orucunuzu a\u00c3\u00a7abilirsiniz,Allah kabul etsin")
					.setCancelable(false)
					.setNegativeButton("Kapat",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							// close the dialog and stop the sound
							dialog.cancel();
							Music.stop(context);
						}
					  });
		 
					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
		 
					// show it
					alertDialog.show();
 		}
     }
    
    
	/**
	 * Sets the bayram-prayer countdown from the city's prayer time in the database, and switches
	 * to the plain bayram label once the prayer has passed or on later days; the last branch that
	 * matches decides the text.
	 */
	private void bayramSaatKontrol() throws ParseException{
		
		long kalanSure = 0;
		boolean sayac = false;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault()) ;
		String smp = sdf.format(new Date(System.currentTimeMillis()));	
		Date dateNow = sdf.parse(smp);
		
		Pref pref = new Pref(context);
	    // Uses the city id read fresh from Pref, not the sehirID cached in onCreate.
	    String bayramSaat = db.getBayramNamaz(pref.getSehirId());
	     
	    strBilgi = getString(R.string.bayram_namazi_widget);
	    // The stored time has no separator, so a colon goes before the last two digits: "0715"
	    // becomes "07:15" and "715" becomes "7:15". The value needs at least two characters.
	    bayramSaat  = bayramSaat.substring(0,bayramSaat.length()-2) + ":" + bayramSaat.substring(bayramSaat.length()-2); 		          
	    Date dateBayram = sdf.parse(bayramSaat);
        if(Helper.ramazanGun == 30)
        {
		        String iftarSaat= helper.getDays(context,db).aksam;
		        Date dateIftar = sdf.parse(iftarSaat);
		        
		        // On day 30 from aksam on, the prayer is next morning: now 21:00 and prayer 07:15
		        // give 86,400,000 − 49,500,000 = 36,900,000 ms, or 10 h 15 min.
		        if(dateNow.compareTo(dateIftar) != -1) {
		        	
		        	// prayer is tomorrow morning
		        	kalanSure = Helper.tamGunMilisaniye - (dateNow.getTime() - dateBayram.getTime());
			       
				    strBilgi = getString(R.string.bayram_namazi_widget);
				    sayac = true;				    
		        }
        }
       
        // Checked after the day-30 branch, so when both apply this result replaces it.
        if(Helper.bayramGun == 1)
		{
		     
		     // On the first bayram day the countdown runs until the prayer; once the prayer has
		     // passed, the time is blanked.
		     if(dateNow.compareTo(dateBayram) == -1) {
				 kalanSure = dateBayram.getTime() - dateNow.getTime();
			     sayac = true;
			     strBilgi = getString(R.string.bayram_namazi_widget);
		     } 
		     else{
		    	 strKalanSure = "";
			     strBilgi = getString(R.string.bayram);
			     sayac = false;
			     }	 
		}
		else if(Helper.bayramGun >= 1){
			 // Reached only when bayramGun is 2 or more, because 1 is handled above.
			 strKalanSure = "";
	    	 strBilgi = getString(R.string.bayram);
	    	 sayac = false;
	    }

		// When sayac stays false and no branch blanked strKalanSure, the value set earlier in this
		// render is left as it was.
		if(sayac)
		{
			strKalanSure  = helper.secondToClock(kalanSure/1000);
			strKalanSure =	strKalanSure.substring(0, strKalanSure.length()-3);
		}
	}
	

	
	/**
	 * Counts to imsak like hourControls but adds a full day when imsak is still ahead today. For
	 * example, now 03:00 and imsak 04:30 give 5,400,000 + 86,400,000 = 91,800,000 ms (25 h 30
	 * min), while now 20:00 gives 86,400,000 − 55,800,000 = 30,600,000 ms (8 h 30 min).
	 */
	private void hourControlsArife() throws ParseException 
	{
		long kalanSure = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault()) ;
		String smp = sdf.format(new Date(System.currentTimeMillis()));	
		// The label is fixed here; only the remaining time changes.
		strBilgi = getString(R.string.sahur_icin);
		 
		DateFormat df = new SimpleDateFormat("HH:mm");
		 
		Date dateNow = df.parse(smp);
		Date dateSahur = df.parse(time.imsak);
		
		if(dateSahur.compareTo(dateNow)  == 1)
		{
			 kalanSure = dateSahur.getTime() - dateNow.getTime() + Helper.tamGunMilisaniye;
		} 
		else
		{
			 kalanSure = Helper.tamGunMilisaniye - (dateNow.getTime() - dateSahur.getTime());
		}
		
		// Same seconds conversion and trimming as in hourControls.
		strKalanSure =   helper.secondToClock(kalanSure/1000);
		strKalanSure =	strKalanSure.substring(0, strKalanSure.length()-3);
	}
}
