/*
 * Responds to each received broadcast. When automatic updates are off, it stops the scheduled
 * chart refresh and live rate polling. When the home screen is the current activity, it asks
 * polling to start again, rebuilds that screen's options menu and redraws any chart fragment that
 * is shown and attached.
 */
package com.jalrotix.converter.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.activities.HomeScreenActivity;
import com.jalrotix.converter.fragments.ChartFragment;
import com.jalrotix.converter.tasks.ScheduledChartRefresher;
import com.jalrotix.converter.tasks.UpdateManger;

public class NetworkChangeReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if(!ApplicationProperties.getInstance().getGlobals().canUpdateAutomatically()){
			ScheduledChartRefresher.getInstance().cancelUpdate();
			UpdateManger.getUpdateManger().stopUpdate();
		}
		if(ApplicationProperties.getInstance().getCurrentActivity() instanceof HomeScreenActivity){
			HomeScreenActivity ha = (HomeScreenActivity)ApplicationProperties.getInstance().getCurrentActivity();
			// startUpdate does nothing while a fetcher is already running or while automatic
			// updates are off, so after the stop above this call leaves polling stopped.
			UpdateManger.getUpdateManger().startUpdate();
			ha.invalidateOptionsMenu();
			if(ha!=null){
				if(ha.getCurrentFragment() instanceof ChartFragment){
					ChartFragment cf = (ChartFragment)ha.getCurrentFragment();
					// drawChart is called only while the fragment is attached to its activity.
					if(cf!=null && cf.isAdded()){
						cf.drawChart();
					}
				}
			}
		}
	}

}
