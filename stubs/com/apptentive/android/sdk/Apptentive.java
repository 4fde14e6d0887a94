/*
 * Stand-in for the Apptentive feedback, survey and rating service, whose served SDK lacks these
 * calls. It tracks nothing, never has a survey to show and never shows the rating flow.
 */
package com.apptentive.android.sdk;

import android.app.Activity;
import android.content.Context;

import com.apptentive.android.sdk.module.survey.OnSurveyFinishedListener;

public class Apptentive {

	public static void onStart(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void logSignificantEvent(Activity activity) {
	}

	public static boolean isSurveyAvailable(Context context, String... tags) {
		return false;
	}

	public static boolean showSurvey(Activity activity, OnSurveyFinishedListener listener, String... tags) {
		return false;
	}

	public static boolean showRatingFlowIfConditionsAreMet(Activity activity) {
		return false;
	}
}
