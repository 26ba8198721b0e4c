/*
 * Shows the result of a future-value calculation. It reads a current amount, a yearly inflation
 * percentage and a number of years from the fragment's arguments, compounds the amount once per
 * year, and shows the inputs and the result both as text and as a two-slice pie chart. All of this
 * work happens in onActivityCreated, because every view lookup goes through getView() and so needs
 * the view returned by onCreateView. The share button's listener captures the same final values
 * and sends them as a plain-text message through the system chooser.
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

public class FragmentCalculatorFutureValueDetails extends Fragment {
    /**
     * These fields are bound in onActivityCreated and stay null until then, so nothing may use
     * them from onCreateView.
     */
    TextView currentCost, inflationRate, noOfYear, futureCost;
    Button share;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here as well would add it twice.
        View rootView = inflater.inflate(R.layout.fragment_calculator_futurevalue_details, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("      Acme Planner");

        share = (Button) getView().findViewById(R.id.share);

        // getDouble yields 0.0 for any key the caller did not put, so a missing year raises the
        // factor to the power 0 and the future value equals the current amount.
        Bundle bundle = this.getArguments();
        final double current_amount = bundle.getDouble("current_amount");
        final double inflation = bundle.getDouble("inflation");
        final double year = bundle.getDouble("year");

        // current cost compounded yearly at the inflation rate
        double inflation_factor = inflation / 100 + 1;
        // Example with 100000, 6 and 10: the factor is 1.06 and 1.06^10 ≈ 1.790848, so
        // future_amount ≈ 179084.77. Math.pow also compounds a fractional year such as 2.5
        // fractionally.
        final double future_amount = current_amount * Math.pow(inflation_factor, year);
        // Rounds half up to two decimals for the label and the share text: 179084.7697 becomes
        // 17908476.97, then 17908477, then 179084.77. The chart gets the unrounded future_amount
        // instead.
        final double future_amount_new = Math.round(future_amount * 100) / 100.0;

        // DecimalFormat keeps only the interval after the last comma, so both patterns group in
        // threes: 179084.77 prints as "179,085", and an inflation of 6 prints as "6.0".
        DecimalFormat formatterDecimal = new DecimalFormat("##,##,##,##,##,##0.0");
        final DecimalFormat formatterRound = new DecimalFormat("##,##,##,##,##,##0");

        LinearLayout chart_container = (LinearLayout) getView().findViewById(R.id.chart);
        // plotChart builds a new pie view from the two amounts, and that view is appended as a
        // child of the chart container.
        GraphicalView chart = plotChart(current_amount, future_amount);
        chart_container.addView(chart);

        currentCost = (TextView) getView().findViewById(R.id.currentCost);
        inflationRate = (TextView) getView().findViewById(R.id.inflationRate);
        noOfYear = (TextView) getView().findViewById(R.id.noOfYear);
        futureCost = (TextView) getView().findViewById(R.id.futureCost);
        // Years are shown as whole numbers: 2.5 years displays as "2" under half-even rounding,
        // though the calculation used 2.5. Inflation keeps one decimal.
        try {
            // If any call in this block throws, the catch below ignores the exception, so the
            // labels after the failing call keep their earlier text.
            currentCost.setText(getResources().getString(R.string.rs) + " " + formatterRound.format(current_amount));
            inflationRate.setText(formatterDecimal.format(inflation));
            noOfYear.setText(formatterRound.format(year));
            futureCost.setText(getResources().getString(R.string.rs) + " " + formatterRound.format(future_amount_new));
        } catch (Exception e) {

        }

        // The listener reads the final locals captured from this call, so the shared figures come
        // from the same numbers as the labels. It builds its own formatters with the same
        // patterns.
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                DecimalFormat formatterDecimal = new DecimalFormat("##,##,##,##,##,##0.0");
                DecimalFormat formatterRound = new DecimalFormat("##,##,##,##,##,##0");

                String shareBody = "";
                shareBody += "Future Value Calculator\n\n";
                shareBody += "You want to buy something worth Rs." + formatterRound.format(current_amount) + " (at current value) after " + formatterRound.format(year) + " yrs.\n";
                shareBody += "You expect inflation to be at " + formatterDecimal.format(inflation) + "%.\n\n";
                shareBody += "Result:\n\n";
                shareBody += "The future value of Rs." + formatterRound.format(current_amount) + " after " + formatterRound.format(year) + " yrs would be Rs." + formatterRound.format(future_amount_new) + ".\n\n";
                shareBody += "Calculated by : https://www.calc-tools.example/tools-and-calculators/future-value-calculator\n\n";
                shareBody += "For more details call us on 55501-55501";

                // ACTION_SEND with EXTRA_TEXT and a text/plain type lets any app that accepts
                // shared text receive the message. createChooser shows the picker every time
                // rather than using a default app.
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                sharingIntent.setType("text/plain");
                startActivity(Intent.createChooser(sharingIntent, "Share results to"));
            }
        });
    }

    /**
     * Builds an AChartEngine pie with one slice per entry of value. The label, value and colors
     * arrays are matched by index, so a new slice needs an entry in all three. Slice sizes are
     * proportional to the values: with 100000 and 179084.77, the future cost takes about 64% of
     * the pie.
     */
    private GraphicalView plotChart(double val1, double val2) {
        String[] label;
        double[] value;

        label = new String[]{"Current Cost", "Future Cost"};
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
        // Adds one SimpleSeriesRenderer per slice, in series order; setDisplayChartValues shows
        // each slice's amount beside its label.
        for (int i = 0; i < value.length; i++) {
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            r.setColor(colors[i]);
            r.setDisplayChartValues(true);
            renderer.addSeriesRenderer(r);
        }
        // The title, legend, zoom and pan are all switched off, so the pie shows only its labelled
        // slices. setApplyBackgroundColor(true) is what makes the white background take effect.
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
