/*
 * Receives the server's answer about a buyer's scope. Gson maps each JSON key named in
 * @SerializedName onto a field, including the nested OriginalTeam, NewTeam and Policies objects,
 * and the rest of the app reads them through the getters. Alongside the team data it reports the
 * buyer's email address and VIP code, a territory ID, four yes/no flags, a message, a status code
 * and the two session IDs. Its NewTeam and NewBuyerTerritoryID have the same types as the matching
 * BuyerEnrollmentPostData constructor arguments, so they can be handed on unchanged.
 */
package com.rallalin.cmn;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BuyerScopeResponse implements Serializable {

    private static final long serialVersionUID = -7298076941964259284L;

    /**
     * OriginalTeam and NewTeam have identical fields and JSON keys but are separate types, so a
     * value of one cannot be assigned to the other without copying the three IDs.
     */
    @SerializedName("OriginalTeam")
    private OriginalTeam originalTeam;
    @SerializedName("NewTeam")
    private NewTeam newTeam;
    @SerializedName("Policies")
    private Policies policies;
    /**
     * An int, so a missing NewBuyerTerritoryID reads 0 rather than null.
     */
    @SerializedName("NewBuyerTerritoryID")
    private int newBuyerTerritoryID;
    @SerializedName("EmailAddress")
    private String emailAddress;
    @SerializedName("VIPCode")
    private String vIPCode;
    /**
     * Each flag is a primitive boolean, so a key absent from the reply reads false; a false here
     * does not show whether the server sent the key.
     */
    @SerializedName("DoesBuyerExist")
    private boolean doesBuyerExist;
    @SerializedName("DoesVIPCodeExist")
    private boolean doesVIPCodeExist;
    @SerializedName("DoesOriginalTeamMatchNewTeam")
    private boolean doesOriginalTeamMatchNewTeam;
    @SerializedName("SendBuyerToEnrollment")
    private boolean sendBuyerToEnrollment;
    @SerializedName("MessageText")
    private String messageText;
    @SerializedName("StatusCode")
    private int statusCode;
    /**
     * The implicit constructor runs this initializer before Gson fills the object, so the value
     * stays 0L when the reply has no SessionID key. The same holds for LeadSessionID.
     */
    @SerializedName("SessionID")
    private Long sessionID = 0L;
    @SerializedName("LeadSessionID")
    private Long leadSessionID = 0L;

    public OriginalTeam getOriginalTeam() {
        return originalTeam;
    }

    public void setOriginalTeam(final OriginalTeam originalTeam) {
        this.originalTeam = originalTeam;
    }

    public NewTeam getNewTeam() {
        return newTeam;
    }

    public void setNewTeam(final NewTeam newTeam) {
        this.newTeam = newTeam;
    }

    public Policies getPolicies() {
        return policies;
    }

    public void setPolicies(final Policies policies) {
        this.policies = policies;
    }

    public int getNewBuyerTerritoryID() {
        return newBuyerTerritoryID;
    }

    public void setNewBuyerTerritoryID(final int newBuyerTerritoryID) {
        this.newBuyerTerritoryID = newBuyerTerritoryID;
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

    public boolean isDoesBuyerExist() {
        return doesBuyerExist;
    }

    public void setDoesBuyerExist(final boolean doesBuyerExist) {
        this.doesBuyerExist = doesBuyerExist;
    }

    public boolean isDoesVIPCodeExist() {
        return doesVIPCodeExist;
    }

    public void setDoesVIPCodeExist(final boolean doesVIPCodeExist) {
        this.doesVIPCodeExist = doesVIPCodeExist;
    }

    public boolean isDoesOriginalTeamMatchNewTeam() {
        return doesOriginalTeamMatchNewTeam;
    }

    public void setDoesOriginalTeamMatchNewTeam(final boolean doesOriginalTeamMatchNewTeam) {
        this.doesOriginalTeamMatchNewTeam = doesOriginalTeamMatchNewTeam;
    }

    public boolean isSendBuyerToEnrollment() {
        return sendBuyerToEnrollment;
    }

    public void setSendBuyerToEnrollment(final boolean sendBuyerToEnrollment) {
        this.sendBuyerToEnrollment = sendBuyerToEnrollment;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(final String messageText) {
        this.messageText = messageText;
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
}
