/*
 * Mutable holder for one bar, filled field by field through setters, as ChartOptionsTest does
 * before handing a list of them to ChartDataCache. No setter checks that low and high actually
 * bound open and close.
 */
package com.jalrotix.converter.data;

import java.util.Date;

/**
 * One bar of chart data: its time and its open, high, low and close prices.
 */
public class ChartDataLine {
	/**
	 * Null until setDate is called; the prices start at 0.
	 */
	private Date date;
	private double open;
	private double high;
	private double low;
	private double close;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public double getOpen() {
		return open;
	}

	public void setOpen(double open) {
		this.open = open;
	}

	public double getHigh() {
		return high;
	}

	public void setHigh(double high) {
		this.high = high;
	}

	public double getLow() {
		return low;
	}

	public void setLow(double low) {
		this.low = low;
	}

	public double getClose() {
		return close;
	}

	public void setClose(double close) {
		this.close = close;
	}
}
