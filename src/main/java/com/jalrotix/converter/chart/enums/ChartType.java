/*
 * Chart drawing styles, persisted by enum name through setChartType.
 */
package com.jalrotix.converter.chart.enums;

public enum ChartType {
    CANDLE, LINE, BAR;
}
