/*
 * Tests the rate and chart data holders without the UI. It covers parsing of semicolon-separated
 * rate records, saving to and restoring from a string, and removal of data older than four days.
 * Both holders are process-wide singletons, so the @Before method clears them; otherwise one
 * test's entries would leak into the next.
 */
package com.jalrotix.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalrotix.converter.chart.enums.ChartRange;
import com.jalrotix.converter.data.CacheKey;
import com.jalrotix.converter.data.ChartDataCache;
import com.jalrotix.converter.data.ChartDataLine;
import com.jalrotix.converter.data.GlobalChartCache;
import com.jalrotix.converter.data.LastCurrencyData;

import org.junit.Before;
import org.junit.Test;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

/** The rules of the rate and chart data that the live rates, the chart and the start rest on. */
public class ParsersTest {
  /**
   * One day in milliseconds, used to age entries to either side of the four-day limit.
   */
  private static final long DAY = 24 * 60 * 60 * 1000L;
  private final LastCurrencyData last = LastCurrencyData.getLastCurrencyData();
  private final GlobalChartCache charts = GlobalChartCache.getGlobalQuoteCache();

  @Before
  public void empty() {
    last.getItems().clear();
    charts.getMap().clear();
  }

  @Test
  public void lastRatesStopAtARecordWithMissingFieldsAndSkipOneWithABadNumber() {
    // A record is the pair code and a timestamp, then last, open, high, low, change, percent
    // change and previous close, separated by spaces.
    last.setNewValues("USDJPY 20261216071228 150.1 150 151 149 0.1 0.07% 150");
    // In this batch USDJPY has "x" as its open, so that record is skipped and the earlier 150.1
    // stays. GBPUSD lacks fields, so parsing stops there and the complete CHFUSD record after it
    // is never read.
    last.setNewValues("EURUSD 20261216072228 1.1 1.09 1.12 1.08 0.01 0.92% 1.09;"
        + "USDJPY 20261216072228 150.5 x 151 149 1 0.5% 149.5;"
        + "GBPUSD 20261216072228 1.27;"
        + "CHFUSD 20261216072228 1.1 1.1 1.1 1.1 0 0.00% 1.1");

    LastCurrencyData.CurrencyItem eur = last.getItems().get("EURUSD");
    assertEquals(1.1f, eur.last, 0f);
    assertEquals(1.08f, eur.low, 0f);
    assertEquals("0.92%", eur.pcntChange);
    assertEquals(1.09f, eur.prevClose, 0f);
    assertEquals(1797405748000L, eur.date.getTime());
    LastCurrencyData.CurrencyItem jpy = last.getItems().get("USDJPY");
    assertEquals(150.1f, jpy.last, 0f);
    assertEquals(150f, jpy.open, 0f);
    assertFalse(last.getItems().containsKey("GBPUSD"));
    assertFalse(last.getItems().containsKey("CHFUSD"));
  }

  @Test
  public void lastRatesSurviveSavingAndDropAfterFourDays() {
    last.setNewValues("EURUSD 20261216072228 1.1 1.09 1.12 1.08 0.01 0.92% 1.09;USDJPY 20261216072228 150.5 150 151 149 0.5 0.33% 150");
    String saved = last.getSaveString();
    last.getItems().clear();

    last.restoreState(saved);
    // An empty saved state, as read back from the preferences file, leaves the rates as they are.
    last.restoreState(new String(""));

    assertEquals(1.12f, last.getItems().get("EURUSD").high, 0f);
    assertEquals("0.33%", last.getItems().get("USDJPY").pcntChange);
    // EURUSD is aged five days and USDJPY three, one on each side of the four-day limit.
    last.getItems().get("EURUSD").date = new Date(System.currentTimeMillis() - 5 * DAY);
    last.getItems().get("USDJPY").date = new Date(System.currentTimeMillis() - 3 * DAY);
    // A GBPUSD record with a date of another form is added after the aging; it must not remain
    // either, leaving only USDJPY.
    last.setNewValues("GBPUSD 2026-12-16 1.27 1.26 1.28 1.25 0.01 0.8% 1.26");
    last.clearOldData();
    assertEquals(Collections.singleton("USDJPY"), last.getItems().keySet());
  }

  @Test
  public void chartCacheSurvivesSavingAndDropsEntriesOlderThanFourDays() {
    ChartDataLine line = new ChartDataLine();
    // One close of 1.25, dated at the epoch, serves as the data for all three ranges.
    line.setDate(new Date(0));
    line.setClose(1.25);
    Map<CacheKey, ChartDataCache> map = charts.getMap();
    for (ChartRange range : new ChartRange[] {ChartRange.R_1D, ChartRange.R_1M, ChartRange.R_1Y}) {
      ChartDataCache cache = new ChartDataCache();
      cache.setData(Collections.singletonList(line));
      map.put(new CacheKey("EURUSD", range), cache);
    }
    // 1D is aged five days and 1M one day; 1Y keeps the update time its new cache was given and
    // must still survive clearOldData.
    map.get(new CacheKey("EURUSD", ChartRange.R_1D)).setUpdateTime(new Date(System.currentTimeMillis() - 5 * DAY));
    map.get(new CacheKey("EURUSD", ChartRange.R_1M)).setUpdateTime(new Date(System.currentTimeMillis() - DAY));
    String saved = charts.getSaveString();
    map.clear();

    charts.restoreState(saved);
    // An empty string restored after the real one must leave the restored entries in place.
    charts.restoreState(new String(""));
    charts.clearOldData();

    assertNull(charts.getMap().get(new CacheKey("EURUSD", ChartRange.R_1D)));
    assertEquals(1.25, charts.getMap().get(new CacheKey("EURUSD", ChartRange.R_1M)).getData().get(0).getClose(), 0);
    assertTrue(charts.getMap().containsKey(new CacheKey("EURUSD", ChartRange.R_1Y)));
  }
}
