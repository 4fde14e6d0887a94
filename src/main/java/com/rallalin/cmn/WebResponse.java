/*
 * Plain holder filled by setters: the code stays 0 and the strings stay null until set. Tests
 * build one with code 200 and pass it to onFinishedConnection to act as a successful reply.
 */
package com.rallalin.cmn;

/**
 * Reply of a BaseConnection: the HTTP response code and the keys read from its JSON body.
 */
public class WebResponse {

	private int reponseCode;
	private String message;
	private String displayName;
	private String recip;
	private String targetURL;

	public int getReponseCode() {
		return reponseCode;
	}

	public void setReponseCode(int reponseCode) {
		this.reponseCode = reponseCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getRecip() {
		return recip;
	}

	public void setRecip(String recip) {
		this.recip = recip;
	}

	public void setTargetURL(String targetURL) {
		this.targetURL = targetURL;
	}
}
