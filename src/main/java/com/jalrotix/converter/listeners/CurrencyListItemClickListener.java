/*
 * Handles a row tap in the currency picker: the chosen code and its country code become the left
 * or right currency in ApplicationProperties depending on bId, the choice is logged, the keyboard
 * opened by the filter field is hidden, and the activity finishes with RESULT_OK and the same bId
 * in the result intent.
 */
package com.jalrotix.converter.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.activities.BaseActivity;
import com.jalrotix.converter.adapters.CurrencyListAdapter;
import com.jalrotix.converter.views.EditTextBack;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class CurrencyListItemClickListener implements OnItemClickListener 
{
	private int bId; 	
	private EditTextBack filterCurrency;
	private BaseActivity baseActivity;
	
	public CurrencyListItemClickListener(int bId, EditTextBack filterCurrency, BaseActivity baseActivity)
	{
		super();
		this.bId =  bId;
		this.filterCurrency = filterCurrency;
		this.baseActivity = baseActivity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{			
		// The list must use a CurrencyListAdapter, and position indexes its data list.
		CurrencyListAdapter cla=(CurrencyListAdapter)parent.getAdapter();
		
		String symbol=cla.getData().get(position).getCode();
			
		// A bId other than 1 or 2 stores nothing, yet the picker still finishes with RESULT_OK.
		if (bId==1)
		{
			ApplicationProperties.getInstance().setLeftFlagResourceName(cla.getData().get(position).getCountryCode());
			ApplicationProperties.getInstance().setLeftSymbol(symbol);
			
			EasyTracker.getInstance(view.getContext().getApplicationContext()).send(MapBuilder
	  		      .createEvent("button_tap",     // Event category (required)
	    		             "set_currency_left",  // Event action (required)
	    		             symbol,          // Event label
	    		             null)            // Event value
	    		      .build());
		}
		
		if (bId==2)
		{
			ApplicationProperties.getInstance().setRightFlagResourceName(cla.getData().get(position).getCountryCode());
			ApplicationProperties.getInstance().setRightSymbol(symbol);
			
			EasyTracker.getInstance(view.getContext().getApplicationContext()).send(MapBuilder
	  		      .createEvent("button_tap",     // Event category (required)
	    		             "set_currency_right",  // Event action (required)
	    		             symbol,          // Event label
	    		             null)            // Event value
	    		      .build());	
		}		
		
		// The filter field's window token identifies which window's soft keyboard to close before
		// the activity ends.
		InputMethodManager imm=(InputMethodManager)ApplicationProperties.getInstance().getGlobals().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(filterCurrency.getWindowToken(), 0);		
		Intent intent = new Intent();
		// bId is returned so the caller can tell which side was set.
		intent.putExtra("bId", bId);
		baseActivity.setResult(Activity.RESULT_OK, intent);
		baseActivity.finish();
	}
}
