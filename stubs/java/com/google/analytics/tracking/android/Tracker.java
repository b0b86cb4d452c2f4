/*
 * Stand-in for the Google Analytics v3 tracker, an analytics service that can't be had here. It
 * sends nothing anywhere.
 */
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {
  public void set(String key, String value) {
  }

  public void send(Map<String, String> params) {
  }
}
