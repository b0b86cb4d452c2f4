/*
 * Checks how favourite pairs move between the "favorites" preference, the favourites page, the
 * action-bar navigation list and the edit dialog. Favourites are stored as one string of
 * comma-terminated entries, each holding left flag, left code, right code and right flag joined by
 * slashes. Every test seeds that string through startWithFavourites, together with the starting
 * page in "lastTab". Each action is followed by idle() or waitUntil, so posted UI work has landed
 * before the preference, the adapters and the visible views are compared.
 */
package com.jalrotix.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ListView;

import com.jalrotix.converter.activities.HomeScreenActivity;
import com.jalrotix.converter.data.LastCurrencyData;
import com.jalrotix.converter.views.EditFavListDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Add and remove favourites, the Favourites page, list navigation, editing. */
public class FavouritesTest extends AppTestBase {
  /**
   * Entry as stored: left flag/left code/right code/right flag.
   */
  private static final String EUR_USD = "eu/EUR/USD/us";
  private static final String GBP_JPY = "gb/GBP/JPY/jp";

  /**
   * Stores EUR/USD as the current pair, then the starting page and the favourites string, and
   * commits before the activity starts so start-up reads them.
   */
  private HomeScreenActivity startWithFavourites(int tab, String favourites) {
    storePair("EUR", "eu", "USD", "us");
    prefs().edit().putInt("lastTab", tab).putString("favorites", favourites).commit();
    return startHome();
  }

  private static ListView favouritesList(HomeScreenActivity activity) {
    return (ListView) activity.getCurrentFragment().getView().findViewById(R.id.fav_list);
  }

  @Test
  public void starAddsAndRemovesThePair() {
    // Starts on page 2 with no favourites; the star acts on the current pair.
    HomeScreenActivity activity = startWithFavourites(2, "");

    shadowOf(activity).clickMenuItem(R.id.menu_favorite);
    idle();

    assertEquals("EUR/USD added to favorites", ShadowToast.getTextOfLatestToast());
    // Each added entry ends with a comma, so one favourite is stored as "eu/EUR/USD/us,".
    assertEquals(EUR_USD + ",", prefs().getString("favorites", null));
    assertEquals(1, activity.getFavoritesSpinnerAdapter().getItems().size());
    assertEquals(1, activity.getFavListAdapter().getCount());
    // After adding, the navigation list selects index 1, the new pair; after removal it falls back
    // to index 0.
    assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());

    // The star is pressed again from page 1, so removal is checked from a different page than the
    // add.
    activity.getmViewPager().setCurrentItem(1);
    idle();
    shadowOf(activity).clickMenuItem(R.id.menu_favorite);
    idle();

