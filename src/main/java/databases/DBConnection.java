/*
 * Wraps an Android SQLite database opened through SqliteOpenHelper and answers lookups on a
 * country table, its eyalet rows, their sehirler rows and per-day time rows of a city. Callers
 * construct it, call connectDB before any read, then dbClose. The country name column is chosen
 * from the default locale and kept in the static ISIMTAG, which is shared by every instance. The
 * list readers return two parallel lists, names at index 0 and ids at index 1, matched row by row.
 */
package databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import classes.Times;

import java.util.ArrayList;
import java.util.Locale;

public class DBConnection {
    /**
     * Table and column names are spliced into the SQL text below, so renaming one changes every
     * query.
     */
    public static String TABLO_EYALET = "eyalet";
    public static String TABLO_ULKE = "ulke";
    public static String TABLO_SEHIRLER = "sehirler";
    public static String TABLO_VAKITLER = "vakitler";
    public static String BAYRAM_NAMAZ = "bayramNamaz";

    public static String EYALET_ID = "eyalet_id";
    public static String ULKE_ID = "ulke_id";
    public static String ISIM = "isim";
    public static String GUN = "gun";
    public static String SEHIR_ID = "sehir_id";
    public static String TARIH = "tarih";
    public static String IMSAK = "imsak";
    public static String SABAH = "sabah";
    public static String OGLE = "ogle";
    public static String IKINDI = "ikindi";
    public static String AKSAM = "aksam";
    public static String YATSI = "yatsi";
    /**
     * Column readUlke reads names from. It starts as ISIMEN and is reset by the constructor and
     * readUlke according to the locale.
     */
    public static String ISIMTAG = "isimEn";

    public static String ISIMEN = "isimEn";
    public static String ISIMTR = "isimTr";

    /**
     * Scratch fields reused by the list readers. Each call replaces them with new lists, so a
     * result returned earlier is not altered by a later call.
     */
    ArrayList<ArrayList<String>> array;
    ArrayList<String> list, name, id;

    ContentValues values;
    Cursor cursor;


    private final Context context;
    private final SqliteOpenHelper helper;
    private SQLiteDatabase db;

    public DBConnection(Context context) {
        this.context = context;
        helper = new SqliteOpenHelper(context);
        // Only the exact locale string tr_TR selects ISIMTR. A bare tr locale or any other value
        // falls back to ISIMEN.
        if (Locale.getDefault().toString().equals("tr_TR")) {
            ISIMTAG = ISIMTR;
        } else {
            ISIMTAG = ISIMEN;
        }
    }

    /**
     * db stays null until this runs, so every read needs it first. If no writable handle can be
     * opened, a read-only one is tried, and a failure there is not caught.
     */
    public void connectDB() {
        try {
            db = helper.getWritableDatabase();
        } catch (SQLiteException ex) {
            db = helper.getReadableDatabase();
        }
    }

    public void dbClose() {
        if (db != null)
            db.close();
    }

    /**
     * Re-checks the locale so that a change made since construction applies. Both lists come back
     * empty when the table has no rows.
     */
    public ArrayList<ArrayList<String>> readUlke() {
        if (Locale.getDefault().toString().equals("tr_TR"))
            ISIMTAG = ISIMTR;
        else
            ISIMTAG = ISIMEN;

        array = new ArrayList<>();
        name = new ArrayList<>();
        id = new ArrayList<>();

        cursor = db.rawQuery("select * from " + TABLO_ULKE, null);
        while (cursor.moveToNext()) {
            name.add(cursor.getString(cursor.getColumnIndex(ISIMTAG)).toString());
            id.add(cursor.getString(cursor.getColumnIndex(ULKE_ID)).toString());
        }
        array.add(name);
        array.add(id);
        cursor.close();
        return array;
    }

    /**
     * Integer.parseInt throws NumberFormatException for a non-numeric id before any query runs.
     * count(*) yields exactly one row, so 0 means no eyalet matches.
     */
    public int ulkeEyaletSayisi(String ulkeID) {
        int sayi = 0;
        cursor = db.rawQuery("select count(*) as sayi from " + TABLO_EYALET + " where " + ULKE_ID + "=" + Integer.parseInt(ulkeID), null);
        while (cursor.moveToNext()) {
            sayi = cursor.getInt(cursor.getColumnIndex("sayi"));
        }
        cursor.close();
        return sayi;
    }

    /**
     * Matches name against ISIMEN as a bound parameter and returns ISIMTR. With several matches
     * the last row wins, and with none the result is the empty string.
     */
    public String checkCountry(String name) {
        String ad = "";
        cursor = db.rawQuery("select " + ISIMTR + " from " + TABLO_ULKE + " where " + ISIMEN + "=?", new String[]{name});
        while (cursor.moveToNext()) {
            ad = cursor.getString(cursor.getColumnIndex(ISIMTR)).toString();
        }
        cursor.close();
        return ad;
    }

    public String readCountrNameTR(String name) {
        String ad = "";
        cursor = db.rawQuery("select " + ISIMTR + " from " + TABLO_ULKE + " where " + ISIMEN + "=?", new String[]{name});
        while (cursor.moveToNext()) {
            ad = cursor.getString(cursor.getColumnIndex(ISIMTR)).toString();
        }
        cursor.close();
        return ad;
    }

