/*
 * Feeds a spinner whose first row is a fixed header and whose later rows are favourite pairs.
 * Positions are shifted by one, so row p shows items.get(p - 1). Rows come from spinner_item or
 * reuse a recycled view, and text, typeface and flags are set for each position.
 */
package com.jalrotix.converter.wrappers;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.Globals;
import com.jalrotix.converter.R;

import java.util.ArrayList;

public class FavoritesSpinnerAdapter extends BaseAdapter {

	/**
	 * Static, so each new adapter replaces it with an inflater taken from Globals.
	 */
	private static LayoutInflater						inflater	= null;
	private Globals											g			= ApplicationProperties.getInstance().getGlobals();

	private ArrayList<FavoriteItemDataContainer>	items;


	public FavoritesSpinnerAdapter() {
		super();
		inflater = (LayoutInflater) g.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		items = new ArrayList<FavoriteItemDataContainer>();
	}

	public synchronized ArrayList<FavoriteItemDataContainer> getItems() {
		return items;
	}

	public synchronized void setItems(ArrayList<FavoriteItemDataContainer> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// The extra row is the header, so an empty list still shows one row.
		return items.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The header position returns an empty string, not a container.
		return (position == 0 ? "" : items.get(position -1));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.spinner_item, null);


		TextView tickerTextView = (TextView) vi.findViewById(R.id.spinnerText);

		// A recycled view may come from a pair row, so the header resets typeface and drawables.
		if (position==0) {
			//default header view
			tickerTextView.setTypeface(Typeface.DEFAULT);
			tickerTextView.setText(g.getString(R.string.spinner_header));
			tickerTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

		} else {
			FavoriteItemDataContainer item = items.get(position - 1);
			tickerTextView.setTypeface(Typeface.MONOSPACE);
			// Two spaces pad each side, e.g. "  USD/EUR  ", with the flag drawables to the left
			// and right.
			tickerTextView.setText("  " + item.getLeftSymbol() + "/" + item.getRightSymbol() + "  ");
			tickerTextView.setCompoundDrawablesWithIntrinsicBounds(ApplicationProperties.getInstance().getDrawableFromResourceByName(item.getLeftFlag()), null, ApplicationProperties.getInstance().getDrawableFromResourceByName(item.getRightFlag()), null);
			
		}
		
		
		return vi;
	}

}
