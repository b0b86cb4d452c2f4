/*
 * Handles taps on the chart's range buttons. It highlights the pressed button within its table row
 * and maps the button's id to a ChartRange. It then either starts a background fetch or redraws
 * from cached data. Cached data is looked up in a global cache keyed by chart symbol and range,
 * and ApplicationProperties decides whether that data is stale. The globals' automatic-update flag
 * decides whether a fetch or a scheduled refresh may run. The resulting range is logged as an
 * analytics event.
 */
package com.jalrotix.converter.listeners;

import java.lang.reflect.Field;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TableRow;

import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.R;
import com.jalrotix.converter.chart.ChartProperties;
import com.jalrotix.converter.chart.enums.ChartRange;
import com.jalrotix.converter.data.CacheKey;
import com.jalrotix.converter.data.ChartDataCache;
import com.jalrotix.converter.data.GlobalChartCache;
import com.jalrotix.converter.fragments.ChartFragment;
import com.jalrotix.converter.tasks.ChartDataFetcher;
import com.jalrotix.converter.tasks.ScheduledChartRefresher;
import com.jalrotix.converter.views.ChartImageView;
import com.jalrotix.converter.views.RangeButton;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class RangeButtonListener implements OnClickListener {

	private ChartImageView chart;
	private ChartFragment fragment;

	public RangeButtonListener(ChartImageView chart, ChartFragment fragment) {
		this.chart = chart;
		this.fragment = fragment;
	}

	/**
	 * Looks up a view id by its resource name through reflection on R.id. A missing or unreadable
	 * field yields -1 after printing the stack trace, so no range matches that button.
	 */
	private int getIdByName(String name) {
		int id = -1;
		Field field;
		try {
			field = R.id.class.getField(name);
			id = field.getInt(null);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return id;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		//Retrieve all buttons in the same row, reset their background resource to normal state
    	TableRow row = (TableRow)v.getParent();
    	// Only RangeButton children are reset, so any other view in the row keeps its background.
    	for (int i = 0; i < row.getChildCount(); i++) {
    		if (row.getChildAt(i) instanceof RangeButton) {
    			((Button)row.getChildAt(i)).setBackgroundResource(R.drawable.chart_opts_selector);
    		}
    	}
    	
    	//Change background resource for the button pressed and set Range
    	v.setBackgroundResource(R.drawable.chart_opts_selector_selected);
		// Ranges are matched by naming convention: the button for a range whose suffix is x must
		// have the id b_x. If no range matches, the chart range is left as it was.
		for (ChartRange range : ChartRange.values()) {
			if (getIdByName("b_" + range.suffix()) == v.getId()) {
				ChartProperties.getChartProperties().setChartRange(range);
				CacheKey key = new CacheKey(ChartProperties.getChartProperties().getSymbol(), range);
				ChartDataCache cachedData = GlobalChartCache.getGlobalQuoteCache().getMap().get(key);
				// The fetch path runs when nothing is cached for this symbol and range, or when
				// the cached entry is judged stale.
				if (cachedData == null || ApplicationProperties.getInstance().shouldFetchChartData(cachedData)) {
					if (ApplicationProperties.getInstance().getGlobals().canUpdateAutomatically()) {
						// From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the
						// thread pool executor is used to let the fetch run alongside other tasks.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							new ChartDataFetcher(chart, fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							new ChartDataFetcher(chart, fragment).execute();
						}
					} else {
						// With automatic updates disallowed, no fetch is made: stale data is drawn
						// within its own bounds.
						if (cachedData != null) {
							ChartProperties.getChartProperties().setMinY(cachedData.getMinMin());
							ChartProperties.getChartProperties().setMaxY(cachedData.getMaxMax());
							ChartProperties.getChartProperties().setDefaultGridDensity();
						}
						chart.invalidate();
					}
				} else {
					// Cached data is fresh here, so the Y bounds come from its overall min and
					// max, and the chart redraws without any network work.
					ChartProperties.getChartProperties().setMinY(cachedData.getMinMin());
					ChartProperties.getChartProperties().setMaxY(cachedData.getMaxMax());
					ChartProperties.getChartProperties().setDefaultGridDensity();
					chart.invalidate();
					if (ApplicationProperties.getInstance().getGlobals().canUpdateAutomatically()) {
						// A scheduled refresh is posted only when automatic updates are allowed,
						// matching the guard on the fetch path.
						ScheduledChartRefresher.getInstance().postTask();
					}
				}
				// Stops at the first range whose id matches the pressed button.
				break;
			}
		}
		// The event is sent even when no range matched; its label is then the range that was
		// already set.
		EasyTracker.getInstance(v.getContext().getApplicationContext())
			.send(MapBuilder.createEvent("button_press",
								    	 "chart_options_range",
								    	 ChartProperties.getChartProperties().getChartRange().toString(),
								    	 null)
			.build());
	}
}
