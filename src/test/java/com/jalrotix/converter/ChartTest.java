/*
 * Runs the chart page on EUR/USD over one month in three cases. The first is a normal fetch that
 * fills GlobalChartCache, the chartData preference and the figures. The second is a start with no
 * network followed by a refresh. The third checks the delay ScheduledChartRefresher computes for a
 * long range.
 */
package com.jalrotix.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.jalrotix.converter.activities.HomeScreenActivity;
import com.jalrotix.converter.chart.ChartProperties;
import com.jalrotix.converter.chart.enums.ChartRange;
import com.jalrotix.converter.data.CacheKey;
import com.jalrotix.converter.data.ChartDataCache;
import com.jalrotix.converter.data.GlobalChartCache;
import com.jalrotix.converter.tasks.ScheduledChartRefresher;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

/** The Chart page fetches, caches and shows the pair's chart and figures. */
public class ChartTest extends AppTestBase {

  @Test
  public void chartPageFetchesCachesAndShowsThePair() {
    storePair("EUR", "eu", "USD", "us");
    prefs().edit().putInt("lastTab", 2).putString("chartRange", "R_1M").commit();
    HomeScreenActivity activity = startHome();
    CacheKey key = new CacheKey("EURUSD", ChartRange.R_1M);

    // The wait covers both the cache entry and the last price text, so the asserts below see the
    // page after it has shown the fetched data.
    waitUntil(() -> GlobalChartCache.getGlobalQuoteCache().getMap().get(key) != null
        && !text(activity.getCurrentFragment().getView(), R.id.last_price).isEmpty());

    ChartDataCache cache = GlobalChartCache.getGlobalQuoteCache().getMap().get(key);
    // A one-month range must yield at least 29 bars, and minMin must not exceed maxMax.
    assertTrue(cache.getData().size() >= 29);
    assertTrue(cache.getMinMin() <= cache.getMaxMax());
    assertTrue(prefs().getString("chartData", "").contains("EURUSD"));
    View chart = activity.getCurrentFragment().getView();
    assertEquals(View.GONE, chart.findViewById(R.id.progressBarContainer).getVisibility());
    assertTrue(text(chart, R.id.price_change).endsWith("%)"));
    assertTrue(text(chart, R.id.open_price).contains("Open "));
    assertTrue(text(chart, R.id.max_price).startsWith("High "));
    assertTrue(text(chart, R.id.min_price).startsWith("Low "));
    assertTrue(text(chart, R.id.reference_price).startsWith("Ref "));
    assertEquals(View.GONE, chart.findViewById(R.id.chart_no_data).getVisibility());
  }

  @Test
  public void aRefreshOnceBackOnlineFetchesTheChart() {
    storePair("EUR", "eu", "USD", "us");
    prefs().edit().putInt("lastTab", 2).putString("chartRange", "R_1M").commit();
    ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo online = cm.getActiveNetworkInfo();
    // With no active network the page toasts No internet connection and hides its progress bar;
    // the original network info is kept so it can be put back.
    shadowOf(cm).setActiveNetworkInfo(null);
    HomeScreenActivity activity = startHome();
    View progress = activity.getCurrentFragment().getView().findViewById(R.id.progressBarContainer);
    waitUntil(() -> "No internet connection".equals(ShadowToast.getTextOfLatestToast()) && progress.getVisibility() == View.GONE);

    shadowOf(cm).setActiveNetworkInfo(online);
    // A refresh after the network returns fetches the entry the first start could not.
    shadowOf(activity).clickMenuItem(R.id.menu_refresh);

    waitUntil(() -> GlobalChartCache.getGlobalQuoteCache().getMap().get(new CacheKey("EURUSD", ChartRange.R_1M)) != null);
  }

  @Test
  public void refreshOfLongRangesComesJustAfterTheNextUtcMidnight() {
    // The range is set before the delay is computed, since the expected time depends on it being a
    // long range.
    ChartProperties.getChartProperties().setChartRange(ChartRange.R_1Y);
    long now = System.currentTimeMillis();

    long delay = ScheduledChartRefresher.getInstance().calculateNextChartUpdate();

    // This is the next UTC midnight from the same now: clear the time of day and add one day. For
    // now at 15:40:20 UTC that is 00:00:00 the next day, and the refresh must fall between
    // 00:01:59 and 00:03:00.
    Calendar midnight = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    midnight.setTimeInMillis(now);
    midnight.set(Calendar.HOUR_OF_DAY, 0);
    midnight.set(Calendar.MINUTE, 0);
    midnight.set(Calendar.SECOND, 0);
    midnight.set(Calendar.MILLISECOND, 0);
    midnight.add(Calendar.DAY_OF_MONTH, 1);
    long fires = now + delay;
    // Two minutes past midnight, and the seconds of this minute, which the rule leaves out.
    assertTrue(fires >= midnight.getTimeInMillis() + 119_000 && fires <= midnight.getTimeInMillis() + 180_000);
  }
}
