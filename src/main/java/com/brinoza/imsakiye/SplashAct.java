/*
 * Shows the splash layout, then after 1500 ms opens MainAct and finishes, so Back from MainAct
 * doesn't return here; App.start idles two seconds to get past this delay.
 */
package com.brinoza.imsakiye;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * SplashAct.class; uygulamanın açılış ekranı, kısa bir süre gösterildikten sonra MainAct açılıyor
 */
public class SplashAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashAct.this, MainAct.class));
				finish();
			}
		}, 1500);
	}
}
