/*
 * Robolectric tests that start WebViewActivity with sign-in extras or as a link and check how it
 * signs in, routes links and reacts to page events. The helpers start, next, credentials, dialog,
 * press, idle, networkDown and respond come from AppTest. The tests inspect the WebView through
 * its shadows: PostRecordingWebView holds the arguments of the sign-in post, and shadowOf gives
 * reload counts, the last loaded URL and the installed clients. Several tests call those
 * WebViewClient and WebChromeClient callbacks directly to stand for page events. The credentials
 * preferences outlive a single activity, so one screen can store a value that a later screen in
 * the same test reads and removes.
 */
package com.rallalin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.rallalin.AppTest;
import com.rallalin.PostRecordingWebView;
import com.rallalin.R;
import com.rallalin.utils.CustomWebChromeClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

public class WebViewTest extends AppTest {

	/**
	 * The expected sign-in form body, with its ReturnUrl value left open so each test appends the
	 * path it expects: "%2F" for a plain sign-in, or the path kept from a link. The token fields
	 * are sent empty, and the user name and password appear form-encoded.
	 */
	private static final String FORM = "AccessToken=&ExpiresIn=&FacebookUserID=&UserName=ann%40mail.example"
			+ "&Password=Secret1%21&RememberMe=yes&IsMobile=true&ReturnUrl=";

	private static WebViewActivity portal(String user, String password) {
		// Starts the screen the way a finished sign-in does: the credentials and a display name go
		// in as extras, and the display name becomes the action bar title.
		return start(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("username", user).putExtra("password", password).putExtra("display_name_key", "Ann Baker"));
	}

