/*
 * Hands out one Google Analytics tracker per application, created on the first request. The method
 * lock keeps two concurrent first calls from creating two trackers.
 */
package com.beltalin.utils;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {

	private Tracker mTracker;

	synchronized public Tracker getDefaultTracker() {
		if (mTracker == null) {
			mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
		}

		return mTracker;
	}
}
