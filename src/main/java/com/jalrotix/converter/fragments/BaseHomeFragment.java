/*
 * Base for the home screen's pager fragments. Whichever page becomes visible registers itself as
 * the current fragment with the activity and the update manager, saves its page number as the last
 * tab, and refreshes navigation. Subclasses supply changeNavigation and consumeUpdate. The refresh
 * menu item starts a live exchange rates fetch tied to this fragment and logs an analytics event.
 */
package com.jalrotix.converter.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.Globals;
import com.jalrotix.converter.R;
import com.jalrotix.converter.StaticProperties;
import com.jalrotix.converter.activities.HomeScreenActivity;
import com.jalrotix.converter.tasks.LiveExchangeRatesFetcher;
import com.jalrotix.converter.tasks.UpdateManger;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

@SuppressLint("NewApi")
public abstract class BaseHomeFragment extends SherlockFragment {	
	/**
	 * Saved under "lastTab" and copied to StaticProperties.LAST_TAB_NO when this fragment becomes
	 * visible.
	 */
	protected int page;
	
	/**
	 * Static, so it is shared by every instance of every subclass and stays false for the rest of
	 * the process once one fragment has registered.
	 */
	private static boolean first = true;
	
	/**
	 * The first fragment attached to the HomeScreenActivity registers
	 * itself and the activity as the current ones.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (first && activity instanceof HomeScreenActivity) {
			HomeScreenActivity homeActivity = (HomeScreenActivity) activity;
			ApplicationProperties.getInstance().setCurrentActivity(homeActivity);
			homeActivity.setCurrentFragment(this);
			first = false;
		}
	}

	public abstract void changeNavigation();
	public abstract void consumeUpdate();
	
	public HomeScreenActivity getHomeScreenActivity() {
		if (getActivity() instanceof HomeScreenActivity)
			return (HomeScreenActivity) getActivity();
		else
			return null;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only a page that turns visible acts here, and a page being hidden changes nothing.
		if (isVisibleToUser) {
			// The page is persisted before the activity check below, so it is saved even when that
			// activity is null.
			Globals g = (Globals)ApplicationProperties.getInstance().getCurrentActivity().getApplication();
			g.saveProperty("lastTab", page);
			StaticProperties.LAST_TAB_NO = page;
			HomeScreenActivity ha = (HomeScreenActivity)ApplicationProperties.getInstance().getCurrentActivity();
			if (ha != null) {
				ha.setCurrentFragment(this);
				// The update manager is pointed at this fragment, so later updates go to the page
				// the user is now viewing.
				UpdateManger.getUpdateManger().setFragment(this);
				// Also registers with the activity this fragment is attached to, which can differ
				// from the one stored in ApplicationProperties.
				if (getHomeScreenActivity() != null)
					getHomeScreenActivity().setCurrentFragment(this);
				changeNavigation();
				
				// force the pager title strip to lay out again
				if (getView() != null && getView().getParent() instanceof ViewPager) {
					ViewPager vp = (ViewPager)getView().getParent();
					for(int i = 0; i < vp.getChildCount(); ++i) {
						// Only the PagerTitleStrip children are asked to lay out again, and the
						// pages themselves are left alone.
						if (vp.getChildAt(i) instanceof PagerTitleStrip) {
							vp.getChildAt(i).requestLayout();
						}					
					}		
				}
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			LiveExchangeRatesFetcher lerf = new LiveExchangeRatesFetcher(true);
			lerf.setFragment(this);
			// From Honeycomb on, plain execute runs tasks one at a time on a serial executor, so
			// the thread pool lets this fetch run alongside other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				lerf.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				lerf.execute();
			// The analytics event is sent right after the fetch is started, without waiting for
			// its result.
			EasyTracker.getInstance(getActivity().getApplicationContext()).send(MapBuilder
	                .createEvent("menu_tap",     // Event category (required)
	                            "refresh",  // Event action (required)
	                            null,       // Event label
	                            null)       // Event value
	            .build()
	        );
			break;
		}
		// Returns false in every case, including after starting the refresh.
		return false;
	}
}
