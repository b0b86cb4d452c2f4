/*
 * Narrows the currency list adapter to the text typed in a filter field when the keyboard's Done
 * or Next action fires. It then records that same text as an analytics event.
 */
package com.jalrotix.converter.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.jalrotix.converter.adapters.CurrencyListAdapter;
import com.jalrotix.converter.views.EditTextBack;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public final class EditorActionListener implements OnEditorActionListener {
	
	private CurrencyListAdapter lAdapter;
	private EditTextBack filterCurrency;
	
	public EditorActionListener(CurrencyListAdapter lAdapter, EditTextBack filterCurrency) {
		this.lAdapter = lAdapter;
		this.filterCurrency = filterCurrency;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only Done and Next start filtering; any other action id falls through to the return
		// below. The text is read from the stored filter field, not from the view v that raised
		// the action.
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            lAdapter.getFilter().filter(filterCurrency.getText());
        	EasyTracker.getInstance(v.getContext().getApplicationContext())
        		.send(MapBuilder.createEvent("currency_filter",
        									 filterCurrency.getText().toString(),
        									 null,
        									 null)
        		.build());
        }
		// Returning false reports the action as unhandled, so the platform's default handling of
		// Done or Next still runs after filtering.
		return false;
	}
}
