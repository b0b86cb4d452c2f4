/*
 * Swaps the left and right currencies of the active pair, together with their flag names, in
 * ApplicationProperties. It then has the home screen, the options menu and the fragment refresh.
 * If the reversed pair is not among the favourites, the action bar navigation is moved to item 0.
 */
package com.jalrotix.converter.listeners;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.View.OnClickListener;

import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.activities.HomeScreenActivity;
import com.jalrotix.converter.fragments.CurrencyPairFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class SwitchButtonListener implements OnClickListener {
	
	private CurrencyPairFragment fragment;
	
	public SwitchButtonListener(CurrencyPairFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// The event is logged only when both symbols are set. Its label joins the symbols without
		// a slash, for example "EURUSD->USDEUR".
		if (ApplicationProperties.getInstance().getLeftSymbol()  != null && ApplicationProperties.getInstance().getRightSymbol() != null) {
			EasyTracker.getInstance(v.getContext().getApplicationContext())	
				.send(MapBuilder.createEvent("button_press",
								   			 "switch_currencies",
								   			 ApplicationProperties.getInstance().getLeftSymbol() + 
								   			 ApplicationProperties.getInstance().getRightSymbol() + "->" +
								   			 ApplicationProperties.getInstance().getRightSymbol() +
								   			 ApplicationProperties.getInstance().getLeftSymbol(),
								   			 null)
				.build()); 
		}

		// All four values are read before any setter runs; without this, the first assignment
		// would overwrite one side before it could be copied across.
		String tmpLeftSymbol = ApplicationProperties.getInstance().getLeftSymbol();
		String tmpLeftFlagResourceName = ApplicationProperties.getInstance().getLeftFlagResourceName();
		String tmpRightSymbol = ApplicationProperties.getInstance().getRightSymbol();
		String tmpRightFlagResourceName = ApplicationProperties.getInstance().getRightFlagResourceName();
		
		ApplicationProperties.getInstance().setLeftSymbol(tmpRightSymbol);
		ApplicationProperties.getInstance().setLeftFlagResourceName(tmpRightFlagResourceName);
		ApplicationProperties.getInstance().setRightSymbol(tmpLeftSymbol);
		ApplicationProperties.getInstance().setRightFlagResourceName(tmpLeftFlagResourceName);
					
		// notifyCurrencyChange is called only when the fragment is hosted by the home screen.
		if (fragment.getActivity() instanceof HomeScreenActivity) {
			HomeScreenActivity activity = (HomeScreenActivity)fragment.getActivity();
			activity.notifyCurrencyChange();
		}
		
		// The host is asked to rebuild its options menu after the swap.
		fragment.getSherlockActivity().invalidateOptionsMenu();
		fragment.setCorrectFavorites();
		// The reversed pair is encoded in the same leftFlag/leftSymbol/rightSymbol/rightFlag form
		// that the favourites list stores, so contains can test whether it is a favourite.
		String favString = ApplicationProperties.getInstance().getLeftFlagResourceName() + "/" + 
						   ApplicationProperties.getInstance().getLeftSymbol() + "/" + 
						   ApplicationProperties.getInstance().getRightSymbol() + "/" +
						   ApplicationProperties.getInstance().getRightFlagResourceName();
		
		// When the reversed pair is not a favourite, navigation item 0 is selected.
		if (fragment.getActivity() instanceof HomeScreenActivity && !ApplicationProperties.getInstance().getFavorites().contains(favString)) {
			((HomeScreenActivity)fragment.getActivity()).getSupportActionBar().setSelectedNavigationItem(0);
		}
	}
}
