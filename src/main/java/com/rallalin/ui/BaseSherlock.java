/*
 * Base activity that, during onCreate, either hides the action bar or replaces its home and title
 * area with a custom logo layout that holds a back button. Subclasses choose between these through
 * isActionBarEnabled and enableHomeBtn, and can change what the back button does by overriding
 * getOnBack.
 */
package com.rallalin.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockActivity;
import com.rallalin.R;

public abstract class BaseSherlock extends SherlockActivity {
	protected abstract boolean enableHomeBtn();
	protected abstract boolean isActionBarEnabled();
	/**
	 * The inflated custom bar view stays null when isActionBarEnabled returns false, so subclasses
	 * must check it before use.
	 */
	protected View abLayout;
	
	@Override
	/**
	 * init action bar here
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The abstract hooks run here, inside the base onCreate, so a subclass must answer them
		// without relying on fields that its own onCreate sets afterwards.
		initActionBar();
	}
	
	protected void initActionBar() {
		if (isActionBarEnabled()) {
			getSupportActionBar().setHomeButtonEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setDisplayShowHomeEnabled(false);

			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			abLayout = mInflater.inflate(R.layout.actionbar_home_logo, null, true);
			Button back = (Button) abLayout.findViewById(R.id.btn_back);
			back.setOnClickListener(getOnBack());
			if (enableHomeBtn()) {
				back.setVisibility(View.VISIBLE);
			} else {
				back.setVisibility(View.GONE);
			}
			getSupportActionBar().setCustomView(abLayout);

			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		} else {
			getSupportActionBar().hide();
		}
	}

	/**
	 * By default the bar's back button behaves exactly like the hardware Back key.
	 */
	protected View.OnClickListener getOnBack() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
	}
}
