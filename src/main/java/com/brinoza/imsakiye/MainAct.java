/*
 * Runs the app's main screen, which keeps a three-tab TabHost and a three-page ViewPager in step.
 * The tabs have empty placeholder content and the pager shows the fragments. Changing the tab
 * moves the pager to the same index, and selecting a page moves the tab. The activity, its context
 * and a freshly opened database connection are published through static fields for other code to
 * use. Each resume re-checks the holiday dates and may hand off to BayramBittiAct. The menu button
 * and the options menu dispatch the same item ids.
 */
package com.brinoza.imsakiye;

import adapter.FragmentAdaptr;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import classes.Helper;
import classes.Info;

import databases.DBConnection;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

@SuppressWarnings("deprecation")
public class MainAct extends FragmentActivity implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener 
{		
	public static boolean isRamazan = true;

	/**
	 * Assigned in onCreate; createTabView and AddTab read it, so they only work after onCreate has
	 * set it.
	 */
	public static Context pContext;
	public static DBConnection db;
	Helper helper;
	Info info;
	
	public static TabHost tabHost;
	public static HashMap<String, TabInfo> mapTabInfo = new HashMap<String, TabInfo>();
	
	public static PagerAdapter  mPagerAdapter;
	public static ViewPager pager;
	
	public static int ramazanBaslamaSuresi;
	public static MainAct activity;
	
	public static String TAG_HOME = "home", TAG_IMSAKIYE = "imsakiye", TAG_ALARM = "alarm";
	public static String TITLE_HOME = "Ana Sayfa", TITLE_IMSAKIYE = "Imsakiye", TITLE_ALARM = "Alarm";
	
	/**
	 * One day in milliseconds: 24*60*60*1000 = 86,400,000.
	 */
	public static long tamGunMilisaniye = 24*60*60*1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		pContext = this;
		activity = this;
		
		// The static connection outlives any single activity instance, so a connection left by an
		// earlier instance is closed before a new one replaces it.
		if(db != null)
			db.dbClose();
		db = new DBConnection(pContext);
		db.connectDB();

		this.helper =new Helper(this);
		
		initialiseTabHost(savedInstanceState);
		
	    // The saved tag can only be selected after initialiseTabHost has added the tabs.
	    if (savedInstanceState != null) 
	    {
	    	tabHost.setCurrentTabByTag(savedInstanceState.getString("tab")); //set the tab as per the saved state
	    }
	    
		intialiseViewPager();

