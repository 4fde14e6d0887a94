/*
 * Shows a splash screen for three seconds, then opens StartActivity while listing statistics load
 * in the background. onCreate starts GetListingUpdateStatistics with this activity as the
 * callback. The result appends the new-listing and reduced-price counts to their labels and stores
 * the session ids in static fields of HomeScoutingApp. onResume posts the delayed move and onPause
 * cancels it, so leaving early never launches StartActivity and coming back restarts the full
 * wait.
 */
package com.rallalin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.apptentive.android.sdk.Apptentive;
import com.rallalin.HomeScoutingApp;
import com.rallalin.R;
import com.rallalin.cmn.ListingUpdateStatistics;
import com.rallalin.webservice.GetListingUpdateStatistics;
import com.rallalin.webservice.callback.OnListingStatisticsReceivedCallback;

public class SplashScreenActivity extends SherlockActivity implements
		OnListingStatisticsReceivedCallback {

	/**
	 * Delay in milliseconds before moving on.
	 */
	private static final int SCREEN_DELAY = 3000;
	
	private Context context;
	/**
	 * Checked by the runnable as a second guard, besides its removal from the handler in onPause.
	 */
	private boolean isInitRunable = false;
	/**
	 * Created with the activity on the main thread, so posted runnables run there.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_splash_screen);

		context = this;
		
		loadStatistics();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		isInitRunable = true;

		Runnable r = new Runnable() {

			@Override
			public void run() {
				if (isInitRunable) {
					Intent intent = new Intent(context, StartActivity.class);
					startActivity(intent);
					finish();
				}
			}
		};
		handler.postDelayed(r, SCREEN_DELAY);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		isInitRunable = false;
		// Passing null removes every pending callback and message, not only the runnable posted in
		// onResume.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void OnListingStatisticsReceived(
			ListingUpdateStatistics listingStatistics) {
		if (listingStatistics != null) {

			if (listingStatistics.getNewListingsCount() != null) {
				TextView tvListed = (TextView) findViewById(R.id.tv_splash_newly_listed);
				// Each count is appended to the existing label text after a space; a null count
				// leaves its label unchanged.
				tvListed.setText(tvListed.getText() + " "
						+ listingStatistics.getNewListingsCount());
			}

			if (listingStatistics.getReducedPriceCount() != null) {
				TextView tvReduced = (TextView) findViewById(R.id.tv_splash_recently_reduced);
				tvReduced.setText(tvReduced.getText() + " "
						+ listingStatistics.getReducedPriceCount());
			}

			HomeScoutingApp.sessionID = listingStatistics.getSessionID();
			HomeScoutingApp.leadSessionID = listingStatistics
					.getLeadSessionID();
		} else {
			// A null result is only logged; the splash still moves on after the delay, and the
			// session ids keep their earlier values.
			Log.e("GET Request:", "Listing Statistics object is null");
		}

	}

	private void loadStatistics() {
		new GetListingUpdateStatistics(this, this).execute();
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
