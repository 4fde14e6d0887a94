/*
 * Collects a new user's first and last name, password, phone number and, when ADD_USERNAME_KEY is
 * set, a user name, then runs enrollment as a chain of requests that call back into this activity.
 * Go validates the fields and posts a BuyerEnrollmentPostData built from them and the
 * BuyerScopeResponse extra. The enrollment result either requests scope again, opens the splash
 * web view, or signs in. A successful sign-in opens WebViewActivity with credentials saved
 * beforehand. A single ProgressDialog is shown when each request starts and hidden in every
 * callback, and one reused AlertDialog builder reports the errors.
 */
package com.rallalin.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.apptentive.android.sdk.Apptentive;
import com.rallalin.R;
import com.rallalin.cmn.BuyerEnrollmentPostData;
import com.rallalin.cmn.BuyerEnrollmentResponse;
import com.rallalin.cmn.BuyerScopePostData;
import com.rallalin.cmn.BuyerScopeResponse;
import com.rallalin.cmn.Consts;
import com.rallalin.cmn.WebResponse;
import com.rallalin.webservice.PostBuyerEnrollment;
import com.rallalin.webservice.PostBuyerScope;
import com.rallalin.webservice.SignInConnection;
import com.rallalin.webservice.callback.OnBuyerEnrollmentPostCallback;
import com.rallalin.webservice.callback.OnBuyerScopePostCallback;
import com.rallalin.webservice.callback.OnFinishedConnectionCallback;

