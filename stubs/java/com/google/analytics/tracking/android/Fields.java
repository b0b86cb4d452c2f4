/*
 * Stand-in for the Google Analytics v3 field names (analytics service).
 */
package com.google.analytics.tracking.android;

public class Fields {
  public static final String SCREEN_NAME = "&cd";

  public static String customMetric(int index) {
    return "&cm" + index;
  }
}
