/*
 * Intercepts navigation in the app's WebViews and turns certain URLs into native actions: dialer
 * and e-mail intents, launching an external app, handing sign-in credentials to SignInActivity,
 * and signing out of the hosting WebViewActivity. onPageStarted and onPageFinished watch loaded
 * pages for a close marker and a sign-out query, while shouldOverrideUrlLoading decides per URL
 * whether the WebView loads it (false) or this client has handled it (true). Activity-specific
 * steps are gated by instanceof checks, so the same client can serve any Activity.
 */
package com.rallalin.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.rallalin.R;
import com.rallalin.cmn.BuyerEnrollmentResponse;
import com.rallalin.cmn.Consts;
import com.rallalin.ui.BusinessCardsWebViewActivity;
import com.rallalin.ui.SignInActivity;
import com.rallalin.ui.WebViewActivity;

public class OverridingWebViewClient extends WebViewClient {

	private Activity context;
	private static final String SIGN_IN_URL_PATH = "/SignIn";
	private static final String PREFIX_MAILTO = "mailto:";
	private static final String PREFIX_TEL = "tel:";
	/**
	 * Filled only in onPageStarted when the close marker is seen, from the extra the activity was
	 * launched with.
	 */
	private BuyerEnrollmentResponse enrollResponse;
	private static final String BUSINESS_CARDS_CLOSE = "/ExternalService/BizCardsScreenClose";

