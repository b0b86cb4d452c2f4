/*
 * Sets a ListView fed by TableAdapter as the entire content and shows the action bar's up arrow.
 */
package com.jalrotix.converter.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.jalrotix.converter.adapters.TableAdapter;

/**
 * Conversion table: the amounts of the left currency beside their values at the adjusted rate.
 */
public class TableActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView table = new ListView(this);
		// TableAdapter takes no arguments and TableButtonListener puts no extras in the intent, so
		// the adapter gets its data from somewhere other than this activity.
		table.setAdapter(new TableAdapter());
		setContentView(table);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
}
