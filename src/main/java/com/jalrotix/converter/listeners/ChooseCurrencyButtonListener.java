/*
 * Opens the currency picker for a result and passes bId, which the picker's list listener reads as
 * 1 for the left currency and 2 for the right, then logs the tap when it came from a non-Button
 * view.
 */
package com.jalrotix.converter.listeners;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.StaticProperties;
import com.jalrotix.converter.activities.ChooseCurrencyActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class ChooseCurrencyButtonListener implements OnClickListener 
{	
	public ChooseCurrencyButtonListener(int bId) 
	{
		super();
		this.bId = bId;
	}
	/**
	 * Echoed back in the picker's result intent so the caller can tell which side changed.
	 */
	private int bId;
	
	@Override
	public void onClick(View v) 
	{
		Intent intent=new Intent(ApplicationProperties.getInstance().getCurrentActivity(),ChooseCurrencyActivity.class);
		intent.putExtra("bId", bId);
		// The request code identifies this picker in the activity's result callback.
		ApplicationProperties.getInstance().getCurrentActivity().startActivityForResult(intent, StaticProperties.PICK_CURRENCY_REQUEST);	
		
		// Taps from Button views are not logged here; only other views such as text fields send
		// the "text_tap" event.
		if (!(v instanceof Button))
		{			
			EasyTracker.getInstance(v.getContext().getApplicationContext()).send(MapBuilder
	  		      .createEvent("text_tap",     // Event category (required)
	    		             "currency",  // Event action (required)
	    		             bId+"",          // Event label
	    		             null)            // Event value
	    		      .build());
		}
	}
}
