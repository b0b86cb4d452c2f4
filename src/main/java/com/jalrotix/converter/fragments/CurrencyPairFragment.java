/*
 * Base page for screens built around one currency pair: it inflates the subclass's layout and
 * wires the two currency buttons and the switch button. It places the flag icons by layout
 * direction and keeps the favorite star in the options menu matched to the pair. It also drives
 * the action bar's list navigation of saved favorites. On attach it joins HomeScreenActivity's
 * currency-change listeners, and on detach it leaves them; symbolChanged then redraws the buttons,
 * reselects the matching favorite, rebuilds the menu and updates the chart symbol. Favorites are
 * stored as "leftFlag/leftSymbol/rightSymbol/rightFlag" strings in ApplicationProperties and saved
 * through Globals. The navigation adapter holds FavoriteItemDataContainer objects, and its
 * position 0 is not a favorite, so favorite index i appears at position i + 1.
 */
package com.jalrotix.converter.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.Globals;
import com.jalrotix.converter.R;
import com.jalrotix.converter.StaticProperties;
import com.jalrotix.converter.activities.HomeScreenActivity;
import com.jalrotix.converter.chart.ChartProperties;
import com.jalrotix.converter.listeners.ChooseCurrencyButtonListener;
import com.jalrotix.converter.listeners.SwitchButtonListener;
import com.jalrotix.converter.listeners.SymbolChangedListener;
import com.jalrotix.converter.wrappers.FavoriteItemDataContainer;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

@SuppressLint("NewApi")
public abstract class CurrencyPairFragment extends BaseHomeFragment implements SymbolChangedListener, ActionBar.OnNavigationListener {
	
