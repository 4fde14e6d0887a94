/*
 * Checks the splash and start screens. The splash shows counts from the portal, stores the lead
 * session id and opens the start screen once after three seconds. The start screen opens sign-in
 * by itself only when the saved flag says the user did not sign out.
 */
package com.rallalin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.rallalin.AppTest;
import com.rallalin.HomeScoutingApp;
import com.rallalin.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class LaunchTest extends AppTest {

	@Test
	public void splashShowsTheCountsKeepsTheSessionAndOpensStartAfterThreeSeconds() {
		// Reset to 0 so that the check below shows the splash set the id from the portal's answer.
		HomeScoutingApp.leadSessionID = 0L;
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.rallalin");
		SplashScreenActivity splash = start(SplashScreenActivity.class, launch);
		respond();
		assertEquals("Newly listed homes: 3", text(splash, R.id.tv_splash_newly_listed));
		assertEquals("Recently reduced prices: 2", text(splash, R.id.tv_splash_recently_reduced));
		assertTrue(HomeScoutingApp.leadSessionID > 9000);

		// Nothing at 2.9 s and the start screen at 3 s pins the delay to 3000 ms.
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertNull(next(splash));
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(StartActivity.class.getName(), next(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aSplashPausedAndResumedOpensTheStartScreenOnce() {
		ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// Pausing and resuming mid-wait must not schedule a second start.
		splash.pause().resume();
		ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
		assertEquals(StartActivity.class.getName(), next(splash.get()).getComponent().getClassName());
		// The second next returns null, so exactly one start screen was started.
		assertNull(next(splash.get()));
	}

	@Test
	public void startOpensVipCodeForANewUserAndSignInForAnother() {
		StartActivity start = Robolectric.setupActivity(StartActivity.class);
		// With no saved flag the start screen stays put.
		assertNull(next(start));
		press(start, "New user");
		assertEquals(VIPCodeActivity.class.getName(), next(start).getComponent().getClassName());
		press(start, "Sign in");
		assertEquals(SignInActivity.class.getName(), next(start).getComponent().getClassName());
	}

	@Test
	public void startGoesStraightToSignInOnlyForAUserWhoNeverSignedOut() {
		credentials().edit().putBoolean("is_from_logout", true).commit();
		assertNull(next(Robolectric.setupActivity(StartActivity.class)));

		credentials().edit().putBoolean("is_from_logout", false).commit();
		assertEquals(SignInActivity.class.getName(),
				next(Robolectric.setupActivity(StartActivity.class)).getComponent().getClassName());
	}
}