	private static WebViewActivity link(String url) {
		// A link start carries only ACTION_VIEW and a URI, with no credentials, so the screen must
		// use saved credentials or hand over to SignInActivity.
		return start(WebViewActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private static WebView web(WebViewActivity screen) {
		return (WebView) screen.findViewById(R.id.web_view);
	}

	private static PostRecordingWebView posted(WebViewActivity screen) {
		// The extracted shadow is assigned to PostRecordingWebView, so the test's shadow setup
		// must bind that shadow to WebView or this call fails with a ClassCastException.
		return Shadow.extract(web(screen));
	}

	private static ListView menu(WebViewActivity screen) {
		// The sliding menu's list is found through the activity because the menu layout is added
		// to the same window as the content.
		return (ListView) screen.findViewById(android.R.id.list);
	}

	@Test
	public void thePortalSignsInWithTheFormTitledWithTheNameAndHasItsSlidingMenu() {
		WebViewActivity screen = portal("ann@mail.example", "Secret1!");
		// With no stored return URL, the post goes to /SignIn with ReturnUrl set to the encoded
		// root path "%2F".
		assertEquals("https://www.portal.example/SignIn", posted(screen).postedUrl);
		assertEquals(FORM + "%2F", posted(screen).postedData);
		assertEquals("Ann Baker", screen.getSupportActionBar().getTitle());

		View sliding = screen.getSlidingMenu();
		// The menu starts hidden, and the action bar's home item is what toggles it.
		assertEquals(View.GONE, sliding.getVisibility());
		shadowOf(screen).clickMenuItem(android.R.id.home);
		assertEquals(View.VISIBLE, sliding.getVisibility());
		// The menu has three entries: 0 reloads, 1 opens About and 2 signs out, as the later tests
		// rely on.
		assertEquals(3, menu(screen).getCount());
		assertEquals("Reload", menu(screen).getItemAtPosition(0));
		menu(screen).performItemClick(null, 0, 0);
		// Choosing an entry closes the menu before acting, and Reload reloads the current page
		// exactly once.
		assertEquals(View.GONE, sliding.getVisibility());
		assertEquals(1, shadowOf(web(screen)).getReloadInvocations());
	}

	@Test
	public void aPortalLinkKeepsItsReturnUrlAndUsesItOnceSignedIn() {
		String url = "https://www.portal.example/Home/Listing?URLRedirect=http%3A%2F%2Fwww.portal.example%2FHome%2FFavorites&id=4";
		WebViewActivity signedOut = link(url);
		// With nothing saved, the link hands over to SignInActivity, finishes, and keeps the
		// return path in the credentials preferences.
		assertEquals(SignInActivity.class.getName(), next(signedOut).getComponent().getClassName());
		assertTrue(signedOut.isFinishing());
		assertEquals("%2FHome%2FFavorites", credentials().getString("return_url", null));

		WebViewActivity signedIn = portal("ann@mail.example", "Secret1!");
		// The next sign-in appends the kept path to the form and then removes it, so it is used
		// once.
		assertEquals(FORM + "%2FHome%2FFavorites", posted(signedIn).postedData);
		assertFalse(credentials().contains("return_url"));

		// Once a user id and password are saved, a link signs in at once: no activity is started,
		// and the new link's path is posted.
		credentials().edit().putString("user_id", "ann@mail.example").putString("password", "Secret1!").commit();
		WebViewActivity saved = link(url.replace("Favorites", "Searches"));
		assertNull(next(saved));
		assertEquals(FORM + "%2FHome%2FSearches", posted(saved).postedData);
	}

	@Test
	public void signingOutLoadsTheSignOutPageOrSignsOutAtOnceOffline() {
		WebViewActivity screen = portal("annb", "Secret1!");
		menu(screen).performItemClick(null, 2, 2);
		// Online, Sign out loads the portal's SignOut page in the same view and starts nothing.
		assertEquals("https://www.portal.example/SignOut", shadowOf(web(screen)).getLastLoadedUrl());
		assertNull(next(screen));

		// Offline, Sign out returns straight to StartActivity in a cleared task, marks
		// is_from_logout and finishes the screen.
		networkDown();
		menu(screen).performItemClick(null, 2, 2);
		Intent start = next(screen);
		assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, start.getFlags());
		assertTrue(credentials().getBoolean("is_from_logout", false));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aPageWithTheAppIdsCookieShowsItAndEachLaunchIsCounted() {
		WebViewActivity screen = portal("annb", "Secret1!");
		// The cookie must be set for the page URL before onPageFinished runs, because that
		// callback looks for the cookie on the finished page's URL.
		CookieManager.getInstance().setCookie("https://www.portal.example/Home", "HBMAppIds=42|7");
		shadowOf(web(screen)).getWebViewClient().onPageFinished(web(screen), "https://www.portal.example/Home");
		assertEquals("HBMAppIds=42|7", dialog());
		// The cookie string becomes the dialog's message, and the title names the cookie.
		assertEquals("Cookie HBMAppIds found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// The count lives in the default shared preferences, so it carries over from one launch of
		// the screen to the next.
		SharedPreferences launches = PreferenceManager.getDefaultSharedPreferences(screen);
		assertEquals(2, launches.getInt("app_launches_key", 0));
		portal("annb", "Secret1!");
		portal("annb", "Secret1!");
		portal("annb", "Secret1!");
		assertEquals(4, launches.getInt("app_launches_key", 0));
	}

	@Test
	public void theMenusAboutOpensTheAboutScreen() {
		WebViewActivity screen = portal("annb", "Secret1!");
		menu(screen).performItemClick(null, 1, 1);
		Intent about = next(screen);
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		// The captured intent is started by hand, because Robolectric only records started intents
		// and does not open them.
		AboutActivity shown = start(AboutActivity.class, about);
		press(shown, "Home Scouting 2.2.6");
		press(shown, "Back");
		assertTrue(shown.isFinishing());
	}

	@Test
	public void linksForTheAppAreHandledAndPortalPagesLoadInTheView() {
		WebViewActivity screen = portal("annb", "Secret1!");
		WebViewClient client = shadowOf(web(screen)).getWebViewClient();
		// A URL on the portal's own hosts returns false, so the WebView loads it itself and
		// nothing is started.
		assertFalse(client.shouldOverrideUrlLoading(web(screen), "https://app.portal.example/Home/Listing?id=4"));
		assertNull(next(screen));

		// Returning true means the app has taken over the URL, and a tel: URL goes to the dialer
		// unchanged.
		assertTrue(client.shouldOverrideUrlLoading(web(screen), "tel:5550100"));
		Intent dial = next(screen);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5550100", dial.getDataString());

		assertTrue(client.shouldOverrideUrlLoading(web(screen), "mailto:dana@portal.example?subject=Visit"));
		// The mail intent arrives inside EXTRA_INTENT of the started intent, and the address and
		// subject are taken apart from the mailto URI.
		Intent mail = next(screen).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("dana@portal.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Visit", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// A host outside the portal opens with ACTION_VIEW outside the app; the return value is
		// not checked here.
		client.shouldOverrideUrlLoading(web(screen), "https://edge.mortgagecoach.com/p/77");
		Intent coach = next(screen);
		assertEquals(Intent.ACTION_VIEW, coach.getAction());
		assertEquals("https://edge.mortgagecoach.com/p/77", coach.getDataString());

		// The colon-separated parts are the user, percent-decoded here, and the password. Both are
		// saved before SignInActivity starts with the user name.
		client.shouldOverrideUrlLoading(web(screen), "forwardUserPassToNative:eve%40mail.example:Eve-2025");
		Intent signIn = next(screen);
		assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
		assertEquals("eve@mail.example", signIn.getStringExtra("username"));
		assertEquals("Eve-2025", credentials().getString("password", null));
		assertEquals("eve@mail.example", credentials().getString("user_id", null));
	}

	@Test
	public void theSignOutUrlsOfThePortalSignOut() {
		// Either so=1 or MyApp=true in a SignIn URL counts as a sign-out on the override path,
		// which consumes it and returns to StartActivity.
		for (String url : new String[] { "https://www.portal.example/SignIn?so=1",
				"https://www.portal.example/SignIn?MyApp=true" }) {
			WebViewActivity screen = portal("annb", "Secret1!");
			assertTrue(shadowOf(web(screen)).getWebViewClient().shouldOverrideUrlLoading(web(screen), url));
			assertEquals(StartActivity.class.getName(), next(screen).getComponent().getClassName());
		}
		WebViewActivity screen = portal("annb", "Secret1!");
		// With MyApp=false the override path lets the page load, but a finished page carrying so=2
		// still signs out.
		assertFalse(shadowOf(web(screen)).getWebViewClient().shouldOverrideUrlLoading(web(screen),
				"https://www.portal.example/SignIn?MyApp=false"));
		shadowOf(web(screen)).getWebViewClient().onPageFinished(web(screen), "https://www.portal.example/SignIn?so=2");
		assertEquals(StartActivity.class.getName(), next(screen).getComponent().getClassName());
	}

	@Test
	public void aPopUpWindowShowsASecondViewWithTheSharingBarAndBackClosesIt() {
		WebViewActivity screen = portal("annb", "Secret1!");
		WebView main = web(screen);
		// onCreateWindow hands the new WebView back through the WebViewTransport in the message,
		// so the message must carry one and a handler on the main looper.
		Message opened = Message.obtain(new Handler(screen.getMainLooper()));
		opened.obj = main.new WebViewTransport();
		assertTrue(shadowOf(main).getWebChromeClient().onCreateWindow(main, false, true, opened));
		// idle() runs the main looper, so work posted by onCreateWindow has finished before the
		// views are checked.
		idle();
		ViewGroup content = (ViewGroup) screen.findViewById(R.id.view_group);
		assertEquals(View.GONE, main.getVisibility());
		// The pop-up WebView is added last to view_group while the main view is hidden.
		assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof WebView);
		// Back closes the pop-up rather than the screen: the main view shows again and the group
		// returns to its three children.
		press(screen, "Back");
		assertEquals(View.VISIBLE, main.getVisibility());
		assertEquals(3, content.getChildCount());
		assertFalse(screen.isFinishing());

		shadowOf(main).getWebChromeClient().onProgressChanged(main, 60);
		// Load progress from the chrome client goes straight to the screen's progress bar.
		assertEquals(60, ((ProgressBar) screen.findViewById(R.id.progress_bar)).getProgress());
		// On this screen a page's JavaScript alert is consumed (true) and replaced with the app's
		// own connection dialog.
		assertTrue(shadowOf(main).getWebChromeClient().onJsAlert(main, "https://www.portal.example/", "action failed",
				new JsResult(null) { }));
		assertEquals("No internet connection. Please check your connection and try again.", dialog());
		// on any other screen the page's own alert shows
		assertFalse(new CustomWebChromeClient(start(AboutActivity.class, null), null).onJsAlert(main,
				"https://www.portal.example/", "action failed", new JsResult(null) { }));
	}
}
