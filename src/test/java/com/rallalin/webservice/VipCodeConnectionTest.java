/*
 * Sends three VIP-code requests through VipCodeConnection and collects each reply in a list
 * through the callback. respond(), from AppTest, lets them complete before checking. A known code
 * yields 200 and the contact's display name, and an unknown code yields 404 with the server's
 * message. A request to a missing service still reaches the callback with its 404 status.
 */
package com.rallalin.webservice;

import static org.junit.Assert.assertEquals;

import com.rallalin.AppTest;
import com.rallalin.cmn.WebResponse;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class VipCodeConnectionTest extends AppTest {

	@Test
	public void postsTheCodeAndHandsTheContactOrTheServersMessageToTheCallback() {
		// The assertions read replies by position, so they depend on replies arriving in the order
		// the three requests were started.
		List<WebResponse> replies = new ArrayList<WebResponse>();
		new VipCodeConnection(replies::add).execute("HARBOR2");
		new VipCodeConnection(replies::add).execute("NOSUCH");
		// a service the portal does not have: an error status with an HTML body
		new VipCodeConnection(replies::add) { { url = "https://app.portal.example/signin/NoSuchService"; } }.execute("HARBOR2");
		respond();
		assertEquals(200, replies.get(0).getReponseCode());
		assertEquals("Lee Morgan", replies.get(0).getDisplayName());
		assertEquals(404, replies.get(1).getReponseCode());
		assertEquals("The VIP code NOSUCH is not valid.", replies.get(1).getMessage());
		assertEquals(404, replies.get(2).getReponseCode());
	}
}