public class NewUserWelcomeActivity extends SherlockActivity implements
		OnFinishedConnectionCallback, OnBuyerEnrollmentPostCallback, Consts,
		OnBuyerScopePostCallback {

	private static final double WIDTH_CORRECTION = 0.1;
	private EditText edtFirstName, edtLastName, edtPassword, edtPhoneNumber,
			edtUsername;
	private Button btnGo;
	private boolean isAddUsername;
	private AlertDialog.Builder alertDialog;
	private String email;
	private TextView tvTermsOfUse, tvPrivacy, tvDisclosure;
	private String responsePassword;
	private String responseUsername;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_new_user_welcome);
		initDialog();
		initViews();
	}

	private void initDialog() {

	}
	
	public void onBackClick(View v) {
		finish();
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
	
	@Override
	public void onResume() {
		super.onResume();
		ScrollView sv = (ScrollView) findViewById(R.id.sv_new_user_welcome);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		// This runs on every device, not only tablets: a 1080 px display gives 1080 - 108 = 972
		// px, and 1085 px gives 976 because the cast truncates 976.5.
		width = (int) (width - (width * WIDTH_CORRECTION));
		ViewGroup.LayoutParams lp = sv.getLayoutParams();
	    lp.width = width;
	    sv.setLayoutParams(lp);
	}

	private void initViews() {
		btnGo = (Button) findViewById(R.id.btn_dialog_go);
		btnGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The scope data is read from the intent again on each tap, so it is always the
				// response this screen was started with, never one fetched later.
				BuyerScopeResponse data = (BuyerScopeResponse) getIntent()
						.getSerializableExtra(BUYER_SCOPE_KEY);
				validateSignUp(data);
			}
		});

		Intent intent = getIntent();
		isAddUsername = intent.getBooleanExtra(ADD_USERNAME_KEY, false);
		email = intent.getStringExtra(EMAIL_ADDRESS_KEY);

		// validateSignUp treats a null edtUsername as the sign that no separate user name was
		// asked for, and then uses the email as the user name.
		edtUsername = null;

		if (isAddUsername) {
			edtUsername = (EditText) findViewById(R.id.edt_create_username);
			edtUsername.setVisibility(View.VISIBLE);
		}

		edtFirstName = (EditText) findViewById(R.id.edt_first_name);
		edtLastName = (EditText) findViewById(R.id.edt_last_name);
		edtPassword = (EditText) findViewById(R.id.edt_create_password);
		edtPhoneNumber = (EditText) findViewById(R.id.edt_phone_number);

		tvTermsOfUse = (TextView) findViewById(R.id.tv_terms_of_use);
		tvTermsOfUse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Index 0, 1 and 2 select terms of use, privacy and disclosure respectively; the
				// index is passed as ABOUT_CATEGORY_INDEX.
				startTermsAndConditions(0);
			}
		});

		tvPrivacy = (TextView) findViewById(R.id.tv_privacy_policy);
		tvPrivacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startTermsAndConditions(1);
			}
		});

		tvDisclosure = (TextView) findViewById(R.id.tv_disclosure);
		tvDisclosure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startTermsAndConditions(2);
			}
		});
	}

	protected void startTermsAndConditions(int index) {
		BuyerScopeResponse data = (BuyerScopeResponse) getIntent()
				.getSerializableExtra(BUYER_SCOPE_KEY);
		Intent intent = new Intent(this, TermsAndConditionsActivity.class);
		intent.putExtra(ABOUT_CATEGORY_INDEX, index);
		// The full scope response is passed on as ABOUT_DATA, so the BUYER_SCOPE_KEY extra must be
		// present here as well.
		intent.putExtra(ABOUT_DATA, data);
		startActivity(intent);
	}

	private void validateSignUp(BuyerScopeResponse data) {

		// The checks run in this order: an empty first name, last name or password, then
		// connectivity, then an empty user name field. The phone number is never checked and may
		// be sent empty.
		if ("".equals(edtFirstName.getText().toString())
				|| "".equals(edtLastName.getText().toString())
				|| "".equals(edtPassword.getText().toString())) {
			showAlertDialog(getResources().getString(
					R.string.sign_up_no_input_error_2), true);
		} else if (!isNetworkAvailable()) {
			showAlertDialog(getResources().getString(
					R.string.no_internet_connection), true);
		} else if (edtUsername != null
				&& ("".equals(edtUsername.getText().toString()))) {
			showAlertDialog(getResources().getString(
					R.string.sign_up_no_input_error_2), true);
		} else {
			String user;
			if (edtUsername != null) {
				user = edtUsername.getText().toString();

				// The comparison ignores letter case, so a user name that differs from the email
				// only in case is rejected too. That message has no Error title, and nothing is
				// posted.
				if (user.equalsIgnoreCase(data.getEmailAddress())) {
					// if the user name is the same with email
					String message = String.format(
							getString(R.string.same_user_and_email_error),
							data.getEmailAddress());
					showAlertDialog(message, false);
					return;
				}
			} else {
				user = data.getEmailAddress();
			}

			BuyerEnrollmentPostData buyerData = new BuyerEnrollmentPostData(
					data.getEmailAddress(), data.getVIPCode(), edtFirstName
							.getText().toString(), edtLastName.getText()
							.toString(), edtPassword.getText().toString(),
					edtPhoneNumber.getText().toString(),
					data.getNewTeam(), user,
					data.getNewBuyerTerritoryID(), data.getSessionID(),
					data.getLeadSessionID());

			PostBuyerEnrollment enroll = new PostBuyerEnrollment(this);
			// This activity is given to the request as its callback target; each enrollment and
			// scope callback below hides the loading dialog that is shown next.
			enroll.execute(buyerData);
			showLoadingDialog();
		}
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	private void startCardWebViewActivity(BuyerEnrollmentResponse response,
			boolean disclosures) {
		// Four status codes start a fresh scope request, but only when the returned user name
		// equals the starting email, ignoring case; on this path email must be non-null. If the
		// names differ, the server message is shown instead.
		if (response.getStatusCode() == 2
				|| response.getStatusCode() == 5
				|| response.getStatusCode() == 11
				|| response.getStatusCode() == 14) {
			if (email.equalsIgnoreCase(response.getUserName())) {
				BuyerScopePostData data = new BuyerScopePostData(
						response.getEmailAddress(), response.getVipCode(),
						response.getSessionID(), response.getLeadSessionID());
				// The scope response arrives in onBuyerScopePostSuccess, which runs validateSignUp
				// again with the new data, so enrollment is posted a second time using the form
				// fields as they are at that moment.
				PostBuyerScope connection = new PostBuyerScope(this);
				connection.execute(data);
				showLoadingDialog();
			} else {
				showAlertDialog(response.getMessageText(), true);
			}
		} else {
			if (response.isDisplaySplashScreen()) {
				// A splash screen that has no URL cannot be opened, so the message text is shown
				// instead.
				if (response.getSplashScreenURL() == null) {
					showAlertDialog(response.getMessageText(), true);
				} else {
					Intent intent = new Intent(this,
							BusinessCardsWebViewActivity.class);
					intent.putExtra(ENROLL_RESPONSE_KEY, response);
					// finish takes this form off the back stack. The enrollment response is passed
					// whole because the next screen reads the splash URL and the credentials from
					// it.
					finish();
					startActivity(intent);
				}
			} else {
				// These are saved before signing in because startWebViewActivity, reached through
				// onFinishedConnection, passes them on to the next screen.
				responseUsername = response.getUserName();
				responsePassword = response.getPassword();
				(new SignInConnection(this)).execute(response.getUserName(),
						response.getPassword());
				showLoadingDialog();
			}
		}
	}

	private void startWebViewActivity(WebResponse webResponse) {
		Intent webIntent = new Intent(this, WebViewActivity.class);
		webIntent.putExtra(USERNAME_KEY, responseUsername);
		webIntent.putExtra(PASSWORD_KEY, responsePassword);
		webIntent.putExtra(DISPLAY_NAME_KEY, webResponse.getDisplayName());
		finish();
		startActivity(webIntent);
	}

	private void showLoadingDialog() {
		// The dialog is created lazily once and then reused, so a single dismiss closes it even
		// after several requests.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage(getResources().getString(R.string.loading));
		}
		dialog.show();
	}

	private void hideLoadingDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void showAlertDialog(String message, boolean isError) {
		// The builder is reused; each dialog gets the "Error" title only if it is an error.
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
		// A null title for non-errors clears any Error title that an earlier call left on the
		// shared builder.
		alertDialog.setTitle(isError ? "Error" : null);
		alertDialog.setMessage(message).show();
	}

	@Override
	public void onFinishedConnection(WebResponse webResponse) {
		hideLoadingDialog();
		if (webResponse.getReponseCode() == SUCCESS_CODE) {
			startWebViewActivity(webResponse);
		} else {
			showAlertDialog(webResponse.getMessage(), true);
		}
	}

	@Override
	public void onBuyerEnrollmentPostSuccess(BuyerEnrollmentResponse data) {
		hideLoadingDialog();
		startCardWebViewActivity(data, true);
	}

	@Override
	public void onBuyerEnrollmentPostFailed(String errorMessage) {
		hideLoadingDialog();
		showAlertDialog(errorMessage, true);
	}

	@Override
	public void onBuyerScopePostSuccess(BuyerScopeResponse data) {
		hideLoadingDialog();
		// The refreshed scope data is used for this one resubmission only; later taps on Go still
		// read the original intent extra.
		validateSignUp(data);
	}

	@Override
	public void onBuyerScopePostFailed(String errorMessage) {
		hideLoadingDialog();
		showAlertDialog(errorMessage, true);
	}
}
