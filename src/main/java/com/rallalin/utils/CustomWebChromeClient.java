/*
 * Shows pop-up windows that a page opens inside the same activity, swapping a dynamically built
 * WebView in for the main one, and passes page progress, alerts and console output on to the
 * hosting activity. onCreateWindow hides the main view and returns a new view through the
 * WebViewTransport message, while onCloseWindow and closeSecondaryWindow reverse that swap. The
 * secondary view reuses this client, so its own pop-ups, progress and alerts take the same path.
 * The main view is looked up once in the constructor, so the activity's layout must already be set
 * when this client is built.
 */
package com.rallalin.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rallalin.R;
import com.rallalin.ui.WebViewActivity;

@SuppressLint("SetJavaScriptEnabled")
public class CustomWebChromeClient extends WebChromeClient {

	private static final String PREFIX_MAILTO = "mailto:";

	private WebView secondaryWebView;
	private WebView mainWebView;
	private WebViewActivity parent;
	private Activity activity;
	private ViewGroup content;
	
	/**
	 * parent stays null unless the activity is a WebViewActivity, and every action bar call below
	 * is guarded by that null check.
	 */
	public CustomWebChromeClient(Activity context, ViewGroup content) {
		if (context instanceof WebViewActivity) {
			this.parent = (WebViewActivity)context;
		} else {
			this.parent = null;
		}
		this.activity = context;
		this.mainWebView = (WebView) this.activity.findViewById(R.id.web_view);
		this.content = content;
	}
	
	@Override
	public void onGeolocationPermissionsShowPrompt(String origin,
			GeolocationPermissions.Callback callback) {
		// Grants location access to every origin without asking; the false retain flag keeps the
		// grant from being remembered for later requests.
		callback.invoke(origin, true, false);

	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		
		// WebViewActivity receives the raw 0–100 value, while Activity.setProgress uses a 0–10000
		// scale, so 100 is multiplied to 10000 for a full bar.
		if (activity instanceof WebViewActivity) {
			((WebViewActivity) activity).setProgressValue(newProgress);
		} else
			activity.setProgress(newProgress * 100);
		
    }
	
	
	@Override
    public boolean onCreateWindow ( WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg ) {

		
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		//hide main web view
		mainWebView.setVisibility(View.GONE);
		
		// create WebView dynamically
		secondaryWebView = new WebView(activity);
		secondaryWebView.setVisibility(View.VISIBLE);
		secondaryWebView.getSettings().setJavaScriptEnabled( true );
		secondaryWebView.setWebChromeClient( this );
		secondaryWebView.setWebViewClient(new OverridingWebViewClient(activity)); 

		secondaryWebView.setLayoutParams(p);
		// The transport must receive the new view and the message must be sent before the pop-up
		// page can load into it; the view is attached to the layout only afterwards.
		WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
		transport.setWebView(secondaryWebView);
		resultMsg.sendToTarget();
		
		content.addView(secondaryWebView, p);
		secondaryWebView.requestFocus();

		Log.d("WebViewTransport", "WebViewMain ="+ mainWebView.getUrl());
		Log.d("WebViewTransport", "WebViewSecond ="+ secondaryWebView.getUrl());
		
		// While the pop-up is showing, the parent's action bar switches to its sharing layout;
		// closeSecondaryWindow switches it back.
		if(parent!=null)
			parent.initActionBarForSharing();
		
		return true;
	}

	@Override
	public void onCloseWindow(WebView window) {
		closeSecondaryWindow();
		// closeSecondaryWindow only hides the pop-up, so this removal is what detaches it when the
		// page closes the window; a direct call to closeSecondaryWindow leaves the hidden view in
		// content.
		content.removeView(secondaryWebView);
	}
	
	/**
	 * Public so the activity can leave the pop-up itself. The main view is restored only if both
	 * views exist, but the action bar reset runs in every case.
	 */
	public void closeSecondaryWindow()
	{
		if (mainWebView != null && secondaryWebView != null) {
			mainWebView.setVisibility(View.VISIBLE);
			mainWebView.requestFocus();
			secondaryWebView.setVisibility(View.GONE);
		}
		if(parent!=null)
			parent.setUpActionBarAndSlidingMenu();
	}
	
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {

		boolean returnVal = false;

		// display message if action failed
		if (message.equals("action failed") && parent != null) {

			parent.showAlertDialog(activity
					.getResources()
					.getString(R.string.no_internet_connection));
			result.cancel();

			returnVal = true;
		}else{
			returnVal = super.onJsAlert(view, url, message, result);
		}

		return returnVal;

	}
	
	@Override
	public boolean onConsoleMessage(ConsoleMessage cm) {

		Log.d("Show JS message ", cm.message() + " -- From line "
				+ cm.lineNumber() + " of " + cm.sourceId());

		// Returning true marks every console message as handled, whether or not a toast was shown.
		if (cm.message().contains("facebookConnect")
				&& cm.message().contains("failure")) {
			Toast.makeText(activity, cm.message(), Toast.LENGTH_LONG).show();

		}
		return true;
	}
	

}
