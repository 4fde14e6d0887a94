/*
 * Posts to Consts.SIGN_IN_URL a body made by filling the sign-in format with the URL-encoded first
 * two params and an empty third value.
 */
package com.rallalin.webservice;

import com.rallalin.cmn.Consts;
import com.rallalin.webservice.callback.OnFinishedConnectionCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Connection for the sign in service
 * 
 */
public class SignInConnection extends PostConnection {

	public SignInConnection(OnFinishedConnectionCallback requester) {
		super(requester);
		this.url = Consts.SIGN_IN_URL;
	}

	@Override
	public String provideOutput(String[] params) {
		try {
			// Encoding keeps & and = inside a value from splitting fields, e.g. a&b=1 goes out as
			// a%26b%3D1; params needs at least two elements.
			return String.format(Consts.POST_SIGN_IN_REQUEST_FORMAT,
					URLEncoder.encode(params[0], "UTF-8"),
					URLEncoder.encode(params[1], "UTF-8"), "");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not reached in practice.
			throw new IllegalStateException(e);
		}
	}

}
