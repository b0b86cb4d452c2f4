/*
 * Holds one process-wide map from chart keys to cached chart data, created on first access.
 * getSaveString writes the map to JSON and restoreState replaces the whole map from that JSON.
 * clearOldData drops entries whose update time is more than four days old.
 */
package com.jalrotix.converter.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class GlobalChartCache {
	private static GlobalChartCache globalQuoteCache;
	
	private GlobalChartCache() {}
	
	public static GlobalChartCache getGlobalQuoteCache() {
		if (globalQuoteCache == null)
			globalQuoteCache = new GlobalChartCache();
		return globalQuoteCache;
	}

	private HashMap<CacheKey, ChartDataCache> map = new HashMap<CacheKey, ChartDataCache>();
	
	/**
	 * @return the map
	 */
	public HashMap<CacheKey, ChartDataCache> getMap() {
		return map;
	}
	
	/**
	 * Used only for serialization
	 * @return the map as JSON
	 */
	public String getSaveString() {
		// With complex key serialization, Gson writes each CacheKey key as a JSON object instead
		// of its toString text, so restoreState can rebuild the keys.
		Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
		Type sType = new TypeToken<HashMap<CacheKey, ChartDataCache>>() {}.getType();
		return gson.toJson(map, sType);
	}
	
	/**
	 * Used only for serialization
	 * @param json the saved state
	 */
	public void restoreState(String json) {
		if (json == null || json.equals(""))
			return;
		try {
			Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
			Type sType = new TypeToken<HashMap<CacheKey, ChartDataCache>>() {}.getType();
			// If parsing throws, the stack trace is printed and the existing map is kept.
			map = gson.fromJson(json, sType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Cleans up old data (older than 4 days)
	 */
	public void clearOldData() {
		ArrayList<CacheKey> toRemove = new ArrayList<CacheKey>();
		long now = new Date().getTime();
		for (CacheKey key : map.keySet()) {
			// Entries without an update time are kept. 60*60*24*4*1000 is 345,600,000 ms, which
			// fits in an int.
			if (map.get(key).getUpdateTime() != null
					&& (now - map.get(key).getUpdateTime().getTime() > 60*60*24*4*1000))
				toRemove.add(key);
		}
		// Keys are removed only after the loop, because removing from the map while iterating its
		// keySet would throw ConcurrentModificationException.
		for (CacheKey key : toRemove)
			map.remove(key);
	}
}
