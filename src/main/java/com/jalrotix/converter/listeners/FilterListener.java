/*
 * Only afterTextChanged acts, so each edit to the watched field triggers one filter pass over the
 * adapter with the field's whole text.
 */
package com.jalrotix.converter.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.jalrotix.converter.adapters.CurrencyListAdapter;

/**
 * Filters the currency list with the filter field's text as it is typed.
 */
public class FilterListener implements TextWatcher {

	private CurrencyListAdapter lAdapter;

	public FilterListener(CurrencyListAdapter lAdapter) {
		this.lAdapter = lAdapter;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Filter.filter works on a background thread and publishes to the adapter later, so the
		// list has not yet changed when this returns.
		lAdapter.getFilter().filter(s);
	}
}
