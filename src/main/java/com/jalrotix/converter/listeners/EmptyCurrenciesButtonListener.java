/*
 * Handles a tap on the button shown when there are no currencies. It scrolls the home screen's
 * pager smoothly to page 1 and logs the tap as an analytics event.
 */
package com.jalrotix.converter.listeners;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.activities.HomeScreenActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class EmptyCurrenciesButtonListener implements OnClickListener {

	@Override
	public void onClick(View v) {
		HomeScreenActivity hsa = (HomeScreenActivity) ApplicationProperties.getInstance().getCurrentActivity();
		// The current activity can be null; then the pager is left alone and only the analytics
		// event is sent.
		if (hsa != null) {
			hsa.getmViewPager().setCurrentItem(1, true);
		}
		
    	EasyTracker.getInstance(v.getContext().getApplicationContext())
			.send(MapBuilder.createEvent("button_tap",
					 					 "No_currencies_favorites_tab",
					 					 null,
					 					 null)
			.build());
	}
}
