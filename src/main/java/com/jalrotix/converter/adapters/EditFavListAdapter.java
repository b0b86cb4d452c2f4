/*
 * Lists the user's favorite currency pairs, each with a delete icon, for the edit-favorites
 * dialog. It reads the same list object that the current home screen's favorites spinner adapter
 * holds, so changes made through that list appear here once the list is redrawn.
 */
package com.jalrotix.converter.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.Globals;
import com.jalrotix.converter.R;
import com.jalrotix.converter.activities.HomeScreenActivity;
import com.jalrotix.converter.listeners.DelIconClickListener;
import com.jalrotix.converter.wrappers.FavoriteItemDataContainer;

import java.util.ArrayList;

/**
 * Adapter for Edit Favorites dialog list
 * 
 */
public class EditFavListAdapter extends BaseAdapter
{
	/**
	 * Static and shared by every instance; each constructor replaces it.
	 */
	private static LayoutInflater inflater = null;

	private ArrayList<FavoriteItemDataContainer> items;

	private Globals g = ApplicationProperties.getInstance().getGlobals();

	/**
	 * Create new adapter and load data to it. Added data self-updates.
	 */
	public EditFavListAdapter()
	{
		// The current activity must be a HomeScreenActivity, or the cast throws
		// ClassCastException.
		HomeScreenActivity homeActivity = (HomeScreenActivity) ApplicationProperties
				.getInstance().getCurrentActivity();
		// No copy is made, so deleting here removes the favorite from the spinner's list as well.
		items = homeActivity.getFavoritesSpinnerAdapter().getItems();

		inflater = (LayoutInflater) g
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.edit_fav_item, null);

		TextView tickerTextView = (TextView) vi.findViewById(R.id.tickerText);
		// The ticker is padded with spaces, e.g. " EUR/USD ", and placed between the two flag
		// images.
		String ticker = " " + items.get(position).getLeftSymbol() + "/"
				+ items.get(position).getRightSymbol() + " ";
		tickerTextView.setText(ticker);

		String leftFlag = items.get(position).getLeftFlag();
		String rightFlag = items.get(position).getRightFlag();
		tickerTextView.setCompoundDrawablesWithIntrinsicBounds(
				ApplicationProperties.getInstance().getDrawableFromResourceByName(leftFlag), null,
				ApplicationProperties.getInstance().getDrawableFromResourceByName(rightFlag), null);

		ImageView delIcon = (ImageView) vi.findViewById(R.id.delIcon);
		delIcon.setClickable(true);
		// A new listener is set on every bind because a recycled row may now show a different
		// position.
		delIcon.setOnClickListener(new DelIconClickListener(this, position));

		return vi;
	}

	/**
	 * Get entire adapter data
	 * 
	 * @return ArrayList<FavoriteItemDataContainer>
	 */
	public ArrayList<FavoriteItemDataContainer> getItems()
	{
		return items;
	}

	/**
	 * Set entire adapter data
	 * 
	 * @param items
	 */
	public void setItems(ArrayList<FavoriteItemDataContainer> items)
	{
		this.items = items;
	}
}
