/*
 * Handles the Done key on the amount field: stores the typed amount, falls back to 1.0 and
 * rewrites the field when the text is empty or not a number, logs the final text, recalculates the
 * converter, and hides the keyboard.
 */
package com.jalrotix.converter.listeners;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.fragments.ConverterFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class EditAmountListener implements OnEditorActionListener 
{
	private ConverterFragment converterFragment;	
	
	public EditAmountListener(ConverterFragment cf)
	{
		converterFragment=cf;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
	{
		// Only Done is consumed; other editor actions return false and get their default handling.
		boolean b=false;
		if (actionId==EditorInfo.IME_ACTION_DONE)
		{				
			// For example "2.5" stores 2.5, while "" or "abc" store 1.0 and put "1.0" back in the
			// field.
			if (v.getText().length()>0)
			{
				try
				{
					ApplicationProperties.getInstance().setCurrentAmount(Float.parseFloat(v.getText().toString()));					
				}					
				catch (NumberFormatException e)
				{
					ApplicationProperties.getInstance().setCurrentAmount(1.0f);
					v.setText("1.0");
				}
			}
			else
			{
				ApplicationProperties.getInstance().setCurrentAmount(1.0f);
				v.setText("1.0");
			}
			
			// The label is read after any fallback, so an invalid entry is logged as "1.0".
			EasyTracker.getInstance(v.getContext().getApplicationContext()).send(MapBuilder
		  		      .createEvent("set_amount",     // Event category (required)
		    		             "ok_key",  // Event action (required)
		    		             v.getText().toString(),          // Event label
		    		             null)            // Event value
		    		      .build());
			
			// The recalculation runs after the amount is stored.
			converterFragment.calculate(converterFragment.getView());					
			InputMethodManager imm=(InputMethodManager)ApplicationProperties.getInstance().getGlobals().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			b= true;
		}
		return b;
	}
}
