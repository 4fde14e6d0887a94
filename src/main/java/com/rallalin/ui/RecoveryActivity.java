/*
 * Lets a user look up an account by user id or by e-mail address. Tapping Next hides both error
 * labels and runs validation. Validation either shows inline errors or starts a RecoveryConnection
 * request, with this activity as its callback, and puts up a shared progress dialog. When
 * onFinishedConnection is called, the dialog is dismissed. The activity then opens
 * AccountFoundActivity with the recipient from the response, or shows the server's message (or a
 * generic error) in a reusable alert.
 */
package com.rallalin.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.apptentive.android.sdk.Apptentive;
import com.rallalin.HomeScoutingApp;
import com.rallalin.R;
import com.rallalin.cmn.Consts;
import com.rallalin.cmn.WebResponse;
import com.rallalin.webservice.RecoveryConnection;
import com.rallalin.webservice.callback.OnFinishedConnectionCallback;

/**
 * Implements Consts so the request method names, result code and extra keys can be used
 * unqualified.
 */
public class RecoveryActivity extends SherlockActivity implements OnFinishedConnectionCallback, Consts {
	private EditText edtUserId;
	private TextView txtErrorEmail;
	private TextView txtErrorUserdId;
	private EditText edtEmail;
	private Button btnNext;
	/**
	 * Created on the first request and reused after that; null until then.
	 */
	private ProgressDialog dialog;
	/**
	 * The builder is kept so the title and OK button are set up once; each show builds a fresh
	 * dialog with the current message.
	 */
	private AlertDialog.Builder alertDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recover);
		
		getSupportActionBar().hide();
		
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// On tablets the scroll view is narrowed by TABLET_BLANK_SPACE_RATIO of the display width,
		// and the int cast truncates. If the ratio were 0.25, a 1201-pixel display would give
		// 900.75 and a width of 900.
		if (getResources().getBoolean(R.bool.isTablet)) {
			ScrollView sv = (ScrollView) findViewById(R.id.sv_recover);
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			final int oldWidth = metrics.widthPixels;
			final int width = (int) (oldWidth - oldWidth*TABLET_BLANK_SPACE_RATIO);
			ViewGroup.LayoutParams lp = sv.getLayoutParams();
			lp.width = width;
			sv.setLayoutParams(lp);
		}
	}

	private void initViews() {
		edtUserId = (EditText) findViewById(R.id.edt_by_user_id);
		txtErrorEmail = (TextView) findViewById(R.id.txt_error_email);
		txtErrorUserdId = (TextView) findViewById(R.id.txt_error_userid);
		edtEmail = (EditText) findViewById(R.id.edt_by_email);
		btnNext = (Button) findViewById(R.id.btn_next);
		
		btnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Errors from the previous attempt are hidden first, so only messages about the
				// current input stay visible.
				hideErrors();
				validateInput();
			}
		});
	}
	
	public void onBackClick(View v) {
		finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	    	finish();
	        break;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	private void hideErrors() {
		txtErrorEmail.setVisibility(View.INVISIBLE);
		txtErrorUserdId.setVisibility(View.INVISIBLE);
	}
	private void validateInput() {
		String userId = edtUserId.getText().toString();
		String email = edtEmail.getText().toString();
		
		// When both fields are empty, the same prompt appears under each field and nothing is
		// sent.
		if("".equals(userId) && "".equals(email)) {
			showError("Please provide at least one.", txtErrorEmail);
			showError("Please provide at least one.", txtErrorUserdId);
			return;
		}
		
		// A non-empty user id wins: the request goes by user id and the e-mail field is not
		// checked, even if it holds a malformed address.
		if(!"".equals(userId)) {
			new RecoveryConnection(this).execute(METHOD_BY_USER_ID, userId);
			showLoadintDialog();
			return;
		}
		
		// Reached only with an empty user id, so the e-mail alone decides; a malformed one stops
		// here with an inline error.
		if(!"".equals(email) && !HomeScoutingApp.isValidEmail(email)) {
			showError("Please provide a valid e-mail address.", txtErrorEmail);
			return;
		}
		
		if(!"".equals(email)) {
			new RecoveryConnection(this).execute(METHOD_BY_EMAIL, email);
			showLoadintDialog();
			return;
		}
	}
	
	private void showError(String message, TextView view) {
		view.setVisibility(View.VISIBLE);
		view.setText(message);
	}
	
	@Override
	public void onFinishedConnection(WebResponse response) {
		// The progress dialog is dismissed before either branch, so it never stays over the next
		// screen or the alert.
		hideLoadingDialog();
		// Only SUCCESS_CODE counts as found; every other code leads to the alert.
		if (response.getReponseCode() == SUCCESS_CODE) {
			Intent intent = new Intent(this, AccountFoundActivity.class);
			intent.putExtra(RECOVERY_EMAIL, response.getRecip().toString());
			// CLEAR_TOP means that if AccountFoundActivity is already in the task, the activities
			// above it are closed and it is brought forward instead of another copy being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			// A null or empty server message falls back to the generic_error string.
			if (response.getMessage() != null && !response.getMessage().equals("")) {
				showAlertDialog(response.getMessage());
			} else {
				showAlertDialog(getString(R.string.generic_error));
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Apptentive is told of each start and stop of this screen.
		Apptentive.onStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Apptentive.onStop(this);
	}
	
	/**
	 * Shows loading dialog for async request
	 */
	private void showLoadintDialog() {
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
	
	/**
	 * Shows alert dialog with custom message
	 * 
	 * @param message
	 */
	private void showAlertDialog(String message) {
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
}