    /**
     * Reverse of readCountrNameTR: matches on ISIMTR and returns ISIMEN, with the same last-row
     * and empty-string rules.
     */
    public String readCountrNameENG(String name) {
        String ad = "";
        cursor = db.rawQuery("select " + ISIMEN + " from " + TABLO_ULKE + " where " + ISIMTR + "=?", new String[]{name});
        while (cursor.moveToNext()) {
            ad = cursor.getString(cursor.getColumnIndex(ISIMEN)).toString();
        }
        cursor.close();
        return ad;
    }


    /**
     * ulkeId goes into the SQL unquoted, so it is compared as an SQL value rather than a bound
     * string. Names always come from ISIM, whatever the locale.
     */
    public ArrayList<ArrayList<String>> readEyalet(String ulkeId) {
        array = new ArrayList<>();
        name = new ArrayList<>();
        id = new ArrayList<>();
        cursor = db.rawQuery("select * from " + TABLO_EYALET + " where " + ULKE_ID + "=" + ulkeId, null);
        while (cursor.moveToNext()) {
            name.add(cursor.getString(cursor.getColumnIndex(ISIM)).toString());
            id.add(cursor.getString(cursor.getColumnIndex(EYALET_ID)).toString());
        }
        cursor.close();
        array.add(name);
        array.add(id);
        return array;
    }

    public ArrayList<ArrayList<String>> readSehir(String eyaletId) {
        array = new ArrayList<>();
        name = new ArrayList<>();
        id = new ArrayList<>();

        cursor = db.rawQuery("select * from " + TABLO_SEHIRLER + " where " + EYALET_ID + "=" + eyaletId, null);
        while (cursor.moveToNext()) {
            name.add(cursor.getString(cursor.getColumnIndex(ISIM)).toString());
            id.add(cursor.getString(cursor.getColumnIndex(SEHIR_ID)).toString());
        }
        array.add(name);
        array.add(id);
        cursor.close();
        return array;
    }

    /**
     * Each time column is read as an int and stored as its decimal string, so 545 becomes "545".
     * Without a matching row the fields keep their initial values from new Times().
     */
    public Times readImsakTimes(int gun, int sehirID) {
        Cursor cursor = db.rawQuery("select * from " + TABLO_VAKITLER + " where " + GUN + "=" + gun + " and " + SEHIR_ID + "=" + sehirID, null);
        Times times = new Times();
        while (cursor.moveToNext()) {
            times.imsak = Integer.toString(cursor.getInt(cursor.getColumnIndex(IMSAK)));
            times.sabah = Integer.toString(cursor.getInt(cursor.getColumnIndex(SABAH)));
            times.ogle = Integer.toString(cursor.getInt(cursor.getColumnIndex(OGLE)));
            times.ikindi = Integer.toString(cursor.getInt(cursor.getColumnIndex(IKINDI)));
            times.aksam = Integer.toString(cursor.getInt(cursor.getColumnIndex(AKSAM)));
            times.yatsi = Integer.toString(cursor.getInt(cursor.getColumnIndex(YATSI)));
        }
        cursor.close();
        return times;

    }

    /**
     * Returns "0" when no row matches, because saat starts at 0.
     */
    public String readSahurTime(int gun, int sehirID) {

        Cursor cursor = db.rawQuery("select imsak from " + TABLO_VAKITLER + " where " + GUN + "=" + gun + " and " + SEHIR_ID + "=" + sehirID, null);
        int saat = 0;

        while (cursor.moveToNext()) {
            saat = (cursor.getInt(cursor.getColumnIndex(IMSAK)));
        }
        cursor.close();
        return Integer.toString(saat);
    }

    /**
     * Fills only imsak and aksam for every day row of the city. A colon goes before the last two
     * digits, so 545 becomes "5:45" and 1830 becomes "18:30".
     */
    public ArrayList<Times> readImsakAllTimes(int sehirID) {
        ArrayList<Times> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from " + TABLO_VAKITLER + " where " + SEHIR_ID + "=" + sehirID, null);
        while (cursor.moveToNext()) {
            Times times = new Times();
            String imsak = (Integer.toString(cursor.getInt(cursor.getColumnIndex(IMSAK))));
            String aksam = (Integer.toString(cursor.getInt(cursor.getColumnIndex(AKSAM))));
            times.imsak = imsak.substring(0, imsak.length() - 2) + ":" + imsak.substring(imsak.length() - 2);
            times.aksam = aksam.substring(0, aksam.length() - 2) + ":" + aksam.substring(aksam.length() - 2);
            list.add(times);
        }
        cursor.close();
        return list;

    }

    /**
     * Returns the empty string when the city is missing, where readSahurTime would return "0".
     */
    public String getBayramNamaz(int sehirId) {

        Cursor cursor = db.rawQuery("select " + BAYRAM_NAMAZ + " from " + TABLO_SEHIRLER + " where " + SEHIR_ID + "=" + sehirId, null);
        String bayramSaat = "";

        while (cursor.moveToNext()) {
            bayramSaat = (Integer.toString(cursor.getInt(cursor.getColumnIndex(BAYRAM_NAMAZ))));
        }
        cursor.close();
        return bayramSaat;
    }


}
