/*
 * Checks the app's ties to the platform. Wifi-only updates must follow connectivity broadcasts.
 * The single-pair widget must show the stored pair, and its configuration activity must return the
 * widget id. The backup agent must cover the preferences file that Globals writes.
 */
package com.jalrotix.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.jalrotix.converter.widgets.SingleCurrency;
import com.jalrotix.converter.widgets.WidgetConfiguration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Network changes, the widget, the backup. */
public class PlatformTest extends AppTestBase {

  /**
   * Replaces the wifi network info in the shadow connectivity manager, then sends
   * CONNECTIVITY_ACTION so a receiver learns of the change; idle() lets that receiver run before
   * the caller asserts.
   */
  private static void wifi(boolean available, boolean connected) {
    Context app = RuntimeEnvironment.getApplication();
    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
        connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
        available, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    idle();
  }

  @Test
  public void wifiOnlyUpdatesStopWithoutWifiAndRestartWithIt() throws Exception {
    storePair("EUR", "eu", "USD", "us");
    // In wifi mode, updates must run only while wifi is connected.
    prefs().edit().putString("update_mode_preferences", "wifi").commit();
    wifi(true, true);
    startHome();
    assertTrue(updating());

    // The radio is on, but the phone is on mobile data.
    wifi(true, false);
    assertFalse(updating());

    wifi(true, true);
    assertTrue(updating());

    // Wifi unavailable and disconnected stops the updates as well.
    wifi(false, false);
    assertFalse(updating());
  }

  @Test
  public void widgetShowsTheStoredPairAndItsConfigurationFinishesForItsId() throws Exception {
    storePair("EUR", "eu", "USD", "us");
    AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
    // The receiver must carry the appwidget provider metadata, without which the platform cannot
    // offer the widget.
    assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().getReceiverInfo(
        new ComponentName(RuntimeEnvironment.getApplication(), SingleCurrency.class), PackageManager.GET_META_DATA)
        .metaData.get(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));

    // createWidget builds the widget from the widget_item layout and runs the provider's update,
    // which fills the pair text.
    int id = shadowOf(widgets).createWidget(SingleCurrency.class, R.layout.widget_item);

    assertEquals("EUR/USD", text(shadowOf(widgets).getViewFor(id), R.id.w_currencyPair));
    WidgetConfiguration configuration = Robolectric.buildActivity(WidgetConfiguration.class,
        new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
    // Pressing OK must finish with RESULT_OK and return the same widget id it was started with.
    configuration.findViewById(R.id.ok_button).performClick();
    assertTrue(configuration.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(configuration).getResultCode());
    assertEquals(id, shadowOf(configuration).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
  }

  @Test
  public void backupAgentBacksUpTheFileThatTheAppSavesTo() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    // The manifest must name CBackupHelper as the backup agent.
    assertEquals(CBackupHelper.class.getName(), app.getApplicationInfo().backupAgentName);
    Robolectric.setupBackupAgent(CBackupHelper.class);

    ((Globals) app).saveProperty("sort", "country");

    // The helper's PREFS must be the default shared-preferences name, so what saveProperty writes
    // is the file that gets backed up.
    assertEquals(PreferenceManager.getDefaultSharedPreferencesName(app), CBackupHelper.PREFS);
    assertEquals("country", app.getSharedPreferences(CBackupHelper.PREFS, Context.MODE_PRIVATE).getString("sort", null));
  }
}
