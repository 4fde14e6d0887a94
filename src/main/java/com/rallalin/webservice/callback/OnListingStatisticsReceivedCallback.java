/*
 * Single-method callback that receives listing update statistics through
 * OnListingStatisticsReceived.
 */
package com.rallalin.webservice.callback;

import com.rallalin.cmn.ListingUpdateStatistics;

public interface OnListingStatisticsReceivedCallback {
    void OnListingStatisticsReceived(ListingUpdateStatistics listingUpdateStatistics);
}
