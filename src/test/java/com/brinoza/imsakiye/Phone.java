package com.brinoza.imsakiye;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Where Robolectric's stock shadows act unlike a phone, these make them act as one; all are named
 * in robolectric.properties.
 */
public class Phone {

	/** TabHost runs its own code: the stock shadow keeps the tabs in a list and shows none. */
	@Implements(TabHost.class)
	public static class Tabs extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpec {
	}

	/** An update for a provider reaches each of its widgets, as the phone's widget service does. */
	@Implements(AppWidgetManager.class)
	public static class Widgets extends ShadowAppWidgetManager {
		@RealObject
		AppWidgetManager manager;

		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			manager.updateAppWidget(manager.getAppWidgetIds(provider), views);
		}
	}
}
