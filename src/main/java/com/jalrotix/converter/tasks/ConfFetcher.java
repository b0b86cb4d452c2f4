/*
 * doInBackground issues one GET and keeps the trimmed body only on status 200; any other status or
 * an exception returns null. onPostExecute, back on the main thread, parses the pairs and ignores
 * unknown keys.
 */
package com.jalrotix.converter.tasks;

import android.os.AsyncTask;

import com.jalrotix.converter.ApplicationProperties;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Fetches the remote settings, one line of "key:value" pairs joined by ';', and hands the
 * interstitial probability and the home ad placement to ApplicationProperties. A failed fetch
 * leaves the stored values.
 */
public class ConfFetcher extends AsyncTask<Void, Void, String> {
	private final String URL = "http://rates.example/api/conf/";

	@Override
	protected String doInBackground(Void... params) {
		try {
			HttpResponse response = new DefaultHttpClient().execute(new HttpGet(URL));
			if (response.getStatusLine().getStatusCode() == 200)
				return EntityUtils.toString(response.getEntity()).trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String conf) {
		if (conf == null)
			return;
		// For interstitial:30;homeAd:2 the probability becomes 30 and the placement 2. A repeated
		// key is applied again, so its last value wins.
		for (String pair : conf.split(";")) {
			String[] kv = pair.split(":");
			// A pair with no ':' fails at kv[1], and a non-integer value fails in parseInt; the
			// catch skips just that pair.
			try {
				if (kv[0].equals("interstitial"))
					ApplicationProperties.getInstance().setInterestialProbability(Integer.parseInt(kv[1]));
				else if (kv[0].equals("homeAd"))
					ApplicationProperties.getInstance().setHomeAdPlacement(Integer.parseInt(kv[1]));
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
