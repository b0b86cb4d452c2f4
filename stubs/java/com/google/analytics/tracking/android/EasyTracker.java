/*
 * Stand-in for the Google Analytics v3 EasyTracker (analytics service): one tracker for the
 * process; activity starts and stops are not reported anywhere.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker extends Tracker {
  private static EasyTracker instance;

  public static EasyTracker getInstance(Context context) {
    if (instance == null) instance = new EasyTracker();
    return instance;
  }

  public void activityStart(Activity activity) {
  }

  public void activityStop(Activity activity) {
  }
}
