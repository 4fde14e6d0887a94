/*
 * Carries the email address, VIP code and session identifiers sent to ask the server for a buyer's
 * scope, serialized by Gson under the keys in the @SerializedName annotations. It can be built
 * empty and filled through setters, or built in one step with the four-argument constructor.
 */
package com.rallalin.cmn;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BuyerScopePostData implements Serializable {

    private static final long serialVersionUID = 3189625102210239439L;

    @SerializedName("EmailAddress")
    private String emailAddress;
    @SerializedName("VIPCode")
    private String vIPCode;
    @SerializedName("SessionID")
    private Long sessionID = 0L;
    @SerializedName("LeadSessionID")
    private Long leadSessionID = 0L;

    /**
     * Leaves both strings null and both session IDs at 0L; with default settings Gson leaves the
     * null strings out of the JSON.
     */
    public BuyerScopePostData() {
    }

    public BuyerScopePostData(final String emailAddress, final String vIPCode, final Long sessionID, final Long leadSessionID) {
        super();
        this.emailAddress = emailAddress;
        this.vIPCode = vIPCode;
        this.sessionID = sessionID;
        this.leadSessionID = leadSessionID;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(final String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getVIPCode() {
        return vIPCode;
    }

    public void setVIPCode(final String vIPCode) {
        this.vIPCode = vIPCode;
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
}
