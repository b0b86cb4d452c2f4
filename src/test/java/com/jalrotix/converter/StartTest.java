/*
 * Checks the home screen's start-up. It restores the stored pair, amount, favourites, adjustment,
 * sort and chart settings onto three pages. The converter applies the adjustment percentage to the
 * stored rate. Remote settings fetched at application start set the ad values and where the banner
 * sits.
 */
package com.jalrotix.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.jalrotix.converter.activities.HomeScreenActivity;
import com.jalrotix.converter.chart.ChartProperties;
import com.jalrotix.converter.chart.enums.ChartRange;
import com.jalrotix.converter.chart.enums.ChartScale;
import com.jalrotix.converter.chart.enums.ChartType;
import com.jalrotix.converter.fragments.ConverterFragment;

import org.junit.Test;

/** The start restores the last state, shows three pages and takes the remote settings. */
public class StartTest extends AppTestBase {

  @Test
  public void startRestoresTheLastStateOnThreePages() {
    storePair("EUR", "eu", "USD", "us");
    // Tab 1 is the converter; the chart settings are stored as enum names and read back by those
    // names.
    prefs().edit().putFloat("currentAmount", 2.5f).putString("favorites", "eu/EUR/USD/us,gb/GBP/JPY/jp,")
        .putFloat("adjustValue", 1.5f).putString("sort", "name").putInt("lastTab", 1)
        .putString("chartRange", "R_1M").putString("chartType", "BAR").putString("chartScale", "LOG").commit();

    HomeScreenActivity activity = startHome();

    ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
    assertEquals(3, pager.getAdapter().getCount());
    assertEquals("FAVORITES", pager.getAdapter().getPageTitle(0));
    assertEquals("CHART", pager.getAdapter().getPageTitle(2));
    assertEquals(1, pager.getCurrentItem());
    View converter = activity.getCurrentFragment().getView();
    assertEquals("EUR", text(converter, R.id.currency1));
    assertEquals("USD", text(converter, R.id.currency2));
    assertEquals("2.5", text(converter, R.id.editCurrency1));
    // The label shows the adjustment with a sign and one decimal: 1.5 gives "+1.5%".
    assertEquals("Exchange rate (+1.5%)", text(converter, R.id.label_exchange_rate));
    assertEquals(2, ApplicationProperties.getInstance().getFavorites().size());
    assertEquals(2, activity.getFavoritesSpinnerAdapter().getItems().size());
    assertEquals("name", ApplicationProperties.getInstance().getSort());
    assertEquals(ChartRange.R_1M, ChartProperties.getChartProperties().getChartRange());
    assertEquals(ChartType.BAR, ChartProperties.getChartProperties().getChartType());
    assertEquals(ChartScale.LOG, ChartProperties.getChartProperties().getChartScale());
  }

  @Test
  public void theConverterPageBesideTheFirstShowsTheAdjustedRate() {
    storePair("EUR", "eu", "USD", "us");
    storeRate("EURUSD", "1.25");
    prefs().edit().putFloat("adjustValue", 2f).putInt("lastTab", 0).commit();

    HomeScreenActivity activity = startHome();

    // Starting on page 0 leaves the converter as the neighbouring page, so it is found among the
    // fragments rather than as the current one.
    View converter = null;
    for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
      if (fragment instanceof ConverterFragment) converter = fragment.getView();
    assertEquals("Exchange rate (+2.0%)", text(converter, R.id.label_exchange_rate));
    // The stored 1.25 raised by 2% is 1.275; the converted field shows two decimals, 1.27.
    assertEquals("1.275", text(converter, R.id.edit_exchange_rate));
    assertEquals("1.27", text(converter, R.id.editCurrency2));
  }

  @Test
  public void remoteSettingsReachTheAppAndChooseTheHomeLayout() {
    // Globals started the fetch; the server's data file says interstitial 4, home ad 1 (top).
    waitUntil(() -> prefs().getInt("homeAd", -1) == 1);
    assertEquals(4, prefs().getInt("interestialAd", -1));

    HomeScreenActivity activity = startHome();

    // The fetched values reach the singleton, and home ad 1 puts the banner first in its parent,
    // at index 0.
    assertEquals(1, ApplicationProperties.getInstance().getHomeAdPlacement());
    assertEquals(4, ApplicationProperties.getInstance().getInterestialProbability());
    View adView = activity.findViewById(R.id.adView);
    assertTrue(adView instanceof AdView);
    assertEquals(0, ((ViewGroup) adView.getParent()).indexOfChild(adView));
  }
}
