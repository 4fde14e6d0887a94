/*
 * Sends a password-recovery request by filling two execute arguments into a fixed body template
 * and posting it through PostConnection to the recovery endpoint set in the constructor.
 */
package com.rallalin.webservice;

import com.rallalin.webservice.callback.OnFinishedConnectionCallback;

/**
 * connection for recovery data
 * 
 */
public class RecoveryConnection extends PostConnection {

	private static final String OUTPUT_FORMAT = "{method: \"%s\", value: \"%s\", opt: \"\"}";
	private static final String RECOVERY_SERVICE_URL = "https://app.portal.example/"
			+ "SignIn/RecoverPasswordStep1";
	
	
	public RecoveryConnection(OnFinishedConnectionCallback requester) {
		super(requester);
		this.url = RECOVERY_SERVICE_URL;
	}

	@Override
	public String provideOutput(String[] params) {
		// Needs at least two arguments. Values are inserted as they are, without escaping, so a
		// double quote in either one changes the body's structure.
		return String.format(OUTPUT_FORMAT, params[0], params[1]);
	}

	
	
	
}
