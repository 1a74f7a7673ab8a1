/*
 * Lets the user pick a country, state and district for location settings, each chosen from a
 * sliding drawer list that can be filtered by typing, and saves the picks through Pref. Tapping a
 * selector records which level was clicked, loads matching rows from the shared MainAct database
 * through CustomAsyncTask, and opens the drawer. A tap on a drawer row writes the row's name and
 * ID back into that selector. Each selector shows a name as its text and keeps the ID as its tag,
 * which later queries and the save step read. On start, saved country names are converted when the
 * device locale has switched to or from Turkish.
 */
package com.brinoza.imsakiye;

import adapter.CustomSpinnerAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import classes.Pref;
import classes.UserAlert;

import databases.DBConnection;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class OptionsAct extends Activity implements View.OnClickListener{
	private Button btnDrawerClose, btnOptionsIgnore, btnOptionsSave;
	private TextView spinUlke, spinIl, spinIlce;
	private ListView lvOptions;
	private SlidingDrawer drawer;
	/**
	 * Table shared by loading, searching and row clicks: row 0 holds names and row 1 holds IDs,
	 * matched by index.
	 */
	private ArrayList<ArrayList<String>> list;
	private Pref pref;
	private ProgressDialog pdialog;
	/**
	 * tiklanan holds "ulke", "il" or "ilce" to tell the row-click handler which selector opened
	 * the drawer.
	 */
	private String secilen="", secilenId="", filter = "",tiklanan = "";
	private static Dialog dlgOptions;
	public static int sehirID;
	public static String sehirAd;
	// aramalar
	private EditText editSearch;
	private String item;
	private ArrayList<String> nameArray, idArray;
	private static ArrayList<ArrayList<String>> searchItems;
	private DBConnection db;
	private static Context context;
	
	private InputMethodManager inputManager;
		
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options);
		context = this;
		pref=new Pref(context);
		db = MainAct.db;
		spinUlke = (TextView)findViewById(R.id.spinUlke);
		spinIl = (TextView)findViewById(R.id.spinIl);
		spinIlce = (TextView)findViewById(R.id.spinIlce);
        spinUlke.setText(pref.getLocationName("ulke"));
        spinIl.setText(pref.getLocationName("il"));
        spinIlce.setText(pref.getLocationName("ilce"));
        
        // Tags keep the saved IDs, because readData queries for states and districts use the tag
        // rather than the displayed name.
        spinUlke.setTag(pref.getLocationID("ulke"));
        spinIl.setTag(pref.getLocationID("il"));
        spinIlce.setTag(pref.getLocationID("ilce"));
        // eyalet gosterimi için kontrol
        if(db.ulkeEyaletSayisi(spinUlke.getTag().toString()) > 1)
        	spinIl.setVisibility(View.VISIBLE);

        // The district selector starts visible only when a district ID other than "0" was saved.
        if(!pref.getLocationID("ilce").equals("0"))
        	spinIlce.setVisibility(View.VISIBLE);
        	
        
		drawer = (SlidingDrawer)findViewById(R.id.slidingDrawer);
		btnDrawerClose = (Button)findViewById(R.id.btnDraverClose);
		
		spinUlke.setOnClickListener(this);
        spinIl.setOnClickListener(this);
        spinIlce.setOnClickListener(this);
        btnDrawerClose.setOnClickListener(this);
      
        btnOptionsSave = (Button)findViewById(R.id.btnOptionsKaydet);
        btnOptionsIgnore = (Button)findViewById(R.id.btnOptionsIptal);
       
        btnOptionsIgnore.setOnClickListener(this);
        btnOptionsSave.setOnClickListener(this);
        
        lvOptions = (ListView)findViewById(R.id.lvOptions);
        lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adptr, View arg1, int pos, long arg3) {
				// Name and ID come from the tapped row's view, not from list, so they match what
				// is on screen even after filtering.
				secilen = ((TextView)arg1.findViewById(R.id.txtSpin)).getText().toString();
				secilenId = ((TextView)arg1.findViewById(R.id.txtSpin)).getTag().toString();

				// A new country empties the state and district texts, so the empty-text guards in
				// onClick block district lookup and saving until they are chosen again.
				if(tiklanan.equals("ulke")){
					spinUlke.setText(secilen);
		        	spinUlke.setTag(secilenId);
		        	spinIl.setText("");
		        	spinIlce.setText("");
		        	eyaletKontrol(); // eyaletler aciliyor
		        }
		        else if(tiklanan.equals("il")){
		        	// Choosing a state reveals the district selector and clears any earlier
		        	// district.
		        	spinIl.setText(secilen);
		        	spinIl.setTag(secilenId);
		        	spinIlce.setText("");
		        	spinIlce.setVisibility(View.VISIBLE);
		        }
		        else if(tiklanan.equals("ilce")){
		        	spinIlce.setText(secilen);
		        	spinIlce.setTag(secilenId);
		        }
				// Closing fires the close listener, which also resets the search box.
				drawer.close();
			}
		});
        
        // arama islemi
        searchItems = new ArrayList<ArrayList<String>>();
        nameArray = new ArrayList<String>();
        idArray = new ArrayList<String>();
        editSearch = (EditText)findViewById(R.id.editSearch);
 
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        editSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// this for search process..
				searchItems.clear();
				nameArray.clear();
				idArray.clear();
				// Each keystroke rebuilds the result from the full text typed so far, not from the
				// previous result.
				filter = s.toString();
				
				filter = filter.replaceAll("i", "i");
				filter = filter.replaceAll("ü", "u");
				filter = filter.replaceAll("g", "g");
				filter = filter.replaceAll("þ", "s");
				filter = filter.replaceAll("ö", "o");
				filter = filter.replaceAll("ç", "c");
				// Uppercasing uses a fixed English locale so the result does not depend on the
				// device's casing rules; indexOf below is case-sensitive.
				filter = filter.toUpperCase(Locale.ENGLISH);
				
				if(list==null)
					list = readData("ulke");
								
				// Searches whichever table was loaded last (countries, states or districts). An
				// empty filter matches every entry because indexOf("") returns 0, so clearing the
				// box shows the whole list again.
				for (int i=0; i<list.get(0).size(); i++) {
	            	item = list.get(0).get(i);
	            	String id = list.get(1).get(i);

	            	// start controls for search..
	    			if(list.get(0).get(i).indexOf(filter) > -1){ // gelen kelime current location da varsa listeye ekle
	    				nameArray.add(item);
	    				idArray.add(id);
	    			}
	    			
				}

				searchItems.add(nameArray);
           	 	searchItems.add(idArray);

           	 	// Name and ID arrays are filled in step, keeping the two rows aligned for the
           	 	// adapter.
           	 	lvOptions.setAdapter(new CustomSpinnerAdapter(context, searchItems));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}	
		});
       
        drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				inputManager.hideSoftInputFromWindow(editSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Setting empty text runs onTextChanged, which resets the drawer list to every
				// entry of the current table.
				editSearch.setText("");
				btnOptionsIgnore.setVisibility(View.VISIBLE);
				btnOptionsSave.setVisibility(View.VISIBLE);
			}
		});
        drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			
			@Override
			public void onDrawerOpened() {
				// Save and cancel are hidden while the drawer is open, so saving is only possible
				// with the drawer closed.
				btnOptionsIgnore.setVisibility(View.GONE);
				btnOptionsSave.setVisibility(View.GONE);
				drawer.setAnimation(AnimationUtils.loadAnimation(context, R.anim.sagdan_giris));
			}
		});
		
		
        
        // Runs last and rewrites the three selector texts, replacing the names set above with any
        // converted ones.
        getLocaionsControls();
	}
	
	/**
	 * A country with exactly one state hides the state selector, fills it with that state and goes
	 * straight to districts; with several, the user must pick one.
	 */
	private void eyaletKontrol(){
		list = readData("eyalet",spinUlke.getTag().toString());
		if(list.get(0).size() == 1){
			spinIl.setVisibility(View.GONE);
			spinIl.setText(list.get(0).get(0));
			spinIl.setTag(list.get(1).get(0));
			spinIlce.setVisibility(View.VISIBLE);
		}
		else
			spinIl.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDraverClose:
			drawer.close();
			break;
		case R.id.spinUlke:
			list = readData("ulke");
			tiklanan = "ulke";
			lvOptions.setAdapter(new CustomSpinnerAdapter(context, list));			
			drawer.open();
			break;
		case R.id.spinIl:
			// States can only be loaded once a country is chosen, because the query uses the
			// country tag.
			if(spinUlke.getText().length()!=0){
				tiklanan = "il";
				list = readData("eyalet",spinUlke.getTag().toString());
				lvOptions.setAdapter(new CustomSpinnerAdapter(context, list));
				drawer.open();
			}
			else
				UserAlert.toast(getResources().getString(R.string.ulke_sec), this);
			break;
		case R.id.spinIlce:
			if(spinIl.getText().length()!=0){
				tiklanan = "ilce";
				list = readData("sehir",spinIl.getTag().toString());
				lvOptions.setAdapter(new CustomSpinnerAdapter(context, list));
				drawer.open();
			}
			else
				UserAlert.toast(getResources().getString(R.string.ilSec), this);
			break;
		case R.id.btnOptionsKaydet:			
			// Saving needs all three texts non-empty; the current locale is stored with them so
			// getLocaionsControls can detect a later language change.
			if(!(spinIlce.getText().length()==0 || spinIl.getText().length()==0 || spinUlke.getText().length()==0)){
				pref.saveLocation("ulke", spinUlke.getText().toString(), spinUlke.getTag().toString());
				pref.saveLocation("il", spinIl.getText().toString(), spinIl.getTag().toString());
				pref.saveLocation("ilce", spinIlce.getText().toString(), spinIlce.getTag().toString());
				pref.saveChangedOptions(true);
				pref.saveLanguage(Locale.getDefault().toString());
				finish();
			}
			else
				UserAlert.toast(getString(R.string.secim_kontrol), this);
			break;
		case R.id.btnOptionsIptal:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * get() blocks the caller until doInBackground returns. If it is interrupted or fails, the
	 * assignment is skipped and the previous list is returned.
	 */
	public ArrayList<ArrayList<String>> readData(String... array){
		try {
			list =new CustomAsyncTask().execute(array).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	@Override
	public void onBackPressed() {
		// Back closes an open drawer first and only leaves the screen when the drawer is already
		// closed.
		if(drawer.isOpened())
			drawer.close();
		else{
			super.onBackPressed();
		}
		
	}
	
	/**
	 * First parameter picks the query: "ulke" loads all countries, "eyalet" loads states of the
	 * country ID in the second parameter, and anything else loads districts of the state ID in the
	 * second parameter.
	 */
	class CustomAsyncTask extends AsyncTask<String, Integer, ArrayList<ArrayList<String>>>{
		
		@Override
		protected void onPreExecute() {
			// Non-cancelable, so the user cannot dismiss it while a query runs.
			pdialog = new ProgressDialog(context);
			pdialog.setMessage(context.getString(R.string.copy_database_mess));
			pdialog.setCancelable(false);
			pdialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(ArrayList<ArrayList<String>> result) {
			pdialog.dismiss();
			super.onPostExecute(result);
		}
				
		@Override
		protected ArrayList<ArrayList<String>> doInBackground(String... params) {
			DBConnection db = MainAct.db;
			String eyaletad, eyaletid;
			if(params[0].equals("ulke"))
				list = db.readUlke();
			else if(params[0].equals("eyalet")){
				list = db.readEyalet(params[1]);
				// Outside the Turkish locale, a country whose only state has the same name as the
				// displayed country (as looked up by checkCountry) gets that state shown under the
				// displayed country name. The state ID is kept so district queries still work.
				if(!Locale.getDefault().toString().equals("tr_TR")) { // isim kontrolu yapmasi için
					if(list.get(0).size() == 1) { // ulkenin eyalet sayisi bir olunca gelen degerleri kontrol etmesi için..
						eyaletad = list.get(0).get(0);
						eyaletid = list.get(1).get(0);
						String ulkeAdi = db.checkCountry(spinUlke.getText().toString());
						if(eyaletad.equals(ulkeAdi)){ 
							ArrayList<String> nameArray = new ArrayList<String>();
							ArrayList<String> idArray = new ArrayList<String>();
							list.clear();
							nameArray.add(spinUlke.getText().toString());
							idArray.add(eyaletid);
							list.add(nameArray);
							list.add(idArray);
						}
					}
					
				}
			}
			else 
				list = db.readSehir(params[1]);
			return list;
		}
		
	}
	
	/**
	 * Converts the saved country name when the device language differs from the saved language.
	 * When the state name equals the country name, the state is renamed too, so both stay equal
	 * after conversion.
	 */
	private void getLocaionsControls() {
		String ulke = pref.getLocationName("ulke");
		String il = pref.getLocationName("il");
		if(Locale.getDefault().toString().equals("tr_TR")){ // ingilizceden türkçeye gecerken..
			if(!pref.getLanguage().equals("tr_TR")){
				if(ulke.equals(il)){
					ulke = MainAct.db.readCountrNameTR(ulke);
					pref.changedLocationName("ulke", ulke);
					pref.changedLocationName("il", ulke);
				}
				else{
					ulke = MainAct.db.readCountrNameTR(ulke);
					pref.changedLocationName("ulke", ulke);
				}
			}
		}
		else{ // ülke isimleri türkçeden ingilizceye cevrilmeli
			if(pref.getLanguage().equals("tr_TR")){
				ulke = pref.getLocationName("ulke");
				il = pref.getLocationName("il");
				if(ulke.equals(il)){
					ulke = MainAct.db.readCountrNameENG(ulke);
					pref.changedLocationName("ulke", ulke);
					pref.changedLocationName("il", ulke);
				}
				else{
					ulke = MainAct.db.readCountrNameENG(ulke);
					pref.changedLocationName("ulke", ulke);
				}
			}
		}
		
		// Recording the current locale makes the conversion run only once per language switch.
		pref.saveLanguage(Locale.getDefault().toString());
		
		spinUlke.setText(pref.getLocationName("ulke"));
        spinIl.setText(pref.getLocationName("il"));
        spinIlce.setText(pref.getLocationName("ilce"));
	}

}
