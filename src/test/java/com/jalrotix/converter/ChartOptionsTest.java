/*
 * Checks each chart option three ways: by counting pixels of exact colours in the chart drawn
 * under native graphics at 360 by 640 mdpi, by which drawable a button's background came from, and
 * by the value saved in preferences. The second test seeds GlobalChartCache with old entries and
 * checks the Y bounds ChartProperties takes from them.
 */
package com.jalrotix.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.jalrotix.converter.activities.HomeScreenActivity;
import com.jalrotix.converter.chart.ChartProperties;
import com.jalrotix.converter.chart.enums.ChartRange;
import com.jalrotix.converter.chart.enums.ChartScale;
import com.jalrotix.converter.chart.enums.ChartType;
import com.jalrotix.converter.data.CacheKey;
import com.jalrotix.converter.data.ChartDataCache;
import com.jalrotix.converter.data.ChartDataLine;
import com.jalrotix.converter.data.GlobalChartCache;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Date;

/** The chart options change the chart, mark their button and are saved. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ChartOptionsTest extends AppTestBase {

  /**
   * Draws the view at its current size into a new bitmap and counts exact matches. Antialiased
   * edges blend colours, so the tests use lower bounds such as more than 20 rather than exact
   * counts.
   */
  private static int count(View chart, int color) {
    Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
    chart.draw(new Canvas(bitmap));
    int n = 0;
    for (int x = 0; x < bitmap.getWidth(); x++)
      for (int y = 0; y < bitmap.getHeight(); y++)
        if (bitmap.getPixel(x, y) == color) n++;
    return n;
  }

  private static boolean selected(View button) {
    // Robolectric records the resource a drawable was created from, which a drawable does not
    // otherwise expose.
    return shadowOf(button.getBackground()).getCreatedFromResId() == R.drawable.chart_opts_selector_selected;
  }

  @Test
  public void buttonsAndMenuChangeRangeTypeAndScale() {
    storePair("EUR", "eu", "USD", "us");
    // lastTab 2 opens the home screen on the chart page, where 1D is marked before any choice.
    prefs().edit().putInt("lastTab", 2).commit();
    HomeScreenActivity activity = startHome();
    View page = activity.getCurrentFragment().getView();
    View chart = page.findViewById(R.id.chart_view);
    assertTrue(selected(page.findViewById(R.id.b_1d)));

    page.findViewById(R.id.b_5d).performClick();
    // The 5D click starts a fetch; the wait ends once EURUSD for R_5D is cached, and the extra
    // idle lets the chart redraw from it.
    waitUntil(() -> GlobalChartCache.getGlobalQuoteCache().getMap().get(new CacheKey("EURUSD", ChartRange.R_5D)) != null);
    idle();
    assertTrue(selected(page.findViewById(R.id.b_5d)));
    assertTrue(!selected(page.findViewById(R.id.b_1d)));
    assertEquals("R_5D", prefs().getString("chartRange", null));
    // In the starting chart type, more than 100 pixels are #0099CC.
    assertTrue(count(chart, Color.parseColor("#0099CC")) > 100);

    page.findViewById(R.id.b_type_candle).performClick();
    assertEquals("CANDLE", prefs().getString("chartType", null));
    assertTrue(selected(page.findViewById(R.id.b_type_candle)));
    // After the candle choice no #0099CC pixel is left, and the two other colours together exceed
    // 20. No wait is needed because 5D is already cached.
    assertEquals(0, count(chart, Color.parseColor("#0099CC")));
    assertTrue(count(chart, Color.parseColor("#75A800")) + count(chart, Color.parseColor("#FF4444")) > 20);

    page.findViewById(R.id.b_scale_log).performClick();
    assertEquals(ChartScale.LOG, ChartProperties.getChartProperties().getChartScale());
    assertEquals("LOG", prefs().getString("chartScale", null));
    assertTrue(selected(page.findViewById(R.id.b_scale_log)));
    assertTrue(count(chart, Color.parseColor("#75A800")) + count(chart, Color.parseColor("#FF4444")) > 20);

    // The menu sets the same properties as the buttons. Its 1Y choice is not yet cached, so it
    // waits for a fetch as 5D did.
    shadowOf(activity).clickMenuItem(R.id.menu_chart_type_bar);
    assertEquals(ChartType.BAR, ChartProperties.getChartProperties().getChartType());
    assertEquals("BAR", prefs().getString("chartType", null));
    shadowOf(activity).clickMenuItem(R.id.menu_range_1y);
    assertEquals("R_1Y", prefs().getString("chartRange", null));
    waitUntil(() -> GlobalChartCache.getGlobalQuoteCache().getMap().get(new CacheKey("EURUSD", ChartRange.R_1Y)) != null);
    idle();
    assertTrue(count(chart, Color.parseColor("#75A800")) + count(chart, Color.parseColor("#FF4444")) > 20);
  }

  /** Stores two days old EUR/USD data for the range, with a low and a high. */
  private static void staleCache(ChartRange range, double low, double high) {
    ChartDataLine first = new ChartDataLine();
    // 86,400,000 ms is one day, so the bars are three and two days old; the first rises from low
    // to high and the second falls back.
    first.setDate(new Date(System.currentTimeMillis() - 3 * 86_400_000L));
    first.setOpen(low);
    first.setLow(low);
    first.setHigh(high);
    first.setClose(high);
    ChartDataLine second = new ChartDataLine();
    second.setDate(new Date(System.currentTimeMillis() - 2 * 86_400_000L));
    second.setOpen(high);
    second.setLow(low);
    second.setHigh(high);
    second.setClose(low);
    ChartDataCache cache = new ChartDataCache();
    cache.setData(Arrays.asList(first, second));
    cache.setMinMin(low);
    cache.setMaxMax(high);
    // The update time is the second bar's, two days back, and the key is the EURUSD key the page
    // looks up.
    cache.setUpdateTime(second.getDate());
    GlobalChartCache.getGlobalQuoteCache().getMap().put(new CacheKey("EURUSD", range), cache);
  }

  @Test
  public void withManualUpdatesAStaleRangeIsDrawnWithinItsOwnBounds() {
    storePair("EUR", "eu", "USD", "us");
    prefs().edit().putInt("lastTab", 2).putString("update_mode_preferences", "manual").commit();
    HomeScreenActivity activity = startHome();
    staleCache(ChartRange.R_1Y, 0.8, 1.5);
    staleCache(ChartRange.R_5Y, 0.7, 1.6);

    shadowOf(activity).clickMenuItem(R.id.menu_range_1y);
    // The Y bounds equal the 1Y entry's minMin 0.8 and maxMax 1.5 exactly. The 5Y button then
    // gives 0.7 and 1.6, so the bounds follow the chosen range.
    assertEquals(0.8, ChartProperties.getChartProperties().getMinY(), 0);
    assertEquals(1.5, ChartProperties.getChartProperties().getMaxY(), 0);

    activity.getCurrentFragment().getView().findViewById(R.id.b_5y).performClick();
    assertEquals(0.7, ChartProperties.getChartProperties().getMinY(), 0);
    assertEquals(1.6, ChartProperties.getChartProperties().getMaxY(), 0);
  }
}
