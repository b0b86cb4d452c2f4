/*
 * Main screen: a ViewPager of sections with a tab strip, a favorites spinner, banner and
 * occasional full-screen ads, and subscription handling for ad removal through the in-app billing
 * service. onCreate binds the billing service, picks a layout from the ad state and wires up the
 * pager. Once the service connects, purchases are checked and the options menu is rebuilt so the
 * remove-ads and restore items match the AdState. A currency-pick result is passed on to the
 * registered SymbolChangedListeners. Updates run between onResume and onPause unless the edit
 * dialog is shown.
 */
package com.jalrotix.converter.activities;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.android.vending.billing.IInAppBillingService;
import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.jalrotix.converter.AdState;
import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.Globals;
import com.jalrotix.converter.R;
import com.jalrotix.converter.StaticProperties;
import com.jalrotix.converter.adapters.FavoritesListAdapter;
import com.jalrotix.converter.adapters.FavoritesSpinnerAdapter;
import com.jalrotix.converter.adapters.SectionsPagerAdapter;
import com.jalrotix.converter.chart.ChartProperties;
import com.jalrotix.converter.listeners.SymbolChangedListener;
import com.jalrotix.converter.tasks.ChartDataFetcher;
import com.jalrotix.converter.tasks.ScheduledChartRefresher;
import com.jalrotix.converter.tasks.UpdateManger;
import com.jalrotix.converter.wrappers.FavoriteItemDataContainer;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class HomeScreenActivity extends BaseActivity implements ShareActionProvider.OnShareTargetSelectedListener{


	/**
	 * Kept so that onDestroy unbinds the same connection that onCreate bound.
	 */
	ServiceConnection mServiceConn;
	/**
	 * Null until the billing service connects and again after it disconnects; the billing menu
	 * items are made visible only while it is set.
	 */
	private IInAppBillingService mService;
	private SectionsPagerAdapter mSectionsPagerAdapter;
	private ViewPager mViewPager;
	private SherlockFragment currentFragment;
	/**
	 * Filled by callers of getCurrencyChangeListeners, which returns this live list;
	 * notifyCurrencyChange skips null entries.
	 */
	private List<SymbolChangedListener> currencyChangeListeners = new ArrayList<SymbolChangedListener>();
	private FavoritesSpinnerAdapter spinnerAdapter;
	private FavoritesListAdapter favListAdapter;
	private Globals g;
	private ShareActionProvider shareProvider;
	private AdView adView;
	/**
	 * Saved under EDIT_STATE so that, after the activity is recreated, onResume still holds off
	 * the automatic update while the edit dialog is up.
	 */
	private boolean isEditDialogDisplayed = false;
	private final String EDIT_STATE = "editState";
	private InterstitialAd interstitial; 
    private String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		g = (Globals) getApplication();
		// Runs before the ApplicationProperties and StaticProperties reads below.
		g.loadLastState();
		
		mServiceConn = new ServiceConnection() {
			   @Override
			   public void onServiceDisconnected(ComponentName name) {
			        mService = null;
			   }

			   @Override
			   public void onServiceConnected(ComponentName name, 
			      IBinder service) {
				   mService = IInAppBillingService.Stub.asInterface(service);
				   // Purchases are queried only while the ad state is TO_CHECK, so a state that is
				   // already decided is not queried again on a later connection.
				   if(ApplicationProperties.getInstance().getAdFree() == AdState.TO_CHECK) {
					   try {
						// Asks for billing API version 3 and subscription-type purchases with a
						// null continuation token, so only the first page of results is read.
						Bundle activeSubs = mService.getPurchases(3,
 								getPackageName(), "subs", null);
 						int response = activeSubs.getInt("RESPONSE_CODE");
 						boolean active = false;
 						// RESPONSE_CODE 0 means success. Any other code falls back to the cached
 						// ad-free flag without saving it.
 						if (response == 0) {
 							ArrayList<String> purchaseDataList = activeSubs
 									.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
 							if(purchaseDataList.size() > 0){
 							for (int i = 0; i < purchaseDataList.size(); i++) {

 								JSONObject jo = new JSONObject(
 										purchaseDataList.get(i));
 								String sku = jo
 										.getString("productId");
 								// A purchaseState of 0 on the adfree SKU counts as active. One
 								// match sets TRUE and saves it, and later items cannot turn active
 								// back off.
 								if (jo.getString("purchaseState")
 										.equals("0")
 										&& sku.equals("com.jalrotix.converter.adfree")) {
 									active = true;
 									ApplicationProperties.getInstance().setAdFree(AdState.TRUE);
	 	        		 			g.saveProperty("adFree", true);
 									invalidateOptionsMenu();
 								}
 							}
                         }
 							// False is saved only after a successful query with no active match;
 							// an empty purchase list also ends here.
 							if (!active) {
								ApplicationProperties.getInstance().setAdFree(AdState.FALSE);
	 	        		 			g.saveProperty("adFree", false);
                                   invalidateOptionsMenu();
 							}
 						} else {
 							if (ApplicationProperties.getInstance().isCachedAdfree()){
 				    		   ApplicationProperties.getInstance().setAdFree(AdState.TRUE);
 				    		 } else {
 				    			ApplicationProperties.getInstance().setAdFree(AdState.FALSE);
 				    		 }
 						}
					} catch (RemoteException e) {
						// A remote or JSON failure before any match leaves the state at TO_CHECK.
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				   } 
				   
				   // The menu is rebuilt on every connection because onCreateOptionsMenu shows the
				   // billing items only once mService is set.
				   invalidateOptionsMenu();
			   }  
		};
		 
		Intent serviceIntent = 
		      new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Names the store app's package: an implicit service intent is refused (by Robolectric, as by Lollipop+ targets).
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, mServiceConn, 
		      Context.BIND_AUTO_CREATE);
	
		if(savedInstanceState != null && savedInstanceState.containsKey(EDIT_STATE)){
			isEditDialogDisplayed = savedInstanceState.getBoolean(EDIT_STATE);
		}
		
		// The chart symbol is the two currency symbols joined together, e.g. left EUR and right
		// USD give EURUSD.
		ChartProperties.getChartProperties().setSymbol(
				ApplicationProperties.getInstance().getLeftSymbol()
				+ ApplicationProperties.getInstance().getRightSymbol());
		
		// Ad-free users always get main2. Otherwise a HomeAdPlacement of 0 picks main2, 1 picks
		// main3, and any other value picks main.
		if(!g.isAdFree()){
			if(ApplicationProperties.getInstance().getHomeAdPlacement() == 0){
				setContentView(R.layout.main2);
			}else if(ApplicationProperties.getInstance().getHomeAdPlacement() == 1){
				setContentView(R.layout.main3);
			}else{
				setContentView(R.layout.main);
			}
		}else{
			setContentView(R.layout.main2);
		}
		
		adView = (AdView) this.findViewById(R.id.adView);
		// Null-checked because the chosen layout may have no adView.
		if(adView != null){
		      AdRequest adRequest = new AdRequest.Builder()
	          .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	          .addTestDevice(getString(R.string.testDevices)).build();
	      adView.loadAd(adRequest);
		}
	
		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager());

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// Keeps two pages on each side of the current one alive instead of rebuilding them on
		// swipe.
		mViewPager.setOffscreenPageLimit(2);

		if (StaticProperties.LAST_TAB_NO > 0) {
			getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		}
		initializeSpinnerData();
		// Restores the page saved in LAST_TAB_NO; this comes after setAdapter, since the pager can
		// only move to a page its adapter provides.
		mViewPager.setCurrentItem(StaticProperties.LAST_TAB_NO);
		boolean isTablet = getResources().getBoolean(R.bool.isTablet);

		// Phones get a PagerTabStrip, and the adapter listens to the pager directly. Tablets get a
		// PagerSlidingTabStrip, which takes the pager's page-change listener for itself, so the
		// adapter is registered on the strip instead.
		if (isTablet == false) {
			mViewPager.setOnPageChangeListener(mSectionsPagerAdapter);
			PagerTabStrip strip = (PagerTabStrip) findViewById(R.id.pager_title_strip);
			strip.setTabIndicatorColor(Color.parseColor("#004c66"));
		} else {
			PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.pager_title_strip);
			tabs.setViewPager(mViewPager);

			tabs.setOnPageChangeListener(mSectionsPagerAdapter);

			tabs.setIndicatorColor(Color.parseColor("#0099CC"));
			tabs.getTabsContainer().setGravity(getResources().getInteger(R.integer.l_align));
		}	
		
		if(!g.isAdFree()){
			// An interstitial is loaded with a chance of 1 in prop. With prop 5, nextInt(5) yields
			// 0 to 4 and only 0 loads it. A prop of 0 turns it off and leaves randomNumber at -1.
			int prop = ApplicationProperties.getInstance().getInterestialProbability();
			Random r = new Random();
			int randomNumber = -1;
			if(prop != 0){
				randomNumber = r.nextInt(prop);
			}
			if((prop != 0) && (randomNumber == 0 )){
				interstitial = new InterstitialAd(this);
				interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			    AdRequest adRequest = new AdRequest.Builder().build();
			    interstitial.loadAd(adRequest);
			}
		}
		
		
	}
	
	

	@Override
	protected void onResume() {
		// Rebuilt so the refresh and billing items match any state that changed while paused.
		invalidateOptionsMenu();
		// No automatic update starts while the edit dialog is shown.
		if(!isEditDialogDisplayed){
			UpdateManger.getUpdateManger().startUpdate();
		}
		if(adView != null){
			adView.resume();
		}
		super.onResume();
		
	}
	

	@Override
	protected void onPause() {
		// Every background refresh for this screen is stopped and the chart in-progress flag is
		// cleared before pausing; queued analytics hits are sent at the same time.
		UpdateManger.getUpdateManger().stopUpdate();
		ScheduledChartRefresher.getInstance().cancelUpdate();
		ChartDataFetcher.setUpdateInProgress(false);
        GAServiceManager.getInstance().dispatchLocalHits();
        if(adView != null){
			adView.pause();
		}	
		super.onPause();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.home_screen, menu);
		MenuItem item = menu.findItem(R.id.menu_refresh);

		// Manual refresh is offered only when automatic updates are off.
		if (g.canUpdateAutomatically() == true) {
			item.setVisible(false);
		} else {
			item.setVisible(true);
		}
 
	 // Remove-ads and restore are made visible only once the billing service is bound and the
	 // state is FALSE; during TO_CHECK or TRUE they keep the visibility set by the menu resource.
	 if(mService != null) {
        	 

        	 if (ApplicationProperties.getInstance().getAdFree() == AdState.FALSE) {
	        MenuItem item2 = menu.findItem(R.id.menu_removeAds);
	    		if(item2 != null){
	    			item2.setVisible(true);
	    		}
        		item2 = menu.findItem(R.id.menu_restore);
	    		if(item2 != null) {
	    			item2.setVisible(true);
	    		}
        	 }  
	
        }  

		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		

		Toast.makeText(this, "actvity result: " + requestCode, Toast.LENGTH_LONG);
		// A PICK_CURRENCY_REQUEST result tells the listeners the symbols changed; 1001 is the
		// request code used by the purchase flow in onOptionsItemSelected.
		if (requestCode == StaticProperties.PICK_CURRENCY_REQUEST
				&& resultCode == RESULT_OK) {
			notifyCurrencyChange();
		}else if(requestCode == 1001 && resultCode == RESULT_OK){
			String purchaseData =
		           intent.getStringExtra("INAPP_PURCHASE_DATA");
			try{
				JSONObject jo = new JSONObject(purchaseData);
				String sku = jo.getString("productId");
				String purchaseState = jo.getString("purchaseState");
				// After a successful purchase the app is relaunched from its launch intent with
				// CLEAR_TOP, so the screens are rebuilt under the ad-free state.
				if(sku.equals("com.jalrotix.converter.adfree") && purchaseState.equals("0")){
					Toast.makeText(this,  getString(R.string.msg_success_restarting),  Toast.LENGTH_LONG).show();
					ApplicationProperties.getInstance().setAdFree(AdState.TRUE);
		  			g.saveProperty("adFree", true);
		  			invalidateOptionsMenu();
		  			Intent i = getBaseContext().getPackageManager()
	 		    		        .getLaunchIntentForPackage( getBaseContext().getPackageName() );
	 		    		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	 		    		startActivity(i);
				}else{
					Toast.makeText(this,  getString(R.string.msg_error),  Toast.LENGTH_LONG).show();
				}
				
			}catch(JSONException e){
				// Purchase data that cannot be parsed shows the generic error message.
				Toast.makeText(this,  getString(R.string.msg_error),  Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			
			
		}
	}
	
	@Override
	public void onDestroy(){
		// Unbinds the connection made in onCreate, and destroys the banner before the base call.
		if (mServiceConn != null) {
		      unbindService(mServiceConn);
		 }
		if(adView != null){
			adView.destroy();
		}
		   super.onDestroy();

	}

	public ViewPager getmViewPager() {
		return mViewPager;
	}

	public void setmViewPager(ViewPager mViewPager) {
		this.mViewPager = mViewPager;
	}

	public SherlockFragment getCurrentFragment() {
		return currentFragment;
	}

	public void setCurrentFragment(SherlockFragment currentFragment) {
		this.currentFragment = currentFragment;
	}

	/**
	 * Returns the live list, not a copy, so callers add and remove listeners on it directly.
	 */
	public List<SymbolChangedListener> getCurrencyChangeListeners() {
		return currencyChangeListeners;
	}

	public FavoritesSpinnerAdapter getFavoritesSpinnerAdapter() {
		return spinnerAdapter;
	}
	
	public FavoritesListAdapter getFavListAdapter() {
		return favListAdapter;
	}

	/**
	 * Runs after a currency pick returns; null entries in the list are skipped.
	 */
	public void notifyCurrencyChange() {
		for (SymbolChangedListener s : currencyChangeListeners) {
			if (s != null) {
				s.symbolChanged();
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle) {
	    super.onSaveInstanceState(bundle);
	    bundle.putBoolean(EDIT_STATE, isEditDialogDisplayed);
	}

	public void setEditDialogDisplayed(boolean isEditDialogDisplayed) {
		this.isEditDialogDisplayed = isEditDialogDisplayed;
	}
	
	/**
	 * Each favorite is a slash-separated string with at least four parts. Parts 0, 3, 1 and 2 go
	 * to the container in that order, so a/b/c/d becomes (a, d, b, c). The spinner adapter is
	 * created once and then appended to, so a second call adds the favorites again; the list
	 * adapter is created anew each time.
	 */
	private void initializeSpinnerData(){
		if (spinnerAdapter == null) {
			spinnerAdapter = new FavoritesSpinnerAdapter();
		}
		
         for(String s : ApplicationProperties.getInstance().getFavorites()){
        	 String[] spl = s.split("\\/");
        	 FavoriteItemDataContainer spinnerItem = new FavoriteItemDataContainer(spl[0],spl[3],spl[1],spl[2]);
             spinnerAdapter.getItems().add(spinnerItem);
         }
         
        favListAdapter = new FavoritesListAdapter();  
         
	}



	@Override
	public boolean onShareTargetSelected(ShareActionProvider source,
			Intent intent) {
		// Starts the chosen share target itself and reports the selection as handled.
		startActivity(intent);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Starts a subscription purchase for the adfree SKU with an empty payload, and the result
		// comes back to onActivityResult under request code 1001. Nothing happens while mService
		// is null, and remote or send failures end the action with no message.
		case R.id.menu_removeAds:
			EasyTracker.getInstance(this).send(
                    MapBuilder.createEvent("menu_press", "remove_ads", null, null).build());
			try{
        		
        		Bundle buyIntentBundle;
        		String payload = "";
        		if(mService != null){
        			buyIntentBundle = mService.getBuyIntent(3, "com.jalrotix.converter",
                          "com.jalrotix.converter.adfree", "subs", payload);
        			
        			if (buyIntentBundle != null) {
                        // Start purchase flow (this brings up the Google Play UI).
                        // Result will be delivered through onActivityResult().
                        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                        if(pendingIntent != null){
                        	 startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(),
                                     Integer.valueOf(0), Integer.valueOf(0),
                                     Integer.valueOf(0));
                        }
                
                    }
        		}
        	}catch(RemoteException e){
        		
        	}catch(IntentSender.SendIntentException e){
        		
        	}
			
			
        	break;
        	
		// Reads the purchases on demand and relaunches the app for each active adfree match. With
		// no match, or an empty list, the no-subscription message is shown, and a failed query
		// shows the generic error.
		case R.id.menu_restore:
			try {
						EasyTracker.getInstance(this).send(
			                    MapBuilder.createEvent("menu_press", "restore_purchases", null, null).build());
						Bundle activeSubs = mService.getPurchases(3,
 								getPackageName(), "subs", null);
 						int response = activeSubs.getInt("RESPONSE_CODE");
 						boolean restored = false;
 						if (response == 0) {
 							ArrayList<String> purchaseDataList = activeSubs
 									.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
 							if(purchaseDataList.size() > 0){
 	 						for (int i = 0; i < purchaseDataList.size(); i++) {
 	
 								JSONObject jo = new JSONObject(
 										purchaseDataList.get(i));
 								String sku = jo.getString("productId");
 								String purchaseState = jo.getString("purchaseState");
 								
 								if (purchaseState.equals("0")
 										&& sku.equals("com.jalrotix.converter.adfree")) {
 									Toast.makeText(this,  getString(R.string.msg_purchase_restored),  Toast.LENGTH_LONG).show();
 									ApplicationProperties.getInstance().setAdFree(AdState.TRUE);
 					  			    g.saveProperty("adFree", true);
 					  			   
 		 		    		        Intent in = getBaseContext().getPackageManager()
 		 		    		        .getLaunchIntentForPackage( getBaseContext().getPackageName() );
 		 		    		        restored = true;
 		 		    		        ApplicationProperties.getInstance().setAdFree(AdState.TRUE);
 		 		    		        invalidateOptionsMenu();
 		 		    		        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
 		 		    		        startActivity(in);
 								}
 							}
 							if(restored == false){
 								Toast.makeText(this,  getString(R.string.msg_no_subscription),  Toast.LENGTH_LONG).show();
 							}}else{
 								Toast.makeText(this,  getString(R.string.msg_no_subscription),  Toast.LENGTH_LONG).show();
 							}
 						
 						} else {
 							Toast.makeText(this,  getString(R.string.msg_error),  Toast.LENGTH_LONG).show();
 						}
					} catch (RemoteException e) {
						Toast.makeText(this,  getString(R.string.msg_error),  Toast.LENGTH_LONG).show();
					} catch (JSONException e) {
						Toast.makeText(this,  getString(R.string.msg_error),  Toast.LENGTH_LONG).show();
					}
        	break;
        	
        }
		// Every path, including both billing items, still goes through BaseActivity, so home and
		// settings are handled there.
		return super.onOptionsItemSelected(item);
	}

		
	

	@Override
	public void onBackPressed() {
		// The interstitial is shown only if this run picked one in onCreate and it has finished
		// loading; back navigation goes ahead either way.
		if(interstitial != null){
	  		if(interstitial.isLoaded()){
	  			interstitial.show();
	  		}
  		}
		
		super.onBackPressed();
	}
	
}
