/*
 * Removes the favorite at index id from both the global favorites list and the edit dialog
 * adapter's items, saves the joined list under "favorites", then refreshes the dialog, the home
 * screen's list and spinner adapters, and notifies the home activity of the change.
 */
package com.jalrotix.converter.listeners;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.activities.HomeScreenActivity;
import com.jalrotix.converter.adapters.EditFavListAdapter;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class DelIconClickListener implements OnClickListener
{
	private EditFavListAdapter adapter;
	int id;
	
	public DelIconClickListener(EditFavListAdapter adapter, int id)
	{
		this.adapter=adapter;
		this.id=id;
	}
	
	@Override
	public void onClick(View v) 
	{
	// The event is sent before removal because its label reads the pair at id.
	EasyTracker.getInstance(v.getContext().getApplicationContext()).send(MapBuilder
  		      .createEvent("button_tap",     // Event category (required)
    		             "remove_from_favorites",  // Event action (required)
    		             adapter.getItems().get(id).getLeftSymbol()+"/"+adapter.getItems().get(id).getRightSymbol(),          // Event label
    		             null)            // Event value
    		      .build());
		
		// The global list and the adapter items are removed at the same index, so the two lists
		// must stay in the same order and size.
		ApplicationProperties.getInstance().getFavorites().remove(id);
		ApplicationProperties.getInstance().getGlobals().saveProperty("favorites", ApplicationProperties.getInstance().joinFavoritesList());
		adapter.getItems().remove(id);
		adapter.notifyDataSetChanged();
		((HomeScreenActivity)ApplicationProperties.getInstance().getCurrentActivity()).getFavListAdapter().notifyDataSetChanged();
		((HomeScreenActivity)ApplicationProperties.getInstance().getCurrentActivity()).getFavoritesSpinnerAdapter().notifyDataSetChanged();			
		((HomeScreenActivity)ApplicationProperties.getInstance().getCurrentActivity()).notifyCurrencyChange();		
	}		
}
