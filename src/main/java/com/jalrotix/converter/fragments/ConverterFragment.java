/*
 * Runs the converter page: it shows the current currency pair's cached last rate, adjusted by the
 * user's percentage, and multiplies it by the entered amount into the result field. The pair, the
 * amount and the adjustment all come from the ApplicationProperties singleton, and the rate comes
 * from LastCurrencyData, keyed by the two symbols joined together. The page is refreshed through
 * updateExchangeRateDisplay, which then calls calculate; setUserVisibleHint, symbolChanged and
 * consumeUpdate all use that path. The resumed flag, set in onResume, makes the next consumeUpdate
 * refresh the page even when the rate field already holds a value.
 */
package com.jalrotix.converter.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.R;
import com.jalrotix.converter.activities.TableActivity;
import com.jalrotix.converter.data.LastCurrencyData;
import com.jalrotix.converter.listeners.AdjustButtonListener;
import com.jalrotix.converter.listeners.ChooseCurrencyButtonListener;
import com.jalrotix.converter.listeners.EditAmountListener;
import com.jalrotix.converter.listeners.EditExchangeRateListener;
import com.jalrotix.converter.listeners.TableButtonListener;
import com.jalrotix.converter.views.AdjustDialog;
import com.jalrotix.converter.views.BackTextView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class ConverterFragment extends CurrencyPairFragment {
	
	/**
	 * Set by onResume and cleared by consumeUpdate once that call has refreshed the display.
	 */
	private boolean resumed = false;
	
	/**
	 * Fixes the menu and page number before the fragment is attached, so the base class can read
	 * them.
	 */
	public ConverterFragment() {
		this.menuId = R.menu.converter;
		this.page = 1;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		// Must be assigned before super.onCreateView, because the base class inflates
		// this.layoutId.
		this.layoutId = R.layout.converter_view;
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		updateExchangeRateText(view);
		
		BackTextView amount = (BackTextView) view.findViewById(R.id.editCurrency1);
		amount.setText(Float.toString(ApplicationProperties.getInstance().getCurrentAmount()));
		amount.setOnEditorActionListener(new EditAmountListener(this));
		amount.setFragment(this);
		
		BackTextView exchangeRate = (BackTextView) view.findViewById(R.id.edit_exchange_rate);
		exchangeRate.setOnEditorActionListener(new EditExchangeRateListener(this));
		exchangeRate.setFragment(this);
		
		EditText editGet = (EditText) view.findViewById(R.id.editCurrency2);
		// Symbols are joined with no separator, e.g. "EUR" + "USD" gives the key "EURUSD".
		String ticker = ApplicationProperties.getInstance().getLeftSymbol() + ApplicationProperties.getInstance().getRightSymbol();
		LastCurrencyData.CurrencyItem item = LastCurrencyData.getLastCurrencyData().getItems().get(ticker);
        
		if(item != null){
			DecimalFormat numberFormatter = ApplicationProperties.getInstance().getNumberFormatter(item.last);
			// The adjustment applies as in updateExchangeRateDisplay.
			float exRate = Float.parseFloat(numberFormatter.format(item.last));
			exRate = exRate + (exRate * ApplicationProperties.getInstance().getAdjustValue() / 100);
			exchangeRate.setTextColor(Color.BLACK);
			exchangeRate.setText(numberFormatter.format(exRate));
			TextView lastUpdate = (TextView) view.findViewById(R.id.label_last_update);
			DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
			lastUpdate.setText(getString(R.string.label_last_update) + "\n" + df.format(item.date));
			// The view is passed in directly, because getView() still returns null while
			// onCreateView has not returned.
			calculate(view);
		}
		else{
			exchangeRate.setTextColor(Color.GRAY);
			exchangeRate.setText(getResources().getString(R.string.no_data));
			editGet.setText("");
		}
		
		// setTextIsSelectable exists only from API 11, hence the version check and the NewApi
		// suppression.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			editGet.setTextIsSelectable(true);
		}
		
		Button adjustB = (Button) view.findViewById(R.id.adjust_button);
		// The adjust and table buttons are null-checked, so a layout may leave either of them out.
		if(adjustB != null){
			adjustB.setText("% " +getString(R.string.adjust_button));
			adjustB.setOnClickListener(new AdjustButtonListener());
		}
		
		Button tableButton = (Button) view.findViewById(R.id.conversion_table_button);
		if(tableButton != null){
			tableButton.setOnClickListener(new TableButtonListener());
		}
        
		TextView label1 = (TextView) view.findViewById(R.id.label_c1);
		// The flag labels open the same currency chooser as the buttons, with the same side
		// numbers 1 and 2.
		label1.setOnClickListener(new ChooseCurrencyButtonListener(1));
		
		TextView label2 = (TextView) view.findViewById(R.id.label_c2);
		label2.setOnClickListener(new ChooseCurrencyButtonListener(2));
		
		return view;
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The result of super (the favorite toggle) is discarded; true is returned only for
		// menu_adjust, and the exchange-list entry starts TableActivity but still reports false.
		boolean itemClicked = true;
		super.onOptionsItemSelected(item);
		
		switch (item.getItemId()) {
		case R.id.menu_adjust:
			
			AdjustDialog dialog = new AdjustDialog();
		    dialog.show(getActivity().getSupportFragmentManager(), "adjust");
		    dialog.setCancelable(true);
		    
		    EasyTracker.getInstance(getActivity().getApplicationContext()).send(MapBuilder
		            .createEvent("menu_press",
		                         "adjust",     // Event action
		                         null,   // Event label
		                         null)            // Event value
		            .build());
			
			break;
		case R.id.menu_exchange_list:
			Intent intent = new Intent(getActivity(), TableActivity.class);
			startActivity(intent);
			itemClicked = false;
			break;

		default:
			itemClicked = false;
			break;
		}
		return itemClicked;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Re-reads the rate each time the page is swiped into view, so changes made on other pages
		// show up.
		if(isVisibleToUser){
        	updateExchangeRateDisplay();
        	 // Set the screen name on the tracker
        	EasyTracker.getInstance(getActivity().getApplicationContext()).set(Fields.SCREEN_NAME, "Converter");
        	
        	// Send a screen view.
        	EasyTracker.getInstance(getActivity().getApplicationContext()).send(MapBuilder
                    .createAppView()
                    .build());
        }
	}
	
	@Override
	public void setCurrencyViews(View view, int bId,
			String symbol, String resourceName, int labelId) {
		super.setCurrencyViews(view, bId, symbol, resourceName, labelId);
		// The label gets the flag to the left of its text only when both symbol and flag name are
		// set; on tablets two spaces separate the flag from the symbol.
		if (symbol != null && resourceName != null) {
        	TextView label = (TextView) view.findViewById(labelId);
        	label.setCompoundDrawablesWithIntrinsicBounds(ApplicationProperties.getInstance().getDrawableFromResourceByName(resourceName), null, null, null);
        	if(getResources().getBoolean(R.bool.isTablet)){
        		label.setText("  " + symbol);
        	}
        	else{
        		label.setText(symbol);
        	}
        }
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflating before calling super is needed, because the base method looks up menu_favorite
		// in this menu to set its icon and title.
		inflater.inflate(R.menu.converter, menu);
        super.onCreateOptionsMenu(menu, inflater);
	}
	
	public void updateExchangeRateText(View view){
		TextView exchangeRateText = (TextView) view.findViewById(R.id.label_exchange_rate);
		String baseText = getString(R.string.label_exchange_rate);
		
		String text = baseText;
		// A negative value already carries its minus sign, so only a positive one gets an explicit
		// "+"; e.g. -3 gives " (-3%)", 2 gives " (+2%)", and 0 adds nothing.
		if(ApplicationProperties.getInstance().getAdjustValue() < 0){
			text = text + " (" + ApplicationProperties.getInstance().getAdjustValue() + "%)";
        }
		if(ApplicationProperties.getInstance().getAdjustValue() > 0){
			text = text + " (+" + ApplicationProperties.getInstance().getAdjustValue() + "%)";
        }
		exchangeRateText.setText(text);
	}
	
	 
	 public void calculate(View view){
		EditText resultEdit = (EditText) view.findViewById(R.id.editCurrency2);
		EditText amountEdit = (EditText) view.findViewById(R.id.editCurrency1);
		EditText rateEdit = (EditText) view.findViewById(R.id.edit_exchange_rate);
		// With an empty amount the result field keeps its previous text.
		if(amountEdit.getText().length() > 0){
			try {
				float rate = Float.parseFloat(rateEdit.getText().toString());
				// E.g. rate 1.275 and amount 10 give 12.75; the US-locale formatter without
				// grouping prints 12345.678 as "12345.68".
				float result = rate * Float.valueOf(amountEdit.getText().toString());
				
				NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
		        formatter.setGroupingUsed(false);
		        formatter.setMaximumFractionDigits(2);
		        resultEdit.setText(formatter.format(result));
			} catch (NumberFormatException e) {
				
			} 
		}
	 }
	 
	 public void updateExchangeRateDisplay(){
		// Does nothing before the view exists, e.g. when the visibility hint arrives early.
		if(getView() != null){
			EditText exchangeRateText = (EditText) getView().findViewById(R.id.edit_exchange_rate);
			TextView lastUpdate = (TextView) getView().findViewById(R.id.label_last_update);
			
			float adj = ApplicationProperties.getInstance().getAdjustValue() / 100;
			String ticker = ApplicationProperties.getInstance().getLeftSymbol() + ApplicationProperties.getInstance().getRightSymbol();
	        LastCurrencyData.CurrencyItem item = LastCurrencyData.getLastCurrencyData().getItems().get(ticker);
	        if(item != null){
	        	DecimalFormat numberFormatter = ApplicationProperties.getInstance().getNumberFormatter(item.last);
	        	float exRate = Float.parseFloat(numberFormatter.format(item.last));
	        	exRate = exRate + (exRate * adj);
	        	
	        	exchangeRateText.setTextColor(Color.BLACK);
	        	exchangeRateText.setText(numberFormatter.format(exRate));
	        	
				DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
				lastUpdate.setText(getString(R.string.label_last_update) + "\n" + df.format(item.date));
				calculate(getView());
			}
	        else{
	        	exchangeRateText.setTextColor(Color.GRAY);
	        	exchangeRateText.setText(getResources().getString(R.string.no_data));
	        	EditText editGet = (EditText) getView().findViewById(R.id.editCurrency2);
	    		editGet.setText("");
	    		lastUpdate.setText("");
	        }
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		this.resumed = true;
	}
	
	@Override
	public void symbolChanged() {
		super.symbolChanged();
		updateExchangeRateDisplay();
	}
	
	@Override
	public void consumeUpdate() {
		if(getView() != null){
			EditText exchangeRateText = (EditText) getView().findViewById(R.id.edit_exchange_rate);
			if(exchangeRateText != null){
				// Refreshes only when the rate field is empty, shows the no_data text, or the
				// fragment has just resumed; otherwise the field's current text, including a typed
				// rate, is kept.
				if((exchangeRateText.getText().length() == 0) || exchangeRateText.getText().toString().equals(getResources().getString(R.string.no_data)) || resumed){
					updateExchangeRateDisplay();
					calculate(getView());
					this.resumed = false;
				}
			}
		}
	}

}
