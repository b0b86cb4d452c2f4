/*
 * Stand-in for the older PagerSlidingTabStrip that the app imports under
 * com.astuetz.viewpager.extensions, which no registry serves: it hands on to the served
 * com.astuetz.PagerSlidingTabStrip, whose tabs sit in its one child.
 */
package com.astuetz.viewpager.extensions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {
  public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LinearLayout getTabsContainer() {
    return (LinearLayout) getChildAt(0);
  }
}