	/**
	 * Layout resource inflated in onCreateView; subclasses must assign it before calling
	 * super.onCreateView.
	 */
	protected int layoutId;
	/**
	 * Menu resource id assigned by subclasses, e.g. in ConverterFragment's constructor.
	 */
	protected int menuId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Only a HomeScreenActivity host registers this page; under any other host the page
		// receives no symbolChanged calls.
		if(activity instanceof HomeScreenActivity){
			HomeScreenActivity a = (HomeScreenActivity) activity;
			a.getCurrencyChangeListeners().add(this);
		}
	}

	@Override
	public void onDetach() {
		// Leaves the list again, so a detached page gets no symbolChanged calls and can be freed.
		if(getActivity() instanceof HomeScreenActivity){
			((HomeScreenActivity) getActivity()).getCurrencyChangeListeners().remove(this);
		}
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		
		// Throws if a subclass left layoutId at 0, since no layout has that id.
		View view = inflater.inflate(this.layoutId, container, false);
		boolean is10Tablet = getResources().getBoolean(R.bool.is10Tablet);
		Button currencyButton1 = (Button) view.findViewById(R.id.currency1);
        currencyButton1.setOnClickListener(new ChooseCurrencyButtonListener(1));
        
        Button currencyButton2 = (Button) view.findViewById(R.id.currency2);
        currencyButton2.setOnClickListener(new ChooseCurrencyButtonListener(2));
        
        Button switchButton = (Button) view.findViewById(R.id.switch_button);
        switchButton.setOnClickListener(new SwitchButtonListener(this));
        
        if(is10Tablet){
        	// setPadding takes pixels and replaces all four sides, so the horizontal padding
        	// becomes 0 as well.
        	currencyButton1.setPadding(0, 20, 0, 20);
        	currencyButton2.setPadding(0, 20, 0, 20);
        	switchButton.setPadding(0, 20, 0, 20);
        }
        
		// Both buttons start out showing the pair currently stored in ApplicationProperties.
		setCurrencyViews(view, R.id.currency1, ApplicationProperties.getInstance().getLeftSymbol(), 
				ApplicationProperties.getInstance().getLeftFlagResourceName(), R.id.label_c1);
		setCurrencyViews(view, R.id.currency2, ApplicationProperties.getInstance().getRightSymbol(), 
				ApplicationProperties.getInstance().getRightFlagResourceName(), R.id.label_c2);
		
		setHasOptionsMenu(true);
		// Each page that builds its view installs itself as the navigation callback, replacing any
		// callback set before.
		getSherlockActivity().getSupportActionBar().setListNavigationCallbacks(
				getHomeActivity().getFavoritesSpinnerAdapter(), this);
		setCorrectFavorites();
		
		return view;
	}
	
	public void setCurrencyViews(View view, int bId, String symbol, String resourceName, int labelId){
		// view is checked because symbolChanged passes getView(), which is null when no view has
		// been created.
		if (symbol != null && resourceName != null && view != null) {
        	Button currencyButton = (Button) view.findViewById(bId);
        	currencyButton.setText(symbol);
        	
        	// Left to right, the left currency's flag sits on the outer left of button 1 and the
        	// right currency's flag on the outer right of button 2; right to left mirrors this.
        	if(!ApplicationProperties.getInstance().isRTL()){
	        	if(bId == R.id.currency1){
	        		currencyButton.setCompoundDrawablesWithIntrinsicBounds(ApplicationProperties.getInstance().getDrawableFromResourceByName(resourceName), null, null, null);
	        	}
	        	if(bId == R.id.currency2){
	        		currencyButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ApplicationProperties.getInstance().getDrawableFromResourceByName(resourceName), null);
	        	}
	        }
	        else{
	        	if(bId == R.id.currency2){
	        		currencyButton.setCompoundDrawablesWithIntrinsicBounds(ApplicationProperties.getInstance().getDrawableFromResourceByName(resourceName), null, null, null);
	        	}
	        	if(bId == R.id.currency1){
	        		currencyButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ApplicationProperties.getInstance().getDrawableFromResourceByName(resourceName), null);
	        	}
	        }
			
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuItem favItem = menu.findItem(R.id.menu_favorite);
        // Builds the key in the same slash-joined format used when saving favorites, so contains
        // matches a stored entry; menu_favorite must already be in the menu, or favItem is null.
        if (ApplicationProperties.getInstance().getFavorites().contains(
        		ApplicationProperties.getInstance().getLeftFlagResourceName() + "/" + ApplicationProperties.getInstance().getLeftSymbol() + "/" + ApplicationProperties.getInstance().getRightSymbol() + "/" + ApplicationProperties.getInstance().getRightFlagResourceName())) {
            favItem.setIcon(R.drawable.ic_favorite);
            favItem.setTitle(R.string.menu_unfavorite);
        } else {
            favItem.setIcon(R.drawable.ic_not_favorite);
            favItem.setTitle(R.string.menu_favorite);
        }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean itemClicked = false;
		super.onOptionsItemSelected(item);
		
		Globals globals = (Globals) getActivity().getApplication();
        switch (item.getItemId()) {
        case R.id.menu_favorite: {
            // Both symbols must be chosen before the pair can be saved; otherwise a toast names
            // the missing one.
            if (ApplicationProperties.getInstance().getLeftSymbol() == null) {
                globals.makeToast(getString(R.string.choose_currency_1));
            } else if (ApplicationProperties.getInstance().getRightSymbol() == null) {
                globals.makeToast(getString(R.string.choose_currency_2));
            } else {
            	String favString = ApplicationProperties.getInstance().getLeftFlagResourceName() + "/"
            			+ ApplicationProperties.getInstance().getLeftSymbol() + "/"
            			+ ApplicationProperties.getInstance().getRightSymbol() + "/"
            			+ ApplicationProperties.getInstance().getRightFlagResourceName();
            	
            	// The slash form, e.g. "EUR/USD", is used only for the toast text and the
            	// analytics label.
            	String ticker = ApplicationProperties.getInstance().getLeftSymbol() + "/" + ApplicationProperties.getInstance().getRightSymbol();

            	FavoriteItemDataContainer current = new FavoriteItemDataContainer(ApplicationProperties.getInstance().getLeftFlagResourceName(),
            			ApplicationProperties.getInstance().getRightFlagResourceName(),
            			ApplicationProperties.getInstance().getLeftSymbol(),
            			ApplicationProperties.getInstance().getRightSymbol());
            	
                if (ApplicationProperties.getInstance().getFavorites().contains(favString)) {
                	String text = String.format(globals.getString(R.string.removed_from_favorites), ticker);
                    globals.makeToast(text);
                    
                    // The string list and the adapter's object list are separate copies, so both
                    // are updated and the strings are saved again.
                    ApplicationProperties.getInstance().getFavorites().remove(favString);
                    globals.saveProperty("favorites", ApplicationProperties.getInstance().joinFavoritesList());
                    
                    getHomeActivity().getFavoritesSpinnerAdapter().getItems().remove(current);
                    getHomeActivity().getFavoritesSpinnerAdapter().notifyDataSetChanged();
                    getHomeActivity().getFavListAdapter().notifyDataSetChanged();
                    
                    item.setIcon(R.drawable.ic_not_favorite);
                    
                    if(getHomeActivity().getSupportActionBar().getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST){
                    	// Position 0 is the non-favorite entry, so the removed pair is no longer
                    	// shown as selected.
                    	getHomeActivity().getSupportActionBar().setSelectedNavigationItem(0);
                    }
                    
                    getHomeActivity().notifyCurrencyChange();
                    item.setTitle(R.string.menu_favorite);
                    
                    EasyTracker.getInstance(getActivity().getApplicationContext()).send(MapBuilder
                            .createEvent("menu_tap",
                                         "remove_from_favorites",     // Event action
                                         ticker,   // Event label
                                         null)            // Event value
                            .build());
                } 
                else {
                	String text = String.format(getHomeActivity().getString(R.string.added_to_favorites), ticker);
                    globals.makeToast(text);
                    
                    ApplicationProperties.getInstance().getFavorites().add(favString);
                    globals.saveProperty("favorites", ApplicationProperties.getInstance().joinFavoritesList());
                    
                    getHomeActivity().getFavoritesSpinnerAdapter().getItems().add(current);
                    getHomeActivity().getFavoritesSpinnerAdapter().notifyDataSetChanged();
                    getHomeActivity().getFavListAdapter().notifyDataSetChanged();
                    
                    item.setIcon(R.drawable.ic_favorite);
                    
                    // Read after notifyDataSetChanged, so the count includes the new entry; e.g.
                    // position 0 plus three favorites gives 4, and position 3 selects the favorite
                    // just added.
                    int optsCount = getHomeActivity().getSupportActionBar().getNavigationItemCount();
                    
                    if(getHomeActivity().getSupportActionBar().getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST){
                    	getHomeActivity().getSupportActionBar().setSelectedNavigationItem(optsCount - 1);
                    }
                    
                    getHomeActivity().notifyCurrencyChange();
                    item.setTitle(R.string.menu_unfavorite);
                    
                    EasyTracker.getInstance(getActivity().getApplicationContext()).send(MapBuilder
                            .createEvent("menu_tap",
                                         "add_to_favorites",     // Event action
                                         ticker,   // Event label
                                         null)            // Event value
                            .build());
                }
            }
            // Reported as handled for menu_favorite even when a missing symbol stopped the toggle.
            itemClicked = true;
            break;
        }
    default:
        break;
    }
	 	
	 return itemClicked;

	}

	protected HomeScreenActivity getHomeActivity() {
		// The cast throws ClassCastException if the host is not a HomeScreenActivity.
		return (HomeScreenActivity) getSherlockActivity();
	}
	
	public void setCorrectFavorites() {
		FavoriteItemDataContainer container = new FavoriteItemDataContainer(ApplicationProperties.getInstance().getLeftFlagResourceName(),
    			ApplicationProperties.getInstance().getRightFlagResourceName(),
    			ApplicationProperties.getInstance().getLeftSymbol(),
    			ApplicationProperties.getInstance().getRightSymbol());

    	// The pair is found by comparing a freshly built container against the adapter items; e.g.
    	// adapter index 2 selects navigation position 3.
    	if (getHomeActivity() != null && getHomeActivity().getFavoritesSpinnerAdapter() != null
    			&& getHomeActivity().getFavoritesSpinnerAdapter().getItems().contains(container)) {
    		int index =  getHomeActivity().getFavoritesSpinnerAdapter().getItems().indexOf(container);
    		// The matching favorite is selected only while StaticProperties.LAST_TAB_NO is above
    		// zero.
    		if(StaticProperties.LAST_TAB_NO > 0)
    		{
    			getSherlockActivity().getSupportActionBar().setSelectedNavigationItem(index + 1);
    		}
    	} else {
    		// In list mode a pair that is not a favorite moves the selection back to position 0.
    		if(getSherlockActivity().getSupportActionBar().getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST){
    			getSherlockActivity().getSupportActionBar().setSelectedNavigationItem(0);
    		}
    	}
	}
	 
	@Override
	public void symbolChanged() {
		setCurrencyViews(this.getView(), R.id.currency1, ApplicationProperties.getInstance().getLeftSymbol(), 
				 ApplicationProperties.getInstance().getLeftFlagResourceName(), R.id.label_c1);
		
		setCurrencyViews(this.getView(), R.id.currency2, ApplicationProperties.getInstance().getRightSymbol(), 
				 ApplicationProperties.getInstance().getRightFlagResourceName(), R.id.label_c2);
		
		setCorrectFavorites();
		// Invalidating the menu makes onCreateOptionsMenu run again, so the star follows the new
		// pair.
		getHomeActivity().invalidateOptionsMenu();
		
		 // The chart gets the joined symbols with no separator, e.g. "EURUSD".
		 ChartProperties.getChartProperties().setSymbol(ApplicationProperties.getInstance().getLeftSymbol() + ApplicationProperties.getInstance().getRightSymbol());
    }
	
	 @Override
	    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
	        if (getView() != null) {
	            // Position 0 holds no pair and is ignored; any other position copies its pair's
	            // symbols and flags into ApplicationProperties and notifies the activity.
	            if (itemPosition != 0) {
	                FavoriteItemDataContainer item = (FavoriteItemDataContainer) getHomeActivity().getFavoritesSpinnerAdapter().getItem(itemPosition);
	                
	                ApplicationProperties.getInstance().setLeftSymbol(item.getLeftSymbol());
	                ApplicationProperties.getInstance().setRightSymbol(item.getRightSymbol());
	                ApplicationProperties.getInstance().setLeftFlagResourceName(item.getLeftFlag());
	                ApplicationProperties.getInstance().setRightFlagResourceName(item.getRightFlag());
	                
	                getHomeActivity().notifyCurrencyChange();
	                getHomeActivity().invalidateOptionsMenu();
	                ChartProperties.getChartProperties().setSymbol(ApplicationProperties.getInstance().getLeftSymbol() + ApplicationProperties.getInstance().getRightSymbol());
	            }
	        }

	        // Always reports the selection as handled, including when the view is missing or
	        // position 0 was picked.
	        return true;
	    }
	 
	 @Override
	public void changeNavigation() {
		getSherlockActivity().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
    	// After list mode is switched on, the selection is set to match the current pair.
    	setCorrectFavorites();
	}

}
