/*
 * Result screen for the compound-interest calculation, built from the principal, rate, period and
 * interval arguments that the compounding input screen puts in its Bundle. onActivityCreated
 * computes the maturity amount once, passes principal and interest to plotChart for a two-slice
 * pie chart, and fills four labels. The share button turns the same values into a plain-text
 * summary and sends it through a system chooser. All of the results come from the arguments, so
 * none of the work depends on saved state.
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

public class FragmentCalculatorCompoundingDetails extends Fragment {

    TextView principalAmount;
    TextView interestRate;
    TextView noOfYear;
    TextView totalAmount;

    Button share;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calculator_compounding_details, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Demo Calculator");

        share = (Button) getView().findViewById(R.id.share);

        // The keys must match those the input screen puts; Bundle.getDouble and getInt return 0
        // for a key that is absent.
        Bundle bundle = this.getArguments();
        final double principal = bundle.getDouble("principal");
        final double rate = bundle.getDouble("rate");
        final double period = bundle.getDouble("period");
        final int interval = bundle.getInt("interval");

        // Compound amount P * (1 + r / n / 100)^(n * t), rounded to two decimals by scaling by 100
        // before Math.round. For example, P = 100000, r = 10, n = 1 and t = 2 give 100000 * 1.1^2
        // = 121000.00.
        final double amt = Math.round(principal * Math.pow((1 + rate / interval / 100), (interval * period))*100)/100.0;

        // DecimalFormat uses only the last grouping interval, so digits are grouped in threes.
        // There are no fraction digits and rounding is half-even; the rate keeps one decimal.
        final DecimalFormat nformat = new DecimalFormat("##,##,##,##,##,##0");
        // Same grouping as nformat, but the rate keeps one decimal, so 12.5 shows as 12.5.
        final DecimalFormat rformat = new DecimalFormat("##,##,##,##,##,##0.0");

        LinearLayout linearLayout = (LinearLayout) getView().findViewById(R.id.chart);
        // The interest slice is the maturity amount minus the principal, so the two slices
        // together make up the total amount.
        linearLayout.addView(plotChart(principal,amt-principal));

        principalAmount = (TextView) getView().findViewById(R.id.principalAmount);
        interestRate = (TextView) getView().findViewById(R.id.interestRate);
        noOfYear = (TextView) getView().findViewById(R.id.noOfYear);
        totalAmount = (TextView) getView().findViewById(R.id.totalAmount);

        try {
            principalAmount.setText(getResources().getString(R.string.rs)+ " " + nformat.format(principal));
            interestRate.setText(rformat.format(rate));
            noOfYear.setText(nformat.format(period));
            totalAmount.setText(getResources().getString(R.string.rs) + " " + nformat.format(amt));
        } catch (Exception e) {

        }

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String postBody = "";

                // Turns the interval back into the wording used by the input screen's labels; any
                // other value leaves the word empty.
                String compoundingType = "";
                if (interval==1) {
                    compoundingType = "yearly";
                } else if (interval==2) {
                    compoundingType = "half yearly";
                } else if (interval==4) {
                    compoundingType = "quarterly";
                } else if (interval==12) {
                    compoundingType = "monthly";
                }

                postBody = postBody + "Compounding Calculator" + "\n\n";
                // Uses the same formatters as the on-screen labels, so the shared text matches
                // what the user sees.
                postBody = postBody + "You have invested Rs." + nformat.format(principal) + " for " + nformat.format(period) + " years at " + rformat.format(rate) + "% " + compoundingType + " compounding interest.\n\n";
                postBody = postBody + "Result:" + "\n\n";
                postBody = postBody + "The total maturity value after " + nformat.format(period) + " years would be Rs." + nformat.format(amt) + "." + "\n\n";
                postBody = postBody + "Calculated by : https://www.calculators.example/tools-and-calculators/compounding-calculator" + "\n\n";
                postBody = postBody + "For more details call us on 00000-00000";

                // ACTION_SEND with type text/plain, wrapped in a chooser, lets the user pick any
                // app that accepts plain text.
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, postBody);
                share.setType("text/plain");
                startActivity(Intent.createChooser(share, "Share results to"));
            }
        });
    }

    /**
     * Builds a pie chart with two slices, principal and interest. The labels, values and colors
     * arrays are indexed in parallel, and the renderers are added in the same order as the slices,
     * so colors[i] paints slice i. The title and legend are hidden, zoom and pan are off, the
     * background is white, and the value is shown on each slice.
     */
    private GraphicalView plotChart(double principal, double interest) {

        String[] labels = {"Principal Amount","Interest Amount"}; // pieChart labels
        double[] values = {principal, interest}; // pieChart values
        int[] colors = {Color.parseColor("#76B8F4"), Color.parseColor("#A4D035")};

        // Instantiating CategorySeries to plot Pie Chart
        CategorySeries pieChartSeries = new CategorySeries("Break-up of Total Payment");

        for(int i=0;i < values.length;i++){
            pieChartSeries.add(labels[i], values[i]);
        }

        // Instantiating a renderer for the Pie Chart
        DefaultRenderer defaultRenderer = new DefaultRenderer();

        for(int i = 0 ;i<values.length;i++){
            SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
            seriesRenderer.setColor(colors[i]);
            seriesRenderer.setDisplayChartValues(true);
            // Adding a renderer for a slice
            defaultRenderer.addSeriesRenderer(seriesRenderer);
        }

        defaultRenderer.setChartTitle("");
        defaultRenderer.setChartTitleTextSize(0.0f);
        defaultRenderer.setZoomButtonsVisible(false);
        defaultRenderer.setZoomEnabled(false);
        defaultRenderer.setLabelsTextSize(20f);
        defaultRenderer.setLabelsColor(Color.parseColor("#000000"));
        defaultRenderer.setShowLegend(false);
        defaultRenderer.setLegendTextSize(20);
        defaultRenderer.setLegendHeight(0);
        defaultRenderer.setBackgroundColor(Color.parseColor("#ffffff"));
        defaultRenderer.setApplyBackgroundColor(true);
        defaultRenderer.setPanEnabled(false);

        // The returned view is added to the chart container by onActivityCreated.
        GraphicalView mChartView = ChartFactory.getPieChartView(getActivity(), pieChartSeries, defaultRenderer);

        return mChartView;
    }
}
