/*
 * Base for the Robolectric tests. Before each test, its own InAppBillingStandIn answers the
 * billing bind. Helpers seed preferences and the last rate, start HomeScreenActivity and drive the
 * main looper. After each test the activity is destroyed and the app's static state is reset by
 * reflection. Statics outlive a single test within the runner, so without the reset a singleton,
 * tab number or in-progress flag from one test would carry into the next.
 */
package com.jalrotix.converter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingStandIn;
import com.jalrotix.converter.activities.HomeScreenActivity;
import com.jalrotix.converter.data.LastCurrencyData;
import com.jalrotix.converter.tasks.UpdateManger;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as the launcher does, with the billing stand-in bound for the store's intent, and
 * clears the app's singletons after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
  /**
   * A new instance per test, so purchases added in one test are never seen in another.
   */
  protected final InAppBillingStandIn billing = new InAppBillingStandIn();
  /**
   * Set only by startHome and left null otherwise, which the cleanup checks.
   */
  protected ActivityController<HomeScreenActivity> home;

  @Before
  public void bindBillingStandIn() {
    PhoneHost.bindBillingStandIn(billing);
  }

  protected static SharedPreferences prefs() {
    return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
  }

  /** Stores a pair as a user's earlier choice would. */
  protected static void storePair(String left, String leftFlag, String right, String rightFlag) {
    // commit writes synchronously, so the values are in place when the activity reads them during
    // setup.
    prefs().edit().putString("leftSymbol", left).putString("leftFlag", leftFlag)
        .putString("rightSymbol", right).putString("rightFlag", rightFlag).commit();
  }

  /** A last rate as the rates server last sent it, and manual updates so that no fetch replaces it. */
  protected static void storeRate(String ticker, String rate) {
    SimpleDateFormat utc = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    utc.setTimeZone(TimeZone.getTimeZone("UTC"));
    // For EURUSD at 1.25 the line is the ticker, then the current UTC time as yyyyMMddHHmmss, then
    // 1.25 four times, 0, 0.00% and 1.25 again.
    LastCurrencyData.getLastCurrencyData().setNewValues(
        ticker + " " + utc.format(new Date()) + " " + rate + " " + rate + " " + rate + " " + rate + " 0 0.00% " + rate);
    prefs().edit().putString("update_mode_preferences", "manual").commit();
  }

  protected HomeScreenActivity startHome() {
    home = Robolectric.buildActivity(HomeScreenActivity.class).setup();
    idle();
    return home.get();
  }

  protected static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the main looper until the condition holds, for 15 s at most. */
  protected static void waitUntil(BooleanSupplier condition) {
    // 150 rounds of idle, check and a 100 ms sleep make up the 15 s. Checking right after idle
    // lets a condition met by queued main-thread work pass without any sleep.
    for (int i = 0; i < 150; i++) {
      idle();
      if (condition.getAsBoolean()) return;
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
    fail("condition not met in time");
  }

  /** Whether the live rates loop runs. */
  protected static boolean updating() throws Exception {
    // The field name is a string; if the private field is renamed, getDeclaredField throws
    // NoSuchFieldException.
    Field running = UpdateManger.class.getDeclaredField("running");
    running.setAccessible(true);
    return running.getBoolean(UpdateManger.getUpdateManger());
  }

  protected static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  @After
  public void closeAndClearSingletons() throws Exception {
    // The activity is destroyed first, so its teardown runs while the singletons it may use are
    // still in place.
    if (home != null) home.pause().stop().destroy();
    clear("com.jalrotix.converter.ApplicationProperties", "instance");
    clear("com.jalrotix.converter.tasks.UpdateManger", "manager");
    clear("com.jalrotix.converter.data.LastCurrencyData", "instance");
    clear("com.jalrotix.converter.data.GlobalChartCache", "globalQuoteCache");
    clear("com.jalrotix.converter.chart.ChartProperties", "cp");
    clear("com.jalrotix.converter.tasks.ScheduledChartRefresher", "instance");
    set("com.jalrotix.converter.fragments.BaseHomeFragment", "first", true);
    set("com.jalrotix.converter.tasks.LiveExchangeRatesFetcher", "isUpdateInProgress", false);
    set("com.jalrotix.converter.tasks.ChartDataFetcher", "isUpdateInProgress", false);
    // These flags and the tab number are put back to fixed values, so one test's navigation or
    // unfinished fetch cannot leak into the next.
    StaticProperties.LAST_TAB_NO = 1;
  }

  private static void clear(String className, String field) throws Exception {
    set(className, field, null);
  }

  /**
   * set with a null target works only on static fields; a boolean field takes the boxed true or
   * false passed in.
   */
  private static void set(String className, String field, Object value) throws Exception {
    Field f = Class.forName(className).getDeclaredField(field);
    f.setAccessible(true);
    f.set(null, value);
  }
}
