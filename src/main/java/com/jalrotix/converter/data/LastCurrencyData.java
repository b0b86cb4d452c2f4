package com.jalrotix.converter.data;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class LastCurrencyData {
	private static LastCurrencyData instance;
	
	public class CurrencyItem {
		
		public Date date;
		public float last;
		public float open;
		public float high;
		public float low;
		public float change;
		public String pcntChange;
		public float prevClose;
	}
	
	private Map<String,CurrencyItem> items;
	
	private SimpleDateFormat sdf;
	
	private LastCurrencyData() {
		items = new HashMap<String,LastCurrencyData.CurrencyItem>();
		// Feed timestamps are 14 digits in yyyyMMddHHmmss form, read as UTC.
		sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));		
	}
	
	public static LastCurrencyData getLastCurrencyData() {
		if (instance == null)
			instance = new LastCurrencyData();
		return instance;
	}

	/**
	 * @return the items
	 */
	public Map<String, CurrencyItem> getItems() {
		return items;
	}
	
	/**
	 * Each record is "symbol date last open high low change pcntChange prevClose", with single
	 * spaces between fields and ';' between records. Parsing stops at the first record that does
	 * not have exactly 9 fields, and records parsed before it are kept.
	 */
	public void setNewValues(String in) {
		if (in == null)
			return;
		String[] spl = in.split(";");
		if (spl.length == 0)
			return;
		for (String s : spl) {
			String[] data = s.split(" ");
			if (data.length != 9)
				return;
			else {
				CurrencyItem citem = new CurrencyItem();
				// A record with a field that fails to parse is skipped, so the item stored under
				// its symbol keeps its last good values.
				try {
					citem.date = sdf.parse(data[1]);
					citem.last = Float.parseFloat(data[2]);
					citem.open = Float.parseFloat(data[3]);
					citem.high = Float.parseFloat(data[4]);
					citem.low = Float.parseFloat(data[5]);
					citem.change = Float.parseFloat(data[6]);
					citem.pcntChange = data[7]; 
					citem.prevClose = Float.parseFloat(data[8]);
				} catch (ParseException e) {
					e.printStackTrace();
					continue;
				} catch (NumberFormatException e) {
					e.printStackTrace();
					continue;
				}
				items.put(data[0], citem);
			}
		}
	}
	
	/**
	 * Used only for serialization
	 * @return the items as JSON
	 */
	public String getSaveString() {
		Gson gson = new Gson();
		Type sType = new TypeToken<Map<String, CurrencyItem>>() {}.getType();
		return gson.toJson(items, sType);
	}
	
	/**
	 * Used only for serialization
	 * @param json the saved state
	 */
	public void restoreState(String json) {
		if (json == null || json.equals(""))
			return;
		Gson gson = new Gson();
		Type sType = new TypeToken<Map<String, CurrencyItem>>() {}.getType();
		// Replaces all items. Unlike GlobalChartCache, malformed JSON throws to the caller.
		items = gson.fromJson(json, sType);
	}
	
	/**
	 * Cleans up old data (older than 4 days or without a date)
	 */
	public void clearOldData() {
		ArrayList<String> toRemove = new ArrayList<String>();
		long now = new Date().getTime();
		for (String key : items.keySet()) {
			// Removes items that have no date. The cutoff is 4 days, which is 345,600,000 ms.
			if (items.get(key).date == null
					|| (now - items.get(key).date.getTime() > 60*60*24*4*1000))
				toRemove.add(key);
		}
		for (String key : toRemove)
			items.remove(key);
	}
}
