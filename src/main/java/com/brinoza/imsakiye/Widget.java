/*
 * Pushes the bare widget layout to every instance of this provider whenever the system asks for an
 * update, then starts WidgetReceiver, which sets the texts and keeps them current.
 */
package com.brinoza.imsakiye;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class Widget extends AppWidgetProvider{

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {			
			updateWidget(context); 
			context.startService(new Intent(context, WidgetReceiver.class));
	}
	
	public void updateWidget(Context context)
	{
		RemoteViews updateViews;

		updateViews = new RemoteViews(context.getPackageName(), R.layout.layout_widget); 
		
		ComponentName myComponentName = new ComponentName(context,Widget.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// Targets the provider's component rather than appWidgetIds, so every placed instance gets
		// the same views.
		manager.updateAppWidget(myComponentName, updateViews);
	}
 
}
