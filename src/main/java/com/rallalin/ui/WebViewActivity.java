/*
 * Hosts the signed-in portal inside a WebView behind a sliding side menu, and signs in by POSTing
 * stored or passed credentials to the sign-in page. onCreate wires the views, then runs
 * parseIntent, the action bar and menu setup, the rating and survey prompts, setUpWebView and
 * loadWebView, in that order. parseIntent fills the username, password, pageTitle and returnUrl
 * fields, and loadWebView turns them into the sign-in request. A redirect target taken from a deep
 * link is kept in preferences under RETURN_URL until a later sign-in uses it once and deletes it.
 * Menu taps, the action item and Back all act on the same WebView and on the content layout.
 */
package com.rallalin.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.apptentive.android.sdk.Apptentive;
import com.apptentive.android.sdk.module.survey.OnSurveyFinishedListener;
import com.rallalin.R;
import com.rallalin.cmn.Consts;
import com.rallalin.utils.CustomWebChromeClient;
import com.rallalin.utils.OverridingWebViewClient;
import com.slidingmenu.lib.app.SlidingActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebViewActivity extends SlidingActivity 
							 implements AdapterView.OnItemClickListener, Consts {

	public static final int		ABOUT_PAGE_REQUEST_CODE = 1;
	
	/**
	 * Marker in an incoming link; everything after it is taken as the redirect target.
	 */
	private static final String RETURN_URL_CUT_AFTER = "URLRedirect=";
	/**
	 * URL-encoded host prefix that is stripped so the redirect stays relative.
	 */
	private static final String RETURN_URL_BAD_START = "http%3A%2F%2Fwww.portal.example";
	/**
	 * Encoded root path, used as the redirect when no saved return url exists.
	 */
	private static final String RETURN_URL_DEFAULT = "%2F";
	/**
	 * Bundle key for isSurveyShowed, so the survey is not shown again after the activity is
	 * recreated.
	 */
	private static final String STATE_SURVEY_BOOL = "isFirstTime";
	
	private static final int FIVE_MEGABYTES = 1024 * 1024 * 5;
	
	private WebView 					webView;
	private WebSettings 				webSettings;
	private CookieManager 				webCookieManager;
	private LinearLayout 				content;
	private SharedPreferences 			prefs;
	private SharedPreferences.Editor 	prefsEdit;
	private ProgressBar 				progressBar;
	private CustomWebChromeClient 		webChromeClient;
	private OverridingWebViewClient		webViewClient;
	
	private AlertDialog.Builder alertDialog;
	private ListView slidingMenu;
	private String[] slidingMenuItems;

	private Menu menuActionBar;

	/**
	 * Filled by parseIntent and read by loadWebView; returnUrl is cleared once it has been used in
	 * a sign-in post.
	 */
	private String username, 
				   password,
				   pageTitle,
				   returnUrl;
	
	private boolean isSurveyShowed;
	/**
	 * Per instance, so the rating flow is tried only on the first window focus of each activity.
	 */
	private boolean isFirstLaunch = true;
	
	@Override
	public void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(savedInstanceState != null && !savedInstanceState.isEmpty()) {
			isSurveyShowed = savedInstanceState.getBoolean(STATE_SURVEY_BOOL);
		}
		
		// createInstance must run before onResume calls CookieSyncManager.getInstance().
		CookieSyncManager.createInstance(this);
		webCookieManager = CookieManager.getInstance();
		webCookieManager.setAcceptCookie(true);
		
		setContentView(R.layout.activity_web_view);
		setBehindContentView(R.layout.list);
		
		// prefs must be set before parseIntent, which reads the saved return url and credentials
		// from it.
		prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		prefsEdit = prefs.edit();
		
		slidingMenu = (ListView) findViewById(android.R.id.list);
		slidingMenu.setOnItemClickListener(this);
		
		content = (LinearLayout) findViewById(R.id.view_group);
		
		parseIntent(getIntent());
		setUpActionBarAndSlidingMenu();
		checkForRaitings();
		initApptentiveSurvey();
		// setUpWebView assigns webView, so it must come before loadWebView and before any menu or
		// Back handling.
		setUpWebView();
		
		try {
			loadWebView();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public String getUrl() {
		return this.webView.getUrl();
	}

	private void checkForRaitings() {
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		  // The count starts at 1, stops rising once it equals ALLOWED_BEFORE_RAITING, and from
		  // then on every launch logs a significant event. With a threshold of 3, the stored value
		  // goes 1, 2, 3 and then stays at 3.
		  int launches = pref.getInt(APP_LAUNCHES_KEY, 1);
		  if(launches == ALLOWED_BEFORE_RAITING) {
		    Apptentive.logSignificantEvent(this);
		  }
		  else{
		    launches++;
		  }
		  pref.edit().putInt(APP_LAUNCHES_KEY, launches).commit();
	}
	
	private void initApptentiveSurvey() {
		if (!isSurveyShowed && Apptentive.isSurveyAvailable(this, 
									APPTENTIVE_SURVEY_TAGS)) {
			
			Apptentive.showSurvey( this,
							new OnSurveyFinishedListener() {
									@Override
									public void onSurveyFinished( boolean completed ) {
										Log.d("Apptentive", 
										"Survey was dissmised.  " +
										"Was it successfully completed ->" + completed);
									}
							},
							APPTENTIVE_SURVEY_TAGS);
			// Set after the survey is shown so that onSaveInstanceState carries it across
			// recreation.
			isSurveyShowed = true;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	protected void onPause() {
		super.onPause();
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onNewIntent( Intent intent ) {
		super.onNewIntent( intent );
		
		// Intent does not override equals, so this only skips an Intent object that is already the
		// current one; getIntent() is not replaced here.
		if(!intent.equals( getIntent() )) {
			parseIntent(intent);
			setUpActionBarAndSlidingMenu();
			
			try {
				loadWebView();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState( Bundle outState ) {
		outState.putBoolean(STATE_SURVEY_BOOL, isSurveyShowed);
		super.onSaveInstanceState( outState );
	}
	
	@Override
	protected void onRestoreInstanceState( Bundle savedInstanceState ) {
		isSurveyShowed = savedInstanceState.getBoolean(STATE_SURVEY_BOOL);
		super.onRestoreInstanceState( savedInstanceState );
	}

	private void parseIntent( Intent intent ) {
		findViewById(R.id.sub_header).setVisibility(View.GONE);
		
		username = intent.getStringExtra(USERNAME_KEY);
		password = intent.getStringExtra(PASSWORD_KEY);
		pageTitle = intent.getStringExtra(DISPLAY_NAME_KEY);
		returnUrl = prefs.getString(RETURN_URL, null);
		
		Log.d("WebViewActivity", "username: " + username + 
				" saved return url: " + returnUrl);
		
		// No credential extras means the activity was opened from a link, so stored credentials
		// are used instead. intent.getData() is expected to be non-null here.
		if(username == null && password == null) {
			Uri data = intent.getData();
			String urlData = data.toString();
			username = prefs.getString(PREFS_USER_ID, null);
			password = prefs.getString(PREFS_PASSWORD, null);
			pageTitle = prefs.getString(PREFS_DISPLAY_NAME, null);
			
			Log.d("WebViewActivity", "      coming not from log in screen " +
									 "username from preferences: " + username +
									 " return url: " + urlData);
			
			if(username != null && password != null) {
				// Only the returnUrl field is set; it is posted once by loadWebView.
				getReturnUrlCleaned(urlData);
			} else {
				if(getReturnUrlCleaned(urlData)) {
					// With no stored account, the redirect is saved to prefs so that a later
					// sign-in can post it.
					prefsEdit.putString(RETURN_URL, returnUrl).commit();
				}
				
				// finish() runs, but onCreate still completes; loadWebView then posts nothing
				// because the credentials are null.
				goToLogIn();
			}
		}
	}
	
	protected View.OnClickListener getOnBack() {
			return new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					onBackPressed();
				}
			};
	}
	
	/**
	 * Sets the returnUrl field as a side effect and returns whether the marker was found. For
	 * "a?URLRedirect=%2FPage%3Fb%3D1&x=2" the steps give "%2FPage%3Fb%3D1&x=2", then cutting at
	 * the first '&' leaves "%2FPage%3Fb%3D1". The value stays URL-encoded.
	 */
	private boolean getReturnUrlCleaned(String urlString) {
		boolean found = false;
		
		if(urlString.contains(RETURN_URL_CUT_AFTER)) {
			Log.d("WebViewActivity", "get return url: " + urlString);
			
			int indexRedirect = urlString.indexOf(RETURN_URL_CUT_AFTER);
			// replace removes every occurrence of the marker, not only the leading one.
			returnUrl = urlString.substring(indexRedirect)
															   .replace(RETURN_URL_CUT_AFTER, "");
			
			if(returnUrl.startsWith(RETURN_URL_BAD_START)) {
				returnUrl = returnUrl.replace(RETURN_URL_BAD_START, "");
			}
			
			int indexParam = returnUrl.indexOf('&');
			
			if(indexParam != -1) {
				returnUrl = returnUrl.substring(0, indexParam);
			}
			
			Log.d("WebViewActivity", "return url ready: " + returnUrl);
			
			found = true;
		}
		
		return found;
	}
	
	private void goToLogIn() {
		Log.d("WebViewActivity", "  Going to Sign in screen.");
		Log.d("WebViewActivity", "  Url saved = " + 
				prefs.getString(RETURN_URL, null));
		
		Intent intent = new Intent(this, SignInActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Undoes initActionBarForSharing: it restores the single action item, re-enables sliding,
	 * shows the title and hides the custom view.
	 */
	public void setUpActionBarAndSlidingMenu() {
		// The menu is null until onCreateOptionsMenu has run, so the item is only rebuilt on later
		// calls.
		if(menuActionBar != null) {
			menuActionBar.clear();
			menuActionBar.add( getString( R.string.home_scouting_registered ) )
												   .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
												   	| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}
		
		getSlidingMenu().setSlidingEnabled(true);
		getSlidingMenu().setBehindOffset(convertDpToPx(SLIDING_MENU_MARGIN));
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setSlidingMenuAdapter();
		
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		
		getSupportActionBar().setTitle(pageTitle);
	}
	
	/**
	 * Swaps the title for a custom view with a Back button and locks the sliding menu, leaving
	 * setUpActionBarAndSlidingMenu to restore the normal bar.
	 */
	public void initActionBarForSharing( ) {
		if (menuActionBar != null) { 
			menuActionBar.clear();
		}
		
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		
		getSlidingMenu().setSlidingEnabled(false);
		
		LayoutInflater inflator = ( ( LayoutInflater )  this
				.getSystemService( Context.LAYOUT_INFLATER_SERVICE ) );
		View view = inflator.inflate( R.layout.actionbar_sharing, 
												null, true );
		
		Button back = (Button) view.findViewById(R.id.btn_back);
		back.setOnClickListener(getOnBack());
		back.setVisibility(View.VISIBLE);
	
		getSupportActionBar().setCustomView( view );
		getSupportActionBar().setDisplayShowCustomEnabled( true );
		getSupportActionBar().setDisplayShowTitleEnabled(false);
	}
	
	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		menu.add( getString( R.string.home_scouting_registered ) )
											   .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
											   	| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menuActionBar = menu;
		return true;
	}
	
	private void setSlidingMenuAdapter() {
		// onItemClick matches these exact labels, so renaming one here means changing it there
		// too.
		slidingMenuItems = new String[] { "Reload", "About", "Sign Out" };
		slidingMenu.setAdapter(new ArrayAdapter<String>( this, 
						android.R.layout.simple_list_item_1, slidingMenuItems ));
	}
	
	public int convertDpToPx(int input) {
		final float scale = this.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For 10 dp at density 1.5, 10 ×
		// 1.5 + 0.5 = 15.5, which becomes 15.
		return (int) (input * scale + 0.5f);
	}
	
	@Override
    public boolean onOptionsItemSelected( MenuItem item ) {
		if (item.getItemId() == android.R.id.home) {
			toggle();
		} else if (item.getItemId() == 0) {
			try {
					loadWebView();
			
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return super.onOptionsItemSelected( item );
    }
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setUpWebView() {	
		webView = ( WebView ) findViewById( R.id.web_view );
		webViewClient = new OverridingWebViewClient( this );
		webChromeClient = new CustomWebChromeClient( this, content );
		webSettings = webView.getSettings();
		// The SetJavaScriptEnabled lint warning is suppressed by the annotation on this method.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		webSettings.setAppCacheEnabled(true);
	    webSettings.setAppCacheMaxSize(FIVE_MEGABYTES);
	    webSettings.setAppCachePath(this.getCacheDir().getAbsolutePath());

		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportMultipleWindows(true);
		// Appends the wrapper marker to the default agent so that the server can tell requests
		// come from the app.
		webSettings.setUserAgentString( webSettings.getUserAgentString() + 
									    HBM_WRAPPER_USER_AGENT_ADDON );
		webView.setScrollBarStyle( View.SCROLLBARS_OUTSIDE_INSET );

		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
	}
	
	private void loadWebView() throws UnsupportedEncodingException {
		
		webView.requestFocus();
		String postData;
		// Nothing is loaded when either credential is missing.
		if(username != null && password != null) {
			Log.d("WebViewActivity", "     run with username: " + username + " and return url: " + returnUrl);
			
			if(returnUrl != null) {
				postData = String.format(
						POST_SIGN_IN_REQUEST_FORMAT,
						URLEncoder.encode(username, "UTF-8"),
						URLEncoder.encode(password, "UTF-8"),
						returnUrl);
				
				// The post data carries the password, so only the return url is logged
				Log.d("WebViewActivity", "     post data return url = " + returnUrl);
				
				// The return url is used once: it is cleared in memory and in prefs, so Reload
				// afterwards signs in to the default root.
				returnUrl = null;
				prefsEdit.remove(RETURN_URL).commit();
			} else {
				postData = String.format(
						POST_SIGN_IN_REQUEST_FORMAT,
						URLEncoder.encode(username, "UTF-8"),
						URLEncoder.encode(password, "UTF-8"),
						RETURN_URL_DEFAULT);
			}
									
			webView.postUrl("https://www.portal.example/SignIn", 
					postData.getBytes());	
									
		}
	}
	
	/**
	 * Shows an alert when the cookie string for the url contains the COOKIE_HBM_APP_IDS constant.
	 * If that constant were "X=", then "a=1; X=5; b=2" would show "X=5".
	 */
	public void showCookies(String url) {

		final String cookie = webCookieManager.getCookie(url);
		

		if (cookie != null) {
			if(cookie.contains(COOKIE_HBM_APP_IDS)) {
				int indexStart = cookie.indexOf(COOKIE_HBM_APP_IDS);
				String hbmAppIds = cookie.substring(indexStart);
				
				// The cookie may be the last one in the string, without a trailing ';'
				int indexEnd = hbmAppIds.indexOf(';');
				if(indexEnd != -1) {
					hbmAppIds = hbmAppIds.substring(0, indexEnd);
				}
				
				showAlertDialog(hbmAppIds, "Cookie HBMAppIds found");
			}
			
			Log.i("WebViewActivity", "cookie " + cookie);
		}
	}

	public void setProgressValue( int value ) {
		if( progressBar == null ) {
			// Looked up lazily on the first call and cached after that.
			progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		}
		progressBar.setProgress( value );
	}

	@Override
	public void onBackPressed() {
		
		// A hidden main WebView means a secondary window is showing. It is closed, and the last
		// child of content is removed on the assumption that it is that window's view.
		if (webView.getVisibility() == View.GONE) {
			webChromeClient.closeSecondaryWindow();
			
			content.removeViewAt(content.getChildCount() - 1);
			
			webView.setVisibility(View.VISIBLE);
		} else if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
	
	public void showAlertDialog(String message) {
		// One builder is shared by both overloads; the OK button is added once, while title and
		// message are overwritten and a new dialog is shown on each call.
		if(alertDialog == null) {
			alertDialog = new AlertDialog.Builder(this);
			alertDialog.setPositiveButton("OK", 
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		
		alertDialog.setTitle("Error");
		alertDialog.setMessage(message).show();
	}
	
	public void showAlertDialog(String message, String title) {
		if(alertDialog == null) {
			alertDialog = new AlertDialog.Builder(this);
			alertDialog.setPositiveButton("OK", 
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		
		alertDialog.setTitle(title);
		alertDialog.setMessage(message).show();
	}

	public void signOut() {
		// The flag is committed before leaving so that the start screen can see the user signed
		// out.
		prefsEdit.putBoolean( PREFS_FROM_LOGOUT, true ).commit();
		Intent intent = new Intent( this, StartActivity.class );
		// NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot return to this
		// page.
		intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
		finish();
		startActivity( intent );
	}
	
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(
	        		  					Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		if(slidingMenuItems[position].equals("Sign Out")) {
			// When online, the portal's sign-out page is loaded in the WebView; when offline, the
			// local sign-out runs directly.
			if(isNetworkAvailable()) {
				webView.loadUrl("https://www.portal.example/SignOut");
			} else {
				signOut();
			}
		} else if(slidingMenuItems[position].equals("Reload")) {
			try {
				// Re-posts the sign-in (and any pending return url) before the reload, then closes
				// the menu.
				loadWebView();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			webView.reload();
			toggle();
		} else if(slidingMenuItems[position].equals("About")) {
			// Launched for a result with ABOUT_PAGE_REQUEST_CODE.
			startActivityForResult(new Intent(this, AboutActivity.class), 
					ABOUT_PAGE_REQUEST_CODE);
			toggle();
		} else if(slidingMenuItems[position].equals("Close")) {
			finish();
		}
	}
	
	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		if (hasFocus && isFirstLaunch) {
			isFirstLaunch = false;
			// Runs on first focus rather than in onCreate so that the rating dialog has a visible
			// window to attach to.
			boolean displayed =
			    Apptentive.showRatingFlowIfConditionsAreMet(this);
			Log.d("Apptentive", displayed ? 
								"   Rating Flow was shown." : 
								"   Rating Flow was not shown.");
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart and onStop bracket the Apptentive session for this activity.
		Apptentive.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Apptentive.onStop(this);
	}

}
