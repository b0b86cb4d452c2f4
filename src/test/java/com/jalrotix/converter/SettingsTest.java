/*
 * Opens the settings from the home menu, picks the third update-mode entry in its list dialog, and
 * checks that "manual" is saved. It then checks that the restarted home screen fetches nothing.
 */
package com.jalrotix.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.widget.ListView;

import com.jalrotix.converter.activities.HomeScreenActivity;
import com.jalrotix.converter.activities.SettingsActivity;
import com.jalrotix.converter.data.LastCurrencyData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings save the update mode; manual stops the automatic updates. */
public class SettingsTest extends AppTestBase {

  @Test
  public void manualModeIsSavedAndStopsAutomaticUpdates() throws InterruptedException {
    storePair("EUR", "eu", "USD", "us");
    HomeScreenActivity activity = startHome();

    shadowOf(activity).clickMenuItem(R.id.menu_settings);
    Intent opened = shadowOf(activity).getNextStartedActivity();
    assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
    // The home activity is paused and stopped while the settings are in front, as on a device.
    home.pause().stop();
    SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
    ListView list = (ListView) settings.findViewById(android.R.id.list);
    // Tapping row 0, the update-mode list preference, opens its choice dialog, where item 2 is
    // manual.
    list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    idle();
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
    idle();

    assertEquals("manual", prefs().getString("update_mode_preferences", null));
    assertEquals("manual", ((ListPreference) settings.findPreference("update_mode_preferences")).getValue());
    // Clearing the rates first means that any EURUSD item after the restart could only come from a
    // new fetch.
    LastCurrencyData.getLastCurrencyData().getItems().clear();
    home.restart().resume();
    // The sleep gives a running update loop time to fetch before the test checks that none did.
    Thread.sleep(1500);
    idle();
    assertFalse(ApplicationProperties.getInstance().getGlobals().canUpdateAutomatically());
    assertNull(LastCurrencyData.getLastCurrencyData().getItems().get("EURUSD"));
  }
}
