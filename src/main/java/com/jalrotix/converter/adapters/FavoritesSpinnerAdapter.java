/*
 * Feeds the favorites spinner. Position 0 is a header that cannot be selected, and each later
 * position shows the favorite at one index lower, as a ticker between two flag images. The list
 * returned by getItems is the one the other favorites adapters take when they are built; setItems
 * replaces the reference here only, not in adapters already created.
 */
package com.jalrotix.converter.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.Globals;
import com.jalrotix.converter.R;
import com.jalrotix.converter.wrappers.FavoriteItemDataContainer;

import java.util.ArrayList;

/**
 * Adapter class for favorites spinner
 * 
 */
public class FavoritesSpinnerAdapter extends BaseAdapter
{
	private static LayoutInflater inflater = null;

	private ArrayList<FavoriteItemDataContainer> items;

	private Globals g = ApplicationProperties.getInstance().getGlobals();

	/**
	 * Create new Favorites Spinner Adapter.
	 */
	public FavoritesSpinnerAdapter()
	{
		inflater = (LayoutInflater) g
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = new ArrayList<FavoriteItemDataContainer>();
	}

	/** @return the items */
	public ArrayList<FavoriteItemDataContainer> getItems()
	{
		return items;
	}

	/** @param items the items to set */
	public void setItems(ArrayList<FavoriteItemDataContainer> items)
	{
		this.items = items;
	}

	@Override
	public int getCount()
	{
		// One extra row for the header, so an empty favorites list still has a count of 1.
		return items.size() + 1;
	}

	@Override
	public Object getItem(int position)
	{
		// The header position returns an empty string instead of a favorite.
		return position == 0 ? "" : items.get(position - 1);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi;

		// convertView is ignored and a fresh view is inflated on every call, so recycling can
		// never put an item into the header layout or the reverse.
		if (position == 0)
		{
			vi = inflater.inflate(R.layout.spinner_header, null);
		} else
		{
			vi = inflater.inflate(R.layout.spinner_item, null);
		}

		if (position == 0)
		{
			TextView headerTextView = (TextView) vi
					.findViewById(R.id.spinnerTextHeader);
			headerTextView.setText(g.getString(R.string.spinner_header)
					.toUpperCase());
		} else
		{
			TextView tickerTextView = (TextView) vi
					.findViewById(R.id.spinnerText);
			
			FavoriteItemDataContainer container = items.get(position-1);
			
			boolean isTablet = g.getResources().getBoolean(R.bool.isTablet);
	
			if (isTablet)
			{
				// Tablets pad the ticker with two spaces on each side and phones with one; the
				// flags are set the same way in both.
				tickerTextView.setText("  "+container.getLeftSymbol()+"/"+container.getRightSymbol()+"  ");
				tickerTextView.setCompoundDrawablesWithIntrinsicBounds(
						ApplicationProperties.getInstance()
								.getDrawableFromResourceByName(container.getLeftFlag()), null,
						ApplicationProperties.getInstance()
						.getDrawableFromResourceByName(container.getRightFlag()), null);
			} else
			{
				tickerTextView.setText(" "+container.getLeftSymbol()+"/"+container.getRightSymbol() + " ");
				tickerTextView.setCompoundDrawablesWithIntrinsicBounds(
						ApplicationProperties.getInstance()
								.getDrawableFromResourceByName(container.getLeftFlag()), null,
						ApplicationProperties.getInstance()
								.getDrawableFromResourceByName(container.getRightFlag()), null);
			}
		}

		return vi;
	}

	@Override
	public boolean isEnabled(int position)
	{
		// Disabling the header keeps it from being picked as a selection.
		return position == 0 ? false : true;
	}

	@Override
	public int getViewTypeCount()
	{
		// Two view types: 0 for the header and 1 for items.
		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		return position == 0 ? 0 : 1;
	}

}
