/*
 * Holds the fields of a buyer enrollment request, which Gson turns into JSON. Each @SerializedName
 * value, not the Java field name, becomes the JSON key. The object is filled once through the
 * eleven-argument constructor and can be adjusted through its setters before it is sent, with the
 * nested NewTeam written as an object under NewTeam. EmailAddress, VIPCode, NewTeam,
 * NewBuyerTerritoryID, SessionID and LeadSessionID have the same keys and types as fields in
 * BuyerScopeResponse, so values read from that response fit straight into this request.
 */
package com.rallalin.cmn;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BuyerEnrollmentPostData implements Serializable {

    /**
     * Keeps Java serialization compatible with instances stored earlier; changing it makes reading
     * those instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = -5751817819048487440L;

    @SerializedName("EmailAddress")
    private String emailAddress;
    @SerializedName("VIPCode")
    private String vIPCode;
    @SerializedName("FirstName")
    private String firstName;
    @SerializedName("LastName")
    private String lastName;
    @SerializedName("Password")
    private String password;
    @SerializedName("Phone")
    private String phone;
    @SerializedName("NewTeam")
    private NewTeam newTeam;
    @SerializedName("UserName")
    private String userName;
    @SerializedName("NewBuyerTerritoryID")
    private int newBuyerTerritoryID;
    @SerializedName("SessionID")
    private Long sessionID = 0L;
    @SerializedName("LeadSessionID")
    private Long leadSessionID = 0L;
    
    /**
     * Arguments map one to one onto the fields in declaration order. Nothing is checked or
     * trimmed, so empty or null strings are stored as given.
     */
    public BuyerEnrollmentPostData(final String emailAddress, final String vIPCode, final String firstName, final String lastName, final String password, final String phone, final NewTeam newTeam, final String userName, final int newBuyerTerritoryID, final Long sessionID, final Long leadSessionID) {
    	super();
    	this.emailAddress = emailAddress;
    	this.vIPCode = vIPCode;
    	this.firstName = firstName;
    	this.lastName = lastName;
    	this.password = password;
    	this.phone = phone;
    	this.newTeam = newTeam;
    	this.userName = userName;
    	this.newBuyerTerritoryID = newBuyerTerritoryID;
    	this.sessionID = sessionID;
    	this.leadSessionID = leadSessionID;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(final String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getvIPCode() {
        return vIPCode;
    }

    public void setvIPCode(final String vIPCode) {
        this.vIPCode = vIPCode;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(final String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public NewTeam getNewTeam() {
        return newTeam;
    }

    public void setNewTeam(final NewTeam newTeam) {
        this.newTeam = newTeam;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public int getNewBuyerTerritoryID() {
        return newBuyerTerritoryID;
    }

    public void setNewBuyerTerritoryID(final int newBuyerTerritoryID) {
        this.newBuyerTerritoryID = newBuyerTerritoryID;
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
