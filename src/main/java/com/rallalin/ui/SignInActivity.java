/*
 * Signs a user in, either straight from launch extras or through a form, and on success opens
 * WebViewActivity. With IMMEDIATE_LOGIN_KEY set, no layout is inflated and the user name and
 * password from the extras are sent at once. Otherwise the form is shown, prefilled from extras
 * and stored preferences, and an automatic sign-in runs when the stored PREFS_FROM_LOGOUT flag is
 * false. Every attempt goes through SignInConnection, which reports to onFinishedConnection.
 * Success stores the credentials and display name in the PREFS_NAME preferences and passes them on
 * as extras; failure shows an alert.
 */
package com.rallalin.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.apptentive.android.sdk.Apptentive;
import com.rallalin.R;
import com.rallalin.cmn.Consts;
import com.rallalin.cmn.WebResponse;
import com.rallalin.webservice.SignInConnection;
import com.rallalin.webservice.callback.OnFinishedConnectionCallback;

/**
 * Activity that handles sign in process
 */
public class SignInActivity extends SherlockActivity implements OnFinishedConnectionCallback, Consts {

	private EditText etUserId;
	private EditText etEdtPassword;
	private Button btnSignIn;

	/**
	 * Assigned only in checkAndPopulateExistingToken; saveToken opens the same preferences file on
	 * its own.
	 */
	private SharedPreferences prefsCredentials;

	/**
	 * Set from the extras, the form or the stored values and read by startWebViewActivity, so they
	 * must hold the credentials of the attempt that succeeded.
	 */
	private String username;
	private String password;

	private TextView tvUserExistsHeading;
	private TextView tvUserExistsText;
	private TextView tvRegularText;
	private TextView txtRecoverUserId;
	private ProgressDialog dialog;
	private AlertDialog.Builder alertDialog;
	
	static final String STATE_PASSWORD = "user_password";
	static final String STATE_USER_NAME = "user_name";
	static final String STATE_SURVEY_BOOL = "isFirstTime";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		boolean immediateLogin = getIntent().getBooleanExtra(IMMEDIATE_LOGIN_KEY, false);
		
