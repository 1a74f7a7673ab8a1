/*
 * Wrapper over the default SharedPreferences that stores alarm choices, toggle states, location,
 * language and sound options. Several keys are made by adding a suffix to a caller-given name, for
 * example item + "dk" for an alarm's minutes and id + "toggle" for a switch. Every write method
 * commits synchronously through the single shared editor.
 */
package classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brinoza.imsakiye.AlarmFrag;

public class Pref {
	
	public static final String SEHIR_ID = "sehir_id";
	public static final String ULKE_AD = "ulke";
	public static final String EYALET_AD = "il";
	public static final String SEHIR_AD = "ilce";
	public static final String EYALET_AD_ENG = "town_name";
	public static final String DK = "dk";
	public static final String TOGGLE = "toggle";
	public static final String OPTIONS_CHANGED = "options_changed";
	public static final String EZAN = "ezan";
	
	public static final String ENG_TEK_EYALET = "eng_tek_eyalet";
	public static final String ID = "id";
	public static final String ITEM = "item";
	public static final String VIBRATE = "vibrate";
	
	int selectedItem;
	Context context;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	
	public Pref(Context context) {		
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		editor = pref.edit();
	}
	
	public int selectedSpinItem(String item) {
		return pref.getInt(item, 0);
	}
	
	/**
	 * The spinner position is put before dk is parsed. A non-numeric dk throws before the commit,
	 * leaving that position pending in the shared editor.
	 */
	public void selectedSpinItem(String item, int selectedItem, String dk) {

		editor.putInt(item, selectedItem);
		editor.putInt(item+DK, Integer.parseInt(dk));
		editor.commit();
		
	}
	/**
	 * When nothing is saved, returns 5, 30 or 60 minutes for the three known alarm keys and 3 for
	 * any other key.
	 */
	public int getAlarmTime(String item) {
		int defaultTime = 3;
		if (item.equals(AlarmFrag.ALARM1)) defaultTime = 5;
		else if (item.equals(AlarmFrag.ALARM2)) defaultTime = 30;
		else if (item.equals(AlarmFrag.ALARM3)) defaultTime = 60;
		return pref.getInt(item+DK, defaultTime);
	}
	public boolean toggleButtonOnOff(int id) {
		
		return pref.getBoolean(Integer.toString(id)+TOGGLE, false);
	}
	
	public void toggleButtonOnOff(int id, boolean isOnOff) {
		editor.putBoolean(Integer.toString(id) + TOGGLE, isOnOff);
		editor.commit();
	}
	
	public void vibrator(boolean isOn) {		
		editor.putBoolean(VIBRATE, isOn);
		editor.commit();
	}
	
	public boolean vibrator() {		
		return pref.getBoolean(VIBRATE, false);
	}
	
	/**
	 * Reads the string key "ilceid", which saveLocation writes when called with the name "ilce".
	 * saveSehir writes an int under the separate "sehir_id" key.
	 */
	public int getSehirId() {
		
		return Integer.parseInt(pref.getString("ilceid", "0"));
	}
	
	public void saveSehir(int id) {
		editor.putInt(SEHIR_ID, id);
		editor.commit();
	}
	
	public String getLocationName(String name) {
		return pref.getString(name, "");
	}
	
	public String getLocationID(String name) {
		return pref.getString(name + ID, "0");
	}
	
	/**
	 * id is stored under name + "id" and engName under name itself, which is the pair
	 * getLocationID and getLocationName read back.
	 */
	public void saveLocation(String name, String engName, String id) {
		
		editor.putString(name + ID, id);
		editor.putString(name, engName);
		editor.commit();
	}

	public void saveChangedOptions(boolean isChange) {
		
		editor.putBoolean(OPTIONS_CHANGED, isChange);
		editor.commit();
	}
	
	public boolean getChangedOptions() {
		
		return pref.getBoolean(OPTIONS_CHANGED, false);
	}
	
	/**
	 * Works as setter and getter: a nonzero day is saved and returned, while 0 returns the saved
	 * day, or 1 if none has been saved.
	 */
	public int currentDay(int day) {
		
		if (day != 0) {
			editor.putInt("gun", day);
			editor.commit();
		} else
			day = pref.getInt("gun", 1);
	
		return day;
	}
	
	public void changedLocationName(String eng, String name) {
		editor.putString(eng, name);
		editor.commit();
	}
	
	public void saveLanguage(String language) {
		editor.putString("dil", language);
		editor.commit();
	}
	
	public String getLanguage() {
		return pref.getString("dil", "tr_TR");
	}
	
	public boolean ezanOksunsunmu(){
		return pref.getBoolean(EZAN,false);
	}
	
	public void ezanOksunsunmu(boolean ezanOkunsunMu){
		editor.putBoolean(EZAN, ezanOkunsunMu);
		editor.commit();
	}
}
