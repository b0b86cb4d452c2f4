/*
 * One listener shared by the line, candle and bar buttons of a chart toolbar row: it clears the
 * highlight from all three, highlights the tapped one, stores the matching chart type in the
 * shared ChartProperties, asks the chart view to redraw, and logs the chosen type.
 */
package com.jalrotix.converter.listeners;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TableRow;

import com.jalrotix.converter.R;
import com.jalrotix.converter.chart.ChartProperties;
import com.jalrotix.converter.chart.enums.ChartType;
import com.jalrotix.converter.views.ChartImageView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class ChartTypeButtonListener implements OnClickListener
{	
	
	public ChartTypeButtonListener(ChartImageView chartImageView) 
	{
		super();
		this.chart = chartImageView;
	}

	private ChartImageView chart;
	
	@Override
	public void onClick(View v) 
	{
		// The three buttons must be children of the same TableRow as the tapped view, or the cast
		// or the lookups fail.
		TableRow toolBar=(TableRow)v.getParent();
		ImageButton bChartLine=(ImageButton)toolBar.findViewById(R.id.b_type_line);
		ImageButton bChartCandle=(ImageButton)toolBar.findViewById(R.id.b_type_candle);
		ImageButton bChartBar=(ImageButton)toolBar.findViewById(R.id.b_type_bar);
		
		bChartLine.setBackgroundResource(R.drawable.chart_opts_selector);
		bChartCandle.setBackgroundResource(R.drawable.chart_opts_selector);
		bChartBar.setBackgroundResource(R.drawable.chart_opts_selector);
		// Resetting all three before highlighting the tapped one leaves exactly one button marked
		// as selected.
		v.setBackgroundResource(R.drawable.chart_opts_selector_selected);
		
		// A view whose id matches none of the three still gets highlighted but leaves the stored
		// chart type unchanged.
		if (v.getId()==R.id.b_type_line)
		{
			ChartProperties.getChartProperties().setChartType(ChartType.LINE);
		}
		
		if (v.getId()==R.id.b_type_candle)
		{
			ChartProperties.getChartProperties().setChartType(ChartType.CANDLE);
		}
		
		if (v.getId()==R.id.b_type_bar)
		{
			ChartProperties.getChartProperties().setChartType(ChartType.BAR);
		}	
		// Invalidating makes the chart view draw again.
		chart.invalidate();
		
		// The label is read back from ChartProperties, so it is the stored type after this tap.
		EasyTracker.getInstance(v.getContext().getApplicationContext()).send(MapBuilder
	  		      .createEvent("button_tap",     // Event category (required)
	    		             "chart_option_type",  // Event action (required)
	    		             ChartProperties.getChartProperties().getChartType().toString(),          // Event label
	    		             null)            // Event value
	    		      .build());
	}
}
