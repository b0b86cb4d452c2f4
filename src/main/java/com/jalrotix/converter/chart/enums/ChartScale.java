/*
 * Chooses the y-axis scale; prepareLog builds decade bands for any value but LINE.
 */
package com.jalrotix.converter.chart.enums;

public enum ChartScale {
    LOG, LINE;
}
