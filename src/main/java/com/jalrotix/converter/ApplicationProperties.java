/*
 * Holds the app's process-wide settings in one lazily created singleton: conversion symbols, flag
 * resource names, amount, adjust value, sort order, favorites and ad settings. Most setters update
 * the field and also persist the value through the Globals object given to setGlobals, so
 * setGlobals must run before any of them. The ad-state, cached-ad-free, favorites and
 * current-activity setters only change memory. The class also picks number formats by magnitude,
 * decides from UTC clock boundaries when cached chart data is stale, and reorders strings for
 * Arabic locales.
 */
package com.jalrotix.converter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;

import com.jalrotix.converter.activities.BaseActivity;
import com.jalrotix.converter.chart.ChartProperties;
import com.jalrotix.converter.chart.enums.ChartRange;
import com.jalrotix.converter.data.ChartDataCache;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Singleton class that keeps application-scoped values.
 */
public class ApplicationProperties {
  private static ApplicationProperties instance = null;
  private Globals globals = null;
  private String leftFlagResourceName, rightFlagResourceName;
  private String leftSymbol, rightSymbol;
  private float adjustValue;
  private float currentAmount = 1;
  private ArrayList<String> favorites = new ArrayList<String>(); 
  private String sort;
  /**
   * Starts as NOT_SET so that Globals.isAdFree reads the stored flag the first time it is asked.
   */
  private AdState adFree = AdState.NOT_SET;
  private boolean cachedAdfree = false;
  private int interestialProbability = 0;
  private int homeAdPlacement = 2;
  
  private DecimalFormat numberFormatter;
  private BaseActivity currentActivity;
  
  /**
   * Makes numberFormatter use '.' for decimals and a space for grouping, whatever the device
   * locale.
   */
  private ApplicationProperties() {
    numberFormatter = new DecimalFormat("###.######");
    DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
    otherSymbols.setDecimalSeparator('.');
    otherSymbols.setGroupingSeparator(' ');
    numberFormatter.setDecimalFormatSymbols(otherSymbols);
  }

