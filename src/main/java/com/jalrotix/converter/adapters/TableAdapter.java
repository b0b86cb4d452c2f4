/*
 * Builds an Android list adapter for a quick conversion table between the selected left and right
 * currencies. The constructor fills a fixed ladder of amounts scaled by the left currency's
 * multiplier. It then looks up the latest rate for the left-plus-right ticker and applies the
 * user's percentage adjustment. getView renders one header row plus ten data rows, each showing
 * two amount and converted-value pairs side by side. Amounts and rate are read only at
 * construction, so later changes to symbols, rates or the adjustment need a new adapter.
 */
package com.jalrotix.converter.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.R;
import com.jalrotix.converter.data.LastCurrencyData;
import com.jalrotix.converter.data.LastCurrencyData.CurrencyItem;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class TableAdapter extends BaseAdapter {

    /**
     * Adjusted rate each amount is multiplied by; it stays 0 when no rate exists for the ticker,
     * so every converted cell then shows 0.
     */
    private float exRate;

    /**
     * Static, so each new adapter replaces the inflater that all instances share.
     */
    private static LayoutInflater inflater = null;
    /**
     * Twenty amounts: the first ten fill the left column pair and the last ten fill the right
     * pair.
     */
    private ArrayList<Integer> values;
    private NumberFormat formatter;

    public TableAdapter() {
        inflater = (LayoutInflater) ApplicationProperties.getInstance().getGlobals().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        fillList();
        String ticker = ApplicationProperties.getInstance().getLeftSymbol() + ApplicationProperties.getInstance().getRightSymbol();
        CurrencyItem item = LastCurrencyData.getLastCurrencyData().getItems().get(ticker);

        // US locale with grouping off gives output such as 1234.5, never 1,234.5, with at most two
        // decimals.
        formatter = NumberFormat.getNumberInstance(Locale.US);
        formatter.setGroupingUsed(false);
        formatter.setMaximumFractionDigits(2);

        if (item != null) {
            // The adjustment is a percentage: a setting of 2 gives adj 0.02, so a rate of 1.25
            // becomes 1.25 + 0.025 = 1.275.
            float adj = (ApplicationProperties.getInstance().getAdjustValue() / 100f);

            DecimalFormat numberFormatter = ApplicationProperties.getInstance().getNumberFormatter(item.last);

            // The rate is first rounded through the pair's own formatter and parsed back, so the
            // adjustment applies to the rate as displayed rather than the raw value.
            exRate = Float.parseFloat(numberFormatter.format(item.last));
            exRate = exRate + (exRate * adj);
        }

    }

    private void fillList() {
        values = new ArrayList<Integer>();

        int[] tmpV = { 1, 2, 3, 4, 5, 10, 15, 20, 25, 30, 40, 50, 75, 100, 200, 250, 500, 750, 1000, 2000 };

        // Every amount is scaled by the left currency's multiplier, e.g. a multiplier of 100 turns
        // 1..2000 into 100..200000.
        int multi = ApplicationProperties.getInstance().getGlobals().getMultiplier(ApplicationProperties.getInstance().getLeftSymbol());

        for (int i = 0; i < tmpV.length; i++) {
            values.add(tmpV[i] * multi);
        }
    }

    @Override
    public int getCount() {
        // Half the list plus the header row: 20 amounts give 11 rows.
        return (values.size() / 2) + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // Only fresh rows are inflated; both branches below restyle every cell, because a recycled
        // header row would otherwise keep its bold green look.
        if (convertView == null)
            vi = inflater.inflate(R.layout.table_item, null);

        TextView t1 = (TextView) vi.findViewById(R.id.table_1);
        TextView t2 = (TextView) vi.findViewById(R.id.table_2);
        TextView t12 = (TextView) vi.findViewById(R.id.table_12);

        TextView t3 = (TextView) vi.findViewById(R.id.table_3);
        TextView t4 = (TextView) vi.findViewById(R.id.table_4);
        TextView t34 = (TextView) vi.findViewById(R.id.table_34);

        if (position == 0) {
            t1.setTypeface(null, Typeface.BOLD);
            t2.setTypeface(null, Typeface.BOLD);
            t3.setTypeface(null, Typeface.BOLD);
            t4.setTypeface(null, Typeface.BOLD);
            t1.setText(ApplicationProperties.getInstance().getLeftSymbol());
            t2.setText(ApplicationProperties.getInstance().getRightSymbol());
            t3.setText(ApplicationProperties.getInstance().getLeftSymbol());
            t4.setText(ApplicationProperties.getInstance().getRightSymbol());

            t1.setBackgroundColor(Color.parseColor("#99CC00"));
            t2.setBackgroundColor(Color.parseColor("#99CC00"));
            t3.setBackgroundColor(Color.parseColor("#99CC00"));
            t4.setBackgroundColor(Color.parseColor("#99CC00"));
            t12.setBackgroundColor(Color.parseColor("#99CC00"));
            t34.setBackgroundColor(Color.parseColor("#99CC00"));

            // The separator cells get text in their own background colour, which hides any text
            // they hold in the header.
            t12.setTextColor(Color.parseColor("#99CC00"));
            t34.setTextColor(Color.parseColor("#99CC00"));
        } else {
            t1.setBackgroundColor(Color.WHITE);
            t2.setBackgroundColor(Color.WHITE);
            t3.setBackgroundColor(Color.WHITE);
            t4.setBackgroundColor(Color.WHITE);
            t12.setBackgroundColor(Color.WHITE);
            t34.setBackgroundColor(Color.WHITE);

            t12.setTextColor(Color.BLACK);
            t34.setTextColor(Color.BLACK);

            t1.setTypeface(null, Typeface.NORMAL);
            t2.setTypeface(null, Typeface.NORMAL);
            t3.setTypeface(null, Typeface.NORMAL);
            t4.setTypeface(null, Typeface.NORMAL);
            // Row p shows amount p-1 on the left and amount p-1+10 on the right: row 1 pairs 1 and
            // 40, row 10 pairs 30 and 2000 (before the multiplier).
            t1.setText(values.get(position - 1) + "");
            t2.setText(formatter.format(values.get(position - 1) * exRate));
            t3.setText(values.get((position - 1) + (values.size() / 2)) + "");
            t4.setText(formatter.format(values.get((position - 1) + (values.size() / 2)) * exRate));
        }

        return vi;
    }
}
