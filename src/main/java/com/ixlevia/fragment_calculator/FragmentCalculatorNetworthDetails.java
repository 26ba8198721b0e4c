/*
 * Totals six asset amounts and six liability amounts passed in the fragment's arguments, then
 * subtracts liabilities from assets to get net worth. It shows the three results as text, plus a
 * two-slice pie chart of assets against liabilities. Everything runs in onActivityCreated, after
 * onCreateView has produced the view that getView() searches. The share button's listener reuses
 * the same captured amounts to build an itemised plain-text message and sends it through the
 * system chooser.
 */
package com.ixlevia.fragment_calculator;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevia.R;

import java.text.DecimalFormat;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class FragmentCalculatorNetworthDetails extends Fragment {
    /**
     * These fields are bound in onActivityCreated; they are null before it runs.
     */
    TextView totalAssets, totalLiabilities, totalNetworth;
    Button share;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_calculator_networth_details, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("      Acme Planner");

        share = (Button) getView().findViewById(R.id.share);
        // The arguments come from FragmentCalculatorNetworthCenter under these exact keys.
        // getDouble returns 0.0 for an absent key, so a missing amount simply drops out of its
        // total.
        Bundle bundle = this.getArguments();

        final double growth_assets = bundle.getDouble("growth_assets");
        final double income_assets = bundle.getDouble("income_assets");
        final double cash_liquid_assets = bundle.getDouble("cash_liquid_assets");
        final double hard_assets = bundle.getDouble("hard_assets");
        final double gold_assets = bundle.getDouble("gold_assets");
        final double other_assets = bundle.getDouble("other_assets");
        final double credit_card_balance = bundle.getDouble("credit_card_balance");
        final double income_tax = bundle.getDouble("income_tax");
        final double outstanding_bills = bundle.getDouble("outstanding_bills");
        final double home_loan = bundle.getDouble("home_loan");
        final double personal_loan = bundle.getDouble("personal_loan");
        final double other_liabilities = bundle.getDouble("other_liabilities");

        // With the form's reset amounts, assets sum to 500000+200000+100000+3000000+200000+0 =
        // 4,000,000 and liabilities to 20000+0+10000+1500000+200000+0 = 1,730,000.
        final double total_assets = growth_assets + income_assets + cash_liquid_assets + hard_assets + gold_assets + other_assets;
        final double total_liabilities = credit_card_balance + income_tax + outstanding_bills + home_loan + personal_loan + other_liabilities;
        // Net worth goes negative when liabilities exceed assets. For example, assets of 100000
        // and liabilities of 250000 give -150000, which formatterRound prints as "-150,000".
        final double total_networth = total_assets - total_liabilities;

        DecimalFormat formatterDecimal = new DecimalFormat("##,##,##,##,##,##0.0");
        // formatterRound rounds half-even to a whole number, and DecimalFormat keeps only the last
        // grouping interval, so it groups in threes: 1730000 prints as "1,730,000".
        final DecimalFormat formatterRound = new DecimalFormat("##,##,##,##,##,##0");

        LinearLayout chart_container = (LinearLayout) getView().findViewById(R.id.chart);
        // The chart gets the two totals, not net worth; net worth appears only as text.
        GraphicalView chart = plotChart(total_assets, total_liabilities);
        chart_container.addView(chart);

        totalAssets = (TextView) getView().findViewById(R.id.totalAssets);
        totalLiabilities = (TextView) getView().findViewById(R.id.totalLiabilities);
        totalNetworth = (TextView) getView().findViewById(R.id.totalNetworth);

        // An exception from any call in this block is caught and ignored, so the labels after the
        // failing call keep their earlier text.
        try {
            // Only the assets label gets the currency prefix from R.string.rs; the liabilities and
            // net worth labels show the bare number.
            totalAssets.setText(getResources().getString(R.string.rs) + " " + formatterRound.format(total_assets));
            totalLiabilities.setText(formatterRound.format(total_liabilities));
            totalNetworth.setText(formatterRound.format(total_networth));
        } catch (Exception e) {

        }

        // The listener reads the final amounts and totals captured from onActivityCreated, so the
        // message reports the same figures as the screen. It builds its own formatters with the
        // same patterns.
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                DecimalFormat formatterDecimal = new DecimalFormat("##,##,##,##,##,##0.0");
                DecimalFormat formatterRound = new DecimalFormat("##,##,##,##,##,##0");

                String shareBody = "";
                shareBody += "Net Worth Calculator\n\n";
                // Each group opens with its total and then lists its parts; each part is rounded
                // separately, so the rounded parts need not add up exactly to the rounded total.
                shareBody += "Your current assets is worth Rs." + formatterRound.format(total_assets) + " ";
                shareBody += "(Shares & MF Rs." + formatterRound.format(growth_assets) + " + ";
                shareBody += "Fixed Income Rs." + formatterRound.format(income_assets) + " + ";
                shareBody += "Cash & Bank Balance Rs." + formatterRound.format(cash_liquid_assets) + " + ";
                shareBody += "Property Rs." + formatterRound.format(hard_assets) + " + ";
                shareBody += "Gold Jewellery Rs." + formatterRound.format(gold_assets) + " + ";
                shareBody += "Other Assets Rs." + formatterRound.format(other_assets) + ") \n\n";

                // Liabilities are listed here in a different order from the input form: the loans
                // come first, and the credit card balance comes second to last.
                shareBody += "Your current liability is worth Rs." + formatterRound.format(total_liabilities) + " ";
                shareBody += "(Home loan Rs." + formatterRound.format(home_loan) + " + ";
                shareBody += "(Personal loan Rs." + formatterRound.format(personal_loan) + " + ";
                shareBody += "Income Tax Rs." + formatterRound.format(income_tax) + " + ";
                shareBody += "Outstanding bills Rs." + formatterRound.format(outstanding_bills) + " + ";
                shareBody += "Credit Cards Rs." + formatterRound.format(credit_card_balance) + " + ";
                shareBody += "Others Rs." + formatterRound.format(other_liabilities) + ") \n\n";

                shareBody += "Result:\n\n";
                shareBody += "Based on the above, your networth is Rs." + formatterRound.format(total_networth) + " ";
                shareBody += "(Rs." + formatterRound.format(total_assets) + " \u2013 Rs." + formatterRound.format(total_liabilities) + ").\n\n";
                shareBody += "Calculated by : https://www.calc-tools.example/tools-and-calculators/networth-calculator\n\n";
                shareBody += "For more details call us on 55501-55501";

                // ACTION_SEND with a text/plain type and EXTRA_TEXT offers the message to any app
                // that accepts shared text, and createChooser always shows the picker.
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                sharingIntent.setType("text/plain");
                startActivity(Intent.createChooser(sharingIntent, "Share results to"));
            }
        });
    }

    /**
     * Builds a two-slice AChartEngine pie of assets against liabilities, matching labels, values
     * and colors by index. With 4,000,000 and 1,730,000, the assets slice covers about 70% of the
     * pie.
     */
    private GraphicalView plotChart(double val1, double val2) {
        String[] label;
        double[] value;

        label = new String[]{"Financial Assets", "Liabilities"};
        value = new double[]{val1, val2};

        int[] colors = new int[]{
                Color.parseColor("#76B8F4"),
                Color.parseColor("#A4D035"),
        };

        CategorySeries series = new CategorySeries("Break-up of Total Payment");
        for (int i = 0; i < value.length; i++) {
            series.add(label[i], value[i]);
        }
        DefaultRenderer renderer = new DefaultRenderer();
        // Adds one renderer per slice, in series order, each coloured from colors and showing its
        // slice's value.
        for (int i = 0; i < value.length; i++) {
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            r.setColor(colors[i]);
            r.setDisplayChartValues(true);
            renderer.addSeriesRenderer(r);
        }
        // The title, legend, zoom and pan are switched off; the white background shows only
        // because setApplyBackgroundColor is true.
        renderer.setChartTitle("");
        renderer.setChartTitleTextSize(0);
        renderer.setZoomButtonsVisible(false);
        renderer.setZoomEnabled(false);
        renderer.setLabelsTextSize(20);
        renderer.setLabelsColor(Color.parseColor("#000000"));
        renderer.setShowLegend(false);
        renderer.setLegendTextSize(20);
        renderer.setLegendHeight(0);
        renderer.setBackgroundColor(Color.parseColor("#ffffff"));
        renderer.setApplyBackgroundColor(true);
        renderer.setPanEnabled(false);

        return ChartFactory.getPieChartView(getActivity(), series, renderer);
    }
}
