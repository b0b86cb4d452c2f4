/*
 * Stand-in for the Google Mobile Ads request (ad service): there is no ad server to send it to.
 */
package com.google.android.gms.ads;

public class AdRequest {
  public static final String DEVICE_ID_EMULATOR = "emulator";

  private AdRequest() {
  }

  public static class Builder {
    public Builder addTestDevice(String deviceId) {
      return this;
    }

    public AdRequest build() {
      return new AdRequest();
    }
  }
}
