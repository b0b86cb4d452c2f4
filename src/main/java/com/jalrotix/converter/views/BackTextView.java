/*
 * Commits the converter's amount field or manual exchange-rate field when the back key is released
 * while typing. Empty or invalid text is replaced with a fallback, an analytics event is logged,
 * and then the fragment is asked to recalculate.
 */
package com.jalrotix.converter.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.R;
import com.jalrotix.converter.data.LastCurrencyData;
import com.jalrotix.converter.fragments.ConverterFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

/**
 * EditText that commits the amount or rate field when the back key closes the keyboard. It does
 * this only after setFragment has been called.
 */
public class BackTextView extends EditText {

	private ConverterFragment fragment;

	public BackTextView(Context context) {
		super(context);
	}

	public BackTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BackTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Commits the edited value when the back key closes the keyboard.
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {

		// Without a fragment the key event is only passed on to the view's normal dispatch.
		if (fragment == null){
			return super.dispatchKeyEvent(event);
		}

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Acting only on release commits once per back press, not on both down and up.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				// Both fields are looked up in the fragment's view and compared by identity, so
				// one class serves either field.
				BackTextView amountEdit = (BackTextView) fragment.getView().findViewById(R.id.editCurrency1);
				BackTextView rateEdit = (BackTextView) fragment.getView().findViewById(R.id.edit_exchange_rate);
				
				if (this == amountEdit ){
					try{
						// Empty or unparseable amounts fall back to 1, e.g. typing "." throws
						// NumberFormatException and leaves the field showing "1.0".
						if (amountEdit.getText().length() > 0){
							ApplicationProperties.getInstance().setCurrentAmount(Float.parseFloat(amountEdit.getText().toString()));
						} else {
							ApplicationProperties.getInstance().setCurrentAmount(1f);
							amountEdit.setText("1.0");
						}
					} catch (NumberFormatException e){
						ApplicationProperties.getInstance().setCurrentAmount(1f);
						amountEdit.setText("1.0");
					}


					Tracker mTracker = EasyTracker.getInstance(this.getContext().getApplicationContext());
					mTracker.send(MapBuilder.createEvent("set_amount", "back_key",
							getText().toString() , null).build());

				} if (this == rateEdit){
					// The cache key is the two symbols joined, left first, e.g. "EUR" and "USD"
					// give "EURUSD".
					String pair = ApplicationProperties.getInstance().getLeftSymbol() + ApplicationProperties.getInstance().getRightSymbol();
					LastCurrencyData lcd = LastCurrencyData.getLastCurrencyData();
					LastCurrencyData.CurrencyItem cItem = lcd.getItems().get(pair);
					
					float rate = 0f; 
					
					try{
						// Empty or invalid rates fall back to the cached last rate in black text;
						// without a cached item the field shows the no-data string in gray.
						if (getText().length() > 0){
							setTextColor(Color.BLACK);
							rate = Float.parseFloat(getText().toString());
						} else {
							if (cItem != null){
								setTextColor(Color.BLACK);
								rate = cItem.last;
								
								setText(Float.toString(rate));
							} else {
								setTextColor(Color.GRAY);
								setText(getResources().getString(R.string.no_data));
							}
						}
					} catch (NumberFormatException e){
						if (cItem != null){
							setTextColor(Color.BLACK);
							rate = cItem.last;
							
							setText(Float.toString(rate));
						} else {
							setTextColor(Color.GRAY);
							setText(getResources().getString(R.string.no_data));
						}
					}
					
					
					Tracker mTracker = EasyTracker.getInstance(this.getContext().getApplicationContext());
					mTracker.send(MapBuilder.createEvent("set_currency_manual", "back_key",
							getText().toString() , null).build());
				}
				// Runs for any back release once a fragment is set, after the field text has been
				// settled above.
				fragment.calculate(fragment.getView());
			}
		}
		return super.dispatchKeyEvent(event);
	}

	public void setFragment(ConverterFragment fragment) {
		this.fragment = fragment;
	}

}
