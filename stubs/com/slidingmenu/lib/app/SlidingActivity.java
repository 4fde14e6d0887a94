/*
 * Stand-in for the SlidingMenu library's SlidingActivity (its ActionBarSherlock flavour), which no
 * registry serves: a small working replacement with only what the app calls. The menu layout is
 * added to the window with the content, so findViewById finds its views too.
 */
package com.slidingmenu.lib.app;

import android.view.ViewGroup.LayoutParams;

import com.actionbarsherlock.app.SherlockActivity;
import com.slidingmenu.lib.SlidingMenu;

public class SlidingActivity extends SherlockActivity {

	private SlidingMenu slidingMenu;

	public void setBehindContentView(int layoutResID) {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
		addContentView(slidingMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}
}
