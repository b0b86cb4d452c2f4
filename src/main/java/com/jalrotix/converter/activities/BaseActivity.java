/*
 * Base for the converter's activities. On creation and on every resume it registers itself as the
 * current activity in the shared ApplicationProperties singleton. The action bar's home item
 * finishes it, and the settings item opens SettingsActivity.
 */
package com.jalrotix.converter.activities;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.R;

public class BaseActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationProperties.getInstance().setCurrentActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering again on resume makes the singleton point back at this activity after
		// another one has been in front.
		ApplicationProperties.getInstance().setCurrentActivity(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			finish();
			return true;
			
		case R.id.menu_settings:
			Intent myIntent = new Intent(getBaseContext(),
					SettingsActivity.class);
			startActivityForResult(myIntent, 0);
			return true;
		}
		return false;
	}
}
