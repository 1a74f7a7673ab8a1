/*
 * Checks, through Robolectric, how MainAct behaves after App.start at a fixed time with Istanbul
 * chosen. Its tab host and view pager each hold three positions, open on the middle one and follow
 * each other. The back key steps back to the middle page before leaving.
 */
package com.brinoza.imsakiye;

import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void theIconOpensMainWhoseTabsAndPagesMoveTogether() {
		App.now(2027, 2, 12, 14, 0);
		App.istanbul();
		MainAct main = App.start().get();
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		ViewPager pager = main.findViewById(R.id.viewpager);
		assertEquals(3, tabs.getTabWidget().getTabCount());
		assertEquals(1, tabs.getCurrentTab());
		assertEquals(1, pager.getCurrentItem());

		tabs.setCurrentTab(2);
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertEquals(0, tabs.getCurrentTab());
	}

	@Test
	public void backGoesHomeThenAsksTwiceBeforeLeaving() {
		App.now(2027, 2, 12, 14, 0);
		App.istanbul();
		MainAct main = App.start().get();
		ViewPager pager = main.findViewById(R.id.viewpager);
		pager.setCurrentItem(2);

		// From a side page, back only returns to page 1; the toast comes on the second press and
		// finishing only on the third.
		main.onBackPressed();
		assertEquals(1, pager.getCurrentItem());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertEquals(main.getString(R.string.cikis_mess), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
