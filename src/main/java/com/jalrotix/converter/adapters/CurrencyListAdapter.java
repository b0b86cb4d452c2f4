/*
 * Backs the searchable currency list. It keeps a working copy of the global currency data, narrows
 * it by a typed query, and draws each row with the matched prefixes in bold. The Filter from
 * getFilter scans originalData, stores the lowercased query in searched and swaps the result into
 * data; getView then reads searched to place the <b> tags, so highlighting follows the last filter
 * run. sort reorders both lists, so later filtering or clearing keeps the chosen order. Rows are
 * shown through Html.fromHtml, so newlines in the data become <br>.
 */
package com.jalrotix.converter.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.Globals;
import com.jalrotix.converter.R;
import com.jalrotix.converter.comparators.ByCountryComparator;
import com.jalrotix.converter.comparators.ByCurrencyCodeComparator;
import com.jalrotix.converter.comparators.ByCurrencyNameComparator;
import com.jalrotix.converter.wrappers.CurrencyDataContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Adapter for currency list
 *
 */
@SuppressLint("DefaultLocale")
public class CurrencyListAdapter extends BaseAdapter implements Filterable
{
	/**
	 * Static, so every adapter instance shares it; each constructor replaces it with an inflater
	 * from the application globals.
	 */
	private static LayoutInflater inflater = null;

	/**
	 * Rows currently shown. Each filter result replaces it, and after an empty query it is the
	 * very same list object as originalData.
	 */
	private ArrayList<CurrencyDataContainer> data;
	/**
	 * Full, unfiltered list that every filter run starts from. setData does not touch it, so the
	 * next filter discards a list set there.
	 */
	private ArrayList<CurrencyDataContainer> originalData;
	/**
	 * Last query, lowercased in performFiltering. It stays null until the first filter run, and
	 * while null or empty no highlighting is done.
	 */
	private String searched;

	/**
	 * Create new adapter and load a copy of the currency data to it
	 */
	public CurrencyListAdapter()
	{
		// Copies the global list, so sorting and filtering here never reorder the shared data.
		data = new ArrayList<CurrencyDataContainer>(Globals.getCurrencyData());
		originalData = new ArrayList<CurrencyDataContainer>(data);

		inflater = (LayoutInflater) ApplicationProperties.getInstance()
				.getGlobals().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Get current adapter data
	 * 
	 * @return ArrayList<CurrencyDataContainer>
	 */
	public ArrayList<CurrencyDataContainer> getData()
	{
		return data;
	}

	/**
	 * Set adapter data programmatically
	 * 
	 * @param data
	 *            new data
	 */
	public void setData(ArrayList<CurrencyDataContainer> data)
	{
		this.data = data;
	}

	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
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
			vi = inflater.inflate(R.layout.list_item, null);

		TextView name = (TextView) vi.findViewById(R.id.c_name);
		TextView codeSymbol = (TextView) vi.findViewById(R.id.c_code_symbol);
		TextView country = (TextView) vi.findViewById(R.id.c_country);
		ImageView flag = (ImageView) vi.findViewById(R.id.c_flag);

		CurrencyDataContainer cData = data.get(position);

		// format name
		StringBuilder sbName = new StringBuilder(cData.getName());

		// These are the same three name tests the filter applies: a prefix of the whole name, or a
		// prefix of a word after a space or an opening parenthesis.
		if (searched != null
				&& searched.length() != 0
				&& (cData.getName().toLowerCase().startsWith(searched)
						|| cData.getName().toLowerCase().contains(" " + searched) || cData
						.getName().toLowerCase().contains("(" + searched)))
		{
			int i;
			if (sbName.toString().toLowerCase().startsWith(searched))
			{
				i = 0;
			} else
			{
				int matchPos = sbName.toString().toLowerCase().indexOf(" " + searched);
				if (matchPos == -1)
					matchPos = sbName.toString().toLowerCase().indexOf("(" + searched);
				// Steps past the space or parenthesis so the bold starts at the word. For "US
				// Dollar" and "dol", indexOf(" dol") is 2 and i becomes 3.
				i = matchPos == -1 ? -1 : matchPos + 1;
			}
			if (i != -1)
			{
				sbName.insert(i, "<b>");
				// Offset by 3 because "<b>" now sits in front of the match; "Euro" with "eu"
				// becomes "<b>Eu</b>ro".
				sbName.insert(i + 3 + searched.length(), "</b>");
			}
		}

		name.setText(Html.fromHtml(sbName.toString().replaceAll("\n", "<br>")));

		// format code and symbol
		String cs = cData.getCode();
		if (searched != null && searched.length() != 0
				&& cData.getCode().toLowerCase().startsWith(searched))
		{
			// Only reached when the code starts with the query, so spos is 0 here.
			int spos = cs.toLowerCase().indexOf(searched);
			if (spos != -1)
			{
				StringBuilder sb = new StringBuilder(cs);
				sb.insert(spos, "<b>");
				sb.insert(spos + searched.length() + 3, "</b>");
				cs = sb.toString();
			}
		}

		if (cData.getSymbol() != null && cData.getSymbol().length() > 0)
		{
			String sym = cData.getSymbol();
			if (searched != null && searched.length() != 0
					&& cData.getSymbol().toLowerCase().startsWith(searched))
			{
				StringBuilder sb = new StringBuilder(sym);
				sb.insert(0, "<b>");
				// The symbol matched as a prefix, so the closing tag goes after the three
				// characters of "<b>" plus the query length.
				sb.insert(3 + searched.length(), "</b>");
				sym = sb.toString();
			}
			cs += " (" + sym + ")";
		}

		codeSymbol
				.setText(Html.fromHtml(cs.replaceAll("\n", "<br>")));

		// format additional countries if exist
		TextView addCountries = (TextView) vi.findViewById(R.id.add_countries);

		if (cData.getAdditionalCountries() != null
				&& cData.getAdditionalCountries().length() > 0)
		{
			addCountries.setVisibility(View.VISIBLE);

			StringBuilder sbAc = new StringBuilder();
			if (searched != null && searched.length() != 0)
			{
				// Entries are split on ", ", and the prefix of each entry that starts with the
				// query is bolded.
				String[] splC = cData.getAdditionalCountries().split(", ");

				for (int j = 0; j < splC.length; j++)
				{
					if (splC[j].toLowerCase().startsWith(searched))
					{
						sbAc.append("<b>").append(splC[j]);
						sbAc.insert(sbAc.lastIndexOf("<b>") + 3
								+ searched.length(), "</b>");
						sbAc.append(", ");
					} else
					{
						sbAc.append(splC[j]).append(", ");
					}
				}
				// Drops the comma of the last ", " separator; the trailing space stays in the
				// HTML.
				sbAc.deleteCharAt(sbAc.length() - 2);
			}

			// Without a query nothing was built, so the raw list is shown.
			if (sbAc.length() == 0)
				sbAc.append(cData.getAdditionalCountries());
			// The additional text heads the block, with the countries on the next line.
			addCountries.setText(Html.fromHtml(cData.getAdditionalText()
					+ "<br>" + sbAc.toString()));
		} else
		{
			addCountries.setVisibility(View.GONE);
		}

		// format countries

		StringBuilder sbCountryText = new StringBuilder(cData.getCountry());
		if (searched != null && searched.length() != 0)
		{
			int spos = sbCountryText.toString().toLowerCase()
					.indexOf(searched);
			// Only a prefix match is bolded, so spos is then 0.
			if (spos != -1
					&& sbCountryText.toString().toLowerCase()
							.startsWith(searched))
			{
				sbCountryText.insert(spos, "<b>");
				sbCountryText.insert(spos + searched.length() + 3, "</b>");
			}
		}

		country.setText(Html.fromHtml(sbCountryText.toString().replaceAll("\n",
				"<br>")));

		// The flag drawable is looked up by using the country code as a drawable resource name in
		// the app package.
		int id = ApplicationProperties
				.getInstance()
				.getGlobals()
				.getResources()
				.getIdentifier(
						cData.getCountryCode(),
						"drawable",
						ApplicationProperties.getInstance().getGlobals()
								.getPackageName());
		Drawable d = ApplicationProperties.getInstance().getGlobals()
				.getResources().getDrawable(id);
		flag.setImageDrawable(d);

		return vi;
	}

