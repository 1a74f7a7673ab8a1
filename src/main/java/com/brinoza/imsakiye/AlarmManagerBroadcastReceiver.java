/*
 * Opens AlarmDialogAct as a full activity, not a notification, for any broadcast it receives.
 */
package com.brinoza.imsakiye;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver{


	  @Override
	  public void onReceive(Context context, Intent intent) {
	
		/** Bildirim paneli yerine açılmış bir aktivite olarak tetikliyoruz */
	    Intent i = new Intent(context, AlarmDialogAct.class);
	    // Required when starting an activity from a receiver's non-activity context.
	    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    context.startActivity(i);
	  }
	}
