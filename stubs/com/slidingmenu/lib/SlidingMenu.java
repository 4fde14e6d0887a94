/*
 * Stand-in for the SlidingMenu library (com.slidingmenu.lib), which no registry serves: a small
 * working replacement with only what the app calls. It holds the menu view over the content,
 * leaving a strip of the content (the behind offset) uncovered, and shows or hides it on toggle.
 * There is no swipe gesture: while sliding is disabled, toggle leaves the menu as it is.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	private View menu;
	private boolean slidingEnabled = true;

	public SlidingMenu(Context context) {
		super(context);
		setVisibility(GONE);
	}

	public void setMenu(View view) {
		menu = view;
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public void setBehindOffset(int offset) {
		((LayoutParams) menu.getLayoutParams()).rightMargin = offset;
		menu.requestLayout();
	}

	public void toggle() {
		if (slidingEnabled) {
			setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
		}
	}
}
