/*
 * Drives the sign-in screen against the portal. A success stores user id, password and display
 * name and clears the sign-out flag, and a refusal shows the portal's message. Saved credentials
 * fill the form and sign in by themselves unless the user signed out. The tests also cover the
 * message and immediate-login modes and account recovery by user id or e-mail.
 */
package com.rallalin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.rallalin.AppTest;
import com.rallalin.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SignInTest extends AppTest {

	private static SignInActivity signIn(String userId, String password) {
		SignInActivity screen = Robolectric.setupActivity(SignInActivity.class);
		type(screen, R.id.edt_user_id, userId);
		type(screen, R.id.edt_password, password);
		// The helper also lets the portal answer, so each call is one full sign-in attempt.
		click(screen, R.id.btn_submit_user);
		respond();
		return screen;
	}

	@Test
	public void signingInSavesTheUserAndOpensThePortal() {
		// Spaces around the user id are trimmed before it is sent and saved.
		Intent portal = next(signIn(" annb ", "Secret1!"));
		assertEquals(WebViewActivity.class.getName(), portal.getComponent().getClassName());
		assertEquals("annb", portal.getStringExtra("username"));
		assertEquals("Secret1!", portal.getStringExtra("password"));
		assertEquals("Ann Baker", portal.getStringExtra("display_name_key"));
		assertEquals("annb", credentials().getString("user_id", null));
		assertEquals("Secret1!", credentials().getString("password", null));
		assertEquals("Ann Baker", credentials().getString("display_name_key", null));
		// The default of true makes this check fail if the flag was never written.
		assertFalse(credentials().getBoolean("is_from_logout", true));
	}

	@Test
	public void aRefusedSignInShowsTheServersMessageAndSavesNothing() {
		SignInActivity screen = signIn("carl@mail.example", "wrong");
		assertEquals("The user name or password is incorrect.", dialog());
		assertNull(next(screen));
		// A refused sign-in writes no user id.
		assertFalse(credentials().contains("user_id"));
	}

	@Test
	public void emptyFieldsAndNoNetworkGiveDialogs() {
		// An empty password is caught before any request is queued.
		signIn("annb", "");
		assertEquals("Please enter your user ID and password.", dialog());
		networkDown();
		// A second screen with the network down; dialog reads the latest dialog only.
		signIn("annb", "Secret1!");
		assertEquals("No internet connection. Please check your connection and try again.", dialog());
		assertEquals(0, waiting());
	}

	@Test
	public void rememberedCredentialsFillTheFormAndSignInUnlessTheUserSignedOut() {
		credentials().edit().putString("user_id", "carlw").putString("password", "Carl-2024")
				.putBoolean("is_from_logout", true).commit();
		SignInActivity screen = Robolectric.setupActivity(SignInActivity.class);
		assertEquals("carlw", text(screen, R.id.edt_user_id));
		assertEquals("Carl-2024", text(screen, R.id.edt_password));
		// With the sign-out flag set the form is only filled, and no request goes out.
		assertEquals(0, waiting());

		credentials().edit().putBoolean("is_from_logout", false).commit();
		screen = Robolectric.setupActivity(SignInActivity.class);
		// Once the flag is false, a new screen posts the saved pair by itself, and the display
		// name comes from the portal's answer.
		respond();
		assertEquals("Carl White", next(screen).getStringExtra("display_name_key"));
	}

	@Test
	public void theMessageModeShowsTheMessageAndTheGivenEmail() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class)
				.putExtra("message", "You already have an account.").putExtra("email_address", "ann@mail.example");
		SignInActivity screen = start(SignInActivity.class, intent);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_user_already_exists_heading).getVisibility());
		assertEquals("You already have an account.", text(screen, R.id.tv_user_already_exists_text));
		// The message heading replaces the plain sign-in title, and the given e-mail fills the
		// user id field.
		assertEquals(View.GONE, screen.findViewById(R.id.tv_sign_in_screen).getVisibility());
		assertEquals("ann@mail.example", text(screen, R.id.edt_user_id));
	}

	@Test
	public void immediateLoginWithoutAPasswordCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class)
				.putExtra("immediate_login", true).putExtra("username", "annb");
		// Only create runs, because the screen finishes inside onCreate when the intent carries no
		// password.
		SignInActivity screen = Robolectric.buildActivity(SignInActivity.class, intent).create().get();
		assertTrue(screen.isFinishing());
		assertEquals("Incorrect user name or password.", dialog());
		assertEquals(0, waiting());
	}

	@Test
	public void recoveryByUserIdOrEmailOpensAccountFoundWithTheAddressTheServerNames() {
		SignInActivity signIn = Robolectric.setupActivity(SignInActivity.class);
		press(signIn, "Forgot your user ID or password?");
		RecoveryActivity recovery = start(RecoveryActivity.class, next(signIn));
		// An upper-case user id still finds the account, and the portal names its e-mail.
		type(recovery, R.id.edt_by_user_id, "DORAP");
		click(recovery, R.id.btn_next);
		respond();
		Intent found = next(recovery);
		assertEquals(AccountFoundActivity.class.getName(), found.getComponent().getClassName());
		assertEquals("dora@mail.example", found.getStringExtra("recoveryEmail"));

		type(recovery, R.id.edt_by_user_id, "");
		// Typed with a capital letter, the address appears in lower case in the account-found
		// text.
		type(recovery, R.id.edt_by_email, "Carl@mail.example");
		click(recovery, R.id.btn_next);
		respond();
		AccountFoundActivity account = start(AccountFoundActivity.class, next(recovery));
		assertEquals("An e-mail has been sent to carl@mail.example with instructions on how to reset your"
				+ " password. If it does not arrive within 10 minutes, write to support@portal.example",
				text(account, R.id.tv_account_found));
		click(account, R.id.btn_account_found_back);
		// Its back button closes the screen.
		assertTrue(account.isFinishing());
	}

	@Test
	public void recoveryChecksItsInputAndShowsTheServersMessage() {
		RecoveryActivity recovery = Robolectric.setupActivity(RecoveryActivity.class);
		click(recovery, R.id.btn_next);
		// With both fields empty, both error texts show.
		assertEquals(View.VISIBLE, recovery.findViewById(R.id.txt_error_userid).getVisibility());
		assertEquals("Please provide at least one.", text(recovery, R.id.txt_error_email));

		type(recovery, R.id.edt_by_email, "carl@mail");
		click(recovery, R.id.btn_next);
		// A malformed e-mail hides the user id error, which keeps its space, and only the e-mail
		// error shows; no request is queued.
		assertEquals(View.INVISIBLE, recovery.findViewById(R.id.txt_error_userid).getVisibility());
		assertEquals("Please provide a valid e-mail address.", text(recovery, R.id.txt_error_email));
		assertEquals(0, waiting());

		type(recovery, R.id.edt_by_email, "nobody@mail.example");
		click(recovery, R.id.btn_next);
		respond();
		// An unknown e-mail gets the portal's message and opens nothing.
		assertEquals("No account was found for nobody@mail.example.", dialog());
		assertNull(next(recovery));
	}
}
