/*
 * Runs a screen where the user enters a VIP code and an email address. Building the views starts
 * an async listing-statistics request. Its callback appends counts to two labels and stores
 * session IDs in static fields of HomeScoutingApp. Submitting checks the input and connectivity,
 * then posts the code, the email and whatever session IDs HomeScoutingApp holds at that moment.
 * The post callbacks hide the progress dialog, then either show an alert or open another activity
 * chosen by the response status code.
 */
package com.rallalin.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.apptentive.android.sdk.Apptentive;
import com.rallalin.HomeScoutingApp;
import com.rallalin.R;
import com.rallalin.cmn.BuyerScopePostData;
import com.rallalin.cmn.BuyerScopeResponse;
import com.rallalin.cmn.Consts;
import com.rallalin.cmn.ListingUpdateStatistics;
import com.rallalin.webservice.GetListingUpdateStatistics;
import com.rallalin.webservice.PostBuyerScope;
import com.rallalin.webservice.callback.OnBuyerScopePostCallback;
import com.rallalin.webservice.callback.OnListingStatisticsReceivedCallback;

public class VIPCodeActivity extends SherlockActivity implements
		OnListingStatisticsReceivedCallback, OnBuyerScopePostCallback, Consts {

	final static boolean MATCHING_EMAIL_NOT_VIP = true;

	final static boolean MATCHING_EMAIL_AND_VIP = false;

	/**
	 * Bundle key under which vipCode is kept across activity recreation.
	 */
	final static String STATE_VIP = "user_vip";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_code);
		getSupportActionBar().hide();
		initViews();

		// Only the field is restored here; the EditText is refilled in onRestoreInstanceState,
		// which the framework calls after onStart.
		if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
			vipCode = savedInstanceState.getString(STATE_VIP);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On tablets the scroll view is narrowed by TABLET_BLANK_SPACE_RATIO of the display width.
		// With a ratio of 0.4 and a 1280-pixel display, the width is 1280 - 512 = 768. The width
		// is derived from the display, not from the current layout, so repeated resumes do not
		// shrink it further.
		if (getResources().getBoolean(R.bool.isTablet)) {
			ScrollView sv = (ScrollView) findViewById(R.id.sv_vip_code);
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int oldWidth = metrics.widthPixels;
			int width = (int) (oldWidth - (oldWidth * TABLET_BLANK_SPACE_RATIO)); // subtract 40 %
			ViewGroup.LayoutParams lp = sv.getLayoutParams();
			lp.width = width;
			sv.setLayoutParams(lp);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the field, which validateSignUp sets only on submit, so text typed but never
		// submitted is not stored under this key.
		outState.putString(STATE_VIP, vipCode);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		vipCode = savedInstanceState.getString(STATE_VIP);
		if (vipCode != null) {
			etCode.setText(vipCode);
		}
	}

	public void onBackClick(View v) {
		finish();
	}

	/**
	 * Each non-null count is appended after a space to the label's current text, so a second
	 * callback would append again. The session IDs are overwritten even when the getters return
	 * null.
	 */
	public void OnListingStatisticsReceived(
			ListingUpdateStatistics listingStatistics) {
		if (listingStatistics == null) {
			Log.e("GET Request:", "Listing Statistics object is null");
		} else {
			if (listingStatistics.getNewListingsCount() != null) {
				TextView tvListed = (TextView) findViewById(R.id.tv_vip_newly_listed);
				tvListed.setText(tvListed.getText() + " "
						+ listingStatistics.getNewListingsCount());
			}
			if (listingStatistics.getReducedPriceCount() != null) {
				TextView tvReduced = (TextView) findViewById(R.id.tv_vip_recently_reduced);
				tvReduced.setText(tvReduced.getText() + " "
						+ listingStatistics.getReducedPriceCount());
			}
			HomeScoutingApp.sessionID = listingStatistics.getSessionID();
			HomeScoutingApp.leadSessionID = listingStatistics
					.getLeadSessionID();
		}

	}

	private void loadStatistics() {
		// The activity is passed both as context and as the callback that receives the result.
		new GetListingUpdateStatistics(this, this).execute();
	}

	private TextView tvVipCodeInfo;
	private Button btnSignUp;

	private EditText etCode, etEmail;
	// data fields
	private String email, vipCode;
	// dialogs
	private ProgressDialog dialog;
	private AlertDialog.Builder alertDialog;

	private void initViews() {
		// VIP Code info
		tvVipCodeInfo = (TextView) findViewById(R.id.tv_vip_code_info);
		// underline the link
		tvVipCodeInfo.setPaintFlags(tvVipCodeInfo.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);
		tvVipCodeInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startVipInfo();
			}
		});

		// Submit button
		btnSignUp = (Button) findViewById(R.id.btn_submit_code);
		btnSignUp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				validateSignUp();
			}
		});

		etCode = (EditText) findViewById(R.id.edt_code);
		etEmail = (EditText) findViewById(R.id.edt_email);

		// Started only after the views are looked up, since the callback writes into the
		// statistics labels.
		loadStatistics();
	}

	protected void startVipInfo() {
		Intent intent = new Intent(this, VIPCodeInfo.class);
		startActivity(intent);
	}

	/**
	 * Checks if User input is valid and execute POST request to validate the VIP
	 * code with the specified email address.
	 * 
	 * 
	 */
	private void validateSignUp() {
		vipCode = etCode.getText().toString().trim();
		email = etEmail.getText().toString().trim();

		// Both fields must be non-empty after trimming and the email must pass
		// HomeScoutingApp.isValidEmail. Any failure gives the same single error message.
		if (!"".equals(vipCode) && !"".equals(email)
				&& HomeScoutingApp.isValidEmail(email)) {
			if (!isNetworkAvailable()) {
				showAlertDialog(
						getResources().getString(R.string.no_internet_connection),
						true);
			} else {
				BuyerScopePostData scope = new BuyerScopePostData(email,
						vipCode, HomeScoutingApp.sessionID,
						HomeScoutingApp.leadSessionID);
				// The post runs asynchronously, so the loading dialog shown next stays up until
				// onBuyerScopePostSuccess or onBuyerScopePostFailed hides it.
				new PostBuyerScope(this).execute(scope);
				showLoadingDialog();
			}
		} else {
			showAlertDialog(getResources()
					.getString(R.string.sign_up_no_input_error), true);
		}
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as offline.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Shows the loading dialog
	 */
	private void showLoadingDialog() {
		// The progress dialog is built lazily on first use and reused for later submissions.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage(getResources().getString(R.string.loading));

		}
		dialog.show();
	}

	/**
	 * Hides the loading dialog
	 */
	private void hideLoadingDialog() {
		// Guarded so a callback arriving when no dialog is showing does nothing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Displays an alert dialog with the specified message
	 * 
	 * @param message
	 *            - The specified message to display
	 */
	private void showAlertDialog(String message, boolean isError) {
		// The builder is created once and reused; each dialog gets the "Error" title only if
		// isError is set.
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(this);
			alertDialog.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
		// Each call shows a new dialog from the shared builder.
		alertDialog.setTitle(isError ? "Error" : null);
		alertDialog.setMessage(message).show();
	}

	/**
	 * Will start the appropriate Activity based on the status code we get back
	 * from the user
	 * 
	 * @param statusCode
	 *            The status code we get back from the response of the user
	 * @param data
	 *            The data containing the information that back from the server
	 */
	private void startFlowActivity(int statusCode, BuyerScopeResponse data) {
		Intent intent;
		// Maps the server status code to the next step. Codes not listed here fall through with no
		// action, and since the loading dialog was already hidden, the user stays on this screen
		// with no message.
		switch (statusCode) {
		case 1:
		case 7:
		case 12:
		case 13:
		case 15:
		case 4:
		case 6:
			// The full response and the email go to the welcome screen.
			intent = new Intent(this, NewUserWelcomeActivity.class);
			intent.putExtra(BUYER_SCOPE_KEY, data);
			intent.putExtra(EMAIL_ADDRESS_KEY, data.getEmailAddress());
			startActivity(intent);
			break;
		case 2:
		case 11:
			// Only the server message and the email are passed, not the whole response.
			intent = new Intent(this, SignInActivity.class);
			intent.putExtra(MESSAGE_KEY, data.getMessageText());
			intent.putExtra(EMAIL_ADDRESS_KEY, data.getEmailAddress());
			startActivity(intent);
			break;
		case 3:
		case 9:
		case 10:
		case 17:
		case 18:
			// Shows the server's message as an alert without the "Error" title.
			showAlertDialog(data.getMessageText(), false);
			break;
		case 5:
		case 14:
			intent = new Intent(this, CreateOrLoginActivity.class);
			intent.putExtra(BUYER_SCOPE_KEY, data);
			intent.putExtra(EMAIL_ADDRESS_KEY, data.getEmailAddress());
			startActivity(intent);
			break;
		case 16:
			// Same target as codes 5 and 14, with an extra flag set to true.
			intent = new Intent(this,CreateOrLoginActivity.class);
			intent.putExtra(BUYER_SCOPE_KEY, data);
			intent.putExtra(EMAIL_ADDRESS_KEY, data.getEmailAddress());
			intent.putExtra(ACTIVE_AND_CANCELLED_KEY, true);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with Apptentive.onStop in onStop so the SDK sees when the activity becomes
		// visible and hidden.
		Apptentive.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Apptentive.onStop(this);
	}

	@Override
	public void onBuyerScopePostSuccess(BuyerScopeResponse data) {
		hideLoadingDialog();
		// The routing decision comes entirely from the status code in the response.
		startFlowActivity(data.getStatusCode(), data);
	}

	@Override
	public void onBuyerScopePostFailed(String errorMessage) {
		hideLoadingDialog();
		// The failure text from the request is shown under the "Error" title.
		showAlertDialog(errorMessage, true);
	}
}
