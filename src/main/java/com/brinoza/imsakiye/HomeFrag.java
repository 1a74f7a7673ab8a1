/*
 * Builds the home screen of a Ramadan timetable: getControls asks Helper which period applies
 * (before Ramadan, during Ramadan, Bayram, or after) and fills the text views for it. During
 * Ramadan, hourControls compares the stored clock time with the day's imsak and aksam times and
 * writes strBilgi and kalanSure, which getControls then hands to a MyCounter countdown on
 * txtTimer. getLocaionsControls runs before anything is shown and rewrites the stored country name
 * when the device locale and the saved language differ on tr_TR. nowHour is captured before each
 * build, and the single counter field is replaced on rebuilds and cancelled in onDestroy.
 */
package com.brinoza.imsakiye;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import classes.Helper;
import classes.MyCounter;
import classes.Pref;
import classes.Times;
import classes.UserAlert;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HomeFrag extends Fragment {

    Context context;
    TextView txtTimer,txtRamazanin,txtImsak,txtSabah,txtOgle,txtIkindi,txtAksam,txtYatsi,txtImsakDate,txtSehir,txtImsakDays,txtInfo,txtGunu;
    LinearLayout llBayram,llImsakSaatler;
    MyCounter counter;
    DateFormat df;
    String strBilgi="";
    /**
     * Milliseconds left for the countdown, written by hourControls or hourControlsArife and read
     * when the counter is started.
     */
    long kalanSure=0;
    SimpleDateFormat format;
    String nowHour,time;
    Times times;
    Pref pref;
    Helper helper;
    View v;
    /**
     * One-based Bayram day picked in getBayramLaoyut; day 30 of Ramazan counts as 1, and any value
     * of 4 or more shows the Bayram-ended alert instead.
     */
    public static int bayramIndex=0;
    boolean ramazanSonGece=false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v=inflater.inflate(R.layout.home, container, false);
        context= getActivity();

        txtTimer=(TextView)v.findViewById(R.id.txtTimer);
        txtRamazanin=(TextView)v.findViewById(R.id.txtRamazanin);
        txtInfo=(TextView)v.findViewById(R.id.txtInfo);
        txtImsak=(TextView)v.findViewById(R.id.txtImsak);
        txtSabah=(TextView)v.findViewById(R.id.txtGunes);
        txtOgle=(TextView)v.findViewById(R.id.txtOgle);
        txtIkindi=(TextView)v.findViewById(R.id.txtIkindi);
        txtAksam=(TextView)v.findViewById(R.id.txtAksam);
        txtYatsi=(TextView)v.findViewById(R.id.txtYatsi);
        txtImsakDate=(TextView)v.findViewById(R.id.txtImsakDate);
        txtSehir=(TextView)v.findViewById(R.id.txtSehir);
        txtImsakDays=(TextView)v.findViewById(R.id.txtImsakDays);
        txtGunu=(TextView)v.findViewById(R.id.txtGunu);
        llBayram=(LinearLayout)v.findViewById(R.id.llBayramSaat);
        llImsakSaatler=(LinearLayout)v.findViewById(R.id.llImsakSaatler);

        format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // Captured at view creation and again before each rebuild in onResume, so hourControls
        // measures from the moment the screen is built.
        nowHour=format.format(new Date(System.currentTimeMillis()));
        // Strings parsed here carry no date, so every parsed Date falls on the same day and
        // compareTo or getTime differences compare time of day only, e.g. "04:30:00" against
        // "12:00:00".
        df = new SimpleDateFormat("HH:mm:ss");
        pref=new Pref(context);
        helper=new Helper(context);

        getControls();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen is rebuilt only when another screen has flagged a settings change; clearing
        // the flag afterwards stops later resumes from rebuilding again.
        if(pref.getChangedOptions())
        {
            nowHour=format.format(new Date(System.currentTimeMillis()));
            getControls();
            pref.saveChangedOptions(false);
        }

    }

    private void getControls(){

        // Runs first so the location names read by the branches below are already in the current
        // locale's language.
        getLocaionsControls();


        txtTimer.setText("00:00");
        // A city id of 0 means no location has been chosen yet, so the else branch opens
        // OptionsAct instead of filling the screen.
        if(pref.getSehirId()!=0)
        {
            //Ramazan Başlayacakmı
            if(helper.ramazanGirmedi())
            {
                txtRamazanin.setText(getString(R.string.ramazan_basla));
                txtImsakDays.setText(Integer.toString(Helper.ramazanaKalanGun));
                txtGunu.setText(getString(R.string.gun_var));
                txtSehir.setText(pref.getLocationName("il")+"\n"+pref.getLocationName("ilce"));

                // Only when ramazanBaslamaSuresi equals 1 is the day's data loaded and a countdown
                // to imsak started; otherwise only the number of days left is shown.
                if(MainAct.ramazanBaslamaSuresi==1) {
                    times = helper.getDays(context, MainAct.db);
                    try {
                        hourControlsArife();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            //Ramazan Başlamış
            else if(helper.inRamazan())
            {
                int ramazanGun=helper.ramazanGun;

                times=helper.getDays(context, MainAct.db);
                time=times.aksam;
                try {
                    hourControls();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                txtTimer.setText("");
                // kalanSure must already be set by hourControls; if parsing threw, it keeps its
                // earlier value, which is 0 on a first build.
                counter=new MyCounter(counter,kalanSure, 1000, txtTimer);
                counter.start();

                txtRamazanin.setText(getString(R.string.ramazanin));
                txtInfo.setText(strBilgi);
                txtImsak.setText(times.imsak);
                txtSabah.setText(times.sabah);
                txtOgle.setText(times.ogle);
                txtIkindi.setText(times.ikindi);
                txtAksam.setText(times.aksam);
                txtYatsi.setText(times.yatsi);
                txtImsakDate.setText(times.date);
                txtSehir.setText(pref.getLocationName("il")+"\n"+pref.getLocationName("ilce"));

                txtImsakDays.setText(Integer.toString(times.gun)+".");
                pref.currentDay(times.gun);
                //TR değilse İngilizce sıra etiketleri, TR ise merkez kontrolu
                if (!Locale.getDefault().toString().equals("tr_TR")) {
                    ing();

                } else {
                    merkezKontrol();
                }

                try {
                    // On day 30, ":00" is appended to match df's pattern; if iftar has already
                    // passed, bayramSaatControls switches the screen to the Bayram layout.
                    if (ramazanGun == 30) bayramSaatControls(times.aksam + ":00");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            //Eğer Bayrama başlamis veya Ramazan 30 gun ise
            else if(helper.inBayram() || helper.ramazanGun==30)
            {
                getBayramLaoyut();
            }
            //Bayram bitmis
            else
            {
                helper.getBayramBittiActivity(context);
            }
        }
        else
        {
            //Lokasyon girilmemişse lokasyon seçtiriyoruz
            Intent intent=new Intent(context,OptionsAct.class);
            startActivity(intent);
        }
    }

    private void getBayramLaoyut()
    {
        // The last day of Ramazan is shown as the first Bayram day.
        if(helper.ramazanGun==30)
            bayramIndex=1;
        else
            bayramIndex=helper.bayramGun;

        if(bayramIndex<4)
        {
            llImsakSaatler.setVisibility(View.GONE);
            txtRamazanin.setText(getString(R.string.bayramin));
            txtImsakDays.setText(Integer.toString(bayramIndex)+".");
            txtGunu.setText(getString(R.string.gunu));
            // The resource array is zero-based, so Bayram day n uses element n-1.
            txtImsakDate.setText(helper.getResourcesBayramDays(context)[bayramIndex-1]);
            txtSehir.setText(pref.getLocationName("il")+"\n"+pref.getLocationName("ilce"));

            if(bayramIndex==1) {
                llBayram.setVisibility(View.VISIBLE);
                txtInfo.setText(getString(R.string.bayram_namazi));
                String bayramSaat=MainAct.db.getBayramNamaz(pref.getSehirId());
                // A result of 0 means no countdown to the Bayram prayer is shown; the else branch
                // only sets the Bayram text.
                long sure=helper.bayramSaatKontrol();
                if(sure!=0) {


                    txtTimer.setText("");
                    counter=new MyCounter(counter,sure, 1000, txtTimer);
                    counter.start();
                    // Inserts a colon before the last two characters, e.g. "0715" becomes "07:15"
                    // and "715" becomes "7:15".
                    bayramSaat=bayramSaat.substring(0,bayramSaat.length()-2)+":"+bayramSaat.substring(bayramSaat.length()-2);
                    TextView txtBayramSaat=(TextView)v.findViewById(R.id.txtBayramSaat);
                    txtBayramSaat.setText(getString(R.string.bayram_namaz_label)+" : "+ bayramSaat);



                }else{
                    txtInfo.setText(getString(R.string.bayram));
                    txtTimer.setText("");
                }

            }
            else if(bayramIndex<4){
                txtInfo.setText(getString(R.string.bayram));
                // From the second day on there is nothing to count down to, so the timer is
                // hidden.
                txtTimer.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            UserAlert.alertBayramBitti((Activity) context);
        }
    }

    private void hourControlsArife() throws ParseException {

        // Local format and df shadow the fields and use "HH:mm" because times.imsak carries no
        // seconds.
        SimpleDateFormat format=new SimpleDateFormat("HH:mm", Locale.getDefault());
        String smp=format.format(new Date(System.currentTimeMillis()));

        strBilgi=getString(R.string.sahur_kalan_sure);

        DateFormat df = new SimpleDateFormat("HH:mm");
        Date dateNow = df.parse(smp);

        Date dateSahur= df.parse(times.imsak);

        // When imsak is still ahead today, tamGunMilisaniye is added so the countdown targets the
        // imsak of the following day; otherwise the time since today's imsak is subtracted, e.g.
        // now 22:00 and imsak 04:30 give tamGunMilisaniye minus 17h30m.
        if (dateSahur.compareTo(dateNow) == 1) {
            kalanSure = (dateSahur.getTime() - dateNow.getTime())+ MainAct.tamGunMilisaniye;
        } else {
            kalanSure = MainAct.tamGunMilisaniye-(dateNow.getTime() - dateSahur.getTime());
        }

        txtInfo.setText(strBilgi);
        txtTimer.setText("");
        // The old counter is cancelled first so two timers never write to txtTimer at once.
        if(counter!=null)
            counter.cancel();

        counter=new MyCounter(counter,kalanSure, 1000, txtTimer);
        counter.start();

    }

    private void getLocaionsControls()
    {
        String ulke=pref.getLocationName("ulke");
        String eyalet=pref.getLocationName("il");

        //Telefon TR mı?
        if (Locale.getDefault().toString().equals("tr_TR"))
        {
            if(!pref.getLanguage().equals("tr_TR"))
            {
                // When ulke and il hold the same name, both are rewritten so they stay equal after
                // translation.
                if (ulke.equals(eyalet)) {
                    ulke = MainAct.db.readCountrNameTR(ulke);
                    pref.changedLocationName("ulke", ulke);
                    pref.changedLocationName("il", ulke);
                } else {
                    ulke = MainAct.db.readCountrNameTR(ulke);
                    pref.changedLocationName("ulke", ulke);
                }
            }
        }
        //Telefon TR değilse
        else
        {
            if(pref.getLanguage().equals("tr_TR"))
            {
                ulke = pref.getLocationName("ulke");
                eyalet = pref.getLocationName("il");

                if (ulke.equals(eyalet)) {
                    ulke = MainAct.db.readCountrNameENG(ulke);
                    pref.changedLocationName("ulke", ulke);
                    pref.changedLocationName("il", ulke);
                } else {
                    ulke = MainAct.db.readCountrNameENG(ulke);
                    pref.changedLocationName("ulke", ulke);
                }
            }
        }

        // Saving the current locale makes the next call a no-op until the locale changes again, so
        // each switch converts the names once.
        pref.saveLanguage(Locale.getDefault().toString());

    }

    private void merkezKontrol()
    {
        String il=pref.getLocationName("il");
        String ilce=pref.getLocationName("ilce");

        //ilçe il ile aynıysa merkez yazılıyor
        if(il.equals(ilce))
            txtSehir.setText(il+"\nMERKEZ");


    }

    public void ing(){
        // Days 1–3 and 21–23 put an English ordinal in txtRamazanin, e.g. 22 gives "22 nd ...";
        // every other day, including 11–13, moves the label to txtGunu and shows "N th" in
        // txtImsakDays.
        switch (times.gun)
        {
            case 1:
                txtRamazanin.setText( Integer.toString(times.gun)+" st "+getString(R.string.ramazanin));
                break;

            case 2:
                txtRamazanin.setText( Integer.toString(times.gun)+" nd "+getString(R.string.ramazanin));
                break;

            case 3:
                txtRamazanin.setText( Integer.toString(times.gun)+" rd "+getString(R.string.ramazanin));
                break;

            case 21:
                txtRamazanin.setText( Integer.toString(times.gun)+" st "+getString(R.string.ramazanin));
                break;

            case 22:
                txtRamazanin.setText( Integer.toString(times.gun)+" nd "+getString(R.string.ramazanin));
                break;

            case 23:
                txtRamazanin.setText( Integer.toString(times.gun)+" rd "+getString(R.string.ramazanin));
                break;

            default:
                txtRamazanin.setText("");
                txtGunu.setText(getString(R.string.ramazanin));
                txtImsakDays.setText( Integer.toString(times.gun)+" th");
                break;
        }
    }

    public void hourControls() throws ParseException {

        // Three cases: before imsak, the countdown is to imsak; between imsak and aksam, it is to
        // iftar, e.g. imsak 04:30, aksam 19:45, now 12:00 gives 7h45m; after aksam, it is to the
        // next imsak.
        Date dateNow = df.parse(nowHour);

        Date dateSahur = df.parse(times.imsak+":00");

        Date dateIftar = df.parse(times.aksam+":00");

        if (dateSahur.compareTo(dateNow) == 1) {
            strBilgi=getString(R.string.sahur_kalan_sure);
            kalanSure = dateSahur.getTime() - dateNow.getTime();
        }
        else
        {
            if (dateIftar.compareTo(dateNow) == 1)
            {
                strBilgi=getString(R.string.iftar_kalan_sure);
                kalanSure = dateIftar.getTime() - dateNow.getTime();
            }
            else
            {
                //iftardan sonra, ertesi günün imsakına kalan süre
                strBilgi=getString(R.string.sahur_kalan_sure);
                // E.g. now 21:00 and imsak 04:30: 16h30m since imsak is subtracted from
                // tamGunMilisaniye.
                kalanSure = (MainAct.tamGunMilisaniye-(dateNow.getTime() - dateSahur.getTime()));
            }
        }
    }

    private void bayramSaatControls(String clock) throws ParseException {

        Date dateNow = df.parse(nowHour);

        Date dateClock = df.parse(clock);

        // compareTo returns -1 when the given clock time is earlier than nowHour, i.e. that time
        // has already passed today.
        if (dateClock.compareTo(dateNow) == -1) {
            ramazanSonGece=true;
            getBayramLaoyut();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates views once the fragment is gone.
        if(counter!=null)
            counter.cancel();
    }
}
