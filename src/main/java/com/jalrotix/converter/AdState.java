package com.jalrotix.converter;

/**
 * Utility class for storing if application should display ads.
 * The adFree state is read lazily from SharedPreferences.
 */
public enum AdState {
  /** true ... ads should be hidden */
  TRUE,
  /** false ... ads should be displayed */
  FALSE,
  /** not set ... need to check shared preferences */
  NOT_SET,
  /** cached as ad-free, still to be verified */
  TO_CHECK
}
