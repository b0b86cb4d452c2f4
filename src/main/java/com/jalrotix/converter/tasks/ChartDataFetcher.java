/*
 * Downloads chart data for the current currency pair and chart range on a background thread. It
 * parses the rows into a ChartDataCache, stores that under a symbol and range key in the global
 * chart cache, and saves the whole cache to the "chartData" property. onPreExecute shows the
 * fragment's loading state, and doInBackground runs getStockData and then parseChartData.
 * onPostExecute hides the loading state, redraws the chart and, when automatic updates are
 * allowed, schedules the next run through ScheduledChartRefresher. A static flag makes a fetch
 * that starts while another is in progress return without doing any work.
 */
package com.jalrotix.converter.tasks;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.Globals;
import com.jalrotix.converter.R;
import com.jalrotix.converter.chart.ChartProperties;
import com.jalrotix.converter.chart.enums.ChartRange;
import com.jalrotix.converter.data.CacheKey;
import com.jalrotix.converter.data.ChartDataCache;
import com.jalrotix.converter.data.ChartDataLine;
import com.jalrotix.converter.data.GlobalChartCache;
import com.jalrotix.converter.fragments.ChartFragment;
import com.jalrotix.converter.views.ChartImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ChartDataFetcher extends AsyncTask<Void, Void, Void>{
	/**
	 * Shared by all instances. doInBackground and the static setter write it.
	 */
	private static boolean isUpdateInProgress;
	/**
	 * Raw response lines, filled by getStockData and read by parseChartData.
	 */
	private List<String> lines = new ArrayList<String>();
	private ChartImageView chart;
	private ChartFragment fragment;
	private String url1 = "http://rates.example/api/chart.2.0.1/?s=";
	private String url2 = "&i=";
	private Globals g = ApplicationProperties.getInstance().getGlobals();
	/**
	 * Set only when the device is offline. It makes onPostExecute show the no-internet toast.
	 */
	private boolean updateFailed = false;
	
	private boolean incorrectData = false;

	private ChartProperties cp = ChartProperties.getChartProperties();
	private DefaultHttpClient dhc = new DefaultHttpClient();
		
	public ChartDataFetcher(ChartImageView chart, ChartFragment fragment){
		this.chart = chart;
		this.fragment = fragment;
	}


	private void getStockData() {
		// For example, left "EUR" and right "USD" give url1 + "EURUSD" + url2 + the range suffix.
		String url = url1 + ApplicationProperties.getInstance().getLeftSymbol() + ApplicationProperties.getInstance().getRightSymbol() + url2 + cp.getChartRange().suffix();
		HttpGet httpget = new HttpGet(url);
		try {
			HttpResponse response = dhc.execute(httpget);
			HttpEntity entity = response.getEntity();
			InputStream content = entity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(content));
			String line = null;
			// If reading fails partway, the lines already collected stay in the list and
			// parseChartData still uses them.
			while((line = reader.readLine())!=null){
				lines.add(line);
			}
			reader.close();
		} catch (ClientProtocolException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();}
	}

	/**
	 * Splits each line on ';' as date;open;high;low;close and skips a line with fewer than five
	 * fields or an unparsable date or number. For example, "20140102;1.36;1.37;1.35;1.365" on a
	 * daily range becomes a row whose low 1.35 and high 1.37 feed the running minimum and maximum.
	 */
	@SuppressLint("SimpleDateFormat")
	private void parseChartData(){
		ChartDataCache cache = new ChartDataCache();
		List<ChartDataLine> quoteLines = new ArrayList<ChartDataLine>();
		SimpleDateFormat sdf;
		// The 1D, 5D and 10D ranges carry a time of day to the second, while the other ranges
		// carry the date only. Both formats are read as UTC.
		if(cp.getChartRange()==ChartRange.R_1D || cp.getChartRange()==ChartRange.R_5D || cp.getChartRange()==ChartRange.R_10D){
			sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		}else{
			sdf = new SimpleDateFormat("yyyyMMdd");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		for(int i=0;i<lines.size();i++){
			ChartDataLine dataLine = null;
			String[] splitted = lines.get(i).split(";");
			if(splitted.length>=5){
				dataLine = new ChartDataLine();
				try{
					dataLine.setDate(sdf.parse(splitted[0]));
				}catch(ParseException e){
					continue;
				}
				try{
					dataLine.setOpen(Double.parseDouble(splitted[1]));
					dataLine.setHigh(Double.parseDouble(splitted[2]));
					dataLine.setLow(Double.parseDouble(splitted[3]));
					dataLine.setClose(Double.parseDouble(splitted[4]));
				}catch(NumberFormatException e){
					continue;
				}
				if(cache.getMinMin()>dataLine.getLow())
					cache.setMinMin(dataLine.getLow());
				if(cache.getMinClose()>dataLine.getClose())
					cache.setMinClose(dataLine.getClose());

				if(cache.getMaxMax()<dataLine.getHigh())
					cache.setMaxMax(dataLine.getHigh());
				if(cache.getMaxClose()<dataLine.getClose())
					cache.setMaxClose(dataLine.getClose());
			}
			// dataLine is still null when the line had too few fields, and the continue statements
			// skip a bad line, so only fully parsed rows reach the list.
			if(dataLine!=null)
				quoteLines.add(dataLine);
		}
		// Only when at least one row parsed: the y axis spans the lowest low to the highest high,
		// and the entry replaces any earlier one for the same key.
		if(quoteLines.size()>0){
			cache.setData(quoteLines);
			cp.setMinY(cache.getMinMin());
			cp.setMaxY(cache.getMaxMax());
			cp.setDefaultGridDensity();
			CacheKey k = new CacheKey(cp.getSymbol(), cp.getChartRange());
			cache.setUpdateTime(new Date());
			GlobalChartCache.getGlobalQuoteCache().getMap().put(k, cache);
			g.saveProperty("chartData", GlobalChartCache.getGlobalQuoteCache().getSaveString());
		}else
			incorrectData = true;

	}

	@Override
	protected Void doInBackground(Void... params) {
		// Each early return below clears the flag again, so a skipped or aborted run does not
		// block later fetches.
		if(isUpdateInProgress)return null;
		isUpdateInProgress=true;
		Thread.currentThread().setName("ChartDataFetcher");
		if(ApplicationProperties.getInstance().getLeftSymbol()==null || ApplicationProperties.getInstance().getRightSymbol()==null){
			isUpdateInProgress=false;
			return null;
		}
		// updateFailed is set here so the UI thread can show the message after the task finishes.
		if(!g.isOnline()){
			updateFailed = true;
			isUpdateInProgress=false;
			return null;
		}
		
		getStockData();
		parseChartData();
		isUpdateInProgress=false;			
		return null;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.showLoading();
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Runs on the UI thread after doInBackground, early returns included.
		if(updateFailed){
			String text = g.getString(R.string.msg_no_internet);
			g.makeToast(text);
		}
		if(fragment!=null)
			fragment.hideLoading();
		if(chart!=null)
			chart.invalidate();
		// Together with ScheduledChartRefresher.run, this call keeps the periodic chart refresh
		// going.
		if(ApplicationProperties.getInstance().getGlobals().canUpdateAutomatically())
			ScheduledChartRefresher.getInstance().postTask();
	}
	
	
	public static boolean isUpdateInProgress() {
		return isUpdateInProgress;
	}
	/**
	 * Lets other code set or clear the flag that all instances share.
	 */
	public static void setUpdateInProgress(boolean isUpdateInProgress) {
		ChartDataFetcher.isUpdateInProgress = isUpdateInProgress;
	}
	
	
	
}
