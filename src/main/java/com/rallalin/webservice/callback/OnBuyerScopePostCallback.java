/*
 * Reports the outcome of a buyer scope post: the response on success, a result message on failure.
 */
package com.rallalin.webservice.callback;

import com.rallalin.cmn.BuyerScopeResponse;

public interface OnBuyerScopePostCallback {
    void onBuyerScopePostSuccess(BuyerScopeResponse buyerScopeResponse);
    void onBuyerScopePostFailed(String resultMsg);
}
