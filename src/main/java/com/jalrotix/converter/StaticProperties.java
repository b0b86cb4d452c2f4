/*
 * Keys under which settings are stored in the default SharedPreferences, plus a few shared
 * constants and one mutable static. Globals.saveProperty and loadLastState use these keys, so
 * changing a value orphans data already stored under the old key.
 */
package com.jalrotix.converter;

/**
 * Holds the static properties.
 */
public class StaticProperties {
  public static final String PROPERTY_FAVORITES = "favorites";
  public static final String PROPERTY_CURRENT_AMOUNT = "currentAmount";
  public static final String PROPERTY_SORT = "sort";

  public static final String PROPERTY_LEFT_FLAG = "leftFlag";
  public static final String PROPERTY_RIGHT_FLAG = "rightFlag";

  public static final String PROPERTY_LEFT_SYMBOL = "leftSymbol";
  public static final String PROPERTY_RIGHT_SYMBOL = "rightSymbol";

  public static final String PROPERTY_EXCHANGE_CACHE = "exchangeCache";

  public static final String PROPERTY_LAST_TAB = "lastTab";

  public static final String PROPERTY_LAST_UPDATE = "lastUpdate";

  /**
   * loadLastState passes the string under this key to LastCurrencyData.restoreState; the chart
   * data key below feeds GlobalChartCache the same way.
   */
  public static final String PROPERTY_LAST_VALUES = "lastValues"; 
  public static final String PROPERTY_CHART_DATA = "chartData";
  public static final String PROPERTY_CHART_RANGE = "chartRange";
  public static final String PROPERTY_CHART_TYPE = "chartType";
  public static final String PROPERTY_CHART_SCALE = "chartScale";

  public static final String PROPERTY_ADJUST_VALUE = "adjustValue";
  
  public static final String PROPERTY_LAST_UPDATE_TRY = "lastUpdateTry";
  public static final String PROPERTY_UPDATE_IN_PROGRESS = "updateInProgress";
  public static final String PROPERTY_LAST_EXCHANGE_RATE = "lastExchangeRate";

  public static final String PROPERTY_FIRST_VISIT_DATE = "firstVisitDate";
  public static final String PROPERTY_VISIT_COUNT = "visitCount";
  
  /**
   * Stored as a boolean; a true value makes the ad state start as TO_CHECK.
   */
  public static final String PROPERTY_ADFREE = "adFree";
 
  public static final String PROPERTY_INTERESTIAL_AD = "interestialAd";
  public static final String PROPERTY_HOME_AD = "homeAd";
  
  public static final String PROPERTY_UPDATE_INTERVAL = "update_interval_preferences";

  /**
   * Mutable; loadLastState overwrites it with the stored tab number, default 1.
   */
  public static int LAST_TAB_NO = 1;

  public static final String AD_FREE_SKU = "com.jalrotix.converter.adfree";
  
  /**
   * Request code for picking a currency.
   */
  public static final int PICK_CURRENCY_REQUEST = 1;
  
  public static final String INTERESTIAL_ID = "ADMOB_INTERSTITIAL_AD_UNIT_ID";
}
