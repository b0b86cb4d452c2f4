/*
 * Adds the pair currently held in the ApplicationProperties singleton to the favourites. It logs
 * the tap, shows a toast, appends an encoded entry to the shared favourites list and saves the
 * joined list. It then adds a matching item to the favourites list adapter and refreshes both
 * adapters and the activity. The left and right symbols and flag names must already be set in
 * ApplicationProperties before the click.
 */
package com.jalrotix.converter.listeners;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.Globals;
import com.jalrotix.converter.R;
import com.jalrotix.converter.activities.HomeScreenActivity;
import com.jalrotix.converter.wrappers.FavoriteItemDataContainer;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class FavButtonListener implements OnClickListener {
	
	@Override
	public void onClick(View v) {
		// The view's context is cast straight to HomeScreenActivity, so this listener belongs on
		// views inside that activity.
		HomeScreenActivity activity = (HomeScreenActivity)v.getContext();
		String ticker = ApplicationProperties.getInstance().getLeftSymbol() + "/" + ApplicationProperties.getInstance().getRightSymbol();
		// Both branches log the same action and pair label, for example "EUR/USD". They differ
		// only in the category: "button_tap" for a Button and "area_tap" for any other clickable
		// view.
		if (v instanceof Button) {
			EasyTracker.getInstance(v.getContext().getApplicationContext())
			.send(MapBuilder.createEvent("button_tap",
										 "add_to_favorites",
										 ticker,
										 null)
			.build());
		} else {
			EasyTracker.getInstance(v.getContext().getApplicationContext())
			.send(MapBuilder.createEvent("area_tap",
										 "add_to_favorites",
										 ticker,
										 null)
			.build());
		}
		
		// The added_to_favorites string is used as a format whose placeholder receives the ticker,
		// for example "EUR/USD".
		String text = String.format(activity.getString(R.string.added_to_favorites), ticker);
		Globals globals = (Globals)activity.getApplication();
		globals.makeToast(text);
		
		// A favourite is stored as leftFlag/leftSymbol/rightSymbol/rightFlag. For example, flags
		// "eu" and "us" with EUR and USD give "eu/EUR/USD/us".
		String favString = ApplicationProperties.getInstance().getLeftFlagResourceName() + "/" + 
                		   ApplicationProperties.getInstance().getLeftSymbol() + "/" + 
                		   ApplicationProperties.getInstance().getRightSymbol() + "/" +
              	 		   ApplicationProperties.getInstance().getRightFlagResourceName();
		
		ApplicationProperties.getInstance().getFavorites().add(favString);
		// After each add, the whole list is re-joined and saved under the "favorites" key, so the
		// saved value tracks the in-memory list.
		globals.saveProperty("favorites",  ApplicationProperties.getInstance().joinFavoritesList());

  		FavoriteItemDataContainer current = new FavoriteItemDataContainer(ApplicationProperties.getInstance().getLeftFlagResourceName(),
  				 													  	  ApplicationProperties.getInstance().getRightFlagResourceName(),
  				 													  	  ApplicationProperties.getInstance().getLeftSymbol(),
  				 													  	  ApplicationProperties.getInstance().getRightSymbol());
  		// The adapter's item list is changed directly, so both notifyDataSetChanged calls are
  		// needed for the list and the spinner to redraw.
  		activity.getFavListAdapter().getItems().add(current);
  		activity.getFavListAdapter().notifyDataSetChanged();
  		activity.getFavoritesSpinnerAdapter().notifyDataSetChanged();

  		activity.notifyCurrencyChange();	
	}
}
