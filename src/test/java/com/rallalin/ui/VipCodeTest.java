/*
 * Drives the VIP code screen. On open it loads listing counts from the portal; it then posts the
 * code and e-mail and opens a screen chosen by the answer's status code, passing the scope as the
 * buyer_scope extra. The tests also cover input checks, losing the portal or network, keeping the
 * typed code across a restart and the account-exists screen's choices.
 */
package com.rallalin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rallalin.AppTest;
import com.rallalin.R;
import com.rallalin.cmn.BuyerScopeResponse;

import example.portal.PortalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class VipCodeTest extends AppTest {

	private static BuyerScopeResponse scope(Intent intent) {
		// Reads the scope back from the extra as a Serializable.
		return (BuyerScopeResponse) intent.getSerializableExtra("buyer_scope");
	}

	@Test
	public void aNewBuyersCodeOpensTheWelcomeFormWithTheScope() {
		VIPCodeActivity vip = Robolectric.setupActivity(VIPCodeActivity.class);
		// The counts come from a request made on open, so respond runs before they are read.
		respond();
		assertEquals("Newly listed homes: 3", text(vip, R.id.tv_vip_newly_listed));
		assertEquals("Recently reduced prices: 2", text(vip, R.id.tv_vip_recently_reduced));
		// Spaces around the code still give a valid answer.
		type(vip, R.id.edt_code, " SUNNY1 ");
		type(vip, R.id.edt_email, "new.buyer@mail.example");
		click(vip, R.id.btn_submit_code);
		respond();

		Intent welcome = next(vip);
		assertEquals(NewUserWelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		assertEquals("new.buyer@mail.example", welcome.getStringExtra("email_address"));
		// Status 1 opens the welcome form with the e-mail and the scope, whose team and territory
		// ids came from the portal.
		assertEquals(1, scope(welcome).getStatusCode());
		assertEquals(21, scope(welcome).getNewTeam().getRealEstateAgentID());
		assertEquals(7, scope(welcome).getNewBuyerTerritoryID());
	}

	@Test
	public void eachOtherStatusCodeOpensItsScreenOrShowsTheMessage() {
		// An account with this team opens sign-in with the e-mail and a message naming it.
		Intent signIn = vipCode("SUNNY1", "ann@mail.example");
		assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
		assertEquals("ann@mail.example", signIn.getStringExtra("email_address"));
		assertEquals("ann@mail.example already has an account with this team. Please sign in.",
				signIn.getStringExtra("message"));

		// Status 5, an account with another team, opens the choice screen without the
		// active_and_cancelled extra.
		Intent otherTeam = vipCode("SUNNY1", "carl@mail.example");
		assertEquals(CreateOrLoginActivity.class.getName(), otherTeam.getComponent().getClassName());
		assertEquals(5, scope(otherTeam).getStatusCode());
		assertFalse(otherTeam.hasExtra("active_and_cancelled"));

		// A cancelled account reaches the same screen with active_and_cancelled set.
		Intent cancelled = vipCode("SUNNY1", "dora@mail.example");
		assertEquals(CreateOrLoginActivity.class.getName(), cancelled.getComponent().getClassName());
		assertEquals("dora@mail.example", cancelled.getStringExtra("email_address"));
		assertTrue(cancelled.getBooleanExtra("active_and_cancelled", false));

		// An unknown code opens nothing and shows the portal's message.
		assertNull(vipCode("NOSUCH", "ann@mail.example"));
		assertEquals("The VIP code NOSUCH is not valid.", dialog());
	}

	@Test
	public void emptyOrInvalidInputNoNetworkOrAPortalOutOfReachGiveOneDialogEach() {
		VIPCodeActivity vip = Robolectric.setupActivity(VIPCodeActivity.class);
		respond();
		type(vip, R.id.edt_code, "SUNNY1");
		// A malformed address is caught before any request.
		type(vip, R.id.edt_email, "ann@mail");
		click(vip, R.id.btn_submit_code);
		assertEquals("Please enter your VIP code and a valid e-mail address.", dialog());

		PortalServer.stop();
		type(vip, R.id.edt_email, "ann@mail.example");
		click(vip, R.id.btn_submit_code);
		respond();
		// The failed post shows its dialog exactly once.
		assertEquals(1, shown(POST_FAILED));

		networkDown();
		click(vip, R.id.btn_submit_code);
		assertEquals("No internet connection. Please check your connection and try again.", dialog());
		assertEquals(0, waiting());
	}

	@Test
	public void theCodeIsKeptAcrossARestartAndItsLinkOpensTheInfo() {
		ActivityController<VIPCodeActivity> controller = Robolectric.buildActivity(VIPCodeActivity.class).setup();
		VIPCodeActivity vip = controller.get();
		type(vip, R.id.edt_code, "HARBOR2");
		Bundle saved = new Bundle();
		// The state is saved and the activity destroyed; a new one restored from the bundle shows
		// the typed code.
		controller.saveInstanceState(saved).pause().stop().destroy();
		VIPCodeActivity again = Robolectric.buildActivity(VIPCodeActivity.class).setup(saved).get();
		assertEquals("HARBOR2", text(again, R.id.edt_code));

		press(again, "What is a VIP code?");
		Intent info = next(again);
		assertEquals(VIPCodeInfo.class.getName(), info.getComponent().getClassName());
		VIPCodeInfo shown = start(VIPCodeInfo.class, info);
		press(shown, "Your VIP code comes from");
		// Pressing its body text does not close the info screen.
		assertFalse(shown.isFinishing());
		press(shown, "Back");
		assertTrue(shown.isFinishing());
	}

	@Test
	public void createOrLoginShowsTheMessageAndOffersANewAccountOrSignIn() {
		Intent intent = vipCode("SUNNY1", "carl@mail.example");
		CreateOrLoginActivity screen = start(CreateOrLoginActivity.class, intent);
		// The screen shows the scope's message text.
		assertEquals(scope(intent).getMessageText(), text(screen, R.id.tv_user_already_exists_text));
		press(screen, "Create a new account");
		Intent create = next(screen);
		assertEquals(NewUserWelcomeActivity.class.getName(), create.getComponent().getClassName());
		// The create choice sets add_username and passes the e-mail and the scope on.
		assertTrue(create.getBooleanExtra("add_username", false));
		assertEquals("carl@mail.example", create.getStringExtra("email_address"));
		assertEquals(5, scope(create).getStatusCode());
		press(screen, "Sign in to my account");
		Intent signIn = next(screen);
		assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
		assertEquals("carl@mail.example", signIn.getStringExtra("email_address"));
	}

	@Test
	public void anActiveAndCancelledAccountGetsOnlyTheAlternativeSignIn() {
		CreateOrLoginActivity screen = start(CreateOrLoginActivity.class, vipCode("SUNNY1", "dora@mail.example"));
		// For such an account both regular buttons are gone, and only the second sign-in button is
		// offered, carrying the e-mail.
		assertEquals(View.GONE, screen.findViewById(R.id.btn_create_new_account).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.btn_sign_in_to_account).getVisibility());
		click(screen, R.id.btn_sign_in_to_account_2);
		assertEquals("dora@mail.example", next(screen).getStringExtra("email_address"));
	}
}
