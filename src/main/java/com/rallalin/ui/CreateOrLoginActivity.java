/*
 * Lets a user whose email already has an account choose between creating a new account and signing
 * in, and shows the server message from the BuyerScopeResponse extra. The scope data and the email
 * are kept from onCreate and passed on. Creating an account opens NewUserWelcomeActivity with
 * ADD_USERNAME_KEY set, so that screen asks for a separate user name. Signing in opens
 * SignInActivity with only the email. When ACTIVE_AND_CANCELLED_KEY is true, both regular buttons
 * are hidden and a second sign-in button is shown instead.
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
import com.rallalin.cmn.BuyerScopeResponse;
import com.rallalin.cmn.Consts;

public class CreateOrLoginActivity extends SherlockActivity implements Consts{
	
	private BuyerScopeResponse data;
	private String email;
	private boolean isActiveAndCancelled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_or_login);
		getSupportActionBar().hide();
		
		Intent intent = getIntent();

		// The BUYER_SCOPE_KEY extra is required, because its message text is read immediately below.
		data = (BuyerScopeResponse) intent.getSerializableExtra(BUYER_SCOPE_KEY);
		email = intent.getStringExtra(EMAIL_ADDRESS_KEY);
		// Defaults to false, so without this extra the two regular buttons stay as laid out.
		isActiveAndCancelled = intent.getBooleanExtra(ACTIVE_AND_CANCELLED_KEY, false);
		
		TextView tvText = (TextView) findViewById(R.id.tv_user_already_exists_text);
		tvText.setText(data.getMessageText());
		
		if(isActiveAndCancelled){
			findViewById(R.id.btn_create_new_account).setVisibility(View.GONE);
			findViewById(R.id.btn_sign_in_to_account).setVisibility(View.GONE);
			
			Button newButton = (Button) findViewById(R.id.btn_sign_in_to_account_2);
			newButton.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (getResources().getBoolean(R.bool.isTablet)) {
			ScrollView sv = (ScrollView) findViewById(R.id.sv_create_or_login);
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int width = displaymetrics.widthPixels;
			width = (int) (width - (width * TABLET_BLANK_SPACE_RATIO));
			ViewGroup.LayoutParams lp = sv.getLayoutParams();
		    lp.width = width;
		    sv.setLayoutParams(lp);
		}
	}

	/**
	 * This handler and the two below have the public void method(View) form that a layout's
	 * onClick attribute requires.
	 */
	public void onBackClick(View v) {
		finish();
	}
	
	public void onCreateNewAccount(View btn) {
		Intent intent = new Intent(this, NewUserWelcomeActivity.class);
		
		// The whole scope response goes along because the next screen builds its enrollment
		// request from it, and that screen's email check also needs EMAIL_ADDRESS_KEY to be
		// non-null.
		intent.putExtra(BUYER_SCOPE_KEY, data);
		intent.putExtra(EMAIL_ADDRESS_KEY, email);
		intent.putExtra(ADD_USERNAME_KEY, true);
		
		startActivity(intent);
	}
	
	public void onSignInToAccount(View btn) {
		Intent intent = new Intent(this, SignInActivity.class);
		intent.putExtra(EMAIL_ADDRESS_KEY, email);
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
