/*
 * Gson fills the three HTML strings from the keys named in the annotations. With no setters,
 * values arrive only by deserializing, and being Serializable lets them travel inside a serialized
 * object.
 */
package com.rallalin.cmn;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The three policy texts of a buyer scope, as HTML.
 */
public class Policies implements Serializable {

    /**
     * Kept fixed so that a saved instance still reads back after compatible class changes.
     */
    private static final long serialVersionUID = 4404402271390158417L;

    @SerializedName("TermsOfUse")
    private String termsOfUse;
    @SerializedName("PrivacyPolicy")
    private String privacyPolicy;
    @SerializedName("StateDisclosure")
    private String stateDisclosure;

    public String getTermsOfUse() {
        return termsOfUse;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public String getStateDisclosure() {
        return stateDisclosure;
    }
}
