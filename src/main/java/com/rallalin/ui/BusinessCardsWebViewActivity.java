/*
 * Hosts one WebView that opens the splash URL carried by a BuyerEnrollmentResponse extra. It first
 * enables cookies, JavaScript, DOM storage, an app cache in the cache directory and a tagged user
 * agent. onCreate runs in a fixed order: cookie setup, layout, parseIntent to fill targetUrl and
 * the stored credentials, setUpWebView, then loadWebView. onFinishedConnection later uses those
 * credentials: a success code forwards them with the display name to WebViewActivity, and any
 * other code shows the response message in an error dialog. Back always finishes the screen.
 */
package com.rallalin.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockActivity;
import com.apptentive.android.sdk.Apptentive;
import com.rallalin.R;
import com.rallalin.cmn.BuyerEnrollmentResponse;
import com.rallalin.cmn.Consts;
import com.rallalin.cmn.WebResponse;
import com.rallalin.utils.OverridingWebViewClient;
import com.rallalin.webservice.callback.OnFinishedConnectionCallback;

import java.io.UnsupportedEncodingException;

/**
 * Loads the splash URL from the ENROLL_RESPONSE_KEY extra in a WebView. A successful connection
 * callback opens WebViewActivity.
 */
public class BusinessCardsWebViewActivity extends SherlockActivity implements
Consts, OnFinishedConnectionCallback{

	/**
	 * The app cache size limit.
	 */
	private static final int FIVE_MEGABYTES = 1024 * 1024 * 5;
	public static final int ABOUT_PAGE_REQUEST_CODE = 1;
	private WebView webView;
	private WebSettings webSettings;
	private OverridingWebViewClient webViewClient;
	private CookieManager webCookieManager;
	private String targetUrl;
	private AlertDialog.Builder alertDialog;
	private BuyerEnrollmentResponse enrollResponse;
	private String responseUsername;
	private String responsePassword;
	private ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		
		// The cookie sync manager is created before the cookie manager and the WebView are used.
		// Accepting cookies lets the loaded pages set them.
		CookieSyncManager.createInstance(this);
		webCookieManager = CookieManager.getInstance();
		webCookieManager.setAcceptCookie(true);
		
		setContentView(R.layout.activity_web_view);
		
		findViewById(R.id.sub_header).setVisibility(View.GONE);

		// This must run before setUpWebView and loadWebView, because it sets targetUrl. It also
		// requires the ENROLL_RESPONSE_KEY extra; without it, reading the splash URL throws.
		parseIntent(getIntent());
		
		
		setUpWebView();

		try {
			loadWebView();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}
	
	@Override
	public void onFinishedConnection(WebResponse webResponse) {
		// Only SUCCESS_CODE opens the next screen; every other code shows the response message
		// under the Error title.
		if (webResponse.getReponseCode() == SUCCESS_CODE) {
			startWebViewActivity(webResponse);
		}  else {
			showAlertDialog(webResponse.getMessage());
		}
	}
	
	/**
	 * The user name and password come from the values that parseIntent captured, not from the web
	 * response; only the display name is read from the response. Unlike the enrollment form, this
	 * screen is not finished, so it stays underneath on the back stack.
	 */
	private void startWebViewActivity(WebResponse webResponse) {
		Intent webIntent = new Intent(this, WebViewActivity.class);
		webIntent.putExtra(USERNAME_KEY, responseUsername);
		webIntent.putExtra(PASSWORD_KEY, responsePassword);
		webIntent.putExtra(DISPLAY_NAME_KEY, webResponse.getDisplayName());
		startActivity(webIntent);
	}

	@SuppressLint("SetJavaScriptEnabled") private void setUpWebView() {
		webView = (WebView) findViewById(R.id.web_view);
		webViewClient = new OverridingWebViewClient(this);

		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// cache
		webSettings.setAppCacheEnabled(true);
		// The app cache may grow to FIVE_MEGABYTES, which is 5 * 1024 * 1024 = 5,242,880 bytes,
		// stored under the app's own cache directory.
		webSettings.setAppCacheMaxSize(FIVE_MEGABYTES);
		webSettings.setAppCachePath(getCacheDir().getAbsolutePath());

		// enable plugins on demand
		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

		// enable js change window
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// enable local storage
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportMultipleWindows(true);

		// add user Agent
		StringBuilder sb = new StringBuilder();
		// Appends the add-on to the WebView's default user agent rather than replacing it, so each
		// request carries the normal browser string followed by the marker.
		sb.append(webSettings.getUserAgentString()).append(HBM_WRAPPER_USER_AGENT_ADDON);
		webSettings.setUserAgentString(sb.toString());

		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);

		// Installing the client hands page-loading callbacks to OverridingWebViewClient, which was
		// built with this activity.
		webView.setWebViewClient(webViewClient);
	}

	private void loadWebView() throws UnsupportedEncodingException {
		webView.requestFocus();
		webView.loadUrl(targetUrl);
	}

	// read intent data here
	private void parseIntent(Intent intent) {
		// The cast throws a ClassCastException if the extra holds a different Serializable type,
		// and a missing extra makes the next line throw.
		enrollResponse = (BuyerEnrollmentResponse) intent
				.getSerializableExtra(ENROLL_RESPONSE_KEY);
		targetUrl = enrollResponse.getSplashScreenURL();
		responseUsername = enrollResponse.getUserName();
		responsePassword = enrollResponse.getPassword();
		Log.d("WebViewActivity", "running with url: " + targetUrl);
	}

	public void showAlertDialog(String message) {
		// The builder is created once and reused. The button is set only on the first call;
		// later calls replace the title and the message.
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(this);
			
			alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		// The builder outlives each dialog and is shared with the two-argument overload, so the
		// title must be set on every call or a custom title from an earlier call would carry over.
		alertDialog.setTitle("Error");
		alertDialog.setMessage(message).show();
	}
	
	/**
	 * Shows the message under the given title.
	 */
	public void showAlertDialog(String message, String title) {
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(this);
			
			alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		alertDialog.setTitle(title);
		alertDialog.setMessage(message).show();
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
	/**
	 * Hardware back closes this screen
	 * 
	 */
	public void onBackPressed() {
		// Because finish is called directly, Back never steps through the WebView's page history.
		finish();
	}
}
