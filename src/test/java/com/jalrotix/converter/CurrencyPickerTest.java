/*
 * Drives the currency-picking activity and checks the behaviour the picker must keep. A tap on a
 * row finishes with RESULT_OK, and the home screen then shows and stores the new right-hand
 * currency. A chosen sort is saved to the "sort" preference and is restored with its menu item
 * checked. Typing narrows the twelve rows by code, symbol, country and words. Each picker is built
 * either with an intent carrying "bId" or with the intent the home screen itself started.
 * Filtering completes asynchronously, so the tests wait on the adapter count before they read
 * rows.
 */
package com.jalrotix.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.jalrotix.converter.activities.ChooseCurrencyActivity;
import com.jalrotix.converter.activities.HomeScreenActivity;
import com.jalrotix.converter.views.EditTextBack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The currency picker chooses, sorts and filters. */
public class CurrencyPickerTest extends AppTestBase {

  /**
   * Runs the activity through its whole start-up lifecycle with the given intent, then calls
   * idle() so work posted during start-up has finished before any assertion reads the list.
   */
  private ActivityController<ChooseCurrencyActivity> picker(Intent intent) {
    ActivityController<ChooseCurrencyActivity> picker = Robolectric.buildActivity(ChooseCurrencyActivity.class, intent).setup();
    idle();
    return picker;
  }

  private static ListView list(Activity picker) {
    return (ListView) picker.findViewById(R.id.currency_list2);
  }

  /**
   * Inflates a fresh row for the position, with no recycled view, and reads its code-and-symbol
   * text, formatted like "GBP (£)".
   */
  private static String codeAt(ListView list, int position) {
    return text(list.getAdapter().getView(position, null, list), R.id.c_code_symbol);
  }

