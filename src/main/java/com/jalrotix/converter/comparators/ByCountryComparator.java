/*
 * Orders CurrencyDataContainer items by their country text using the default locale's collation
 * rules, getting a fresh Collator on each comparison.
 */
package com.jalrotix.converter.comparators;

import com.jalrotix.converter.wrappers.CurrencyDataContainer;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class ByCountryComparator implements Comparator<CurrencyDataContainer>{

	@Override
	public int compare(CurrencyDataContainer lhs, CurrencyDataContainer rhs) {
		Collator collator = Collator.getInstance(Locale.getDefault());
		return collator.compare(lhs.getCountry(),rhs.getCountry());
	}

}
