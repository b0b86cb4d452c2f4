/*
 * Opens the adjust dialog on the app-wide current activity's fragment manager under the tag
 * "adjust", then logs a button-tap event.
 */
package com.jalrotix.converter.listeners;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.views.AdjustDialog;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class AdjustButtonListener implements OnClickListener {		
		
	@Override
	public void onClick(View button) 
	{
		
		AdjustDialog ad = new AdjustDialog(); 
		ad.show(ApplicationProperties.getInstance().getCurrentActivity().getSupportFragmentManager(),
				"adjust");
		// The dialog can be dismissed with back or an outside tap; this is set just after show is
		// called.
		ad.setCancelable(true);
		EasyTracker.getInstance(button.getContext().getApplicationContext()).send(MapBuilder
	  		      .createEvent("button_tap",     // Event category (required)
	    		             "adjust",  // Event action (required)
	    		             null,          // Event label
	    		             null)            // Event value
	    		      .build());
	}
}
