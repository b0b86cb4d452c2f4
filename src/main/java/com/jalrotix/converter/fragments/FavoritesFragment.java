/*
 * Shows the user's saved currency pairs as a list on phones or a grid on tablets, both backed by
 * the home activity's favorites adapter, and refreshes the rows on screen in place from the latest
 * quotes. Each time the page becomes visible, consumeUpdate reads LastCurrencyData for each
 * visible row, writes its date, price and changes, and flashes the row green or red when the new
 * price is above or below the one shown before. setNofavs picks which empty-state view is shown;
 * it runs when the view is created and again through symbolChanged while the fragment is
 * registered with the activity, from onAttach to onDetach. The edit menu item appears only when
 * favorites exist.
 */
package com.jalrotix.converter.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.R;
import com.jalrotix.converter.activities.HomeScreenActivity;
import com.jalrotix.converter.data.LastCurrencyData;
import com.jalrotix.converter.listeners.EmptyCurrenciesButtonListener;
import com.jalrotix.converter.listeners.FavButtonListener;
import com.jalrotix.converter.listeners.FavoritesListItemClickListener;
import com.jalrotix.converter.listeners.SymbolChangedListener;
import com.jalrotix.converter.tasks.UpdateManger;
import com.jalrotix.converter.views.EditFavListDialog;
import com.jalrotix.converter.wrappers.FavoriteItemDataContainer;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class FavoritesFragment extends BaseHomeFragment implements SymbolChangedListener 
{	

	public FavoritesFragment() 
	{
		 page = 0;
	}

	private FavoritesListItemClickListener itemClickListener; 
	
	private HomeScreenActivity homeActivity;	
	
	private boolean isTablet;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		isTablet = getResources().getBoolean(R.bool.isTablet);
		
		// The activity is taken from the app-wide current activity rather than getActivity(); it
		// must be a HomeScreenActivity here or the cast throws.
		homeActivity=(HomeScreenActivity)ApplicationProperties.getInstance().getCurrentActivity();   
		// The click listener wraps the same adapter the list displays, so clicked positions index
		// the same items.
		itemClickListener = new FavoritesListItemClickListener(homeActivity.getFavListAdapter()); 
		
		View favView;
		// Both branches bind the same adapter and listener to the view with id fav_list; only the
		// layout and widget class differ, which is why consumeUpdate handles it as a plain
		// AdapterView.
		if (isTablet)
		{
			favView= inflater.inflate(
					R.layout.favorites_view_tablet, container, false);
			
			GridView favlistView=(GridView)favView.findViewById(R.id.fav_list);
			favlistView.setAdapter(homeActivity.getFavListAdapter());
			favlistView.setOnItemClickListener(itemClickListener);
		}
		else
		{
			favView= inflater.inflate(
				R.layout.favorites_view, container, false);
			
			ListView favlistView=(ListView)favView.findViewById(R.id.fav_list);	
			favlistView.setAdapter(homeActivity.getFavListAdapter());
			favlistView.setOnItemClickListener(itemClickListener);
		}
		// Runs on the freshly inflated view because getView() stays null until onCreateView
		// returns.
		setNofavs(favView);
		// Without this flag onCreateOptionsMenu is never called for this fragment.
		setHasOptionsMenu(true);
		return favView;
	} 

	/**
	 * Short date with medium time, used for each row's quote timestamp.
	 */
	private DateFormat formatter = DateFormat.getDateTimeInstance(
					DateFormat.SHORT,
					DateFormat.MEDIUM);
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) 
	{
		super.setUserVisibleHint(isVisibleToUser);
		 // Rows are refreshed and a screen view is sent only when the page turns visible, not when
		 // it is hidden.
		 if (isVisibleToUser) 	
		 	{consumeUpdate();
		 	EasyTracker.getInstance(this.getActivity().getApplicationContext()).set(Fields.SCREEN_NAME, "Favorites");
    		EasyTracker.getInstance(this.getActivity().getApplicationContext()).send(MapBuilder
      		      .createAppView()
      		      .build());
		 }
	}
	
	@Override
	public void onAttach(Activity activity) 
	{
	super.onAttach(activity);
    // Joining the activity's listener list is what makes symbolChanged reach this fragment;
    // activities of other types are not joined.
    if (activity instanceof HomeScreenActivity) 
    {
        HomeScreenActivity attachedActivity = (HomeScreenActivity) activity;
        attachedActivity.getCurrencyChangeListeners().add(this);
    }
}

	@Override
	public void onDetach() 
	{
    // Leaves the list again, so a detached page gets no symbolChanged calls and can be freed.
    if (getActivity() instanceof HomeScreenActivity) 
    {
        ((HomeScreenActivity) getActivity()).getCurrencyChangeListeners().remove(this);
    }
	super.onDetach();
}

	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) 
	{
		menuInflater.inflate(R.menu.favorites, menu);
		MenuItem item=menu.findItem(R.id.menu_edit);
		// The edit item is hidden when there are no favorites, since there would be nothing to
		// edit.
		if(ApplicationProperties.getInstance().getFavorites().size()==0)
		{
			item.setVisible(false);
		}
		else
		{
			item.setVisible(true);			
		}
	}
	
	@Override
	public void changeNavigation()
	{
		// This page uses the plain action bar with no list or tab navigation.
		getSherlockActivity().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	}
	
		@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Only the edit item is handled here; any other item returns false so it stays unconsumed.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) 
		{					
			case R.id.menu_edit:
			{
				EditFavListDialog efld=new EditFavListDialog();
				efld.show(getActivity().getSupportFragmentManager(), "favlist");
				
				((HomeScreenActivity)getActivity()).setEditDialogDisplayed(true);
				// Updates are stopped while the edit dialog is open, and the activity is flagged
				// before that so it knows the dialog is showing.
				UpdateManger.getUpdateManger().stopUpdate();
				
				EasyTracker.getInstance(this.getActivity().getApplicationContext()).send(MapBuilder
	  		      .createEvent("menu_tap",     // Event category (required)
	    		             "fav_list_edit",  // Event action (required)
	    		             null,          // Event label
	    		             null)            // Event value
	    		      .build());			
			return true;
			}			
			default:
				return false;
		}
	}

	@Override
	public void consumeUpdate()
	{
		// Each null check covers a lifecycle gap: homeActivity is set only in onCreateView, and
		// the view is null before creation or after it is destroyed.
		if (homeActivity!=null)
		{
			if (homeActivity.getFavListAdapter()!=null)
			{
				ArrayList<FavoriteItemDataContainer> items = homeActivity.getFavListAdapter().getItems();
				View view = getView();
				if (view!=null)
				{
					AdapterView favView;
					
					favView=(AdapterView)view.findViewById(R.id.fav_list);
					
					// Only rows on screen are touched; viewId maps an adapter position to a child
					// index, e.g. first visible position 5 with 3 children gives positions 5, 6, 7
					// mapped to children 0, 1, 2.
					for (int i=favView.getFirstVisiblePosition();i<favView.getFirstVisiblePosition()+favView.getChildCount();i++)
					{
						// The quote key is the two symbols joined with no separator, e.g. "EUR"
						// and "USD" give "EURUSD"; rows with no quote under that key are left
						// untouched.
						String ticker = items.get(i).getLeftSymbol()+items.get(i).getRightSymbol();							
						int viewId=i-favView.getFirstVisiblePosition();								
						
						if (LastCurrencyData.getLastCurrencyData().getItems().get(ticker)!=null)
						{								
							// The number format is chosen from the last price itself, and the same
							// format is used for the price and the nominal change.
							DecimalFormat dft = ApplicationProperties.getInstance().getNumberFormatter(LastCurrencyData.getLastCurrencyData().getItems().get(ticker).last);								
							TextView dtv=((TextView)favView.getChildAt(viewId).findViewById(R.id.fav_datetime));
							
							// A quote without a date leaves the previously shown timestamp in
							// place.
							if (LastCurrencyData.getLastCurrencyData().getItems().get(ticker).date!=null)
							{
								dtv.setText(formatter.format(LastCurrencyData.getLastCurrencyData().getItems().get(ticker).date));
							}	
							
							TextView ptv=((TextView)favView.getChildAt(viewId).findViewById(R.id.fav_price));
							
				    		ptv.setTextColor(Color.BLACK);
				    		
				    		if (!isTablet)
				    		{
				    			// On phones the price column is given a layout weight of 0.62.
				    			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)ptv.getLayoutParams();
				    			lp.weight=0.62f;
				    			ptv.setLayoutParams(lp);
				    		}				    		
				    		
				    		// prev stays -1 when the shown text is not a number, such as before
				    		// the first price is written, and then no flash is played.
				    		float prev=-1;
				    		try
				    		{
				    			prev=Float.parseFloat(ptv.getText().toString());
				    		}
				    			catch (NumberFormatException e)
				    			{
				    				e.printStackTrace();
				    			}
				    		// The new price is parsed back from its formatted text so both sides
				    		// compare at the displayed precision; equal displayed values give a
				    		// difference of 0 and neither flash.
				    		float lastF = Float.parseFloat(dft.format(LastCurrencyData.getLastCurrencyData().getItems().get(ticker).last));
				    		
				    		if (prev!=-1)
				    		{				    		
				    			// Paddings are saved first because setting a background resource
				    			// can replace the view's padding with the drawable's; they are
				    			// restored with zero left and right padding.
				    			int paddingTop = favView.getChildAt(viewId).getPaddingTop();
				    			int paddingBottom = favView.getChildAt(viewId).getPaddingBottom();
					    		if ((lastF-prev)>0)
				
								{	
									favView.getChildAt(viewId).setBackgroundResource(R.drawable.green_to_white_f);
									TransitionDrawable transition = (TransitionDrawable) favView.getChildAt(viewId).getBackground();									
									favView.getChildAt(viewId).setPadding(0, paddingTop, 0, paddingBottom);
									// The background fades from the colour to white over 1500 ms.
									transition.startTransition(1500);									
				
								}
				
								if ((lastF-prev)<0)
								{					
									favView.getChildAt(viewId).setBackgroundResource(R.drawable.red_to_white_f);
									TransitionDrawable transition = (TransitionDrawable) favView.getChildAt(viewId).getBackground();									
									favView.getChildAt(viewId).setPadding(0, paddingTop, 0, paddingBottom);
									transition.startTransition(1500);	
								}	
				    		}
				    		
				    		ptv.setText(dft.format(LastCurrencyData.getLastCurrencyData().getItems().get(ticker).last));									
				    		
				    		// Only a positive change gets "+"; a negative value already formats
				    		// with its own "-", and zero gets no sign.
				    		String sign="";
				    		if (LastCurrencyData.getLastCurrencyData().getItems().get(ticker).change>0)
				    		{
				    			sign="+";
				    		}							    		
				    		TextView tv=(TextView)favView.getChildAt(viewId).findViewById(R.id.fav_nominal_change);
				    		tv.setText(ApplicationProperties.getInstance().fixNumbers(sign+dft.format(LastCurrencyData.getLastCurrencyData().getItems().get(ticker).change)));							
				    		
				    		TextView tvp=(TextView)favView.getChildAt(viewId).findViewById(R.id.fav_percent_change);
				    		tvp.setText(ApplicationProperties.getInstance().fixPercents(sign+LastCurrencyData.getLastCurrencyData().getItems().get(ticker).pcntChange));
				    		
				    		// A "-" at either end of the percent text marks a fall and colours
				    		// both change fields red; anything else, zero included, is coloured
				    		// green.
				    		if (tvp.getText().toString().startsWith("-") || tvp.getText().toString().endsWith("-"))
				    		{
				    			tvp.setTextColor(Color.parseColor("#FF4444"));
				    			tv.setTextColor(Color.parseColor("#FF4444"));
				    		}
				    		else
				    		{
				    			tvp.setTextColor(Color.parseColor("#75A800"));
				    			tv.setTextColor(Color.parseColor("#75A800"));

				    		}
						}
					}
				}
			}
		}
	}
	/**
	 * Picks one of three states: no favorites and a pair not fully chosen shows the
	 * pick-currencies button; no favorites with both symbols set shows the add prompt with
	 * "LEFT/RIGHT" and both flags, where tapping the star or the prompt adds the pair; any
	 * favorites hide both. A null view does nothing.
	 */
	public void setNofavs(View v)
	{
		if (v!=null)
		{
			View noFavsLayout = v.findViewById(R.id.no_favs_view);
			Button noCurrenciesButton = (Button)v.findViewById(R.id.empty_currencies);
			
			if (ApplicationProperties.getInstance().getFavorites().size()==0)
			{		
				if (ApplicationProperties.getInstance().getLeftSymbol()==null || ApplicationProperties.getInstance().getRightSymbol()==null)
				{
					noCurrenciesButton.setVisibility(View.VISIBLE);
					noCurrenciesButton.setOnClickListener(new EmptyCurrenciesButtonListener());
					noFavsLayout.setVisibility(View.GONE);
				}
				
				else
				{
					noFavsLayout.setVisibility(View.VISIBLE);
					noCurrenciesButton.setVisibility(View.GONE);
					
					TextView favCurrensies=(TextView)v.findViewById(R.id.fav_currencies);			
					if (ApplicationProperties.getInstance().getLeftSymbol()!=null && ApplicationProperties.getInstance().getRightSymbol()!=null)
					{
						favCurrensies.setText(" "+ApplicationProperties.getInstance().getLeftSymbol()+"/"+ApplicationProperties.getInstance().getRightSymbol()+" ");	
						
						favCurrensies.setCompoundDrawablesWithIntrinsicBounds(
								ApplicationProperties.getInstance().getDrawableFromResourceByName(ApplicationProperties.getInstance().getLeftFlagResourceName()), null, 
								ApplicationProperties.getInstance().getDrawableFromResourceByName(ApplicationProperties.getInstance().getRightFlagResourceName()), null);					
						
						ImageButton favButton=(ImageButton)v.findViewById(R.id.favButton);				
						favButton.setOnClickListener(new FavButtonListener());
						noFavsLayout.setOnClickListener(new FavButtonListener());
					}
				}				
			}
			else
			{
				noFavsLayout.setVisibility(View.GONE);
				noCurrenciesButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void symbolChanged() 
	{
		// May run before the view exists or after it is gone, which setNofavs tolerates through
		// its null check.
		setNofavs(getView());
	}
}
