/*
 * Stand-in for the Google Analytics v3 service manager (analytics service): there is nowhere to
 * dispatch hits to.
 */
package com.google.analytics.tracking.android;

public class GAServiceManager {
  private static final GAServiceManager instance = new GAServiceManager();

  public static GAServiceManager getInstance() {
    return instance;
  }

  public void dispatchLocalHits() {
  }
}
