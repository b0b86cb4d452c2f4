package com.jalrotix.converter.data;

import java.util.Date;
import java.util.List;

/**
 * Chart lines for one symbol and range, with their extremes and the time they were stored.
 * GlobalChartCache.clearOldData drops an entry whose updateTime is more than four days old.
 */
public class ChartDataCache {
	private List<ChartDataLine> data;
	private double minMin = Float.MAX_VALUE;
	private double maxMax = Float.MIN_VALUE;
	private double minClose = Float.MAX_VALUE;
	private double maxClose = Float.MAX_VALUE;
	/**
	 * While this is null, GlobalChartCache.clearOldData never removes the entry.
	 */
	private Date updateTime;
	
	/**
	 * @return the data
	 */
	public List<ChartDataLine> getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(List<ChartDataLine> data) {
		this.data = data;
	}

	/**
	 * @return the minMin
	 */
	public double getMinMin() {
		return minMin;
	}

	/**
	 * @param minMin the minMin to set
	 */
	public void setMinMin(double minMin) {
		this.minMin = minMin;
	}

	/**
	 * @return the maxMax
	 */
	public double getMaxMax() {
		return maxMax;
	}

	/**
	 * @param maxMax the maxMax to set
	 */
	public void setMaxMax(double maxMax) {
		this.maxMax = maxMax;
	}

	/**
	 * @return the minClose
	 */
	public double getMinClose() {
		return minClose;
	}

	/**
	 * @param minClose the minClose to set
	 */
	public void setMinClose(double minClose) {
		this.minClose = minClose;
	}

	/**
	 * @return the maxClose
	 */
	public double getMaxClose() {
		return maxClose;
	}

	/**
	 * @param maxClose the maxClose to set
	 */
	public void setMaxClose(double maxClose) {
		this.maxClose = maxClose;
	}

	/**
	 * @return the updateTime
	 */
	public Date getUpdateTime() {
		return updateTime;
	}

	/**
	 * @param updateTime the updateTime to set
	 */
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

}
