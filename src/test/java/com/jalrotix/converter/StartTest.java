package com.jalrotix.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;

import com.jalrotix.converter.activities.HomeScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
  @Test
  public void homeScreenShowsThreePages() {
    HomeScreenActivity activity = Robolectric.setupActivity(HomeScreenActivity.class);
    ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
    assertEquals(3, pager.getAdapter().getCount());
    assertNotNull(activity.findViewById(R.id.editCurrency1));
  }
}
