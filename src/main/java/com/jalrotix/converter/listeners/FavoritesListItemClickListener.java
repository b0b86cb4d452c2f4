/*
 * Makes a tapped favourite the active currency pair. It copies the item's two symbols and two flag
 * names into ApplicationProperties, scrolls the home screen pager to page 2 and notifies the
 * activity. The newly selected pair is then logged as an analytics event.
 */
package com.jalrotix.converter.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.activities.HomeScreenActivity;
import com.jalrotix.converter.adapters.FavoritesListAdapter;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class FavoritesListItemClickListener implements OnItemClickListener {
	
	private FavoritesListAdapter favAdapter;
	
	public FavoritesListItemClickListener(FavoritesListAdapter favAdapter) {
		this.favAdapter = favAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The current activity is cast to HomeScreenActivity and used below, so this listener
		// expects the home screen to be current.
		HomeScreenActivity hsa = (HomeScreenActivity) ApplicationProperties.getInstance().getCurrentActivity();
		// position indexes the adapter's own item list directly, so that list must line up row for
		// row with what the list view shows.
		ApplicationProperties.getInstance().setLeftSymbol(favAdapter.getItems().get(position).getLeftSymbol());
		ApplicationProperties.getInstance().setLeftFlagResourceName(favAdapter.getItems().get(position).getLeftFlag());
		ApplicationProperties.getInstance().setRightSymbol(favAdapter.getItems().get(position).getRightSymbol());
		ApplicationProperties.getInstance().setRightFlagResourceName(favAdapter.getItems().get(position).getRightFlag());
		hsa.getmViewPager().setCurrentItem(2, true);
		hsa.notifyCurrencyChange();

		// The label is read after the setters have run, so it names the newly chosen pair, for
		// example "GBP/JPY".
		EasyTracker.getInstance(view.getContext().getApplicationContext())
			.send(MapBuilder.createEvent("fav_list_item_tap",
								    	 ApplicationProperties.getInstance().getLeftSymbol() + "/" +
								    	 ApplicationProperties.getInstance().getRightSymbol(),
								    	 null,
								    	 null)
			.build());
	}
}
