/*
 * Holds chart layout numbers as static fields: chart size, two text sizes, x and y offsets, and
 * line width. They are set once, when the class is first loaded, from the device's tablet resource
 * flags and its screen density.
 */
package com.jalrotix.converter.tablets;

import android.content.res.Resources;

import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.R;

public class Values10 {
	/**
	 * Static initializers run in textual order, so density and r are set before the static block
	 * below reads them.
	 */
	private static float density = ApplicationProperties.getInstance().getGlobals().getResources().getDisplayMetrics().density;
	private static Resources r = ApplicationProperties.getInstance().getGlobals().getResources();
	
	public static int chartWidth;
	public static int chartHeight;
	public static int chartTextSize;
	public static int bigChartTextSize;
	public static int xOffset;
	public static int yOffset;
	public static int lineWidth;
	
	static{
		// The 10-inch flag is checked first, so a device that has both tablet flags set takes
		// these values.
		if(ApplicationProperties.getInstance().getGlobals().getResources().getBoolean(R.bool.is10Tablet)){
			// Density picks one of three bands: 2.0 and above, 1.3 up to but not including 2.0,
			// and below 1.3. For example, density 1.5 takes the middle branch.
			if(density >= 2.0){
				chartWidth = 87;
				chartHeight = 87;
				chartTextSize = 35;
				bigChartTextSize = 45;
				xOffset = 33;
				yOffset = 47;
				lineWidth = 3;
			}else if(density >= 1.3){
				chartWidth = 83;
				chartHeight = 87;
				chartTextSize = 28;
				bigChartTextSize = 38;
				xOffset = 28;
				yOffset = 40;
				lineWidth = 2;
			}else{
				chartWidth = 84;
				chartHeight = 85;
				chartTextSize = 18;
				bigChartTextSize = 26;
				xOffset = 16;
				yOffset = 30;
				lineWidth = 2;
			}
		}else if(ApplicationProperties.getInstance().getGlobals().getResources().getBoolean(R.bool.isTablet)){
			if(density >= 2.0){
				chartWidth = 87;
				chartHeight = 86;
				chartTextSize = 26;
				bigChartTextSize = 33;
				xOffset = 22;
				yOffset = 40;
				lineWidth = 2;
			}else if(density >= 1.3){
				chartWidth = 86;
				chartHeight = 86;
				chartTextSize = 17;
				bigChartTextSize = 25;
				xOffset = 14;
				yOffset = 32;
				lineWidth = 2;
			}else{
				chartWidth = 86;
				chartHeight = 84;
				chartTextSize = 14;
				bigChartTextSize = 24;
				xOffset = 14;
				yOffset = 28;
				lineWidth = 2;
			}
			
		}else{
			// Devices with neither flag set read every value from integer resources, so resource
			// qualifiers decide them.
			chartWidth = r.getInteger(R.integer.chartWidth);
			chartHeight = r.getInteger(R.integer.chartHeight);
			chartTextSize = r.getInteger(R.integer.chartTextSize);
			bigChartTextSize = r.getInteger(R.integer.bigChartTextSize);
			xOffset = r.getInteger(R.integer.chartOffsetX);
			yOffset = r.getInteger(R.integer.chartOffsetY);
			lineWidth = r.getInteger(R.integer.lineWidth);
		}
	}

}
