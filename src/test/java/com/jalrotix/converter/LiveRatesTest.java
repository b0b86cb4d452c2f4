/*
 * Runs the home screen against the rates server and checks that the fetched EURUSD rate reaches
 * the converter page. In automatic mode the fetch happens at start; in manual mode it happens only
 * after the refresh menu item. Both tests store EUR/USD with an amount of 2 and wait until the
 * rate item exists and the converted field is filled. They then compare the rate and result fields
 * with values derived from the fetched rate.
 */
package com.jalrotix.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.jalrotix.converter.activities.HomeScreenActivity;
import com.jalrotix.converter.data.LastCurrencyData;

import org.junit.Test;

import java.text.NumberFormat;
import java.util.Locale;

/** Live rates from the rates server, automatic or by the refresh item. */
public class LiveRatesTest extends AppTestBase {

  private static LastCurrencyData.CurrencyItem eurUsd() {
    return LastCurrencyData.getLastCurrencyData().getItems().get("EURUSD");
  }

  /** The Converter page shows the pair's last rate and the amount converted at it. */
  private static void assertConverterShowsTheLastRate(View converter) {
    float last = eurUsd().last;
    String rate = ApplicationProperties.getInstance().getNumberFormatter(last).format(last);
    assertEquals(rate, text(converter, R.id.edit_exchange_rate));
    NumberFormat result = NumberFormat.getNumberInstance(Locale.US);
    result.setMaximumFractionDigits(2);
    result.setGroupingUsed(false);
    // The expected result multiplies the displayed rate text, not the raw float, so the rate's
    // rounding carries into the product; for example, a shown 1.0845 times 2 is 2.169, formatted
    // as 2.17 with no grouping.
    assertEquals(result.format(Float.parseFloat(rate) * 2f), text(converter, R.id.editCurrency2));
  }

  @Test
  public void automaticUpdatesBringTheRatesToTheConverterPage() {
    storePair("EUR", "eu", "USD", "us");
    prefs().edit().putFloat("currentAmount", 2f).commit();
    HomeScreenActivity activity = startHome();

    waitUntil(() -> eurUsd() != null && !text(activity.getCurrentFragment().getView(), R.id.editCurrency2).isEmpty());

    // Bounds the live rate loosely, so the test does not depend on the current market value.
    assertTrue(eurUsd().last > 0.5f && eurUsd().last < 2f);
    assertConverterShowsTheLastRate(activity.getCurrentFragment().getView());
    // The first pass of the loop saves the rates.
    assertTrue(prefs().getString("lastValues", "").contains("EURUSD"));
  }

  @Test
  public void manualModeFetchesOnlyOnRefresh() throws InterruptedException {
    storePair("EUR", "eu", "USD", "us");
    prefs().edit().putFloat("currentAmount", 2f).putString("update_mode_preferences", "manual").commit();
    HomeScreenActivity activity = startHome();
    // In manual mode nothing may fetch: after the pause and idle the rate is still absent and the
    // page shows "no data".
    Thread.sleep(1500);
    idle();
    assertEquals(null, eurUsd());
    assertEquals("no data", text(activity.getCurrentFragment().getView(), R.id.edit_exchange_rate));

    shadowOf(activity).clickMenuItem(R.id.menu_refresh);

    waitUntil(() -> eurUsd() != null && !text(activity.getCurrentFragment().getView(), R.id.editCurrency2).isEmpty());
    assertConverterShowsTheLastRate(activity.getCurrentFragment().getView());
  }
}
