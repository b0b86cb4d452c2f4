/*
 * Orders strings by the default locale's collation rules rather than by raw character codes.
 */
package com.jalrotix.converter.comparators;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class AdditonalCountriesComparator implements Comparator<String>{

	@Override
	public int compare(String lhs, String rhs) {
		Collator collator = Collator.getInstance(Locale.getDefault());
		return collator.compare(lhs,rhs);
	}

}
