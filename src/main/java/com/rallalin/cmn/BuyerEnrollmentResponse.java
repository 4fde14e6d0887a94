/*
 * Receives the server's reply to a buyer enrollment request: Gson fills each field from the JSON
 * key named in its @SerializedName, and callers read the result through the getters. Because the
 * class has only the implicit no-argument constructor, the field initializers run, so SessionID
 * and LeadSessionID stay 0L when the reply lacks those keys. Absent booleans read false, the int
 * reads 0 and absent strings stay null. Being Serializable, the whole reply can be stored or
 * passed on as one object.
 */
package com.rallalin.cmn;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BuyerEnrollmentResponse implements Serializable {
	
	/**
	 * Changing this value makes previously serialized replies unreadable with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -5668485477230596209L;

	@SerializedName("SplashScreenURL")
    private String splashScreenURL;
    @SerializedName("MessageText")
    private String messageText;
    @SerializedName("UserName")
    private String userName;
    @SerializedName("Password")
    private String password;
    @SerializedName("DisplaySplashScreen")
    private boolean displaySplashScreen;
    @SerializedName("UserNameIsUnique")
    private boolean userNameIsUnique;
    /**
     * Left at 0 when the key is missing, so a 0 here cannot be told apart from an absent
     * StatusCode.
     */
    @SerializedName("StatusCode")
    private int statusCode;
    @SerializedName("SessionID")
    private Long sessionID = 0L;
    @SerializedName("LeadSessionID")
    private Long leadSessionID = 0L;
    /**
     * EmailAddress and VIPCode use the same keys as the request classes. Here the Java field is
     * vipCode, so its accessors are getVipCode and setVipCode rather than the request's spelling.
     */
    @SerializedName("EmailAddress")
    private String emailAddress;
    @SerializedName("VIPCode")
    private String vipCode;

    public String getSplashScreenURL() {
        return splashScreenURL;
    }

    public void setSplashScreenURL(final String splashScreenURL) {
        this.splashScreenURL = splashScreenURL;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(final String messageText) {
        this.messageText = messageText;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public boolean isDisplaySplashScreen() {
        return displaySplashScreen;
    }

    public void setDisplaySplashScreen(final boolean displaySplashScreen) {
        this.displaySplashScreen = displaySplashScreen;
    }

    public boolean isUserNameIsUnique() {
        return userNameIsUnique;
    }

    public void setUserNameIsUnique(final boolean userNameIsUnique) {
        this.userNameIsUnique = userNameIsUnique;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(final int statusCode) {
        this.statusCode = statusCode;
    }

    public Long getSessionID() {
        return sessionID;
    }

    public void setSessionID(final Long sessionID) {
        this.sessionID = sessionID;
    }

    public Long getLeadSessionID() {
        return leadSessionID;
    }

    public void setLeadSessionID(final Long leadSessionID) {
        this.leadSessionID = leadSessionID;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(final String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getVipCode() {
        return vipCode;
    }

    public void setVipCode(final String vipCode) {
        this.vipCode = vipCode;
    }
}
