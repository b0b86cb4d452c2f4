/*
 * Stand-in for the BugSense crash-report service, which can't be had here: a session is started
 * and nothing is reported.
 */
package com.bugsense.trace;

import android.content.Context;

public class BugSenseHandler {
  public static void initAndStartSession(Context context, String apiKey) {
  }
}
