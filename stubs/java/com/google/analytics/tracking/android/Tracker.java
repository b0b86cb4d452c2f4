/*
 * Stand-in for the Google Analytics v3 tracker, an analytics service that can't be had here. It
 * keeps the fields that are set and the hits that are sent in memory and sends nothing anywhere.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
  private final Map<String, String> fields = new HashMap<String, String>();
  private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

  public void set(String key, String value) {
    fields.put(key, value);
  }

  public void send(Map<String, String> params) {
    Map<String, String> hit = new HashMap<String, String>(fields);
    hit.putAll(params);
    hits.add(hit);
  }
}
