/*
 * Stand-in for the Google Analytics v3 MapBuilder (analytics service): the hits it builds carry
 * nothing, since the tracker sends nothing.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
  public static MapBuilder createEvent(String category, String action, String label, Long value) {
    return new MapBuilder();
  }

  public static MapBuilder createAppView() {
    return new MapBuilder();
  }

  public Map<String, String> build() {
    return new HashMap<String, String>();
  }
}
