/*
 * Holds two static session ids, both starting at 0, and an e-mail check that returns false for
 * null before any pattern matching.
 */
package com.rallalin;

import android.app.Application;
import android.util.Patterns;

/**
 * Application class. Keeps the portal session ids of the running app.
 */
public class HomeScoutingApp extends Application {

	public static Long sessionID = 0L;
	public static Long leadSessionID = 0L;

	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
