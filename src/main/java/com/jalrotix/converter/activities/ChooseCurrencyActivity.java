/*
 * Shows a filterable list of currencies for the user to pick from. One CurrencyListAdapter is
 * shared by the filter field, its text and editor-action listeners and the list itself, so
 * filtering and sorting act on the same rows. The sort order lives in ApplicationProperties and is
 * saved through Globals whenever it changes. The bId extra from the launching intent is passed to
 * the item click listener. The layout depends on the ad-free flag, and any banner is paused,
 * resumed and destroyed along with the activity.
 */
package com.jalrotix.converter.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.Globals;
import com.jalrotix.converter.R;
import com.jalrotix.converter.adapters.CurrencyListAdapter;
import com.jalrotix.converter.listeners.CurrencyListItemClickListener;
import com.jalrotix.converter.listeners.EditorActionListener;
import com.jalrotix.converter.listeners.FilterListener;
import com.jalrotix.converter.views.EditTextBack;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ChooseCurrencyActivity extends BaseActivity{

	/**
	 * Created in onCreate and reused by the sort menu items, so a sort choice reorders the same
	 * rows the filter field works on.
	 */
	private CurrencyListAdapter lAdapter;
	private AdView adView;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Globals g = (Globals) getApplication();
		// The adView2 lookup below is null-checked, so either layout may leave the banner out.
		if(!g.isAdFree()){
			setContentView(R.layout.currencies_view);
		}else{
			setContentView(R.layout.currencies_view2);
		}	
	
		adView = (AdView) this.findViewById(R.id.adView2);
		if(adView != null){
		      AdRequest adRequest = new AdRequest.Builder()
	          .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	          .addTestDevice(getString(R.string.testDevices)).build();
	      adView.loadAd(adRequest);
		}
		ListView currencyList = (ListView) findViewById(R.id.currency_list2);
		// Defaults to 0 when the launching intent has no bId extra; the value is only passed on to
		// the click listener.
		int bId = getIntent().getIntExtra("bId", 0);	
		lAdapter = new CurrencyListAdapter();
		// A null sort means none was chosen yet. It falls back to code and saves that, so
		// onCreateOptionsMenu can later call equals on getSort without a null check.
		if(ApplicationProperties.getInstance().getSort() == null )
		{
			ApplicationProperties.getInstance().setSort("code");
			ApplicationProperties.getInstance().getGlobals().saveProperty("sort", "code");
		}
		lAdapter.sort(ApplicationProperties.getInstance().getSort());
		EditTextBack filterCurrency = (EditTextBack) findViewById(R.id.filterCurrency);
		filterCurrency.setlAdapter(lAdapter);
		filterCurrency.addTextChangedListener(new FilterListener(lAdapter));
		filterCurrency.setOnEditorActionListener(new EditorActionListener(lAdapter, filterCurrency));
		currencyList.setAdapter(lAdapter);
		currencyList.setOnItemClickListener(new CurrencyListItemClickListener(bId,filterCurrency,this));
		currencyList.setTextFilterEnabled(true);
		// Up navigation on the home item is enabled only when is10Tablet is false.
		if (getResources().getBoolean(R.bool.is10Tablet) == false){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.pick_currency, menu);
		Log.d("PickCurrencyFragment", "create options menu");
		// Only the item matching the stored sort is checked; a value other than code, country or
		// name leaves all three unchecked.
		if (ApplicationProperties.getInstance().getSort().equals("code")) {
			menu.findItem(R.id.menu_sort_by_currency_code).setChecked(true);
		}
		if (ApplicationProperties.getInstance().getSort().equals("country")) {
			menu.findItem(R.id.menu_sort_by_country).setChecked(true);
		}
		if (ApplicationProperties.getInstance().getSort().equals("name")) {
			menu.findItem(R.id.menu_sort_by_currency_name).setChecked(true);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The base call runs first so the home and settings items are still handled; the value
		// this method returns depends only on the switch below.
		super.onOptionsItemSelected(item);
		Globals g = (Globals) getApplication();
		switch (item.getItemId()) {

		// Each sort case reorders the adapter, stores the choice in ApplicationProperties, saves
		// it under the sort key, checks the item and sends an analytics event named after the menu
		// choice.
		case R.id.menu_sort_by_currency_code:
			lAdapter.sort("code");
			ApplicationProperties.getInstance().setSort("code");
			g.saveProperty("sort", ApplicationProperties.getInstance().getSort());
			item.setChecked(true);
            EasyTracker.getInstance(getApplicationContext()).send(
                    MapBuilder.createEvent("menu_tap", "sort_by_currency_code", null, null).build());
			return true; 
		case R.id.menu_sort_by_currency_name:
			lAdapter.sort("name");
			ApplicationProperties.getInstance().setSort("name");
			g.saveProperty("sort", ApplicationProperties.getInstance().getSort());
			item.setChecked(true);
            EasyTracker.getInstance(getApplicationContext()).send(
                    MapBuilder.createEvent("menu_tap", "sort_by_currency_name", null, null).build());
			return true;
		case R.id.menu_sort_by_country:
			lAdapter.sort("country");
			item.setChecked(true);
			ApplicationProperties.getInstance().setSort("country");
			g.saveProperty("sort", ApplicationProperties.getInstance().getSort());
			item.setChecked(true);
            EasyTracker.getInstance(getApplicationContext()).send(
                    MapBuilder.createEvent("menu_tap", "sort_by_country", null, null).build());
			return true;
        default:
				break;
			}

		return false;
	}
	
	@Override
	public void onStart() {
	  super.onStart();
	  EasyTracker.getInstance(getApplicationContext()).activityStart(this);  
	}

	/**
	 * Analytics tracking is stopped here, paired with activityStart in onStart.
	 */
	@Override
	public void onStop() {
	  super.onStop();
	  EasyTracker.getInstance(getApplicationContext()).activityStop(this);  
      // Queued analytics hits are sent now only when canUpdateAutomatically is true.
      if(ApplicationProperties.getInstance().getGlobals().canUpdateAutomatically()){
    	  GAServiceManager.getInstance().dispatchLocalHits();
      }				
	}
	
	@Override
	protected void onResume() {
		// The banner is resumed before the base call and paused before it in onPause; adView stays
		// null when the layout has no banner, hence the checks.
		if (adView != null) {
			adView.resume();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	/** Called before the activity is destroyed */
	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
}
