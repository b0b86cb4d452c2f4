/*
 * Shows the saved currency pair on each home-screen widget. For every id passed to onUpdate, it
 * builds RemoteViews with a tinted background image and a white "LEFT/RIGHT" label, then pushes
 * them to the widget manager.
 */
package com.jalrotix.converter.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.jalrotix.converter.R;
import com.jalrotix.converter.StaticProperties;

public class SingleCurrency extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		final int N = appWidgetIds.length;
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];

			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_item);

			// Read from the stored state: in a process that only the widget started, nothing has
			// loaded it into ApplicationProperties.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// If a symbol was never stored, its null default joins as the text "null", e.g.
			// "USD/null".
			String currencyPair = prefs.getString(StaticProperties.PROPERTY_LEFT_SYMBOL, null) + "/" + prefs.getString(StaticProperties.PROPERTY_RIGHT_SYMBOL, null);
			// ARGB with alpha 0x77 (119 of 255) over black, so the background is a
			// semi-transparent dark tint.
			int color = 0x77000000;

			views.setImageViewBitmap(R.id.w_bgcolor, getBackground(color));
			views.setTextColor(R.id.w_currencyPair, Color.WHITE);
			views.setTextViewText(R.id.w_currencyPair, currencyPair);
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}

	/**
	 * Fills a 2x2 ARGB_8888 bitmap with one solid colour. Any exception while creating or drawing
	 * it yields null, and that null is passed to setImageViewBitmap.
	 */
	public static Bitmap getBackground(int bgcolor) {
		Bitmap result;
		try {
			Bitmap.Config conf = Bitmap.Config.ARGB_8888;
			result = Bitmap.createBitmap(2, 2, conf); // background size in px
			Canvas canvas = new Canvas(result);
			canvas.drawColor(bgcolor);
		} catch (Exception e) {
			result = null;
		}
		return result;
	}
}
