/*
 * Groups the loan officer, real estate agent and affiliate IDs that make up a team. Gson reads and
 * writes it as JSON, and it is nested in both BuyerScopeResponse and BuyerEnrollmentPostData.
 */
package com.rallalin.cmn;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewTeam implements Serializable {

    private static final long serialVersionUID = -1016357811453964659L;

    @SerializedName("LoanOfficerID")
    private int loanOfficerID;

    @SerializedName("RealEstateAgentID")
    private int realEstateAgentID;

    @SerializedName("AffiliateID")
    private int affiliateID;

    /**
     * The class has no no-argument constructor, so Gson allocates instances without calling this
     * one, and any ID absent from the JSON is left at 0 rather than set here.
     */
    public NewTeam(final int loanOfficerID, final int realEstateAgentID, final int affiliateID) {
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
