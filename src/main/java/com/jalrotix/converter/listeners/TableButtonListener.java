/*
 * Starts TableActivity from the activity ApplicationProperties reports as current, not from the
 * clicked view's context. That activity must therefore be set before any click.
 */
package com.jalrotix.converter.listeners;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.activities.TableActivity;

/**
 * Opens the conversion table for the current pair.
 */
public class TableButtonListener implements OnClickListener {

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(ApplicationProperties.getInstance().getCurrentActivity(), TableActivity.class);
		ApplicationProperties.getInstance().getCurrentActivity().startActivity(intent);
	}
}
