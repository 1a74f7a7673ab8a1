/*
 * Displays the static bayram_bitti layout; the activity keeps no state and handles no input beyond
 * platform defaults.
 */
package com.brinoza.imsakiye;

import android.app.Activity;
import android.os.Bundle;

/**
 * BayramBittiAct.class; Bayram bitimi için çağrılan aktivite
 */
public class BayramBittiAct extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bayram_bitti);
	}
	

}
