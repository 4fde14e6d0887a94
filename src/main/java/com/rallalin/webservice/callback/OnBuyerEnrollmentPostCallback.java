/*
 * Reports the outcome of a buyer enrollment post: the response on success, a result message on
 * failure.
 */
package com.rallalin.webservice.callback;

import com.rallalin.cmn.BuyerEnrollmentResponse;

public interface OnBuyerEnrollmentPostCallback {
    void onBuyerEnrollmentPostSuccess(BuyerEnrollmentResponse buyerEnrollmentResponse);
    void onBuyerEnrollmentPostFailed(String resultMsg);
}
