package com.jalrotix.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.jalrotix.converter.activities.HomeScreenActivity;
import com.jalrotix.converter.tablets.Values10;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The tablet layouts and numbers under sw600dp. */
@Config(qualifiers = "sw600dp-w600dp-h960dp-mdpi")
public class TabletTest extends AppTestBase {

  @Test
  public void tabletShowsTheTabStripTheFavouritesGridAndTabletRows() {
    storePair("EUR", "eu", "USD", "us");
    storeRate("EURUSD", "1.25");
    prefs().edit().putInt("lastTab", 0).putString("favorites", "eu/EUR/USD/us,").commit();
    HomeScreenActivity activity = startHome();

    PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) activity.findViewById(R.id.pager_title_strip);
    assertEquals(3, tabs.getTabsContainer().getChildCount());
    assertEquals("CONVERTER", ((TextView) tabs.getTabsContainer().getChildAt(1)).getText().toString());
    tabs.getTabsContainer().getChildAt(2).performClick();
    idle();
    assertEquals(2, activity.getmViewPager().getCurrentItem());

    activity.getmViewPager().setCurrentItem(0);
    idle();
    GridView grid = (GridView) activity.getCurrentFragment().getView().findViewById(R.id.fav_list);
    View row = grid.getChildAt(0);
    assertEquals(" EUR/USD ", text(row, R.id.fav_currencyPair));
    assertNotNull(((TextView) row.findViewById(R.id.fav_currencyPair)).getCompoundDrawables()[2]);
    assertEquals("1.25", text(row, R.id.fav_price));

    activity.getmViewPager().setCurrentItem(1);
    idle();
    assertEquals(24f, ((TextView) activity.getCurrentFragment().getView().findViewById(R.id.editCurrency1)).getTextSize(), 0);
    assertEquals(86, Values10.chartWidth);
    assertEquals(14, Values10.chartTextSize);
    assertTrue(activity.getResources().getBoolean(R.bool.isTablet));
  }
}
