/*
 * Holds the shared chart geometry, value range, grid and scale settings in one lazily created
 * instance returned by getChartProperties. Callers must set width, height, minY and maxY first,
 * because the grid setters derive pixel offsets and y grid values from them. prepareLog likewise
 * derives per-decade pixel bands from the height and the y range. The chart type, range and scale
 * setters also persist their enum name through the application globals, and the log lists stay
 * null until prepareLog runs with a non-LINE scale.
 */
package com.jalrotix.converter.chart;

import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.chart.enums.ChartRange;
import com.jalrotix.converter.chart.enums.ChartScale;
import com.jalrotix.converter.chart.enums.ChartType;

import java.util.ArrayList;
import java.util.Vector;

public class ChartProperties {
    private int xOffset = 0;
    private int yOffset = 0;

    private int chartWidth;
    private int chartHeight;

    private double minY;
    private double maxY;

    private int gridDensityX;
    private int gridDensityY;
    private int gridOffsetX;
    private int gridOffsetY;

    private ChartType chartType;
    private ChartRange range;
    private ChartScale chartScale;
    private Vector<Double> yValues;

    private double logDivY;
    private int logRangesCount;

    private ArrayList<Double> logRangeSizes;
    private ArrayList<Double> logRangePoints;
    private ArrayList<Double> logNumRanges;
    private ArrayList<Double> logRangesFactors;

    private String symbol;

    private static ChartProperties cp;

    private ChartProperties() {

    }

    public static ChartProperties getChartProperties() {
        if (cp == null) {
            cp = new ChartProperties();
        }

        return cp;
    }

    // Splits the chart height into per-decade ranges for the logarithmic scale
    public void prepareLog() {
        // Runs only for a non-LINE scale and needs minY and maxY above zero and chartHeight set.
        // Band count example: minY 0.5 and maxY 20 floor to exponents -1 and 1, giving 3 bands.
        if (this.chartScale != ChartScale.LINE) {
            this.logRangesCount = (int) (Math.floor(Math.log10(this.maxY)) - Math.floor(Math.log10(this.minY))) + 1;

            // A maxY that is an exact power of ten ends a decade rather than starting one, so it
            // adds no band: minY 2 and maxY 100 give 3, reduced to 2.
            if (Math.log10(maxY) == Math.floor(Math.log10(maxY))) {
                this.logRangesCount--;
            }

            // Covers cases such as minY and maxY both equal to 10, where the decrement above
            // leaves 0.
            if (logRangesCount == 0) {
                this.logRangesCount = 1;
            }

            logNumRanges = new ArrayList<Double>();

            int j = (int) Math.floor(Math.log10(this.minY));

            // Collects the power of ten that starts each decade, from minY's decade to maxY's; for
            // 0.5..20 it yields 0.1, 1 and 10. j holds the exponent of the next value.
            for (double z = Math.pow(10, Math.floor(Math.log10(this.minY))); z <= Math.pow(10, Math.floor(Math.log10(this.maxY))); z = Math.pow(10, j)) {
                this.logNumRanges.add(z);
                j++;
            }

            this.logRangesFactors = new ArrayList<Double>();

            for (int i = 0; i < this.logRangesCount; i++) {
                this.logRangesFactors.add(1d);
            }

            // A single band's share is the span of the range in decades, e.g. 2..8 gives log10(4)
            // ≈ 0.602.
            if (this.logRangesCount == 1) {
                this.logRangesFactors.set(0, Math.log10(this.maxY) - Math.log10(this.minY));
            }

            // Edge bands cover only part of a decade while inner bands keep 1: for 0.5..20 the
            // first is 1 - log10(0.5/0.1) ≈ 0.301 and the last is log10(20/10) ≈ 0.301.
            if (this.logRangesCount >= 2) {
                this.logRangesFactors.set(0, 1 - Math.log10(this.minY / Math.pow(10, Math.log10(this.logNumRanges.get(0)))));
                this.logRangesFactors.set(this.logRangesCount - 1, Math.log10(this.maxY / this.logNumRanges.get(this.logRangesCount - 1)));
            }

            double sum = 0;

            for (int i = 0; i < this.logRangesFactors.size(); i++) {
                sum += this.logRangesFactors.get(i);
            }

            // Pixels per full decade: a height of 400 with shares 0.301 + 1 + 0.301 gives about
            // 249.7.
            this.logDivY = chartHeight / sum;

            this.logRangeSizes = new ArrayList<Double>();

            for (int i = 0; i < this.logRangesFactors.size(); i++) {
                this.logRangeSizes.add(logRangesFactors.get(i) * this.logDivY);
            }

            // Cumulative band boundaries from 0 up to chartHeight; the example gives 0, 75.2,
            // 324.9 and 400.
            logRangePoints = new ArrayList<Double>();

            logRangePoints.add(0d);

            for (int i = 0; i < this.logRangeSizes.size(); i++) {

                sum = 0;

                for (int k = 0; k <= i; k++) {
                    sum += this.logRangeSizes.get(k);
                }

                logRangePoints.add(sum);
            }
        }
    }

