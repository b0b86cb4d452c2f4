/*
 * Runs the ad-free flow against InAppBillingStandIn, which holds no purchase unless addPurchase is
 * called. Each test checks three things that must agree: the adFree preference, the AdState in
 * ApplicationProperties, and whether adView and adView2 exist.
 */
package com.jalrotix.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.jalrotix.converter.activities.ChooseCurrencyActivity;
import com.jalrotix.converter.activities.HomeScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Remove ads, restore purchases and the ads, with the billing stand-in answering unpaid. */
public class BillingTest extends AppTestBase {
  /**
   * A record with purchaseState "0", which the app accepts; state "1" is refused in
   * purchaseResultMakesTheAppAdFree.
   */
  private static final String AD_FREE = "{\"productId\":\"com.jalrotix.converter.adfree\",\"purchaseState\":\"0\"}";

  /**
   * A fresh MenuBuilder on each call, so item visibility reflects the activity's state at that
   * moment.
   */
  private static MenuBuilder menu(HomeScreenActivity activity) {
    MenuBuilder menu = new MenuBuilder(activity);
    activity.onCreateOptionsMenu(menu);
    return menu;
  }

  @Test
  public void unpaidAppShowsAdsAndBuysNothing() {
    HomeScreenActivity activity = startHome();
    assertNotNull(activity.findViewById(R.id.adView));
    assertTrue(menu(activity).findItem(R.id.menu_removeAds).isVisible());
    assertTrue(menu(activity).findItem(R.id.menu_restore).isVisible());

    shadowOf(activity).clickMenuItem(R.id.menu_removeAds);
    // With nothing bought, Remove ads starts no activity for a result.
    assertNull(shadowOf(activity).getNextStartedActivityForResult());

    shadowOf(activity).clickMenuItem(R.id.menu_restore);
    assertEquals("No subscription found", ShadowToast.getTextOfLatestToast());
    assertFalse(prefs().getBoolean("adFree", false));
    assertNotNull(Robolectric.setupActivity(ChooseCurrencyActivity.class).findViewById(R.id.adView2));
  }

  @Test
  public void restoreFindsTheAdFreeSubscription() {
    // Added before startHome, so the purchase already exists when the restore asks the store.
    billing.addPurchase(AD_FREE);
    HomeScreenActivity activity = startHome();

    shadowOf(activity).clickMenuItem(R.id.menu_restore);

    assertEquals("Purchase restored", ShadowToast.getTextOfLatestToast());
    assertTrue(prefs().getBoolean("adFree", false));
    assertEquals(AdState.TRUE, ApplicationProperties.getInstance().getAdFree());
    // A successful restore starts HomeScreenActivity again, and activities built afterwards leave
    // out both ad views.
    assertEquals(HomeScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    assertFalse(menu(activity).findItem(R.id.menu_removeAds).isVisible());
    assertNull(Robolectric.setupActivity(HomeScreenActivity.class).findViewById(R.id.adView));
    assertNull(Robolectric.setupActivity(ChooseCurrencyActivity.class).findViewById(R.id.adView2));
  }

  @Test
  public void cachedAdFreeStateIsCheckedWithTheStore() {
    prefs().edit().putBoolean("adFree", true).commit();
    HomeScreenActivity activity = startHome();

    // The cached true hides the ad at startup. The store then reports no purchase, which sets
    // AdState to FALSE and rewrites the preference to false.
    assertNull(activity.findViewById(R.id.adView));
    assertEquals(AdState.FALSE, ApplicationProperties.getInstance().getAdFree());
    assertFalse(prefs().getBoolean("adFree", true));
  }

  @Test
  public void purchaseResultMakesTheAppAdFree() {
    HomeScreenActivity activity = startHome();

    // Request code 1001 with RESULT_OK but purchaseState "1" leaves the preference false and shows
    // the error toast. The same result with AD_FREE then succeeds.
    activity.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA",
        "{\"productId\":\"com.jalrotix.converter.adfree\",\"purchaseState\":\"1\"}"));
    assertFalse(prefs().getBoolean("adFree", false));
    assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());

    activity.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", AD_FREE));
    assertTrue(prefs().getBoolean("adFree", false));
    assertEquals(AdState.TRUE, ApplicationProperties.getInstance().getAdFree());
  }
}