	public OverridingWebViewClient(Activity context) {
		this.context = context;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		if (context instanceof WebViewActivity) {
			((WebViewActivity) context).showCookies(url);
		}

		Uri uriObj = Uri.parse(url); // convert String to Uri object
		if (uriObj != null) {

			// Any value of the "so" query parameter, even an empty one, triggers sign-out once a
			// page on the sign-in path has finished loading.
			if (SIGN_IN_URL_PATH.equals(uriObj.getPath())) {

				if (uriObj.getQueryParameter("so") != null) {
					if (context instanceof WebViewActivity) {
						((WebViewActivity) context).signOut();
					}
				}

			}
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		
		// The marker may appear anywhere in the URL. The launching intent must carry the
		// enrollment extra, because its user name and password are read without a null check and
		// passed on for an immediate login.
		if(context instanceof BusinessCardsWebViewActivity && url.contains(BUSINESS_CARDS_CLOSE)){
			
			final Intent intent = context.getIntent();
			
			enrollResponse = (BuyerEnrollmentResponse) intent.getSerializableExtra(Consts.ENROLL_RESPONSE_KEY);
			
			Intent intentNew = new Intent(context, SignInActivity.class);
			intentNew.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentNew.putExtra(Consts.USERNAME_KEY, enrollResponse.getUserName());
			intentNew.putExtra(Consts.PASSWORD_KEY, enrollResponse.getPassword());
			intentNew.putExtra(Consts.IMMEDIATE_LOGIN_KEY, true);
			
			intentNew.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			context.startActivity(intentNew);
			// Passing zero for both animations makes the switch to the sign-in screen happen
			// without a transition.
			context.overridePendingTransition(0, 0);
		}
		
		// urls that forward credentials carry the password, keep them out of the log
		if (!url.startsWith("forwarduserpasstonative")
				&& !url.startsWith("forwardUserPassToNative")) {
			Log.d("OverridingWebViewClient", "Url="+url);
		}
		
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// The superclass result is ignored; this method's own return value decides whether the
		// WebView loads the URL.
		super.shouldOverrideUrlLoading(view, url);

		try{
		
			//MortgageCoach specific
			if(url.startsWith("https://edge.mortgagecoach.com")){
				
				PackageManager pm = context.getPackageManager();
				Intent appIntent =
				pm.getLaunchIntentForPackage("com.mortgagecoach.edge");
				
				if(appIntent!=null){
				
					//add 3 random numbers
					int Min = 0;
					// Math.random() * 11 truncated to int gives 0..10 inclusive; for example 0.95
					// * 11 = 10.45 becomes 10, so the data might end in "-10-3-0".
					int i1 = Min + (int)(Math.random() * ((10 - Min) + 1));
					int i2 = Min + (int)(Math.random() * ((10 - Min) + 1));
					int i3 = Min + (int)(Math.random() * ((10 - Min) + 1));
					
					appIntent.setData(Uri.parse(url+"-"+i1+"-"+i2+"-"+i3));
					context.startActivity(appIntent);
					// After handing the URL to another app, going back leaves the page that
					// triggered it.
					context.onBackPressed();
					return true;
				}else{
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					context.startActivity(intent);
					context.onBackPressed();
					return true;
				}
				
			}

			Uri uriObj = Uri.parse(url);

			// Handling a request by web view to get user info from the
			// application
			if (url.startsWith("forwarduserpasstonative")
					|| url.startsWith("forwardUserPassToNative")) {

				String[] loginValues = url.split(":");

				Intent intent = new Intent(context, SignInActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				String username = loginValues[1].replace("%40", "@");
				
				intent.putExtra(Consts.USERNAME_KEY, username);
				intent.putExtra(Consts.PASSWORD_KEY, loginValues[2]);

				SharedPreferences prefs = context.getSharedPreferences(
						Consts.PREFS_NAME, Context.MODE_PRIVATE);
				
				// The credentials are also stored in private preferences, with commit writing them
				// synchronously before the sign-in screen starts.
				prefs.edit().putString(Consts.PREFS_USER_ID, username).commit();
				prefs.edit().putString(Consts.PREFS_PASSWORD, loginValues[2])
						.commit();
				
				context.startActivity(intent);
				// Finishing the current activity leaves SignInActivity on top, together with
				// CLEAR_TOP.
				context.finish();
				return true;

			} else if (url.startsWith(PREFIX_TEL)) {

				Intent intent = new Intent(Intent.ACTION_DIAL, uriObj);
				context.startActivity(intent);
				
				return true;

			} else if (url.startsWith(PREFIX_MAILTO)) {

				// The SENDTO intent carries an empty mailto address so that only mail apps match,
				// and only non-empty recipient, subject and body are added as extras.
				MailTo mail = MailTo.parse(url);
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
						"mailto", "", null));
				if (!TextUtils.isEmpty(mail.getTo())) {
					intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mail
							.getTo() });
				}
				if (!TextUtils.isEmpty(mail.getSubject())) {
					intent.putExtra(Intent.EXTRA_SUBJECT, mail.getSubject());
				}
				if (!TextUtils.isEmpty(mail.getBody())) {
					intent.putExtra(Intent.EXTRA_TEXT, mail.getBody());
				}
				
				try {
					context.startActivity(Intent.createChooser(intent, context.getString(R.string.send_e_mail)));
				} catch (ActivityNotFoundException ex) {
					
					Toast.makeText(context, R.string.there_are_no_email_clients_installed_,
							Toast.LENGTH_SHORT).show();
					
				}
				
				// Runs whether or not a mail client was found, so the mail link's page is left
				// either way.
				context.onBackPressed();
				return true;
				
			} else {

				// The same sign-in path checks as in onPageFinished, but returning true here also
				// stops the WebView from loading the sign-in page.
				if (uriObj.getPath() != null
						&& uriObj.getPath().equals(SIGN_IN_URL_PATH)) {
					if (uriObj.getQueryParameter("so") != null
							&& !uriObj.getQueryParameter("so").equals(null)) {
						if (context instanceof WebViewActivity) {
							((WebViewActivity) context).signOut();
						}
						return true;
					}
				}
				// A MyApp value of exactly "true" on the sign-in path also signs out instead of
				// loading.
				if (uriObj.getPath() != null
						&& uriObj.getPath().equals(SIGN_IN_URL_PATH)) {
					if (uriObj.getQueryParameter("MyApp") != null
							&& uriObj.getQueryParameter("MyApp")
									.equals("true")) {
						if (context instanceof WebViewActivity) {
							((WebViewActivity) context).signOut();
						}
						return true;
					}
				}

				// The portal host and every other unmatched URL return false, so the WebView loads
				// them itself.
				if (uriObj.getHost() != null
						&& uriObj.getHost().equals("app.portal.example")) {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

}
