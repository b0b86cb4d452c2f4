/*
 * Handles the Done key on the manual exchange-rate field: text that parses as a number is kept,
 * while empty or invalid text is replaced by the last quote for the current pair or by the grey
 * "no data" string when no quote exists; it then recalculates, logs the field text and hides the
 * keyboard.
 */
package com.jalrotix.converter.listeners;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.R;
import com.jalrotix.converter.data.LastCurrencyData;
import com.jalrotix.converter.fragments.ConverterFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class EditExchangeRateListener implements OnEditorActionListener {

	private ConverterFragment fragment;
	
	public EditExchangeRateListener(ConverterFragment fragment)
	{
		this.fragment = fragment;
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean b=false;
		if (actionId==EditorInfo.IME_ACTION_DONE)
		{
			// The quote key is the left and right symbols joined with no separator, the same key
			// used for the favorites rows.
			String ticker = ApplicationProperties.getInstance().getLeftSymbol()+ApplicationProperties.getInstance().getRightSymbol();
			
			// lastItem is null when no quote has arrived for this pair, which selects the "no
			// data" fallback below.
			LastCurrencyData.CurrencyItem lastItem = LastCurrencyData.getLastCurrencyData().getItems().get(ticker);	
			
			try
			{								
				// Valid text is left exactly as typed, only turned black; parsing here only
				// decides whether the fallback is needed.
				if (v.getText().length()>0)
				{
					v.setTextColor(Color.BLACK);
					
					// only validates the entered rate
					Float.parseFloat(v.getText().toString());
					
				}	
				else
				{
					// Empty input gets the same restore as invalid input in the catch below.
					if (lastItem!=null)
					{
						v.setTextColor(Color.BLACK);
						v.setText(Float.toString(lastItem.last));
					}
					else
					{
						v.setTextColor(Color.GRAY);
						v.setText(v.getContext().getResources().getString(R.string.no_data));
					}
					
				}					
			}					
			catch (NumberFormatException e)
			{
				// For example "1,2" fails to parse and is replaced by the last price, or by "no
				// data" in grey if there is none.
				if (lastItem!=null)
				{
					v.setTextColor(Color.BLACK);
					v.setText(Float.toString(lastItem.last));
				}
				else
				{
					v.setTextColor(Color.GRAY);
					v.setText(v.getContext().getResources().getString(R.string.no_data));
				}
			}
			
			fragment.calculate(fragment.getView());	
			
			EasyTracker.getInstance(v.getContext().getApplicationContext()).send(MapBuilder
		  		      .createEvent("set_currency_manual",     // Event category (required)
		    		             "ok_key",  // Event action (required)
		    		             v.getText().toString(),          // Event label
		    		             null)            // Event value
		    		      .build());
			
			fragment.calculate(fragment.getView());					
			InputMethodManager imm=(InputMethodManager)ApplicationProperties.getInstance().getGlobals().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// Returning true consumes the Done action.
			b= true;
		}
		return b;
	}

}
