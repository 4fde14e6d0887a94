/*
 * Covers the welcome form that turns a VIP code answer into an account. The form is reached
 * straight from a new buyer's code or through Create a new account, then posted, and the tests
 * check what opens after. form fills the fields the tests share; createNewAccount goes through the
 * account-exists screen, where the form also takes a user name.
 */
package com.rallalin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.rallalin.AppTest;
import com.rallalin.R;
import com.rallalin.cmn.BuyerEnrollmentResponse;
import com.rallalin.cmn.WebResponse;

import example.portal.PortalServer;

import org.junit.Test;

import java.time.Duration;

public class EnrollmentTest extends AppTest {

	private static NewUserWelcomeActivity form(Intent opened, String userName, String password) {
		NewUserWelcomeActivity form = start(NewUserWelcomeActivity.class, opened);
		// Null leaves the user name field untouched, for forms opened straight from a new buyer's
		// code, where the e-mail serves as user name.
		if (userName != null) {
			type(form, R.id.edt_create_username, userName);
		}
		type(form, R.id.edt_first_name, "Fay");
		type(form, R.id.edt_last_name, "Lane");
		type(form, R.id.edt_create_password, password);
		return form;
	}

	private static Intent createNewAccount(String email) {
		CreateOrLoginActivity screen = start(CreateOrLoginActivity.class, vipCode("SUNNY1", email));
		press(screen, "Create a new account");
		return next(screen);
	}

	@Test
	public void enrollingSignsTheNewBuyerInAndOpensThePortal() {
		// The password holds & and =, and it must come back unchanged in the portal intent.
		NewUserWelcomeActivity form = form(vipCode("HARBOR2", "fay@mail.example"), null, "Fay&pass=1");
		// A non-ASCII first name replaces the one typed by form and must come back intact in the
		// display name, first and last joined by one space.
		type(form, R.id.edt_first_name, "Łucja");
		type(form, R.id.edt_phone_number, "555-0100");
		click(form, R.id.btn_dialog_go);
		respond();
		Intent portal = next(form);
		assertEquals(WebViewActivity.class.getName(), portal.getComponent().getClassName());
		assertEquals("fay@mail.example", portal.getStringExtra("username"));
		assertEquals("Fay&pass=1", portal.getStringExtra("password"));
		assertEquals("Łucja Lane", portal.getStringExtra("display_name_key"));
		// The form closes once the portal opens.
		assertTrue(form.isFinishing());
	}

	@Test
	public void aCodeWithBusinessCardsOpensThemAndTheirClosePageSignsInAtOnce() {
		NewUserWelcomeActivity form = form(createNewAccount("carl@mail.example"), "carl.sunny", "Carl-sunny1");
		click(form, R.id.btn_dialog_go);
		respond();
		Intent opened = next(form);
		assertEquals(BusinessCardsWebViewActivity.class.getName(), opened.getComponent().getClassName());
		BuyerEnrollmentResponse enrolled = (BuyerEnrollmentResponse) opened.getSerializableExtra("enroll_response");
		assertEquals("carl.sunny", enrolled.getUserName());

		// Started with the intent it was given, the cards screen loads the URL for the code.
		BusinessCardsWebViewActivity cards = start(BusinessCardsWebViewActivity.class, opened);
		WebView web = (WebView) cards.findViewById(R.id.web_view);
		assertEquals("https://www.portal.example/BusinessCards/SUNNY1", shadowOf(web).getLastLoadedUrl());
		// A page start on the cards page itself opens nothing.
		shadowOf(web).getWebViewClient().onPageStarted(web, "https://www.portal.example/BusinessCards/SUNNY1", null);
		assertNull(next(cards));
		// Handing a code 200 reply to onFinishedConnection by hand makes the cards screen open the
		// portal with the new account's credentials.
		WebResponse signedIn = new WebResponse();
		signedIn.setReponseCode(200);
		cards.onFinishedConnection(signedIn);
		Intent portal = next(cards);
		assertEquals("carl.sunny", portal.getStringExtra("username"));
		assertEquals("Carl-sunny1", portal.getStringExtra("password"));
		// The close page instead starts sign-in with immediate_login set, and that screen signs in
		// without typing once the portal answers.
		shadowOf(web).getWebViewClient().onPageStarted(web,
				"https://app.portal.example/ExternalService/BizCardsScreenClose", null);
		Intent signIn = next(cards);
		assertTrue(signIn.getBooleanExtra("immediate_login", false));

		SignInActivity immediate = start(SignInActivity.class, signIn);
		respond();
		portal = next(immediate);
		assertEquals(WebViewActivity.class.getName(), portal.getComponent().getClassName());
		// The display name matches the first and last names that form typed.
		assertEquals("Fay Lane", portal.getStringExtra("display_name_key"));
	}