		// In this path setContentView is never called, so the form fields stay null and
		// validateSignIn must not run; the request is sent straight from the extras.
		if (immediateLogin) {
			username = getIntent().getStringExtra(USERNAME_KEY);
			password = getIntent().getStringExtra(PASSWORD_KEY);
			if (username == null || password == null || "".equals(username) || "".equals(password)) {
				finish();
				showAlertDialog(getString(R.string.incorrect_user_password));
			} else {
				new SignInConnection(this).execute(username, password);
				showLoadingDialog();
			}
			
		} else {
			// Order matters: initViews prefills from the intent, then
			// checkAndPopulateExistingToken may overwrite the fields with stored credentials and
			// sign in with them.
			setContentView(R.layout.activity_sign_in);
			getSupportActionBar().hide();
			initViews();
			checkAndPopulateExistingToken();
		}
	}

	/**
	 * Save credentials to SharedPreferences
	 * 
	 * @param displayName
	 */
	private void saveToken(String displayName) {
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		
		// A missing key or a true value becomes false, so after any successful sign-in the flag
		// reads false and the next launch signs in automatically.
		if (!prefs.contains(PREFS_FROM_LOGOUT) || prefs.getBoolean(PREFS_FROM_LOGOUT, true)) {
			prefs.edit().putBoolean(PREFS_FROM_LOGOUT, false).commit();
		}
		
		// Each value is committed separately, and commit writes synchronously on the calling
		// thread.
		prefs.edit().putString(PREFS_USER_ID, username).commit();
		prefs.edit().putString(PREFS_PASSWORD, password).commit();
		prefs.edit().putString(PREFS_DISPLAY_NAME, displayName).commit();
	}

	/**
	 * Populate existing token or show the sign in prompt
	 */
	private void checkAndPopulateExistingToken() {
		prefsCredentials = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		if (prefsCredentials.contains(PREFS_USER_ID) && prefsCredentials.contains(PREFS_PASSWORD)) {
			// An e-mail extra keeps the stored credentials out of the fields, so the address
			// prefilled by initViews stays. The automatic sign-in below then uses whatever the
			// fields hold, and an empty password stops it with the no-input alert.
			if (!getIntent().hasExtra(EMAIL_ADDRESS_KEY)) {
				username = prefsCredentials.getString(PREFS_USER_ID, "");
				etUserId.setText(username);
				password = prefsCredentials.getString(PREFS_PASSWORD, "");
				etEdtPassword.setText(password);
			}
			// A missing flag reads as true, which leaves the form for the user to submit.
			boolean isFirstTime = prefsCredentials.getBoolean(PREFS_FROM_LOGOUT, true);
			if (!isFirstTime) {
				validateSignIn();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (getResources().getBoolean(R.bool.isTablet)) {
			ScrollView sv = (ScrollView) findViewById(R.id.sv_sign_in);
			// The null check is needed because the immediate-login path resumes without a layout,
			// so findViewById finds nothing.
			if (sv != null) {
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				final int oldWidth = metrics.widthPixels;
				final int width = (int) (oldWidth - oldWidth*TABLET_BLANK_SPACE_RATIO);
				ViewGroup.LayoutParams lp = sv.getLayoutParams();
				lp.width = width;
				sv.setLayoutParams(lp);
			}
		}
	}

	/**
	 * Initialize views for the sign in form
	 */
	private void initViews() {
		Intent intent = getIntent();
		
		// A non-empty MESSAGE_KEY replaces the regular heading with the already-exists heading and
		// a text showing that message.
		if (intent.hasExtra(MESSAGE_KEY) && !"".equals(intent.getStringExtra(MESSAGE_KEY))) {
			tvUserExistsHeading = (TextView) findViewById(R.id.tv_user_already_exists_heading);
			tvUserExistsHeading.setVisibility(View.VISIBLE);
			tvUserExistsText = (TextView) findViewById(R.id.tv_user_already_exists_text);
			tvUserExistsText.setVisibility(View.VISIBLE);
			tvUserExistsText.setText(intent.getStringExtra(MESSAGE_KEY));
			
			tvRegularText = (TextView) findViewById(R.id.tv_sign_in_screen);
			tvRegularText.setVisibility(View.GONE);
		}
		
		etUserId = (EditText) findViewById(R.id.edt_user_id);
		etUserId.setOnTouchListener(getOnTouchListener(etUserId));
		
		// An e-mail extra prefills the user id field; checkFlow runs later, and a USERNAME_KEY
		// extra replaces it.
		if (intent.hasExtra(EMAIL_ADDRESS_KEY) && !"".equals(intent.getStringExtra(EMAIL_ADDRESS_KEY))) {
			username = intent.getStringExtra(EMAIL_ADDRESS_KEY);
			etUserId.setText(username);
		}
		
		etEdtPassword = (EditText) findViewById(R.id.edt_password);
		etEdtPassword.setOnTouchListener(getOnTouchListener(etEdtPassword));
		btnSignIn = (Button) findViewById(R.id.btn_submit_user);

		btnSignIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				validateSignIn();
			}
		});
		
		txtRecoverUserId = (TextView) findViewById(R.id.txt_recover_user_id);
		txtRecoverUserId.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SignInActivity.this, RecoveryActivity.class));
			}
		});
		
		checkFlow();
	}

	public void onBackClick(View v) {
		finish();
	}

	/**
	 * Prefills the user id field with the user name passed by the previous activity
	 */
	private void checkFlow() {
		String usernameCheck = getIntent().getStringExtra(USERNAME_KEY);
		if (usernameCheck != null && !usernameCheck.equals("")) {
			etUserId.setText(usernameCheck);
		}
    }
	
	private View.OnTouchListener getOnTouchListener(final EditText et) {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (et.hasFocus()) {
					switch (event.getAction()) {
						default:
							break;
					}
				}
				return false;
			}
		};
	}
	
	/**
	 * True only when an active network exists and reports connected; with no active network the
	 * info is null and the result is false.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	private void showAlertDialog(String message) {
		// Built once with its title and OK button; setMessage replaces the text each time, and
		// show creates a new dialog.
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("Error");
			alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		alertDialog.setMessage(message).show();
	}
	
	/*
	 * Handle user sign in
	 */
	private void validateSignIn() {
		// Only the user id is trimmed; the password is sent exactly as typed, so leading or
		// trailing spaces count.
		username = etUserId.getText().toString().trim();
		password = etEdtPassword.getText().toString();

		if ("".equals(username) || "".equals(password)) {
			showAlertDialog(getResources().getString(R.string.sign_in_no_input_error));
			return;
		}

		// Without a connection no request is sent and no loading dialog appears.
		if (!isNetworkAvailable()) {
			showAlertDialog(getResources().getString(R.string.no_internet_connection));
		} else {
			new SignInConnection(this).execute(username, password);
			showLoadingDialog();
		}
	}

	/**
	 * Starts web view activity when signed in successfully
	 */
	private void startWebViewActivity(WebResponse response) {
		Intent intent = new Intent(this, WebViewActivity.class);
		// Credentials are stored before leaving, so the next launch can sign in automatically.
		saveToken(response.getDisplayName());
		intent.putExtra(USERNAME_KEY, username);
		intent.putExtra(PASSWORD_KEY, password);
		intent.putExtra(DISPLAY_NAME_KEY, response.getDisplayName());
		// finish only marks this activity to close; startActivity still runs, and the sign-in
		// screen is not left on the back stack.
		finish();
		startActivity(intent);
		// For an immediate login this screen was never drawn, so the transition animation is
		// turned off.
		if (getIntent().getBooleanExtra(IMMEDIATE_LOGIN_KEY, false)) {
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public void onFinishedConnection(WebResponse response) {
		// Dismissed before branching, so neither the next screen nor the alert opens beneath it.
		hideLoadingDialog();
		if (response.getReponseCode() == SUCCESS_CODE) {
			startWebViewActivity(response);
		} else {
			// A null or empty message falls back to sign_up_generic_error.
			if (response.getMessage() != null && !response.getMessage().equals("")) {
				showAlertDialog(response.getMessage());
			} else {
				showAlertDialog(getString(R.string.sign_up_generic_error));
			}
		}
	}
	
	/**
	 * Shows loading dialog for async request
	 */
	private void showLoadingDialog() {
		// Created on the first attempt and reused for later ones.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage(getResources().getString(R.string.loading));
		}
		dialog.show();
	}
	
	/**
	 * Hides loading dialog
	 */
	private void hideLoadingDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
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
