/*
 * Acts as a single app-wide scheduler that posts itself on a Handler to start a ChartDataFetcher
 * at the next chart update time. ChartDataFetcher.onPostExecute calls postTask again, so refreshes
 * repeat while automatic updates are allowed. It listens to the default shared preferences and
 * cancels the pending run when a change leaves automatic updates off. Each new fetcher gets the
 * chart view and fragment set here.
 */
package com.jalrotix.converter.tasks;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.chart.ChartProperties;
import com.jalrotix.converter.chart.enums.ChartRange;
import com.jalrotix.converter.fragments.ChartFragment;
import com.jalrotix.converter.views.ChartImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint({ "SimpleDateFormat", "NewApi"})
public class ScheduledChartRefresher implements Runnable, SharedPreferences.OnSharedPreferenceChangeListener{
	private static ScheduledChartRefresher instance;
	// new Handler() binds to the looper of the thread that creates the instance, so getInstance
	// must first be called on a thread that has one.
	private Handler mHandler = new Handler();
	private ChartImageView chart; 
	private ChartFragment fragment;
	// Records that a callback may be pending. postTask removes that callback before posting again,
	// so at most one run is queued.
	private boolean posted = false;
	
	private ScheduledChartRefresher(){
		// Registered once. The instance is never cleared, so the listener stays registered.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ApplicationProperties.getInstance().getGlobals());
		prefs.registerOnSharedPreferenceChangeListener(this);
	}
	
	public static ScheduledChartRefresher getInstance(){
		if(instance == null) instance = new ScheduledChartRefresher();
		return instance;
	}
	
	public ChartFragment getFragment() {	
		return fragment;
	}

	public void setFragment(ChartFragment fragment) {
		this.fragment = fragment;
	}

	public ChartImageView getChart() {
		return chart;
	}

	public void setChart(ChartImageView chart) {
		this.chart = chart;
	}


	public void postTask(){
		if(posted){
			mHandler.removeCallbacks(this);
		}
		mHandler.postDelayed(this, calculateNextChartUpdate());
		posted = true;
	}
	@Override
	public void run() {
		// On the serial executor this fetch would wait behind the endless LiveExchangeRatesFetcher
		// loop, which UpdateManger also starts on the pool.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			new ChartDataFetcher(chart, fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new ChartDataFetcher(chart, fragment).execute();
		}
	}
	
	
	/** Calculate time to next chart update
	 *  For 1D it's at minute 1, 21 or 41 of the hour
	 *  For other ranges it's derived from the hours and minutes left, plus 2 minutes
	 **/
	public long calculateNextChartUpdate(){
		Date now = new Date();
		SimpleDateFormat minute = new SimpleDateFormat("m");
		minute.setTimeZone(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat hour = new SimpleDateFormat("H");
		hour.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		// Minute and hour are both taken in UTC, matching the UTC dates of the chart data.
		int nowMinute = Integer.parseInt(minute.format(now));
		int nowHour = Integer.parseInt(hour.format(now));
		
		long l;
		if(ChartProperties.getChartProperties().getChartRange()==ChartRange.R_1D){
			// For example, minute 15 gives (21-15)*60000 = 360000 ms, firing at minute 21. Minute
			// 0 falls to the last branch: 1 minute, firing at minute 1.
			if(nowMinute>0 && nowMinute<=20){
				l = (21-nowMinute)*60*1000;
			}else if(nowMinute>20 && nowMinute<=40){
				l = (41-nowMinute)*(60*1000);
			}else{
				// Covers minutes 41 to 59 and minute 0. For example, minute 50 gives 11 minutes,
				// so the run fires at minute 1.
				l = ((61-nowMinute)%60)*60*1000; 
			}
		}else{
			// For example, 22:30 UTC gives 1 h + 30 min + 2 min = 92 minutes, so the run fires at
			// 00:02 UTC. The largest value is about 24 hours, which fits in int milliseconds.
			l = (23-nowHour)*60*60*1000 + (60-nowMinute)*60*1000 + (2*60*1000);
		}
		return l;
	}
	
	//Cancel update
	public void cancelUpdate(){
		if(posted){
			mHandler.removeCallbacks(this);
			posted=false;
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Runs for a change to any key, not only the update setting.
		if(!ApplicationProperties.getInstance().getGlobals().canUpdateAutomatically()){
			this.cancelUpdate();
		}
		
	}
}
