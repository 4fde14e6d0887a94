/*
 * Entry screen offering the new-user and sign-in paths. It jumps straight to SignInActivity when
 * an earlier sign-in left PREFS_FROM_LOGOUT false. The layout is still set in that case, so this
 * screen stays beneath SignInActivity on the back stack.
 */
package com.rallalin.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.actionbarsherlock.app.SherlockActivity;
import com.apptentive.android.sdk.Apptentive;
import com.rallalin.R;
import com.rallalin.cmn.Consts;

/**
 * Main screen of the application
 */
public class StartActivity extends SherlockActivity implements Consts {

	private SharedPreferences prefsCredentials;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefsCredentials = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		// A missing key or a true value keeps this screen in front; only a stored false jumps
		// ahead, with the transition animation turned off.
		if (prefsCredentials.contains(PREFS_FROM_LOGOUT)) {
			boolean isFromLogout = prefsCredentials.getBoolean(PREFS_FROM_LOGOUT, true);
			if (!isFromLogout) {
				Intent intent = new Intent(this, SignInActivity.class);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		}

		setContentView(R.layout.activity_start);
		getSupportActionBar().hide();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (getResources().getBoolean(R.bool.isTablet)) {
			// On tablets the scroll view is narrowed by TABLET_BLANK_SPACE_RATIO of the display
			// width, the same way as on the sign-in screen.
			ScrollView sv = (ScrollView) findViewById(R.id.sv_start);
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			final int oldWidth = metrics.widthPixels;
			final int width = (int) (oldWidth - oldWidth*TABLET_BLANK_SPACE_RATIO);
			ViewGroup.LayoutParams lp = sv.getLayoutParams();
			lp.width = width;
			sv.setLayoutParams(lp);
		}
	}

	public void onNewUser(View btn) {
		Intent intent = new Intent(this, VIPCodeActivity.class);
		startActivity(intent);
	}

	public void onSignIn(View btn) {
		Intent intent = new Intent(this, SignInActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Apptentive.onStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Apptentive.onStop(this);
	}
}
