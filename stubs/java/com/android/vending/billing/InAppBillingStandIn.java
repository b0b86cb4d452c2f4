/*
 * Stand-in for the store app's billing service, which can't be had here. It answers unpaid: no
 * purchases, and no buy intent, so nothing can be bought. Only a test's own call to addPurchase
 * gives it a purchase. The start and the tests bind it for the store's bind intent, as the store
 * app serves it on a phone.
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

public class InAppBillingStandIn extends IInAppBillingService.Stub {
  private final ArrayList<String> purchases = new ArrayList<String>();

  /** For tests only: a purchase as the store reports it, e.g. {"productId":"x","purchaseState":"0"}. */
  public void addPurchase(String purchaseData) {
    purchases.add(purchaseData);
  }

  @Override
  public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
    Bundle result = new Bundle();
    result.putInt("RESPONSE_CODE", 3);
    return result;
  }

  @Override
  public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
    Bundle result = new Bundle();
    result.putInt("RESPONSE_CODE", 0);
    result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(purchases));
    return result;
  }
}
