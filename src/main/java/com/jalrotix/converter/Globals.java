/*
 * Application subclass that sets up process-wide data at startup and serves as the persistence,
 * connectivity and currency helper for ApplicationProperties. onCreate parses the currency list,
 * registers itself with the ApplicationProperties singleton, forces the overflow menu and starts a
 * background configuration fetch. saveProperty writes one typed value to the default
 * SharedPreferences and flags a backup. loadLastState reads every stored setting back through
 * ApplicationProperties setters, which call saveProperty again. isAdFree resolves the AdState
 * lazily from the stored ad-free flag.
 */
package com.jalrotix.converter;

import android.app.Application;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.jalrotix.converter.chart.ChartProperties;
import com.jalrotix.converter.chart.enums.ChartRange;
import com.jalrotix.converter.chart.enums.ChartScale;
import com.jalrotix.converter.chart.enums.ChartType;
import com.jalrotix.converter.data.GlobalChartCache;
import com.jalrotix.converter.data.LastCurrencyData;
import com.jalrotix.converter.tasks.ConfFetcher;
import com.jalrotix.converter.workers.TextParser;
import com.jalrotix.converter.wrappers.CurrencyDataContainer;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class Globals extends Application {
  /**
   * Filled once in onCreate; getCurrencyData and getMultiplier depend on it having been set.
   */
  private static ArrayList<CurrencyDataContainer> currencyData;

  @Override
  public void onCreate() {
    super.onCreate();
    
  /*
   * Start BugSense
   */
    try {
      // Any failure while starting crash reporting is ignored, so the rest of onCreate still runs.
      BugSenseHandler.initAndStartSession(this, "BUGSENSE_API_KEY");
    } catch (Exception e) {          
    }
    
    currencyData = TextParser.parseCurrencies(this.getApplicationContext());
    // Must happen before anything calls a persisting ApplicationProperties setter, since those
    // setters write through this object.
    ApplicationProperties.getInstance().setGlobals(this);
    
    // force the overflow menu even on devices with a hardware menu key
    try {
      ViewConfiguration config = ViewConfiguration.get(this);
      // Clears the private sHasPermanentMenuKey flag by reflection on HONEYCOMB and newer. If the
      // field does not exist, getDeclaredField throws and the catch leaves the default menu
      // behaviour.
      Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
      if (menuKeyField != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        menuKeyField.setAccessible(true);
        menuKeyField.setBoolean(config, false);
      }
    } catch (Exception e) {
    }

    ConfFetcher cf = new ConfFetcher();
    // On HONEYCOMB and newer, plain execute() runs tasks one at a time on a shared serial
    // executor; the thread pool lets this fetch run alongside other tasks.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      cf.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    } else {
      cf.execute();
    }
  }

