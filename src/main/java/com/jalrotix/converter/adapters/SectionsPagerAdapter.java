/*
 * Supplies the three home-screen pages (favorites, converter and chart) to a ViewPager, titles
 * them from string resources in upper case, and hides the soft keyboard whenever a page is
 * selected. setPrimaryItem and finishUpdate work as a pair: a primary fragment that is not yet
 * added is held back and applied after the update's fragment transaction has run.
 */
package com.jalrotix.converter.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.R;
import com.jalrotix.converter.activities.HomeScreenActivity;
import com.jalrotix.converter.fragments.BaseHomeFragment;
import com.jalrotix.converter.fragments.ChartFragment;
import com.jalrotix.converter.fragments.ConverterFragment;
import com.jalrotix.converter.fragments.FavoritesFragment;

/**
 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to one
 * of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

	/**
	 * The pager names its primary page before its update has attached the new fragments, and the
	 * pages' visibility hint needs their activity, so the hint waits for the update to finish.
	 */
	private Object pendingPrimaryItem;

	public SectionsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// A fragment not yet attached is stored instead of being handed to the base class; a later
		// call for another unattached page overwrites it.
		if (object instanceof Fragment && !((Fragment) object).isAdded()) {
			pendingPrimaryItem = object;
		} else {
			super.setPrimaryItem(container, position, object);
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		// The base class commits its pending fragment transaction here, so the held fragment is
		// applied only after that commit.
		super.finishUpdate(container);
		if (pendingPrimaryItem != null) {
			Object primary = pendingPrimaryItem;
			// Cleared before the call so that, if the fragment is still not added and gets stored
			// again, that new store is not wiped.
			pendingPrimaryItem = null;
			// Only the fragment was kept, so 0 is passed as the position.
			setPrimaryItem(container, 0, primary);
		}
	}

	@Override
	public Fragment getItem(int position) {

		BaseHomeFragment fragment = null;

		// Positions match getCount; any other position returns null.
		switch (position) {
		case 0:
			fragment = new FavoritesFragment();
			break;
		case 1:
			fragment = new ConverterFragment();
			break;
		case 2:
			fragment = new ChartFragment();
			break;
		}

		return fragment;

	}

	@Override
	public int getCount() {
		// Show 3 total pages.
		return 3;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public CharSequence getPageTitle(int position) {

		String s = null;

		switch (position) {
		case 0:
			// Upper-casing uses the default locale, hence the lint suppression.
			s = ApplicationProperties.getInstance().getGlobals().getString(R.string.spinner_header).toUpperCase();
			break;
		case 1:
			s = ApplicationProperties.getInstance().getGlobals().getString(R.string.title_activity_main).toUpperCase();
			break;
		case 2:
			s = ApplicationProperties.getInstance().getGlobals().getString(R.string.chart_header).toUpperCase();
			break;
		}

		return s;

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int page) {
		InputMethodManager imm = (InputMethodManager) ApplicationProperties.getInstance()
				.getGlobals().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Each link from the current activity to its fragment's view is checked for null, and the
		// keyboard is hidden only when a window token can be reached.
		if (imm != null
				&& ApplicationProperties.getInstance().getCurrentActivity() != null
				&& ApplicationProperties.getInstance().getCurrentActivity() instanceof HomeScreenActivity
				&& ((HomeScreenActivity) ApplicationProperties.getInstance()
						.getCurrentActivity()).getCurrentFragment() != null
				&& ((HomeScreenActivity) ApplicationProperties.getInstance()
						.getCurrentActivity()).getCurrentFragment().getView() != null)
		{
			imm.hideSoftInputFromWindow(((HomeScreenActivity) ApplicationProperties.getInstance().getCurrentActivity()).getCurrentFragment().getView().getWindowToken(), 0);
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

}
