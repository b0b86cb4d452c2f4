/*
 * Each test starts on EUR to USD with a last rate of 1.25 in manual mode and the pair saved as a
 * favourite. It then drives the page as a user would, through text plus the keyboard's Done
 * action, text plus back, button clicks and menu items. Finally it reads the fields, the
 * preferences and the table screen.
 */
package com.jalrotix.converter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrotix.converter.activities.HomeScreenActivity;
import com.jalrotix.converter.activities.TableActivity;
import com.jalrotix.converter.data.LastCurrencyData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The Converter page: convert, rate by hand, switch, adjust, table. */
public class ConverterTest extends AppTestBase {
  private HomeScreenActivity activity;

  @Before
  public void startOnEurUsd() {
    storePair("EUR", "eu", "USD", "us");
    storeRate("EURUSD", "1.25");
    // The pair is a favourite, so the navigation starts at index 1; reversing the pair drops it to
    // 0 in the switch test.
    prefs().edit().putString("favorites", "eu/EUR/USD/us,").commit();
    activity = startHome();
  }

  private View page() {
    return activity.getCurrentFragment().getView();
  }

  private EditText field(int id) {
    return (EditText) page().findViewById(id);
  }

  private void done(int id, String text) {
    field(id).setText(text);
    // Done goes through onEditorAction, the path the keyboard's Done key takes.
    field(id).onEditorAction(EditorInfo.IME_ACTION_DONE);
  }

  private void back(int id, String text) {
    field(id).setText(text);
    // A back release through onKeyPreIme commits the field as closing the keyboard would.
    field(id).onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
  }

  @Test
  public void amountConvertsAtTheRateAndIsSaved() {
    assertEquals("1.25", text(page(), R.id.editCurrency2));

    done(R.id.editCurrency1, "3");

    // 3 times 1.25 is 3.75, and the amount is saved as a float.
    assertEquals("3.75", text(page(), R.id.editCurrency2));
    assertEquals(3f, prefs().getFloat("currentAmount", 0), 0);
  }

  @Test
  public void emptyOrBadAmountBecomesOne() {
    done(R.id.editCurrency1, "");
    // An empty amount is replaced by 1.0, so the result is the rate itself.
    assertEquals("1.0", text(page(), R.id.editCurrency1));
    assertEquals("1.25", text(page(), R.id.editCurrency2));

    back(R.id.editCurrency1, "2");
    assertEquals("2.5", text(page(), R.id.editCurrency2));
    // 1..2 is not a number, so it also becomes 1.0 and the saved amount drops from 2 to 1.
    back(R.id.editCurrency1, "1..2");
    assertEquals("1.0", text(page(), R.id.editCurrency1));
    assertEquals(1f, prefs().getFloat("currentAmount", 0), 0);
  }

  @Test
  public void typedRateRecalculates() {
    done(R.id.edit_exchange_rate, "2");

    // A rate of 2 times amount 1 shows as 2, with no trailing .0.
    assertEquals("2", text(page(), R.id.editCurrency2));
  }

  @Test
  public void emptyOrBadRateFallsBackToTheLastRateElseNoData() {
    done(R.id.editCurrency1, "4");
    // An empty rate falls back to the last rate 1.25, so amount 4 gives 5. With the last rates
    // cleared, a bad rate has nothing to fall back on.
    back(R.id.edit_exchange_rate, "");
    assertEquals("1.25", text(page(), R.id.edit_exchange_rate));
    assertEquals("5", text(page(), R.id.editCurrency2));

    LastCurrencyData.getLastCurrencyData().getItems().clear();
    done(R.id.edit_exchange_rate, "abc");
    assertEquals("no data", text(page(), R.id.edit_exchange_rate));
  }

  @Test
  public void switchSwapsTheSidesAndLeavesTheFavourite() {
    assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());

    page().findViewById(R.id.switch_button).performClick();
    idle();

