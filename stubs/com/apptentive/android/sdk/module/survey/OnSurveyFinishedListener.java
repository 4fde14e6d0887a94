/*
 * Stand-in for Apptentive's survey listener (see com.apptentive.android.sdk.Apptentive).
 */
package com.apptentive.android.sdk.module.survey;

public interface OnSurveyFinishedListener {
	void onSurveyFinished(boolean completed);
}
