/*
 * Draws the main favorites list. For each pair, the latest quote, time and change are looked up in
 * the shared LastCurrencyData store under the pair's joined symbols. It reads the same list object
 * as the home screen's favorites spinner adapter, so both show one set of favorites. Rows with a
 * dated quote show price, nominal change and percent change; rows without one show a grey no-data
 * text. The change colors follow the sign of the percent text.
 */
package com.jalrotix.converter.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.Globals;
import com.jalrotix.converter.R;
import com.jalrotix.converter.activities.HomeScreenActivity;
import com.jalrotix.converter.data.LastCurrencyData;
import com.jalrotix.converter.wrappers.FavoriteItemDataContainer;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Adapter for main favorites list
 * 
 */
public class FavoritesListAdapter extends BaseAdapter
{
	/**
	 * Static and shared by every instance; each constructor replaces it.
	 */
	private static LayoutInflater inflater = null;

	private ArrayList<FavoriteItemDataContainer> items;

	/**
	 * Short date with medium time, in the default locale.
	 */
	private DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
	/**
	 * Reassigned for every bound row, chosen from that row's last price.
	 */
	private DecimalFormat numberFormatter;

	private Globals g = ApplicationProperties.getInstance().getGlobals();

	/**
	 * Create new adapter and load data to it. Added data self-updates
	 */
	public FavoritesListAdapter()
	{
		HomeScreenActivity homeActivity = (HomeScreenActivity) ApplicationProperties
				.getInstance().getCurrentActivity();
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

		// Read on each bind; the tablet layout also puts flag images on the ticker.
		boolean isTablet = g.getResources().getBoolean(R.bool.isTablet);

		if (convertView == null)
		{
			if (isTablet)
				vi = inflater.inflate(R.layout.fav_list_item_tablet, null);
			else
				vi = inflater.inflate(R.layout.fav_list_item, null);
		}
		// The lookup key has no separator: "EUR" and "USD" give "EURUSD", while the text shown is
		// "EUR/USD".
		String ticker = items.get(position).getLeftSymbol()+items.get(position).getRightSymbol();
		String tickerT = items.get(position).getLeftSymbol()+"/"+items.get(position).getRightSymbol();
		TextView tickerTextView = (TextView) vi.findViewById(R.id.fav_currencyPair);
		tickerTextView.setText(" "+tickerT+" ");
		TextView dt = (TextView) vi.findViewById(R.id.fav_datetime);
		TextView price = (TextView) vi.findViewById(R.id.fav_price);
		TextView change = (TextView) vi.findViewById(R.id.fav_nominal_change);
		TextView pcntChange = (TextView) vi.findViewById(R.id.fav_percent_change);
		
		if (isTablet)
		{
			String leftFlag = items.get(position).getLeftFlag();
			String rightFlag = items.get(position).getRightFlag();
			tickerTextView.setCompoundDrawablesWithIntrinsicBounds(
					ApplicationProperties.getInstance().getDrawableFromResourceByName(leftFlag), null,
					ApplicationProperties.getInstance().getDrawableFromResourceByName(rightFlag), null);
		}
		
		// A quote counts only when it exists and carries a date.
		if(LastCurrencyData.getLastCurrencyData().getItems().get(ticker) != null && 
				LastCurrencyData.getLastCurrencyData().getItems().get(ticker).date != null)
		{
			if (!isTablet)
			{
				// On phones the price weight is set in both branches because a recycled row keeps
				// the weight from its last use. 0.62 leaves room for the change columns, and 1.0
				// in the no-data case lets the text fill the row.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) price.getLayoutParams();
				lp.weight = 0.62f;
				price.setLayoutParams(lp);
			}
			numberFormatter = ApplicationProperties.getInstance().getNumberFormatter(LastCurrencyData.getLastCurrencyData()
					.getItems().get(ticker).last);
			// A plus sign is added only for a positive change; a negative value brings its own
			// minus from formatting, and zero gets no sign.
			String s = LastCurrencyData.getLastCurrencyData().getItems().get(ticker).change > 0 ? "+" : "";
			dt.setText(formatter.format(LastCurrencyData.getLastCurrencyData().getItems().get(ticker).date));
			price.setTextColor(Color.BLACK);
			price.setText(numberFormatter.format(LastCurrencyData.getLastCurrencyData().getItems().get(ticker).last));
			change.setText(ApplicationProperties.getInstance().fixNumbers(s+ numberFormatter.format(LastCurrencyData.getLastCurrencyData().getItems().get(ticker).change)));
			pcntChange.setText(ApplicationProperties.getInstance().fixPercents(s+LastCurrencyData.getLastCurrencyData().getItems().get(ticker).pcntChange));
		} else {
			dt.setText("");
			change.setText("");
			if (!isTablet)
			{
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) price.getLayoutParams();
				lp.weight = 1.0f;
				price.setLayoutParams(lp);
			}
			price.setTextColor(Color.LTGRAY);
			price.setText(ApplicationProperties.getInstance().getGlobals().getResources().getString(R.string.no_data));
			pcntChange.setText("");
		}
		// Red when the percent text has a minus at either end, green otherwise, including the
		// empty text of a no-data row.
		if(pcntChange.getText().toString().startsWith("-") || pcntChange.getText().toString().endsWith("-"))
		{
			pcntChange.setTextColor(Color.parseColor("#FF4444"));
			change.setTextColor(Color.parseColor("#FF4444"));
		} else {
			pcntChange.setTextColor(Color.parseColor("#75A800"));
			change.setTextColor(Color.parseColor("#75A800"));
		}

		return vi;
	}

	public ArrayList<FavoriteItemDataContainer> getItems()
	{
		return items;
	}

	public void setItems(ArrayList<FavoriteItemDataContainer> items)
	{
		this.items = items;
	}
	
	/**
	 * Builds a string identifier of the favorite at the given position
	 * @param position
	 * @return String in the form leftFlag/leftSymbol/rightSymbol/rightFlag
	 */
	public String getFavString(int position)
	{
		// For example, symbols EUR and USD give leftFlag/EUR/USD/rightFlag, with the two flag
		// names in place.
		return items.get(position).getLeftFlag()+"/"+items.get(position).getLeftSymbol()+"/"+
				items.get(position).getRightSymbol()+"/"+items.get(position).getRightFlag();
	}
}
