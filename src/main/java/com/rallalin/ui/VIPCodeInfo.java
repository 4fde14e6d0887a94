/*
 * Inflates the VIP code info layout and answers true to both BaseSherlock hooks; VipCodeTest
 * checks that its Back text closes it.
 */
package com.rallalin.ui;

import android.os.Bundle;

import com.rallalin.R;

/**
 * Tells what a VIP code is.
 */
public class VIPCodeInfo extends BaseSherlock {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_code_info);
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