  /**
   * Returns a new formatter whose fraction digits shrink as the value grows, keeping roughly the
   * same number of significant digits. For example, 0.05 falls in the < 0.1 branch and gets six
   * fraction digits, 12.5 gets three and 25000 gets none. Any value below 1e-7, including zero and
   * negatives, gets ten.
   */
  public DecimalFormat getNumberFormatter(double value) {
    DecimalFormat result;
    if (value < .0000001) result = new DecimalFormat("#.##########");
    else if (value < .0001) result = new DecimalFormat("#.#########");
    else if (value < .001) result = new DecimalFormat("#.########");
    else if (value < .01) result = new DecimalFormat("#.#######");
    else if (value < .1) result = new DecimalFormat("#.######");
    else if (value < 1.) result = new DecimalFormat("#.#####");
    else if (value < 10.) result = new DecimalFormat("#.####");
    else if (value < 100.) result = new DecimalFormat("#.###");
    else if (value < 1000.) result = new DecimalFormat("#.##");
    else if (value < 10000.) result = new DecimalFormat("#.#");
    else result = new DecimalFormat("#");
    // With grouping off and English symbols the output always uses '.' and has no separators, so
    // 1234.5 comes out as "1234.5".
    result.setGroupingUsed(false);
    result.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.ENGLISH));
    return result;
  }
  
  /**
   * Creates the single instance on the first call; every later call returns that same object.
   */
  public static ApplicationProperties getInstance() {
    if (instance == null) {
      instance = new ApplicationProperties();
    }
    return instance;
  }
  
  /**
   * Looks the name up as a drawable in the app package and needs globals to be set. getIdentifier
   * yields 0 for an unknown name, and getDrawable then throws Resources.NotFoundException.
   */
  public Drawable getDrawableFromResourceByName(String name) {
    int id = globals.getApplicationContext().getResources().getIdentifier(name, "drawable", globals.getApplicationContext().getPackageName());
    return globals.getApplicationContext().getResources().getDrawable(id);
  }

  public Globals getGlobals() {
    return globals;
  }

  public void setGlobals(Globals globals) {
    this.globals = globals;
  }
  
  public String getLeftSymbol() {
    return leftSymbol;
  }

  /**
   * Like the other persisting setters, this writes through Globals.saveProperty. A null value
   * stores nothing, because saveProperty only handles non-null String, Float, Boolean, Integer and
   * Long.
   */
  public void setLeftSymbol(String leftSymbol) {
    this.leftSymbol = leftSymbol;
    globals.saveProperty(StaticProperties.PROPERTY_LEFT_SYMBOL, leftSymbol);
  }

  public String getRightSymbol() {
    return rightSymbol;
  }

  public void setRightSymbol(String rightSymbol) {
    this.rightSymbol = rightSymbol;
    globals.saveProperty(StaticProperties.PROPERTY_RIGHT_SYMBOL, rightSymbol);
  }

  public String getLeftFlagResourceName() {
    return leftFlagResourceName;
  }

  public void setLeftFlagResourceName(String leftFlagResourceName) {
    this.leftFlagResourceName = leftFlagResourceName;
    globals.saveProperty(StaticProperties.PROPERTY_LEFT_FLAG, leftFlagResourceName);
  }

  public String getRightFlagResourceName() {
    return rightFlagResourceName;
  }

  public void setRightFlagResourceName(String rightFlagResourceName) {
    this.rightFlagResourceName = rightFlagResourceName;
    globals.saveProperty(StaticProperties.PROPERTY_RIGHT_FLAG, rightFlagResourceName);
  }

  public BaseActivity getCurrentActivity() {
    return currentActivity;
  }

  public void setCurrentActivity(BaseActivity currentActivity) {
    this.currentActivity = currentActivity;
  }

  public float getAdjustValue() {
    return adjustValue;
  }

  public void setAdjustValue(float adjustValue) {
    this.adjustValue = adjustValue;
    globals.saveProperty(StaticProperties.PROPERTY_ADJUST_VALUE, adjustValue);
  }
  
  public ArrayList<String> getFavorites() {
    return favorites;
  }

  /**
   * Only replaces the in-memory list; nothing is saved here.
   */
  public void setFavorites(ArrayList<String> favorites) {
    this.favorites = favorites;
  }

  public float getCurrentAmount() {
    return currentAmount;
  }

  public void setCurrentAmount(float currentAmount) {
    this.currentAmount = currentAmount;
    globals.saveProperty(StaticProperties.PROPERTY_CURRENT_AMOUNT, currentAmount);
  }

  public String getSort() {
    return sort;
  }

  public void setSort(String sort) {
    this.sort = sort;
    globals.saveProperty(StaticProperties.PROPERTY_SORT, sort);
  }

  public AdState getAdFree() {
    return adFree;
  }

  public void setAdFree(AdState adFree) {
    this.adFree = adFree;
  }

  public boolean isCachedAdfree() {
    return cachedAdfree;
  }

  public void setCachedAdfree(boolean cachedAdfree) {
    this.cachedAdfree = cachedAdfree;
  }
  
  /**
   * Puts a comma after every entry, so [USD, EUR] gives "USD,EUR,". Globals.loadFavoritesList
   * splits this back correctly because String.split drops trailing empty strings. An empty list
   * gives "".
   */
  public String joinFavoritesList() {
    StringBuilder sb = new StringBuilder();
    for(String s : favorites) {
      sb.append(s).append(",");
    }
    return sb.toString();
  }

  /**
   * Compares the UTC minute, hour and day of now with those of the cache update time. The cache
   * must have a non-null update time.
   */
  @SuppressLint("SimpleDateFormat")
  public boolean shouldFetchChartData(ChartDataCache cache) {
    Date now = new Date();
    SimpleDateFormat minFormat = new SimpleDateFormat("m");
    minFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    SimpleDateFormat hourFormat = new SimpleDateFormat("H");
    hourFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    SimpleDateFormat dayFormat = new SimpleDateFormat("d");
    dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    int nowMinute = Integer.parseInt(minFormat.format(now));
    int cacheMinute = Integer.parseInt(minFormat.format(cache.getUpdateTime()));
    int nowHour = Integer.parseInt(hourFormat.format(now));
    int cacheHour = Integer.parseInt(hourFormat.format(cache.getUpdateTime()));
    int nowDay = Integer.parseInt(dayFormat.format(now));
    int cacheDay = Integer.parseInt(dayFormat.format(cache.getUpdateTime()));
    
    ChartRange range = ChartProperties.getChartProperties().getChartRange();
    switch (range) {
      case R_1D :
        // For one-day charts, refetches when the data is over 20 minutes old or when a :00, :20 or
        // :40 boundary has passed since the update. For example, cached at 10:15 and now 10:25
        // gives nowMinute 25 > 20 with cacheMinute 15 <= 20, so true. Cached at 10:45 and now
        // 11:03 hits the hour case.
        if (now.getTime() - cache.getUpdateTime().getTime() > 1000 * 60 * 20) return true;
        else if (nowMinute > 0 && cacheMinute > 40 && cacheHour != nowHour) return true;
        else if (nowMinute > 20 && cacheMinute <= 20) return true;
        else if (nowMinute > 40 && cacheMinute <= 40) return true;
        break;
      default :
        // For longer ranges, refetch once the UTC day of month has changed or the data is over a
        // day old. During the first two minutes after midnight UTC it waits instead.
        if (nowDay != cacheDay || now.getTime() - cache.getUpdateTime().getTime() > 1000 * 60 * 60 * 24) {
          // For example, data cached yesterday at 23:50 gives false at 00:01 UTC and true at
          // 00:03.
          if (nowHour > 0) return true;
          else if (nowMinute > 2) return true;
        }
        break;
    }
    return false;
  }
  
  /**
   * In Arabic locales, swaps the first and last characters, so "+5%" becomes "%5+"; orig must then
   * be non-empty. Other locales get orig back unchanged.
   */
  public String fixPercents(String orig) {
    String result = orig;
    if (Locale.getDefault().getLanguage().startsWith("ar")) {
      StringBuilder sb = new StringBuilder(orig);
      int first = sb.charAt(0);
      int last = sb.charAt(sb.length() - 1);
      sb.setCharAt(0, (char)last);
      sb.setCharAt(sb.length() - 1, (char)first);
      result = sb.toString();
    }
    return result;
  }
  
  /**
   * In Arabic locales, moves the first character to the end, so "-12" becomes "12-"; orig must be
   * non-empty.
   */
  public String fixNumbers(String orig) {
    String result = orig;
    
    if (Locale.getDefault().getLanguage().startsWith("ar")) {
      StringBuilder sb = new StringBuilder(orig);
      int last = sb.charAt(0);
      sb.deleteCharAt(0);
      sb.append((char)last);
      result = sb.toString();
    }
    return result;
  }

  /**
   * True only for language codes starting with "ar", the same test that fixPercents and fixNumbers
   * use.
   */
  public boolean isRTL() {
    return Locale.getDefault().getLanguage().startsWith("ar");
  }

  public int getInterestialProbability() {
    return interestialProbability;
  }

  public void setInterestialProbability(int interestialProbability) {
    this.interestialProbability = interestialProbability;
    globals.saveProperty(StaticProperties.PROPERTY_INTERESTIAL_AD, interestialProbability);
  }

  public int getHomeAdPlacement() {
    return homeAdPlacement;
  }

  public void setHomeAdPlacement(int homeAdPlacement) {
    this.homeAdPlacement = homeAdPlacement;
    globals.saveProperty(StaticProperties.PROPERTY_HOME_AD, homeAdPlacement);
  }
}
