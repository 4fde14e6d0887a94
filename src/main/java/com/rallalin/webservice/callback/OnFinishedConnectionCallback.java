/*
 * Single-method callback that is given the web response once a connection has finished.
 */
package com.rallalin.webservice.callback;

import com.rallalin.cmn.WebResponse;

public interface OnFinishedConnectionCallback {
    void onFinishedConnection(WebResponse webResponse);
}