	/**
	 * Sort by passed field ("name", "code" or "country")
	 * 
	 * @param field
	 */
	public void sort(String field)
	{
		// An unknown field leaves the order unchanged, but the list is still redrawn.
		Comparator<CurrencyDataContainer> comparator = null;
		// Calls equals on field, so a null field throws NullPointerException.
		if (field.equals("name"))
			comparator = new ByCurrencyNameComparator();
		if (field.equals("code"))
			comparator = new ByCurrencyCodeComparator();
		if (field.equals("country"))
			comparator = new ByCountryComparator();
		// The unfiltered list is sorted too, so a later filter, or clearing one, starts from the
		// sorted order with every row.
		if (comparator != null) {
			Collections.sort(data, comparator);
			Collections.sort(originalData, comparator);
		}
		notifyDataSetChanged();
	}

	@Override
	public Filter getFilter()
	{
		return new Filter()
		{

			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint,
					FilterResults results)
			{
				// Filter delivers results on the UI thread, so the list is swapped and redrawn
				// there.
				data = (ArrayList<CurrencyDataContainer>) results.values;
				notifyDataSetChanged();
			}

			protected FilterResults performFiltering(CharSequence constraint)
			{
				FilterResults results = new FilterResults();

				// performFiltering runs on a worker thread. searched is written here before the
				// results are published, so rows drawn afterwards use this query.
				String q = constraint == null ? "" : constraint.toString().toLowerCase();
				searched = q;

				// A null or empty query restores the full list rather than an empty one.
				if (constraint == null || constraint.length() == 0)
				{
					results.values = originalData;
					results.count = originalData.size();
				} else
				{
					ArrayList<CurrencyDataContainer> filtered = new ArrayList<CurrencyDataContainer>();
					
					for (CurrencyDataContainer cdc : originalData)
					{
						// A row matches when the query is a prefix of the country, country code,
						// code or symbol, of the name or any word in it, or of any comma-separated
						// additional country or alias. Symbol, additional countries and aliases
						// are dereferenced here, so each must be non-null.
						if(cdc.getCountry().toLowerCase().startsWith(q) || 
								cdc.getCountryCode().toLowerCase().startsWith(q) ||
								cdc.getName().toLowerCase().startsWith(q) || 
								cdc.getName().toLowerCase().contains(" " + q) || 
								cdc.getName().toLowerCase().contains("(" + q) || 
								cdc.getCode().toLowerCase().startsWith(q) || 
								cdc.getSymbol().toLowerCase().startsWith(q) ||
								cdc.getAdditionalCountries().toLowerCase().startsWith(q) || 
								cdc.getAdditionalCountries().toLowerCase().contains(", " + q) ||
								cdc.getAliases().toLowerCase().startsWith(q) ||
								cdc.getAliases().toLowerCase().contains(", " + q))
								
							filtered.add(cdc);						
					}

					results.values = filtered;
					results.count = filtered.size();
				}

				return results;
			}
		};
	}
}