/*
 * Currency list parsed at startup, available statically.
 */
  public static ArrayList<CurrencyDataContainer> getCurrencyData() {
    return currencyData;
  }

  
  
  @SuppressWarnings("deprecation")
  public void saveProperty(String propName, Object value) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
    if (value instanceof String) preferencesEditor.putString(propName, (String)value);
    if (value instanceof Float) preferencesEditor.putFloat(propName, (Float)value);
    if (value instanceof Boolean) preferencesEditor.putBoolean(propName, (Boolean)value);
    if (value instanceof Integer) preferencesEditor.putInt(propName, (Integer)value);
    if (value instanceof Long) preferencesEditor.putLong(propName, (Long)value);
    preferencesEditor.commit();
    BackupManager bm = new BackupManager(this);
    bm.dataChanged();
  }

  @SuppressWarnings("deprecation")
  public void loadLastState() {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    // Each setter here also writes its value back through saveProperty, so loading rewrites the
    // preferences; null strings are skipped by saveProperty.
    ApplicationProperties.getInstance().setLeftSymbol(sharedPreferences.getString(StaticProperties.PROPERTY_LEFT_SYMBOL, null));
    ApplicationProperties.getInstance().setRightSymbol(sharedPreferences.getString(StaticProperties.PROPERTY_RIGHT_SYMBOL, null));
    ApplicationProperties.getInstance().setInterestialProbability(sharedPreferences.getInt(StaticProperties.PROPERTY_INTERESTIAL_AD, 0));
    ApplicationProperties.getInstance().setHomeAdPlacement(sharedPreferences.getInt(StaticProperties.PROPERTY_HOME_AD, 2));
    
    // vc is the visit count including this visit: 1 the first time, otherwise the stored count
    // plus one.
    int vc = 1;
    long fv = sharedPreferences.getLong(StaticProperties.PROPERTY_FIRST_VISIT_DATE, 0);
    if (fv == 0) {
      // fv is set to now, so the day count below comes out 0 on the first visit.
      fv = new Date().getTime();
      saveProperty(StaticProperties.PROPERTY_FIRST_VISIT_DATE, fv);
      saveProperty(StaticProperties.PROPERTY_VISIT_COUNT, 1);
    } else {
      vc = sharedPreferences.getInt(StaticProperties.PROPERTY_VISIT_COUNT, 1);
      vc++;
      saveProperty(StaticProperties.PROPERTY_VISIT_COUNT, vc);
    }
    EasyTracker t = EasyTracker.getInstance(this.getApplicationContext());
    // Reports the visit count and the days since the first visit as analytics custom metrics 1 and
    // 2.
    t.set(Fields.customMetric(1), Integer.toString(vc));
    Date now = new Date();
    // Whole days by integer division, so a first visit 36 hours ago gives 1.
    long count = (now.getTime() - fv) / (1000 * 60 * 60 * 24);
    t.set(Fields.customMetric(2), Long.toString(count));
    
    ApplicationProperties.getInstance().setLeftFlagResourceName(sharedPreferences.getString(StaticProperties.PROPERTY_LEFT_FLAG, null));
    ApplicationProperties.getInstance().setRightFlagResourceName(sharedPreferences.getString(StaticProperties.PROPERTY_RIGHT_FLAG, null));
    ApplicationProperties.getInstance().setCurrentAmount(sharedPreferences.getFloat(StaticProperties.PROPERTY_CURRENT_AMOUNT, (float) 1));
//  Caching adfree state 
    ApplicationProperties.getInstance().setCachedAdfree(sharedPreferences.getBoolean(StaticProperties.PROPERTY_ADFREE, false));
    // A stored true becomes TO_CHECK rather than TRUE, so isAdFree answers from the cached flag;
    // anything else gives FALSE.
    if (ApplicationProperties.getInstance().isCachedAdfree()) {
    	ApplicationProperties.getInstance().setAdFree(AdState.TO_CHECK);
    } else {
    	ApplicationProperties.getInstance().setAdFree(AdState.FALSE);
    }
    
  	// The empty default string yields an empty favorites list.
  	loadFavoritesList(sharedPreferences.getString(StaticProperties.PROPERTY_FAVORITES, ""));
    
//  getting lastValues 
    String jsonLastValues = sharedPreferences.getString(StaticProperties.PROPERTY_LAST_VALUES, null);
    LastCurrencyData.getLastCurrencyData().restoreState(jsonLastValues);
    LastCurrencyData.getLastCurrencyData().clearOldData();
      
//  getting chartData 
    String jsonChartData = sharedPreferences.getString(StaticProperties.PROPERTY_CHART_DATA, null);
    GlobalChartCache.getGlobalQuoteCache().restoreState(jsonChartData);
    GlobalChartCache.getGlobalQuoteCache().clearOldData();
    
//  getting adjust value
    float adjust;
    try {
      adjust = sharedPreferences.getFloat(StaticProperties.PROPERTY_ADJUST_VALUE, 0);
    } catch (ClassCastException e) {  // the adjust value may have been stored as an Integer
      adjust = sharedPreferences.getInt(StaticProperties.PROPERTY_ADJUST_VALUE, 0);
    }
      
    ApplicationProperties.getInstance().setAdjustValue(adjust);
    ApplicationProperties.getInstance().setSort(sharedPreferences.getString(StaticProperties.PROPERTY_SORT, "code"));
    // The tab number defaults to 1 and is kept in a static field rather than in
    // ApplicationProperties.
    StaticProperties.LAST_TAB_NO = sharedPreferences.getInt(StaticProperties.PROPERTY_LAST_TAB, 1);
    
//  Loading ChartProperties
    ChartProperties.getChartProperties().setChartRange(ChartRange.valueOf(sharedPreferences.getString(StaticProperties.PROPERTY_CHART_RANGE, ChartRange.R_1D.name())));
    // Like the range just before, the scale and type are looked up by constant name. A stored name
    // must match a constant exactly or valueOf throws IllegalArgumentException, while missing keys
    // default to R_1D and LINE.
    ChartProperties.getChartProperties().setChartScale(ChartScale.valueOf(sharedPreferences.getString(StaticProperties.PROPERTY_CHART_SCALE, ChartScale.LINE.name())));
    ChartProperties.getChartProperties().setChartType(ChartType.valueOf(sharedPreferences.getString(StaticProperties.PROPERTY_CHART_TYPE, ChartType.LINE.name())));
  }

  
  @SuppressWarnings("deprecation")
  public boolean isAdFree() {
    boolean result = false;
  	if (ApplicationProperties.getInstance().getAdFree() == AdState.NOT_SET) {
      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
      ApplicationProperties.getInstance().setCachedAdfree(sharedPreferences.getBoolean(StaticProperties.PROPERTY_ADFREE, false));
      if (ApplicationProperties.getInstance().isCachedAdfree()) {
      	ApplicationProperties.getInstance().setAdFree(AdState.TO_CHECK);
      } else {
      	ApplicationProperties.getInstance().setAdFree(AdState.FALSE);
      }
  	}
  	if (ApplicationProperties.getInstance().getAdFree() == AdState.FALSE) {
  		result = false;
  	} else if (ApplicationProperties.getInstance().getAdFree() == AdState.TRUE ) {
  		result = true;
  	} else if (ApplicationProperties.getInstance().getAdFree() == AdState.TO_CHECK ) {
  		result = ApplicationProperties.getInstance().isCachedAdfree();
  	}
    return result;
  }

  public void makeToast(String text) {
    Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
    // Shown bottom-centred, raised 140 pixels from the bottom edge.
    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 140);
    toast.show();
  }
  
  public void loadFavoritesList(String s) {
    // String.split drops trailing empty strings, so "USD,EUR," gives [USD, EUR]. An empty input
    // gives a single empty string, which is treated as no favorites.
    String[] splitted = s.split(",");
    if (splitted.length == 1 && splitted[0].equals("")) {
    	ApplicationProperties.getInstance().setFavorites(new ArrayList<String>());
    } else {
    	ApplicationProperties.getInstance().setFavorites(new ArrayList<String>(Arrays.asList(splitted)));
    }
  }

  public boolean isOnline() {
    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo netInfo = cm.getActiveNetworkInfo();
    // Checks availability, not whether the network is connected; false when there is no active
    // network.
    return netInfo != null && netInfo.isAvailable();
  }
  
  /**
   * True only for the exact value "manual"; a missing setting reads as "?".
   */
  public boolean isManualUpdate() {
    boolean manual = false;
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    String updateMode = prefs.getString("update_mode_preferences", "?");
    if (updateMode.equals("manual")) manual = true;
    return manual;
  }
  
  /**
   * "manual" blocks automatic updates, and "wifi" requires a connected Wi-Fi network. Any other
   * value, including a missing setting read as "?", allows them.
   */
  public boolean canUpdateAutomatically() {
    boolean can = true;
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    String updateMode = prefs.getString("update_mode_preferences", "?");
    if (updateMode.equals("manual")) can = false;
    if (updateMode.equals("wifi")) {
      ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      // getNetworkInfo can return null on devices without Wi-Fi, and that also blocks updates.
      if (mWifi == null || !mWifi.isConnected()) can = false;
    }
    return can;
  }
  
  /**
   * Linear search over the parsed currencies; the first matching code wins, and an unknown code
   * gives 1.
   */
  public int getMultiplier(String cCode) {
    int multiplier = 1;
    for (CurrencyDataContainer cd: currencyData) {
      if (cd.getCode().equals(cCode)) {
        multiplier = cd.getMultiplier();
        break;
      }
    }
    return multiplier;
  }
}