	@Test
	public void aTakenUserNameShowsTheMessageUnlessItIsTheEmailThenTheScopeIsAskedAgain() {
		NewUserWelcomeActivity form = form(createNewAccount("carl@mail.example"), "annb", "Carl-pass1");
		click(form, R.id.btn_dialog_go);
		respond();
		// A taken user name typed on the form shows the portal's message.
		assertEquals("The user name annb is already taken.", dialog());

		// Here the user name is the e-mail, so the answer starts another request instead.
		form = form(vipCode("SUNNY1", "eve.h@mail.example"), null, "Eve-pass1");
		click(form, R.id.btn_dialog_go);
		// respondOnce steps one round at a time; respond would run up to five.
		respondOnce();
		assertEquals(1, waiting());
		respondOnce();
		// After the second answer a Loading dialog shows and yet another request waits, with no
		// screen opened.
		assertEquals("Loading…", dialog());
		assertEquals(1, waiting());
		assertNull(next(form));
	}

	@Test
	public void theFormsChecksNoNetworkOrAPortalOutOfReachGiveOneDialogEach() {
		Intent create = createNewAccount("carl@mail.example");
		NewUserWelcomeActivity form = form(create, "", "Carl-pass1");
		click(form, R.id.btn_dialog_go);
		// An empty user name fails the required-field check before any request.
		assertEquals("Please fill in all required fields.", dialog());
		// Differs from the given e-mail only in case yet is refused; the message names the e-mail
		// as it was passed in.
		type(form, R.id.edt_create_username, "CARL@mail.example");
		click(form, R.id.btn_dialog_go);
		assertEquals("Your user name must differ from your e-mail address carl@mail.example.", dialog());
		// The user name still equals the e-mail, yet an empty last name gets the required-field
		// message, so that check comes first.
		type(form, R.id.edt_last_name, "");
		click(form, R.id.btn_dialog_go);
		assertEquals("Please fill in all required fields.", dialog());
		// With the portal stopped the post fails, and its dialog shows exactly once.
		PortalServer.stop();
		type(form, R.id.edt_last_name, "White");
		type(form, R.id.edt_create_username, "carl.white");
		click(form, R.id.btn_dialog_go);
		respond();
		assertEquals(1, shown(POST_FAILED));
		networkDown();
		// With no network the click shows its own dialog and queues no request.
		click(form, R.id.btn_dialog_go);
		assertEquals("No internet connection. Please check your connection and try again.", dialog());
		assertEquals(0, waiting());
	}

	@Test
	public void termsShowTheScopesPoliciesScrolledToTheTappedOne() {
		NewUserWelcomeActivity form = start(NewUserWelcomeActivity.class, vipCode("SUNNY1", "gus@mail.example"));
		press(form, "Privacy policy");
		Intent opened = next(form);
		// The privacy policy is index 1 of the three texts.
		assertEquals(1, opened.getIntExtra("aboutIndex", -1));
		TermsAndConditionsActivity terms = start(TermsAndConditionsActivity.class, opened);
		assertTrue(text(terms, R.id.tv_terms_commitment_text).startsWith("Terms of use"));
		assertTrue(text(terms, R.id.tv_terms_security_practices_text).contains("We do not sell them."));
		assertTrue(text(terms, R.id.tv_terms_disclosure_text).contains("Dana Reyes is licensed"));
		// Window focus plus a second of idling lets the screen scroll to the tapped text; the
		// screen is drawn once before positions are read.
		terms.onWindowFocusChanged(true);
		shadowOf(terms.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View screen = terms.getWindow().getDecorView();
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		int top = terms.findViewById(R.id.tv_terms_security_practices_text).getTop();
		// A top above 0 keeps the scroll check from passing at the start position.
		assertTrue(top > 0);
		assertEquals(top, ((ScrollView) terms.findViewById(R.id.sv_terms_and_conditions)).getScrollY());
	}
}
