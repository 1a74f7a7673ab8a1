package com.brinoza.imsakiye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

import classes.Helper;
import classes.Pref;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Does the phone's part for the tests: its date and time, a saved place and the start from the icon. */
final class App {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Sets the phone's date and time (month 1-12) and clears what an earlier run of the app left in static fields. */
	static void now(int year, int month, int day, int hour, int minute) {
		clock(year, month, day, hour, minute);
		Helper.ramazanGun = 0;
		Helper.ramazanaKalanGun = 0;
		Helper.bayramGun = 0;
		HomeFrag.bayramIndex = 0;
		MainAct.ramazanBaslamaSuresi = 0;
	}

	/** Moves the phone's clock on (month 1-12). */
	static void clock(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, hour, minute);
		assertTrue(SystemClock.setCurrentTimeMillis(c.getTimeInMillis()));
	}

	/** Saves a place as OptionsAct does, in the phone's language. */
	static void place(String ulke, int ulkeId, String il, int ilId, String ilce, int ilceId) {
		Pref pref = new Pref(app());
		pref.saveLocation("ulke", ulke, "" + ulkeId);
		pref.saveLocation("il", il, "" + ilId);
		pref.saveLocation("ilce", ilce, "" + ilceId);
		pref.saveLanguage(Locale.getDefault().toString());
	}

	static void istanbul() {
		place("TURKIYE", 1, "ISTANBUL", 1, "ISTANBUL", 1);
	}

	/** Taps the icon: SplashAct, then the activity it opens. */
	static ActivityController<MainAct> start() {
		Robolectric.buildActivity(SplashAct.class).setup();
		idle(2);
		Intent main = next();
		assertEquals(MainAct.class.getName(), main.getComponent().getClassName());
		ActivityController<MainAct> act = Robolectric.buildActivity(MainAct.class, main).setup();
		idle(0);
		return act;
	}

	/** Opens the activity that the app started last, as the phone would. */
	static <T extends Activity> T follow(Class<T> activity) {
		Intent intent = next();
		assertEquals(activity.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	static void idle(int seconds) {
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	static Intent next() {
		return shadowOf(app()).getNextStartedActivity();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Hours and minutes of the home page's countdown. */
	static String timer(Activity activity) {
		String timer = text(activity, R.id.txtTimer);
		return timer.length() < 5 ? timer : timer.substring(0, 5);
	}
}