    assertEquals("USD", text(page(), R.id.currency1));
    assertEquals("EUR", text(page(), R.id.currency2));
    assertEquals("USD", text(page(), R.id.label_c1));
    assertEquals("us", ApplicationProperties.getInstance().getLeftFlagResourceName());
    assertEquals("eu", prefs().getString("rightFlag", null));
    assertEquals(0, activity.getSupportActionBar().getSelectedNavigationIndex());
    // USD to EUR has no seeded rate, so the reversed pair shows no data.
    assertEquals("no data", text(page(), R.id.edit_exchange_rate));
  }

  @Test
  public void adjustStepsTheRateByHalfAPercent() {
    shadowOf(activity).clickMenuItem(R.id.menu_adjust);
    idle();
    View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.upArrow).getRootView();

    // Each up click adds 0.5, so three give +1.5. 1.25 times 1.015 is 1.26875, shown as 1.2687,
    // and amount 1 gives 1.27.
    for (int i = 0; i < 3; i++) dialog.findViewById(R.id.upArrow).performClick();

    assertEquals("+", ((TextView) dialog.findViewById(R.id.plusMinus)).getText().toString());
    assertEquals("1.5", ((TextView) dialog.findViewById(R.id.adjustValue)).getText().toString());
    assertEquals("Exchange rate (+1.5%)", text(page(), R.id.label_exchange_rate));
    assertEquals("1.2687", text(page(), R.id.edit_exchange_rate));
    assertEquals("1.27", text(page(), R.id.editCurrency2));
    assertEquals(1.5f, prefs().getFloat("adjustValue", 0), 0);
  }

  @Test
  public void adjustStaysWithinTenPercent() {
    page().findViewById(R.id.adjust_button).performClick();
    idle();
    View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.downArrow).getRootView();

    // 25 down clicks would reach -12.5 but stop at -10.0, and 45 up clicks from there would reach
    // +12.5 but stop at +10.0.
    for (int i = 0; i < 25; i++) dialog.findViewById(R.id.downArrow).performClick();
    assertEquals("-", ((TextView) dialog.findViewById(R.id.plusMinus)).getText().toString());
    assertEquals("10.0", ((TextView) dialog.findViewById(R.id.adjustValue)).getText().toString());
    assertEquals("Exchange rate (-10.0%)", text(page(), R.id.label_exchange_rate));
    for (int i = 0; i < 45; i++) dialog.findViewById(R.id.upArrow).performClick();
    assertEquals("10.0", ((TextView) dialog.findViewById(R.id.adjustValue)).getText().toString());
    assertEquals(10f, ApplicationProperties.getInstance().getAdjustValue(), 0);
  }

  private static String[] row(ListView table, int position) {
    // The row is built straight from the adapter, with no view to recycle.
    View row = table.getAdapter().getView(position, null, table);
    return new String[] {text(row, R.id.table_1), text(row, R.id.table_2), text(row, R.id.table_3), text(row, R.id.table_4)};
  }

  private ListView openedTable() {
    // The intent the click started is replayed into a real TableActivity, whose ListView is the
    // only child of the content frame.
    TableActivity table = Robolectric.buildActivity(TableActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    return (ListView) ((ViewGroup) table.findViewById(android.R.id.content)).getChildAt(0);
  }

  @Test
  public void tableButtonListsTwentyAmounts() {
    page().findViewById(R.id.conversion_table_button).performClick();
    ListView rows = openedTable();

    // Eleven rows: a header naming both currencies twice, then ten rows of two amount pairs each,
    // 20 amounts in all. At rate 1.25 they run from 1 and 40 up to 30 and 2000.
    assertEquals(11, rows.getAdapter().getCount());
    assertEquals("EUR|USD|EUR|USD", String.join("|", row(rows, 0)));
    assertEquals("1|1.25|40|50", String.join("|", row(rows, 1)));
    assertEquals("30|37.5|2000|2500", String.join("|", row(rows, 10)));
  }

  @Test
  public void tableTakesTheMultiplierAndTheAdjustedRate() {
    ApplicationProperties.getInstance().setLeftSymbol("JPY");
    ApplicationProperties.getInstance().setLeftFlagResourceName("jp");
    storeRate("JPYUSD", "0.0066");
    ApplicationProperties.getInstance().setAdjustValue(-10f);

    shadowOf(activity).clickMenuItem(R.id.menu_exchange_list);
    ListView rows = openedTable();

    // The -10% adjust turns 0.0066 into 0.00594, so 100 JPY gives 0.594, shown as 0.59, and 4000
    // gives 23.76. JPY amounts start at 100 where EUR's start at 1.
    assertEquals("100|0.59|4000|23.76", String.join("|", row(rows, 1)));
  }
}
