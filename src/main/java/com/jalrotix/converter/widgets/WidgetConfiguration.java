/*
 * Configuration screen for a widget being placed: it loads the widget preferences and layout,
 * keeps the widget id from the launching intent, and returns that id when OK is pressed.
 */
package com.jalrotix.converter.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;

import com.jalrotix.converter.R;

public class WidgetConfiguration extends PreferenceActivity {
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		addPreferencesFromResource(R.xml.widget_preferences);
		setContentView(R.layout.widget_preference);
		// Stays INVALID_APPWIDGET_ID if the intent carries no id.
		mAppWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	}

	public void onOKClick(View v) {
		// The widget host adds the widget once its configuration finishes with RESULT_OK and its id.
		setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId));
		finish();
	}
}
