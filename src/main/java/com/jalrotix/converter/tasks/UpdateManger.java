/*
 * Owns the live rates polling task for the whole app. startUpdate launches a looping
 * LiveExchangeRatesFetcher only when none is running and automatic updates are allowed, and
 * stopUpdate cancels it and drops it. The fragment given to setFragment is handed on to whichever
 * fetcher exists.
 */
package com.jalrotix.converter.tasks;

import android.os.AsyncTask;
import android.os.Build;

import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.fragments.BaseHomeFragment;

public class UpdateManger {
	private LiveExchangeRatesFetcher lerf;
	private BaseHomeFragment fragment;
	/**
	 * Kept in step with lerf: it is set when a task starts and cleared along with lerf in
	 * stopUpdate.
	 */
	private boolean running = false;
	private static UpdateManger manager;
	
	private UpdateManger(){}
	
	public static UpdateManger getUpdateManger(){
		if(manager == null){
			manager = new UpdateManger();
		}
		return manager;
	}
	
	public void startUpdate(){
		if(!running && ApplicationProperties.getInstance().getGlobals().canUpdateAutomatically()){
			lerf = new LiveExchangeRatesFetcher(false);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				lerf.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else{
				lerf.execute();
			}
			// A fragment stored before the start, possibly null, is attached to the new task here.
			lerf.setFragment(fragment);
			running = true;
		}
	}
	
	public void stopUpdate(){
		if(lerf!=null){
			if(lerf.isCancelled()){
				lerf = null;
				running=false;
			}else{
				// The true argument interrupts the polling thread, which ends its sleep and its
				// loop.
				lerf.cancel(true);
				lerf = null;
				running=false;
			}
		}
	}
	
	public void setFragment(BaseHomeFragment fragment){
		this.fragment=fragment;
		// Forwarded so a running fetcher reports to the new fragment from its next pass on.
		if(lerf!=null)lerf.setFragment(fragment);
	}
}
