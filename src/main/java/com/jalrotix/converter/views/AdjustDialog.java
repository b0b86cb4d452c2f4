/*
 * Shows a non-cancelable dialog where up and down arrows move a shared adjustment value in 0.5
 * steps between -10 and 10. The value is read from ApplicationProperties when the dialog is built.
 * It is shown as a magnitude in one TextView, with its sign in another. Each click rebuilds the
 * signed number from those two views, changes it and passes it back through setAdjustValue. After
 * every click the converter fragment of the current HomeScreenActivity is told to redraw its
 * exchange-rate text and display, so the listeners rely on that activity and fragment being
 * current.
 */
package com.jalrotix.converter.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.R;
import com.jalrotix.converter.activities.HomeScreenActivity;
import com.jalrotix.converter.fragments.ConverterFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class AdjustDialog extends DialogFragment {

	/**
	 * Gets the current activity and its fragment by casting, so a ClassCastException follows if
	 * either is of another type; the rate text is updated before the rate display.
	 */
	private void updateExchangeDisplay(){
		HomeScreenActivity activity = (HomeScreenActivity) ApplicationProperties.getInstance().getCurrentActivity();	
		ConverterFragment cur = (ConverterFragment) activity.getCurrentFragment();
		cur.updateExchangeRateText(cur.getView());
		cur.updateExchangeRateDisplay();
	}
	

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Stops the framework from cancelling the dialog on back or outside touch; back is handled
		// instead by the key listener below.
		setCancelable(false);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();

		View dialogView = inflater.inflate(R.layout.adjust_popup, null);

		builder.setView(dialogView);

		TextView up = (TextView) dialogView.findViewById(R.id.upArrow);
		TextView value = (TextView) dialogView.findViewById(R.id.adjustValue);
		TextView down = (TextView) dialogView.findViewById(R.id.downArrow);
		TextView plusMinus = (TextView) dialogView.findViewById(R.id.plusMinus);

		float adjustValue = ApplicationProperties.getInstance().getAdjustValue();

		// The sign goes in its own view and the value view gets only the magnitude, e.g. -1.5
		// shows "-" and "1.5"; a NaN value matches no branch and leaves both views as inflated.
		if (adjustValue == 0){
			plusMinus.setText("");
			value.setText(Float.toString(adjustValue));
			ApplicationProperties.getInstance().setAdjustValue(adjustValue);

		} else if (adjustValue > 0){
			plusMinus.setText("+");
			value.setText(Float.toString(adjustValue));
			ApplicationProperties.getInstance().setAdjustValue(adjustValue);

		} else if (adjustValue < 0) {
			plusMinus.setText("-");
			value.setText(Float.toString(adjustValue * -1));
			ApplicationProperties.getInstance().setAdjustValue(adjustValue);
		}

		up.setOnClickListener(new UpArrowListener(value, plusMinus));
		down.setOnClickListener(new DownArrowListener(value, plusMinus));

		builder.setTitle(R.string.adjust_button);


		builder.setNeutralButton(R.string.close_button, new CloseListener());

		builder.setOnKeyListener(new DialogInterface.OnKeyListener(){

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {

				// Every key is consumed by returning true; only back acts, cancelling the dialog
				// if it is still showing.
				if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) { 

					if (getDialog() != null && getDialog().isShowing())
						getDialog().cancel();

				}
				return true;
			}
		});

		return builder.create();
	}

	private final class CloseListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int id) {
			dismiss();

		}
	}

	private final class UpArrowListener implements View.OnClickListener {
		TextView toChange;
		TextView plusMinus;

		public UpArrowListener(TextView toChange, TextView plusMinus){
			this.toChange = toChange;
			this.plusMinus = plusMinus;
		}
		@Override
		public void onClick(View v) {

			// Rebuilds the signed value: the value view holds a magnitude, so a "-" in the sign
			// view negates it.
			float value = Float.parseFloat(toChange.getText().toString());
			if (plusMinus.getText().equals("-")){
				value = value * -1;
			}	
			// Clicks at 10 or above change nothing but still refresh the display. Steps of 0.5 are
			// exact in float, so reaching zero compares equal, e.g. -0.5 + 0.5 gives 0.0 and
			// clears the sign.
			if (value < 10){	
				value = (float) (value + .5);

				if (value == 0){
					plusMinus.setText("");
					toChange.setText(Float.toString(value));
					ApplicationProperties.getInstance().setAdjustValue(value);

				} else if (value > 0){
					plusMinus.setText("+");
					toChange.setText(Float.toString(value));
					Tracker mTracker = EasyTracker.getInstance(v.getContext().getApplicationContext());
					mTracker.send(MapBuilder.createEvent("set_adjust", "+",
							Float.toString(ApplicationProperties.getInstance().getAdjustValue()) , null).build());

					ApplicationProperties.getInstance().setAdjustValue(value);

				} else if (value < 0){
					plusMinus.setText("-");
					toChange.setText(Float.toString(value * -1));
					Tracker mTracker = EasyTracker.getInstance(v.getContext().getApplicationContext());
					mTracker.send(MapBuilder.createEvent("set_adjust", "-",
							Float.toString(ApplicationProperties.getInstance().getAdjustValue()) , null).build());			

					ApplicationProperties.getInstance().setAdjustValue(value);
				}
			}
			updateExchangeDisplay();
		}
	}

	private final class DownArrowListener implements View.OnClickListener {
		TextView toChange;
		TextView plusMinus;

		public DownArrowListener(TextView toChange, TextView plusMinus){
			this.toChange = toChange;
			this.plusMinus = plusMinus;
		}

		@Override
		public void onClick(View v) {
			float value = Float.parseFloat(toChange.getText().toString());

			if (plusMinus.getText().equals("-")){
				value = value * -1;
			}

			// Mirror of the up arrow: values at -10 or below stay put, e.g. "-" with "9.5" becomes
			// -10.0, the lowest value reachable.
			if (value > -10){
				value = (float) (value - .5);

				if (value == 0){
					plusMinus.setText("");
					ApplicationProperties.getInstance().setAdjustValue(value);

					toChange.setText(Float.toString(value));

				} else if (value > 0){
					plusMinus.setText("+");
					toChange.setText(Float.toString(value));
					ApplicationProperties.getInstance().setAdjustValue(value);

				} else if (value < 0){
					plusMinus.setText("-");
					toChange.setText(Float.toString(value * -1));
					ApplicationProperties.getInstance().setAdjustValue(value);
				}

			}
			updateExchangeDisplay();

		}
	}
}
