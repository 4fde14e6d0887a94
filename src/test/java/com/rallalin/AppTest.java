/*
 * Before each test, starts the portal server and routes every AsyncTask into a static queue
 * instead of running it. A test thus decides when requests go out and can count those still
 * waiting. respond drains the queue in rounds, idling the main looper after each so results and
 * dialogs appear. The screen helpers likewise idle after a click.
 */
package com.rallalin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.rallalin.ui.VIPCodeActivity;

import example.portal.PortalServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Helpers for acting on the app's screens as a user would; requests reach the portal stand-in. */
@RunWith(PortalRunner.class)
public abstract class AppTest {

	/**
	 * The dialog text expected when a post cannot reach the portal.
	 */
	protected static final String POST_FAILED = "Failed to submit information\nPlease check your connection and try again later!";

	/**
	 * Static, so it outlives a test; startPortal clears it. It holds the background work of
	 * AsyncTasks not yet run.
	 */
	private static final List<Runnable> requests = new ArrayList<Runnable>();

	@Before
	public void startPortal() throws Exception {
		PortalServer.start();
		requests.clear();
		// a request waits until the test lets the portal answer it
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
	}

	/** Lets the portal answer the waiting requests, and those that the answers make, in turn. */
	protected static void respond() {
		// Five rounds at most, so a chain in which every answer starts another request still ends;
		// a request started by an answer runs in the following round.
		for (int round = 0; round < 5 && !requests.isEmpty(); round++) {
			respondOnce();
		}
	}

	protected static void respondOnce() {
		// Copying and then clearing sends requests added while these run to the next round instead
		// of changing the list being looped over.
		List<Runnable> now = new ArrayList<Runnable>(requests);
		requests.clear();
		for (Runnable request : now) {
			request.run();
		}
		// Runs the main-thread results the tasks posted, which is where screens open or dialogs
		// show.
		idle();
	}

	protected static int waiting() {
		// Counts requests queued but not yet run; 0 proves that a check stopped the app before
		// anything was posted.
		return requests.size();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static SharedPreferences credentials() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("home_scouting_user_credentials",
				Context.MODE_PRIVATE);
	}

	protected static void networkDown() {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// With no active network info the app finds no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup drives the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Idles so that work posted by the click runs before the test reads the screen.
		idle();
	}

	/** Clicks the shown view whose text starts with these words. */
	protected static void press(Activity screen, String words) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches any part of the text regardless of case, so the startsWith
		// check narrows it to a case-sensitive prefix; only the first match is clicked.
		screen.getWindow().getDecorView().findViewsWithText(found, words, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (((TextView) view).getText().toString().startsWith(words)) {
				view.performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("nothing shows " + words);
	}

	protected static Intent next(Activity screen) {
		return shadowOf(screen).getNextStartedActivity();
	}

	protected static String dialog() {
		// Reads only the latest alert dialog, so a later dialog hides an earlier one's message;
		// shown counts them all instead.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** How many alert dialogs with this message were shown. */
	protected static int shown(String message) {
		int count = 0;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof AlertDialog && message.equals(shadowOf((AlertDialog) shown).getMessage().toString())) {
				count++;
			}
		}
		return count;
	}

	/** Posts a VIP code and e-mail address on the VIP code screen; the screen it opens. */
	protected static Intent vipCode(String code, String email) {
		// Ends with the intent the VIP screen started, or null if it opened none.
		VIPCodeActivity vip = Robolectric.setupActivity(VIPCodeActivity.class);
		type(vip, R.id.edt_code, code);
		type(vip, R.id.edt_email, email);
		click(vip, R.id.btn_submit_code);
		respond();
		return next(vip);
	}
}
