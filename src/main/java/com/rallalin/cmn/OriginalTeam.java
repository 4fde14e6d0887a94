/*
 * Groups the loan officer, real estate agent and affiliate IDs that Gson reads from the
 * OriginalTeam key of BuyerScopeResponse. It mirrors NewTeam field for field and key for key.
 */
package com.rallalin.cmn;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OriginalTeam implements Serializable {

    private static final long serialVersionUID = -3693322878710342923L;

    @SerializedName("LoanOfficerID")
    private int loanOfficerID;

    @SerializedName("RealEstateAgentID")
    private int realEstateAgentID;

    @SerializedName("AffiliateID")
    private int affiliateID;

    /**
     * Gson does not call this constructor, because there is no no-argument one; it allocates the
     * object directly, leaving any ID missing from the JSON at 0.
     */
    public OriginalTeam(final int loanOfficerID, final int realEstateAgentID, final int affiliateID) {
        this.loanOfficerID = loanOfficerID;
        this.realEstateAgentID = realEstateAgentID;
        this.affiliateID = affiliateID;
    }

    public int getLoanOfficerID() {
        return loanOfficerID;
    }

    public void setLoanOfficerID(final int loanOfficerID) {
        this.loanOfficerID = loanOfficerID;
    }

    public int getRealEstateAgentID() {
        return realEstateAgentID;
    }

    public void setRealEstateAgentID(final int realEstateAgentID) {
        this.realEstateAgentID = realEstateAgentID;
    }

    public int getAffiliateID() {
        return affiliateID;
    }

    public void setAffiliateID(final int affiliateID) {
        this.affiliateID = affiliateID;
    }
}
