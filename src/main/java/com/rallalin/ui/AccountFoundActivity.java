/*
 * Shows a confirmation that recovery instructions were sent. The text is built once in onCreate
 * from string resources and the RECOVERY_EMAIL extra, and the back button just finishes the
 * activity. On tablets, onResume narrows the scroll view by the TABLET_BLANK_SPACE_RATIO share of
 * the screen width. onStart and onStop report the activity's visible lifetime to Apptentive.
 */
package com.rallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.apptentive.android.sdk.Apptentive;
import com.rallalin.R;
import com.rallalin.cmn.Consts;

/**
 * Confirms that an account was found. The message is built from the RECOVERY_EMAIL extra and
 * string resources.
 */
public class AccountFoundActivity extends SherlockActivity implements Consts{
	private Button btnAccountFoundBack;
	private TextView tvAccountFoundText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_found);
		getSupportActionBar().hide();
		
		tvAccountFoundText = (TextView) findViewById(R.id.tv_account_found);
		tvAccountFoundText.setText(buildAccountFoundText());
		
		btnAccountFoundBack = (Button) findViewById(R.id.btn_account_found_back);
		btnAccountFoundBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only the isTablet resource enables the resize; on other devices the scroll view keeps
		// the width from its layout. Because this runs in onResume, the display is measured again
		// each time the screen comes to the foreground.
		if (getResources().getBoolean(R.bool.isTablet)) {
			ScrollView sv = (ScrollView) findViewById(R.id.sv_account_found);
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int width = displaymetrics.widthPixels;
			// Removes the blank-space share from the full width: with ratio r on a 1000 px
			// display, the scroll view gets 1000 - 1000 * r pixels, and the cast drops any
			// fraction.
			width = (int) (width - (width * TABLET_BLANK_SPACE_RATIO));
			ViewGroup.LayoutParams lp = sv.getLayoutParams();
		    lp.width = width;
		    sv.setLayoutParams(lp);
		}
	}

	/**
	 * A missing RECOVERY_EMAIL extra shows up as the word null in the text, because Java string
	 * concatenation renders null that way.
	 */
	private String buildAccountFoundText() {
		Intent intent = getIntent();
		return getString(R.string.an_email_has_been_sent)+" "+
				intent.getStringExtra(RECOVERY_EMAIL)+" "+
				getString(R.string.containing_instructions_how_to)+" "+ 
				getString(R.string.support_hbm_address);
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
