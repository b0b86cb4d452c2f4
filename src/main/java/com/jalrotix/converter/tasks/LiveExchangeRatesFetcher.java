/*
 * Fetches the latest rates for the current pair and every favorite pair. It repeats every five
 * seconds until cancelled, or runs a single pass when built with runOnce. Each response goes to
 * LastCurrencyData, and the attached fragment is told through onProgressUpdate on the UI thread.
 * The rates are saved to the "lastValues" property on the first pass and then on every twelfth
 * pass. A static flag makes a second fetcher that starts while one is polling return at once.
 */
package com.jalrotix.converter.tasks;

import android.os.AsyncTask;

import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.Globals;
import com.jalrotix.converter.data.LastCurrencyData;
import com.jalrotix.converter.fragments.BaseHomeFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class LiveExchangeRatesFetcher extends AsyncTask<Void, Void, Void>{
	private static boolean isUpdateInProgress;
	private BaseHomeFragment fragment;
	private final String URL_PART_1 = "http://rates.example/api/last.2.0/?s=";
	private Globals g = ApplicationProperties.getInstance().getGlobals();
	/**
	 * Counts passes since the last save and is reset when it reaches 12.
	 */
	private int saveCounter = 0;
	private boolean runOnce = false;
	private DefaultHttpClient dhc; 
	
	public LiveExchangeRatesFetcher(boolean runOnce){
 		this.dhc= new DefaultHttpClient();
		this.runOnce = runOnce;
	}

	/**
	 * Returns the last line of the response, or null when a symbol is missing, the device is
	 * offline or the request fails. Favorites have the form flag/LEFT/RIGHT/flag, and the text
	 * between the first and last slash with the slash removed is the pair code, so "a/EUR/USD/b"
	 * gives "EURUSD".
	 */
	private String getExchangeData() {
		ApplicationProperties ap = ApplicationProperties.getInstance();
		if(ap.getLeftSymbol()==null || ap.getRightSymbol()==null) return null;
		if(!g.isOnline()) return null;
		ArrayList<String> fav = ap.getFavorites();
		StringBuilder tickers = new StringBuilder();
		String currentC = ap.getLeftFlagResourceName()+"/"+ap.getLeftSymbol()+"/"+ap.getRightSymbol()+"/"+ap.getRightFlagResourceName();
		// The current pair is listed first, and only if it is not already a favorite.
		if(!fav.contains(currentC)){
			tickers.append(ap.getLeftSymbol()+ap.getRightSymbol()).append(",");
		}
		for(String s : fav){
			int s1 = s.indexOf("/");
			int s2 = s.lastIndexOf("/");
			tickers.append(s.substring(s1+1, s2).replace("/", "")).append(",");	
		}
		// Drops the trailing comma. The list always has at least one entry: either the current
		// pair was added above, or it is among the favorites.
		tickers.deleteCharAt(tickers.length()-1);
		String url = URL_PART_1 + tickers.toString();
		HttpGet httpget = new HttpGet(url);
		String ret=null;
		try {
			HttpResponse response = dhc.execute(httpget);
			HttpEntity entity = response.getEntity();	
			InputStream content = entity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(content));
			String line = null;
			// Only the final line of the body is kept.
			while((line = reader.readLine())!=null){
				ret = line;
			}
			reader.close();
		} catch (ClientProtocolException e) {e.printStackTrace();} catch (IOException e) {e.printStackTrace();}
		return ret;
	}



	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		if(isUpdateInProgress){
			return null;
		}
		isUpdateInProgress=true;
		while(!isCancelled()){
			String data = getExchangeData();
			LastCurrencyData.getLastCurrencyData().setNewValues(data);
			// Saves happen at passes 0, 12, 24 and so on, that is about once a minute with the
			// 5-second sleep plus fetch time.
			if(saveCounter == 12) saveCounter = 0;
			if(saveCounter == 0 || runOnce)
				g.saveProperty("lastValues", LastCurrencyData.getLastCurrencyData().getSaveString());
			publishProgress();
			if(runOnce) {
				isUpdateInProgress=false;
				return null;
			}
			try {
				// cancel(true) from UpdateManger interrupts this sleep, and the loop then ends
				// through the break.
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				break;
			}
			saveCounter++;
		}
		isUpdateInProgress=false;
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Android calls onPostExecute only for a task that was not cancelled, so for the polling
		// loop this follows a runOnce pass or an early return.
		if(fragment!=null)
			fragment.consumeUpdate();
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		if(fragment!=null)
			fragment.consumeUpdate();
	}

	/**
	 * Can be changed while the task runs. onProgressUpdate reads the field on the UI thread at
	 * each pass.
	 */
	public void setFragment(BaseHomeFragment fragment) {
		this.fragment = fragment;
	}

}
