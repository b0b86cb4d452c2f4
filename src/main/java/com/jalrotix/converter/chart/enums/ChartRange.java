/*
 * Lists chart time spans; suffix drops the R_ prefix and lowercases with a fixed locale, so R_3M
 * gives "3m".
 */
package com.jalrotix.converter.chart.enums;

import android.annotation.SuppressLint;

import java.util.Locale;

public enum ChartRange {
    R_1D, R_5D, R_10D, R_1M, R_3M, R_6M, R_1Y, R_3Y, R_5Y, R_10Y;

    @SuppressLint("DefaultLocale")
    public String suffix() {
        return name().substring(name().indexOf("_") + 1, name().length()).toLowerCase(Locale.US);
    }
}
