/*
 * Inflates the about layout after BaseSherlock's onCreate and answers true to both enableHomeBtn
 * and isActionBarEnabled.
 */
package com.rallalin.ui;

import android.os.Bundle;

import com.rallalin.R;

/**
 * About the app.
 */
public class AboutActivity extends BaseSherlock {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}

	@Override
	protected boolean enableHomeBtn() {
		return true;
	}

	@Override
	protected boolean isActionBarEnabled() {
		return true;
	}
}
