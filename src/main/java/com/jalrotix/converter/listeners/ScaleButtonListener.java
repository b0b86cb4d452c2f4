/*
 * Switches the chart between linear and logarithmic scale. It resets both scale buttons in the
 * pressed button's row, highlights the pressed one and sets the scale in the shared
 * ChartProperties. It then resets grid density, redraws, and logs the scale now in effect.
 */
package com.jalrotix.converter.listeners;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TableRow;

import com.jalrotix.converter.R;
import com.jalrotix.converter.chart.ChartProperties;
import com.jalrotix.converter.chart.enums.ChartScale;
import com.jalrotix.converter.views.ChartImageView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class ScaleButtonListener implements OnClickListener {

	private ChartImageView chart;
	
	public ScaleButtonListener(ChartImageView chart) {
		this.chart = chart;
	}

	@Override
	public void onClick(View v) {
		//Retrieve both scale buttons in the same row, reset their background resource to normal state
    	TableRow row = (TableRow)v.getParent();
    	// Both buttons are looked up in the pressed button's parent row, so they must share that
    	// TableRow with it.
    	Button bScaleLine = (Button)row.findViewById(R.id.b_scale_line);
    	Button bScaleLog = (Button)row.findViewById(R.id.b_scale_log);
    	bScaleLine.setBackgroundResource(R.drawable.chart_opts_selector);
    	bScaleLog.setBackgroundResource(R.drawable.chart_opts_selector);
    	
    	//Change background resource for the button pressed and set Scale
    	v.setBackgroundResource(R.drawable.chart_opts_selector_selected);
    	// A view matching neither id still gets the highlight, but the scale stays as it was.
    	if (v.getId() == R.id.b_scale_line) {
    		ChartProperties.getChartProperties().setChartScale(ChartScale.LINE);
    	}
    	if (v.getId() == R.id.b_scale_log) {
    		ChartProperties.getChartProperties().setChartScale(ChartScale.LOG);
    	}
    	// Grid density returns to its default on every press, even when the scale already selected
    	// is pressed again.
    	ChartProperties.getChartProperties().setDefaultGridDensity();
    	chart.invalidate();
		// The label is read after the update, so it reflects the scale now in effect.
		EasyTracker.getInstance(v.getContext().getApplicationContext())
			.send(MapBuilder.createEvent("button_press",
							    		 "chart_options_scale",
							    		 ChartProperties.getChartProperties().getChartScale().toString(),
							    		 null)
			.build());
	}
}
