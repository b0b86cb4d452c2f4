/*
 * Stand-in for the Google Mobile Ads banner (ad service): a plain placeholder view that the
 * layouts size and colour; no ad is ever fetched.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void loadAd(AdRequest request) {
  }

  public void resume() {
  }

  public void pause() {
  }

  public void destroy() {
  }
}