    assertEquals("EUR/USD removed from favorites", ShadowToast.getTextOfLatestToast());
    // Removing the only entry leaves an empty string rather than no value.
    assertEquals("", prefs().getString("favorites", null));
    assertEquals(0, activity.getFavListAdapter().getCount());
    assertEquals(0, activity.getSupportActionBar().getSelectedNavigationIndex());
  }

  @Test
  public void emptyFavouritesPageLeadsToTheConverterThenOffersThePair() {
    // With no pair stored, the favourites page hides the add-pair view and offers a link to the
    // converter instead.
    prefs().edit().putInt("lastTab", 0).commit();
    HomeScreenActivity activity = startHome();
    View page = activity.getCurrentFragment().getView();
    assertEquals(View.GONE, page.findViewById(R.id.no_favs_view).getVisibility());

    // The link switches the pager to the converter on page 1.
    page.findViewById(R.id.empty_currencies).performClick();
    idle();
    assertEquals(1, activity.getmViewPager().getCurrentItem());

    // The pair is set on the singleton directly, and notifyCurrencyChange tells the pages, so the
    // favourites page now offers " EUR/USD " with padding spaces for adding.
    ApplicationProperties.getInstance().setLeftSymbol("EUR");
    ApplicationProperties.getInstance().setLeftFlagResourceName("eu");
    ApplicationProperties.getInstance().setRightSymbol("USD");
    ApplicationProperties.getInstance().setRightFlagResourceName("us");
    activity.notifyCurrencyChange();
    assertEquals(View.VISIBLE, page.findViewById(R.id.no_favs_view).getVisibility());
    assertEquals(View.GONE, page.findViewById(R.id.empty_currencies).getVisibility());
    assertEquals(" EUR/USD ", text(page, R.id.fav_currencies));

    // The page's own add button stores the pair in the same format the star uses.
    page.findViewById(R.id.favButton).performClick();
    idle();

    assertEquals(EUR_USD + ",", prefs().getString("favorites", null));
    assertEquals(View.GONE, page.findViewById(R.id.no_favs_view).getVisibility());
    assertEquals(1, activity.getFavListAdapter().getCount());
  }

  @Test
  public void favouritesPageShowsPricesFlashesChangesAndOpensTheChart() {
    // Stored rates fill the list before any network data arrives.
    storeRate("EURUSD", "1.25");
    storeRate("GBPJPY", "190.5");
    HomeScreenActivity activity = startWithFavourites(0, EUR_USD + "," + GBP_JPY + ",");
    // Row 1 is GBP/JPY; with only the stored rate there is no change yet, so it shows 0 and 0.00%.
    View row = favouritesList(activity).getChildAt(1);
    assertEquals(" GBP/JPY ", text(row, R.id.fav_currencyPair));
    assertEquals("190.5", text(row, R.id.fav_price));
    assertEquals("0", text(row, R.id.fav_nominal_change));
    assertEquals("0.00%", text(row, R.id.fav_percent_change));
    assertTrue(!text(row, R.id.fav_datetime).isEmpty());

    // The refresh brings the server's rates, which differ from the stored ones.
    shadowOf(activity).clickMenuItem(R.id.menu_refresh);
    // Waits until the first row no longer shows the stored 1.25, then formats the fetched last
    // rate with the app's own formatter so the comparison is exact.
    waitUntil(() -> !text(favouritesList(activity).getChildAt(0), R.id.fav_price).equals("1.25"));
    float eurUsd = LastCurrencyData.getLastCurrencyData().getItems().get("EURUSD").last;
    assertEquals(ApplicationProperties.getInstance().getNumberFormatter(eurUsd).format(eurUsd),
        text(favouritesList(activity).getChildAt(0), R.id.fav_price));
    // A changed price gives the row a TransitionDrawable background, which is how the change
    // flashes.
    assertTrue(favouritesList(activity).getChildAt(0).getBackground() instanceof TransitionDrawable);

    ListView list = favouritesList(activity);
    // Tapping a favourite makes it the current pair: the symbols reach the singleton, the flags
    // reach the preferences, and the pager moves to page 2.
    list.performItemClick(list.getChildAt(1), 1, 1);
    idle();
    assertEquals("GBP", ApplicationProperties.getInstance().getLeftSymbol());
    assertEquals("jp", prefs().getString("rightFlag", null));
    assertEquals(2, activity.getmViewPager().getCurrentItem());
    assertEquals("GBP", text(activity.getCurrentFragment().getView(), R.id.currency1));
  }

  @Test
  public void listNavigationMakesTheChosenFavouriteThePair() {
    // Starts on the converter with two favourites; navigation index 1 matches the stored EUR/USD.
    HomeScreenActivity activity = startWithFavourites(1, EUR_USD + "," + GBP_JPY + ",");
    assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());

    // Selecting index 2, GBP/JPY, switches the pair asynchronously, hence the wait on the left
    // symbol.
    activity.getSupportActionBar().setSelectedNavigationItem(2);
    waitUntil(() -> "GBP".equals(ApplicationProperties.getInstance().getLeftSymbol()));

    assertEquals("JPY", prefs().getString("rightSymbol", null));
    assertEquals("GBP", text(activity.getCurrentFragment().getView(), R.id.currency1));
    assertEquals("JPY", text(activity.getCurrentFragment().getView(), R.id.label_c2));
  }

  @Test
  public void editDialogReordersDeletesAndRestartsUpdates() throws Exception {
    // Three favourites; start-up has already begun the automatic updates.
    HomeScreenActivity activity = startWithFavourites(0, EUR_USD + "," + GBP_JPY + ",gb/GBP/USD/us,");
    assertTrue(updating());

    // Opening the edit dialog stops the updates while the list is being edited.
    shadowOf(activity).clickMenuItem(R.id.menu_edit);
    idle();
    assertTrue(!updating());
    EditFavListDialog dialog = (EditFavListDialog) activity.getSupportFragmentManager().findFragmentByTag("favlist");

    // drop(0, 2) moves the first entry to index 2, so EUR/USD goes last and GBP/JPY comes first,
    // in the preference and in the list adapter alike.
    dialog.drop(0, 2);
    assertEquals(GBP_JPY + ",gb/GBP/USD/us," + EUR_USD + ",", prefs().getString("favorites", null));
    assertEquals("GBP", activity.getFavListAdapter().getItems().get(0).getLeftSymbol());

    ListView edit = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.fav_list_edit);
    // The delete icon on edit row 1, which holds GBP/USD after the move, removes that entry and
    // leaves two favourites in both the preference and the navigation list.
    edit.getAdapter().getView(1, null, edit).findViewById(R.id.delIcon).performClick();
    assertEquals(GBP_JPY + "," + EUR_USD + ",", prefs().getString("favorites", null));
    assertEquals(2, activity.getFavoritesSpinnerAdapter().getItems().size());

    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    idle();
    // Closing the dialog with its neutral button restarts the updates that opening it stopped.
    assertTrue(updating());
  }
}