		final Button btnMenu = (Button) findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// PopupMenu needs Honeycomb (API 11) or later, so older devices fall back to the
				// options menu.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) 
				{
					popupMenu(v);
				}
				else
				{
					openOptionsMenu();
				}
			}
		});
	}
	
	/**
	 * The holiday check does not return after finish(), so the ramazanGirmedi check still runs and
	 * may set the days-to-Ramadan count.
	 */
	public void getDayControls()
	{
		helper = new Helper(this);
		if(helper.bayramBitti())
		{
			Intent intent = new Intent(this, BayramBittiAct.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		if(helper.ramazanGirmedi())
		{
			ramazanBaslamaSuresi = helper.ramazanaKalanGun;
		}
	}
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{		
		
		// A new Info is built for every selection and bound to this activity.
		Info info = new Info(MainAct.this);
		
		switch(item.getItemId())
		{
			case R.id.info:
				info.appInfo();
			break;
			case R.id.rate:
				info.commentShow();
			break;
			case R.id.mail:
				info.mailShowDialog();
			break;
			case R.id.shareApp:
				info.share();
			break;
			case R.id.options:
				startActivity(new Intent(pContext,OptionsAct.class));
			break;				
		}
		
		// Returns the superclass result rather than true, even for the handled ids.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
	    // Stored under the key "tab", which onCreate reads back to restore the selected tab.
	    outState.putString("tab", tabHost.getCurrentTabTag());
	    super.onSaveInstanceState(outState);
	}

	
	public void intialiseViewPager() 
	{
	 
		// Page order Imsakiye (0), Home (1), Alarm (2) matches the tab order, so a pager index
		// equals a tab index, and onTabChanged and onPageSelected rely on that.
		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(Fragment.instantiate(this, ImsakiyeFrag.class.getName()));
		fragments.add(Fragment.instantiate(this, HomeFrag.class.getName()));
		fragments.add(Fragment.instantiate(this, AlarmFrag.class.getName()));
		this.mPagerAdapter = new FragmentAdaptr(super.getSupportFragmentManager(), fragments);		
		this.pager = (ViewPager)super.findViewById(R.id.viewpager);
		// A limit of 5 exceeds the at most two neighbours any of the three pages has, so every
		// fragment stays alive.
		this.pager.setOffscreenPageLimit(5);
		this.pager.setAdapter(this.mPagerAdapter);
		// Index 1 is the Home fragment.
		this.pager.setCurrentItem(1);
		this.pager.setOnPageChangeListener(this);
	}
	
	public void initialiseTabHost(Bundle args) 
	{
		tabHost = (TabHost)findViewById(android.R.id.tabhost);
		// setup() must come before addTab when the TabHost is looked up by id.
		tabHost.setup();
		
		TabInfo tabInfo = null;
		
		View imsakiye = createTabView(getResources().getString(R.string.imsakiye),R.drawable.calendar);
		imsakiye.setBackgroundResource(R.drawable.view_hover);
		// TabInfo keeps only the tag; the fragment class and args passed in are not stored.
		MainAct.AddTab(this, this.tabHost, tabHost.newTabSpec(TAG_IMSAKIYE).setIndicator(imsakiye), ( tabInfo = new TabInfo(TAG_IMSAKIYE, ImsakiyeFrag.class, args)));
	    this.mapTabInfo.put(tabInfo.tag, tabInfo);
	    
	    View home = createTabView(getResources().getString(R.string.anasayfa),R.drawable.home);
	    home.setBackgroundResource(R.drawable.view_hover);
	    MainAct.AddTab(this, this.tabHost, tabHost.newTabSpec(TAG_HOME).setIndicator(home), (tabInfo = new TabInfo(TAG_HOME, HomeFrag.class, args)));
	    this.mapTabInfo.put(tabInfo.tag, tabInfo);
	    
	    View alarm = createTabView(getResources().getString(R.string.alarm),R.drawable.alarm);
	    alarm.setBackgroundResource(R.drawable.view_hover);
	    MainAct.AddTab(this, this.tabHost, tabHost.newTabSpec(TAG_ALARM).setIndicator(alarm), (tabInfo = new TabInfo(TAG_ALARM, AlarmFrag.class, args)));
	    this.mapTabInfo.put(tabInfo.tag, tabInfo);
	   
	    // Both calls select Home (index 1). They happen before the change listener is set, so the
	    // pager is not driven here.
	    this.tabHost.setCurrentTab(1);
	    this.tabHost.setCurrentTabByTag(TAG_HOME);
	    
	    this.tabHost.setOnTabChangedListener(this);
    }

	public static View createTabView(String text, int resID) 
	{
		// Inflated with a null parent; the text and icon fill the layout's txtTabName and
		// imgTabIcon views.
		View view = LayoutInflater.from(pContext).inflate(R.layout.custom_tab, null);
		((TextView) view.findViewById(R.id.txtTabName)).setText(text);
		((ImageView) view.findViewById(R.id.imgTabIcon)).setImageResource(resID);
	    return view;
	}
	
	public static void AddTab(MainAct act, TabHost tabHost, TabHost.TabSpec tabSpec, TabInfo tabInfo ) 
	{
	    // Attach a Tab view factory to the spec
	    tabSpec.setContent(act.new TabFactory(pContext));
	    tabHost.addTab(tabSpec); 
	}
	public class TabFactory implements TabHost.TabContentFactory 
	{
	    public final Context mContext;
	    
	    public TabFactory(Context context) {
	        mContext = context;
	    }
	    
	    /**
	     * Each tab gets a blank view with zero minimum size, because the visible content comes
	     * from the pager.
	     */
	    public View createTabContent(String tag) {
	        View v = new View(mContext);
	        v.setMinimumWidth(0);
	        v.setMinimumHeight(0);
	        return v;
	    }
	}// end of TabFactory
	
	/**
	 * Only tag is ever assigned; fragment stays null.
	 */
	public static class TabInfo 
	{
		 String tag;
		  android.app.Fragment fragment;
		  
		  TabInfo(String tag, Class<?> clazz, Bundle args) 
		  {
		    this.tag = tag;
		  }
	}// end of TabInfo class

	@Override
	public void onTabChanged(String tag) 
	{
		// The tab index drives the pager directly, for example the Alarm tab (2) shows page 2.
		int pos = this.tabHost.getCurrentTab();
		this.pager = (ViewPager)super.findViewById(R.id.viewpager);
		this.pager.setCurrentItem(pos);
	}//end of onTabChanged

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
	{
			
	}

	@Override
	public void onPageSelected(int position) 
	{
		// Keeps the tab strip in step when the user swipes the pager.
		tabHost.setCurrentTab(position);
		
	}

	@Override
	public void onPageScrollStateChanged(int state) 
	{
		
	}
	
	/**
	 * Set by a first back press on Home, so that only a second press exits.
	 */
	boolean exit = false;
	
	@Override
	public void onBackPressed() 
	{		 
		// From Alarm (page 2), back returns to Home and clears the flag. On Home with the flag
		// clear, it shows the toast and sets the flag. A further press on Home exits.
		if(pager.getCurrentItem() != 1)
		{
			pager.setCurrentItem(1);
			exit = false;
		}
		else if(exit)
		{
			super.onBackPressed();
			
			finish();
		}
		else
		{
			exit = true;
			Toast.makeText(MainAct.this, super.getString(R.string.cikis_mess), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onResume() 
	{
		// Runs before super.onResume and may finish the activity and start BayramBittiAct.
		getDayControls();
		
		
		super.onResume();
		// Clears a pending first back press whenever the activity returns to the foreground.
		exit = false;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void popupMenu(View v)
	{
		 PopupMenu popup = new PopupMenu(activity, v);
		 // The listener reads this field at click time, so each showing of the popup replaces it
		 // with a new Info.
		 info = new Info(this);
	     popup.getMenuInflater().inflate(R.menu.main, popup.getMenu());
	     popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item) 
			{
				switch(item.getItemId())
				{
					case R.id.info:
						info.appInfo();
					break;
					case R.id.rate:
						info.commentShow();
					break;
					case R.id.mail:
						info.mailShowDialog();
					break;
					case R.id.shareApp:
						info.share();
					break;
					case R.id.options:
						startActivity(new Intent(pContext,OptionsAct.class));
					break;				
				}
				// Returning true marks every click, including unmatched ids, as handled.
				return true;
			}
		});
        popup.show();
	}
	
}// end of MainAct.class
