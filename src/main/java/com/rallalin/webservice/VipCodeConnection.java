/*
 * Sends a VIP code to the lookup service by inserting the first execute argument into a one-field
 * JSON body that PostConnection posts.
 */
package com.rallalin.webservice;

import com.rallalin.webservice.callback.OnFinishedConnectionCallback;

/**
 * Connection for VIP CODE service
 * 
 * 
 */
public class VipCodeConnection extends PostConnection {

	public static final String VIP_CODE_SERVICE_URL = "https://app.portal.example/"
			+ "signin/GetContactByVIPCode";

	private static final String OUTPUT_FORMAT = "{\"vipCode\" : \"%s\"}";

	public VipCodeConnection(OnFinishedConnectionCallback requester) {
		super(requester);
		this.url = VIP_CODE_SERVICE_URL;
	}

	@Override
	public String provideOutput(String[] params) {
		// Only params[0] is used; for example "ABC" yields {"vipCode" : "ABC"}, and the value is
		// not escaped.
		return String.format(OUTPUT_FORMAT, params[0]);
	}

}
