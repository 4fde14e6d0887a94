/*
 * Stand-in for the portal server (app.portal.example, portal.example, www.portal.example), which
 * cannot be reached from here: a small working replacement that keeps buyers, VIP codes and
 * listings (portal-data.json beside this folder) and computes each reply from the request and
 * what it holds. It listens with TLS on 127.0.0.1:443; a JVM hosts file (stubs/hosts) maps the
 * portal's names there and the test JVM trusts its self-signed certificate, made by the build.
 */
package example.portal;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PortalServer {

	static class VipCode {
		String code, contactName, termsOfUse, privacyPolicy, stateDisclosure, splashScreenURL;
		int loanOfficerID, realEstateAgentID, affiliateID, territoryID;
	}

	static class Buyer {
		String email, userName, password, firstName, lastName, vipCode;
		boolean activeAndCancelled;
	}

	static class Listing {
		String address, state;
	}

	static class Data {
		List<VipCode> vipCodes;
		List<Buyer> buyers;
		List<Listing> listings;
	}

	private static final Gson GSON = new Gson();
	private static HttpsServer server;

	private final Data data;
	private final AtomicLong sessionIds = new AtomicLong(7000);
	private final AtomicLong leadSessionIds = new AtomicLong(9000);

	PortalServer(Data data) {
		this.data = data;
	}

	/** Starts the stand-in once for this JVM; later calls do nothing. */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		Data data;
		try (Reader in = new InputStreamReader(new FileInputStream(
				System.getProperty("portal.data", "stubs/portal-data.json")), StandardCharsets.UTF_8)) {
			data = GSON.fromJson(in, Data.class);
		}
		char[] pass = System.getProperty("portal.storepass").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("portal.keystore"))) {
			keys.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);

		final PortalServer portal = new PortalServer(data);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/ExternalService/GetListingUpdateStatistics", portal.handler(portal::statistics));
		server.createContext("/ExternalService/GetBuyerScope", portal.handler(portal::scope));
		server.createContext("/ExternalService/NativeAppBuyerEnrollment", portal.handler(portal::enroll));
		server.createContext("/SignIn", portal.handler(portal::signIn));
		server.createContext("/SignIn/RecoverPasswordStep1", portal.handler(portal::recover));
		server.createContext("/signin/GetContactByVIPCode", portal.handler(portal::contact));
		server.start();
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			@Override
			public void run() {
				stop();
			}
		}));
	}

	/** Stops the stand-in, as a lost network would; start() brings it up again. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** One call of the portal: fills the JSON reply from the request body, answers its status. */
	interface Call {
		int answer(String body, Map<String, Object> reply) throws IOException;
	}

	private HttpHandler handler(final Call call) {
		return new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, Object> reply = new LinkedHashMap<String, Object>();
				int code = call.answer(read(exchange.getRequestBody()), reply);
				byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(code, out.length);
				exchange.getResponseBody().write(out);
				exchange.close();
			}
		};
	}

	int statistics(String body, Map<String, Object> reply) {
		int fresh = 0, reduced = 0;
		for (Listing listing : data.listings) {
			if ("new".equals(listing.state)) {
				fresh++;
			} else if ("reduced".equals(listing.state)) {
				reduced++;
			}
		}
		reply.put("NewListingsCount", fresh);
		reply.put("ReducedPriceCount", reduced);
		reply.put("SessionID", sessionIds.incrementAndGet());
		reply.put("LeadSessionID", leadSessionIds.incrementAndGet());
		return 200;
	}

	int scope(String body, Map<String, Object> reply) {
		JsonObject request = JsonParser.parseString(body).getAsJsonObject();
		String email = text(request, "EmailAddress");
		String code = text(request, "VIPCode");
		VipCode vip = vipCode(code);
		echo(request, reply);
		reply.put("DoesVIPCodeExist", vip != null);
		if (vip == null) {
			reply.put("StatusCode", 3);
			reply.put("MessageText", "The VIP code " + code + " is not valid.");
			return 200;
		}
		reply.put("NewTeam", team(vip));
		reply.put("NewBuyerTerritoryID", vip.territoryID);
		Map<String, String> policies = new HashMap<String, String>();
		policies.put("TermsOfUse", vip.termsOfUse);
		policies.put("PrivacyPolicy", vip.privacyPolicy);
		policies.put("StateDisclosure", vip.stateDisclosure);
		reply.put("Policies", policies);
		Buyer buyer = null;
		for (Buyer each : data.buyers) {
			if (each.email.equalsIgnoreCase(email)) {
				buyer = each;
			}
		}
		reply.put("DoesBuyerExist", buyer != null);
		if (buyer == null) {
			reply.put("StatusCode", 1);
			reply.put("SendBuyerToEnrollment", true);
			return 200;
		}
		VipCode own = vipCode(buyer.vipCode);
		boolean sameTeam = own.loanOfficerID == vip.loanOfficerID
				&& own.realEstateAgentID == vip.realEstateAgentID && own.affiliateID == vip.affiliateID;
		reply.put("OriginalTeam", team(own));
		reply.put("DoesOriginalTeamMatchNewTeam", sameTeam);
		if (buyer.activeAndCancelled) {
			reply.put("StatusCode", 16);
			reply.put("MessageText", "The account of " + email + " is cancelled. Sign in to start it again, or create a new one.");
		} else if (sameTeam) {
			reply.put("StatusCode", 2);
			reply.put("MessageText", email + " already has an account with this team. Please sign in.");
		} else {
			reply.put("StatusCode", 5);
			reply.put("MessageText", email + " already has an account with " + own.contactName
					+ "'s team. Create a new account for " + vip.contactName + "'s team, or sign in.");
		}
		return 200;
	}

	int enroll(String body, Map<String, Object> reply) {
		JsonObject request = JsonParser.parseString(body).getAsJsonObject();
		String userName = text(request, "UserName");
		echo(request, reply);
		reply.put("UserName", userName);
		if (buyer(userName) != null) {
			reply.put("StatusCode", 2);
			reply.put("UserNameIsUnique", false);
			reply.put("MessageText", "The user name " + userName + " is already taken.");
			return 200;
		}
		Buyer buyer = new Buyer();
		buyer.email = text(request, "EmailAddress");
		buyer.userName = userName;
		buyer.password = text(request, "Password");
		buyer.firstName = text(request, "FirstName");
		buyer.lastName = text(request, "LastName");
		buyer.vipCode = text(request, "VIPCode");
		data.buyers.add(buyer);
		reply.put("UserNameIsUnique", true);
		reply.put("Password", buyer.password);
		VipCode vip = vipCode(buyer.vipCode);
		boolean splash = vip != null && vip.splashScreenURL != null;
		reply.put("DisplaySplashScreen", splash);
		if (splash) {
			reply.put("SplashScreenURL", vip.splashScreenURL);
		}
		return 200;
	}

	int signIn(String body, Map<String, Object> reply) throws IOException {
		Map<String, String> form = form(body);
		Buyer buyer = buyer(form.get("UserName"));
		if (buyer != null && buyer.password.equals(form.get("Password"))) {
			reply.put("displayName", buyer.firstName + " " + buyer.lastName);
			return 200;
		}
		reply.put("message", "The user name or password is incorrect.");
		return 401;
	}

	int recover(String body, Map<String, Object> reply) {
		// the keys come unquoted, which the lenient parser takes
		JsonObject request = JsonParser.parseString(body).getAsJsonObject();
		String method = text(request, "method");
		String value = text(request, "value");
		for (Buyer buyer : data.buyers) {
			if ("forgotPasswordUserID".equals(method) ? buyer.userName.equalsIgnoreCase(value)
					: "forgotPasswordEmail".equals(method) && buyer.email.equalsIgnoreCase(value)) {
				reply.put("recip", buyer.email);
				return 200;
			}
		}
		reply.put("message", "No account was found for " + value + ".");
		return 404;
	}

	int contact(String body, Map<String, Object> reply) {
		JsonObject request = JsonParser.parseString(body).getAsJsonObject();
		String code = text(request, "vipCode");
		VipCode vip = vipCode(code);
		if (vip == null) {
			reply.put("message", "The VIP code " + code + " is not valid.");
			return 404;
		}
		reply.put("displayName", vip.contactName);
		return 200;
	}

	/** The buyer whose user name or e-mail address this is. */
	private Buyer buyer(String name) {
		for (Buyer buyer : data.buyers) {
			if (buyer.userName.equalsIgnoreCase(name) || buyer.email.equalsIgnoreCase(name)) {
				return buyer;
			}
		}
		return null;
	}

	private VipCode vipCode(String code) {
		for (VipCode vip : data.vipCodes) {
			if (vip.code.equalsIgnoreCase(code)) {
				return vip;
			}
		}
		return null;
	}

	private static Map<String, Integer> team(VipCode vip) {
		Map<String, Integer> team = new HashMap<String, Integer>();
		team.put("LoanOfficerID", vip.loanOfficerID);
		team.put("RealEstateAgentID", vip.realEstateAgentID);
		team.put("AffiliateID", vip.affiliateID);
		return team;
	}

	/** Copies the request's e-mail address, VIP code and session ids into the reply. */
	private static void echo(JsonObject request, Map<String, Object> reply) {
		for (String key : new String[] { "EmailAddress", "VIPCode", "SessionID", "LeadSessionID" }) {
			if (request.has(key)) {
				reply.put(key, request.get(key));
			}
		}
	}

	private static String text(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}
}
