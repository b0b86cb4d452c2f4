/*
 * Identifies one cached chart by its symbol and range. equals and hashCode both use exactly these
 * two fields, so keys built separately with the same values find the same map entry.
 */
package com.jalrotix.converter.data;

import com.jalrotix.converter.chart.enums.ChartRange;

public class CacheKey {
	private String symbol;
	private ChartRange range;
	
	/**
	 * Both fields are mutable, so changing one while the key sits in a HashMap changes its hash
	 * and the entry can no longer be found.
	 */
	public CacheKey(String symbol, ChartRange range) {
		super();
		this.symbol = symbol;
		this.range = range;
	}
	
	/**
	 * @return the symbol
	 */
	public String getSymbol() {
		return symbol;
	}
	/**
	 * @param symbol the symbol to set
	 */
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	/**
	 * @return the range
	 */
	public ChartRange getRange() {
		return range;
	}
	/**
	 * @param range the range to set
	 */
	public void setRange(ChartRange range) {
		this.range = range;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((range == null) ? 0 : range.hashCode());
		// A null field adds 0, so two keys with a null symbol and the same range share a hash.
		result = prime * result + ((symbol != null) ? symbol.hashCode() : 0);
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CacheKey other = (CacheKey) obj;
		// range is compared by reference, so a null range matches only another null range.
		if (range != other.range)
			return false;
		if (symbol == null) {
			if (other.symbol != null)
				return false;
		} else if (!symbol.equals(other.symbol))
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		return "{" +
				"symbol: " + symbol +
				", range: " + range +
			"}";
	}
		
}
