/*
 * Holds the counts of reduced-price and new listings from the listing statistics reply, filled by
 * Gson from the keys in @SerializedName, together with the two session IDs.
 */
package com.rallalin.cmn;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ListingUpdateStatistics implements Serializable {

    private static final long serialVersionUID = -2283690277005646192L;

    /**
     * Uses a boxed Integer rather than an int, so a count missing from the reply stays null.
     * Unboxing it into an int then throws NullPointerException, so check for null first.
     */
    @SerializedName("ReducedPriceCount")
    private Integer reducedPriceCount;
    @SerializedName("NewListingsCount")
    private Integer newListingsCount;
    @SerializedName("SessionID")
    private Long sessionID = 0L;
    @SerializedName("LeadSessionID")
    private Long leadSessionID = 0L;

    public Integer getReducedPriceCount() {
        return reducedPriceCount;
    }

    public void setReducedPriceCount(final Integer reducedPriceCount) {
        this.reducedPriceCount = reducedPriceCount;
    }

    public Integer getNewListingsCount() {
        return newListingsCount;
    }

    public void setNewListingsCount(final Integer newListingsCount) {
        this.newListingsCount = newListingsCount;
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