  @Test
  public void choosingTheRightCurrencyShowsTheNewPairOnThePages() {
    // The home screen starts with EUR on the left and USD on the right, so a pick made from the
    // right label must replace only USD.
    storePair("EUR", "eu", "USD", "us");
    HomeScreenActivity activity = startHome();
    // Tapping the right label starts the picker for a result; the recorded request is replayed to
    // the home activity once the picker has answered.
    activity.getCurrentFragment().getView().findViewById(R.id.label_c2).performClick();
    ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
    // The home activity is paused and stopped as if the picker covered it, so the later restart
    // goes through the resume path that reads the stored pair.
    home.pause().stop();
    ChooseCurrencyActivity picker = picker(request.intent).get();
    ListView list = list(picker);
    // With all twelve rows in their initial order, GBP sits at position 6, which is the row tapped
    // below.
    assertEquals(12, list.getAdapter().getCount());
    View gbp = list.getAdapter().getView(6, null, list);
    assertEquals("GBP (£)", text(gbp, R.id.c_code_symbol));
    assertEquals("Pound Sterling", text(gbp, R.id.c_name));
    assertEquals("United Kingdom", text(gbp, R.id.c_country));
    assertTrue(((ImageView) gbp.findViewById(R.id.c_flag)).getDrawable() != null);

    // performItemClick with position and id 6 calls the list's item listener just as a tap on that
    // row would.
    list.performItemClick(gbp, 6, 6);

    assertTrue(picker.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    // Hands the picker's result intent to the home activity, which delivers it as the answer to
    // the original request.
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    home.restart().resume();
    idle();
    // The choice is stored as the right-hand symbol "GBP" and flag name "gb", both read again
    // after the restart.
    assertEquals("GBP", prefs().getString("rightSymbol", null));
    assertEquals("gb", prefs().getString("rightFlag", null));
    assertEquals("GBP", text(activity.getCurrentFragment().getView(), R.id.currency2));
    assertEquals("GBP", text(activity.getCurrentFragment().getView(), R.id.label_c2));
    // Moving the pager to page 2 checks that another page shows the same pair after the change.
    activity.getmViewPager().setCurrentItem(2);
    idle();
    assertEquals("GBP", text(activity.getCurrentFragment().getView(), R.id.currency2));
  }

  @Test
  public void sortIsAppliedSavedAndCheckedNextTime() {
    ChooseCurrencyActivity picker = picker(new Intent().putExtra("bId", 1)).get();
    // Before any sort is chosen in this test, AUD heads the list.
    assertEquals("AUD ($)", codeAt(list(picker), 0));

    // Sorting by country reorders the rows in place and writes "country" to the sort preference.
    shadowOf(picker).clickMenuItem(R.id.menu_sort_by_country);

    assertEquals("CAD ($)", codeAt(list(picker), 1));
    assertEquals("CNY (¥)", codeAt(list(picker), 2));
    assertEquals("country", prefs().getString("sort", null));
    // A second picker built from scratch must read the saved sort, so CNY is again third.
    ChooseCurrencyActivity next = picker(new Intent().putExtra("bId", 1)).get();
    assertEquals("CNY (¥)", codeAt(list(next), 2));
    // onCreateOptionsMenu is called on a fresh MenuBuilder so the check marks can be read
    // directly; the saved sort must be the only checked sort item.
    MenuBuilder menu = new MenuBuilder(next);
    next.onCreateOptionsMenu(menu);
    assertTrue(menu.findItem(R.id.menu_sort_by_country).isChecked());
    assertTrue(!menu.findItem(R.id.menu_sort_by_currency_code).isChecked());
  }

  @Test
  public void sortingAFilteredListKeepsEveryRowForLater() {
    ChooseCurrencyActivity picker = picker(new Intent().putExtra("bId", 2)).get();
    EditTextBack filter = (EditTextBack) picker.findViewById(R.id.filterCurrency);
    // The filter "$" leaves three rows, and the sort below is applied while only those three are
    // shown.
    filter.setText("$");
    waitUntil(() -> list(picker).getAdapter().getCount() == 3);

    shadowOf(picker).clickMenuItem(R.id.menu_sort_by_country);
    // Clearing the filter must bring back all twelve rows in country order, so the sort has to
    // reach the full list kept behind the filter and not just the three visible rows.
    filter.setText("");

    waitUntil(() -> list(picker).getAdapter().getCount() == 12);
    assertEquals("CNY (¥)", codeAt(list(picker), 2));
  }

  @Test
  public void typingNarrowsTheListAndBoldsTheMatch() {
    ChooseCurrencyActivity picker = picker(new Intent().putExtra("bId", 2)).get();
    EditTextBack filter = (EditTextBack) picker.findViewById(R.id.filterCurrency);

    // Matching ignores case: "yen" finds the name "Japanese Yen".
    filter.setText("yen");
    waitUntil(() -> list(picker).getAdapter().getCount() == 1);

    View jpy = list(picker).getAdapter().getView(0, null, list(picker));
    assertEquals("JPY (¥)", text(jpy, R.id.c_code_symbol));
    // Html.toHtml wraps the spanned name in paragraph tags and a newline; the regex strips them so
    // only the bold span around the matched word is compared.
    assertEquals("Japanese <b>Yen</b>", Html.toHtml((Spanned) ((android.widget.TextView) jpy.findViewById(R.id.c_name)).getText()).replaceAll("</?p[^>]*>|\n", ""));
    filter.setText("");
    waitUntil(() -> list(picker).getAdapter().getCount() == 12);
  }

  @Test
  public void filterMatchesSymbolsCountriesAliasesAndWords() {
    ChooseCurrencyActivity picker = picker(new Intent().putExtra("bId", 2)).get();
    EditTextBack filter = (EditTextBack) picker.findViewById(R.id.filterCurrency);
    // Each case pairs a query with the one row it must leave; "CHF" shows that a row without a
    // symbol has no parenthesised part.
    String[][] cases = {{"ger", "EUR (€)"}, {"rmb", "CNY (¥)"}, {"renm", "CNY (¥)"}, {"kč", "CZK (Kč)"}, {"hu", "HUF (Ft)"},
        {"liech", "CHF"}, {"swe", "SEK (kr)"}};
    for (String[] c : cases) {
      filter.setText(c[0]);
      waitUntil(() -> list(picker).getAdapter().getCount() == 1);
      // The query is the assertion message, so a failure names the case that broke.
      assertEquals(c[0], c[1], codeAt(list(picker), 0));
    }
    // Ending on "$" checks that the filter still returns several rows after the single-row cases.
    filter.setText("$");
    waitUntil(() -> list(picker).getAdapter().getCount() == 3);
  }

  @Test
  public void doneAndTheBackKeyApplyTheFieldToTheList() {
    ChooseCurrencyActivity picker = picker(new Intent().putExtra("bId", 2)).get();
    EditTextBack filter = (EditTextBack) picker.findViewById(R.id.filterCurrency);
    filter.setText("pol");
    waitUntil(() -> list(picker).getAdapter().getCount() == 1);
    com.jalrotix.converter.adapters.CurrencyListAdapter adapter = (com.jalrotix.converter.adapters.CurrencyListAdapter) list(picker).getAdapter();

    // Filtering the adapter directly with an empty string restores twelve rows while the field
    // still holds "pol", so field and list disagree.
    adapter.getFilter().filter("");
    waitUntil(() -> adapter.getCount() == 12);
    // The Done editor action must re-apply the field's text, bringing the list back to the single
    // Polish row.
    filter.onEditorAction(EditorInfo.IME_ACTION_DONE);
    waitUntil(() -> adapter.getCount() == 1);

    adapter.getFilter().filter("");
    waitUntil(() -> adapter.getCount() == 12);
    // A Back key handled before the input method closes must do the same; onKeyPreIme is where
    // EditTextBack receives it.
    filter.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    waitUntil(() -> adapter.getCount() == 1);
    assertEquals("PLN (zł)", codeAt(list(picker), 0));
  }
}