    public int getxOffset() {
        return xOffset;
    }

    public void setxOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    public int getyOffset() {
        return yOffset;
    }

    public void setyOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    public int getChartWidth() {
        return chartWidth;
    }

    public void setChartWidth(int chartWidth) {
        this.chartWidth = chartWidth;
    }

    public int getChartHeight() {
        return chartHeight;
    }

    public void setChartHeight(int chartHeight) {
        this.chartHeight = chartHeight;
    }

    public double getMinY() {
        return minY;
    }

    public void setMinY(double minY) {
        this.minY = minY;
    }

    public double getMaxY() {
        return maxY;
    }

    public void setMaxY(double maxY) {
        this.maxY = maxY;
    }

    public int getGridDensityX() {
        return gridDensityX;
    }

    public void setGridDensityX(int gridDensityX) {
        this.gridDensityX = gridDensityX;
        // Integer division drops any remainder pixels; chartWidth must be set first, and a density
        // of 0 throws ArithmeticException.
        this.gridOffsetX = this.chartWidth / this.gridDensityX;
    }

    public int getGridDensityY() {
        return gridDensityY;
    }

    public void setGridDensityY(int gridDensityY) {
        this.gridDensityY = gridDensityY;

        // A density of 0 or less leaves the offset and y values untouched; otherwise the offset
        // uses integer division and the y grid values are rebuilt from the current range.
        if (gridDensityY > 0) {
            this.gridOffsetY = this.chartHeight / this.gridDensityY;
            cp.calculateYValues();
        }
    }

    public void setDefaultGridDensity() {
        if (this.chartScale == ChartScale.LINE) {
            this.setGridDensityY(4);
        } else {
            // Wider value ratios get fewer lines: 0.5..20 has a ratio of 40 and gets 3.
            if ((this.maxY / this.minY) < 10) {
                this.setGridDensityY(4);
            } else if ((this.maxY / this.minY) >= 10 && (this.maxY / this.minY) < 100) {
                this.setGridDensityY(3);
            } else {
                this.setGridDensityY(2);
            }
        }
    }

    public int getGridOffsetY() {
        return gridOffsetY;
    }

    public int getGridOffsetX() {
        return gridOffsetX;
    }

    public ChartType getChartType() {
        return chartType;
    }

    public void setChartType(ChartType chartType) {
        this.chartType = chartType;
        // Persisted under its own key by enum name; a null argument throws at name() after the
        // field has already been set.
        ApplicationProperties.getInstance().getGlobals().saveProperty("chartType", chartType.name());
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public ChartRange getChartRange() {
        return range;
    }

    public void setChartRange(ChartRange range) {
        this.range = range;
        ApplicationProperties.getInstance().getGlobals().saveProperty("chartRange", range.name());
    }

    public void calculateYValues() {
        this.yValues = new Vector<Double>();

        // Evenly spaced interior lines, density minus one of them: minY 1, maxY 5 and density 4
        // give 2, 3 and 4. The spacing is linear whatever the scale.
        for (int i = 1; i < this.getGridDensityY(); i++) {
            this.yValues.add(this.getMinY() + ((this.getMaxY() - this.getMinY()) / this.getGridDensityY()) * i);
        }
    }

    public Vector<Double> getyValues() {
        return yValues;
    }

    public void setyValues(Vector<Double> yValues) {
        this.yValues = yValues;
    }

    public ChartScale getChartScale() {
        return chartScale;
    }

    public void setChartScale(ChartScale chartScale) {
        this.chartScale = chartScale;
        ApplicationProperties.getInstance().getGlobals().saveProperty("chartScale", chartScale.name());
    }

    public ArrayList<Double> getLogRangePoints() {
        return logRangePoints;
    }

    public ArrayList<Double> getLogNumRanges() {
        return logNumRanges;
    }

    public double getLogDivY() {
        return this.logDivY;
    }

    public ArrayList<Double> getLogRangesFactors() {
        return logRangesFactors;
    }

    public ArrayList<Double> getLogRangeSizes() {
        return logRangeSizes;
    }

}
