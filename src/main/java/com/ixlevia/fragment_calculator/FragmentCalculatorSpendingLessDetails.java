/*
 * Works out what a set of spending cuts grows to by retirement and shows it. It reads amounts and
 * rates from the fragment arguments and sums the cuts into one figure. It then compounds that
 * figure once per year at a tax- and inflation-adjusted rate. The start amount, the year count and
 * the end amount appear as text and as a two-slice pie chart from plotChart. All the work happens
 * in onActivityCreated once the view exists, and the share button reuses the text already on
 * screen.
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

public class FragmentCalculatorSpendingLessDetails extends Fragment {

    Button share;
    /**
     * These hold the summed savings, the year count and the grown amount, and the share listener
     * reads their text back, so whatever they display is exactly what gets shared.
     */
    TextView textView1, textView2, textView3;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calculator_spendingless_details, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      " + "Swaraj FinPro");

        share = (Button) getView().findViewById(R.id.share);
        // Bundle.getDouble returns 0.0 for a missing key, so an absent amount or rate counts as
        // zero instead of failing, but the arguments bundle itself must not be null.
        Bundle bundle = getArguments();
        double current_age = bundle.getDouble("current_age");
        double retire_age = bundle.getDouble("retire_age");
        double savings_interest_rate = bundle.getDouble("savings_interest_rate");
        double income_tax_rate = bundle.getDouble("income_tax_rate");
        double inflation_rate = bundle.getDouble("inflation_rate");
        double purchase_house = bundle.getDouble("purchase_house");
        double home_loan = bundle.getDouble("home_loan");
        double buy_car = bundle.getDouble("buy_car");
        double eating_out_less = bundle.getDouble("eating_out_less");
        double lifestyle_spend = bundle.getDouble("lifestyle_spend");
        double holidays = bundle.getDouble("holidays");
        double transport = bundle.getDouble("transport");
        double credit_card = bundle.getDouble("credit_card");
        double personal_loan = bundle.getDouble("personal_loan");
        double shopping = bundle.getDouble("shopping");

        // The savings rate is reduced by income tax, then divided by inflation, giving a real rate
        // as a fraction; e.g. 8% savings, 30% tax, 5% inflation gives 1.056 / 1.05 - 1 ≈ 0.00571,
        // which the next line turns into about 0.571 (percent).
        double real_rate = (1 + (savings_interest_rate - ((income_tax_rate * savings_interest_rate) / 100)) / 100) / (1 + (inflation_rate / 100)) - 1;
        real_rate = real_rate * 100;
        // All ten spending cuts are summed with equal weight into the single starting amount that
        // is compounded and charted.
        double savings = purchase_house + home_loan + buy_car + eating_out_less + lifestyle_spend + holidays + transport + credit_card + personal_loan + shopping;
        double years = (retire_age - current_age);
        double future_value = 0;
        double value = 0;


        // The loop runs once per whole year while year <= years, so 10.5 years compounds 10 times,
        // and zero or negative years skip it and leave future_value at 0.
        for (double year = 1; year <= years; year++) {
            if (year == 1) {
                // The first year rounds to two decimals; e.g. 10000 at 0.5714% gives 10057.14.
                value = Math.round(savings * (1 + real_rate / 100) * 100) / 100.0;
                future_value = value;
            } else {
                value = future_value + ((future_value * real_rate) / 100);
                // Later years round to whole units; continuing the example, 10057.14 × 1.005714 ≈
                // 10114.61, stored as 10115.
                future_value = Math.round(value);
            }
        }

        // DecimalFormat applies only the last grouping interval in a pattern, so these patterns
        // group in threes: 1234567 prints as 1,234,567.
        DecimalFormat format1 = new DecimalFormat("##,##,##,##,##,##0.0");
        DecimalFormat format = new DecimalFormat("##,##,##,##,##,##0");

        LinearLayout chart_layout = (LinearLayout) getView().findViewById(R.id.chart);
        // The savings amount becomes the first slice and the grown amount the second, matching the
        // label order inside plotChart.
        chart_layout.addView(plotChart(savings, future_value));

        textView1 = (TextView) getView().findViewById(R.id.textView1);
        textView2 = (TextView) getView().findViewById(R.id.textView2);
        textView3 = (TextView) getView().findViewById(R.id.textView3);

        // Any exception while setting the texts is swallowed, leaving those views with their
        // layout text, which the share message would then repeat.
        try {
            textView1.setText(getResources().getString(R.string.rs) + " " + format.format(savings));
            textView2.setText(format.format(years));
            textView3.setText(getResources().getString(R.string.rs) + " " + format.format(future_value));
        } catch (Exception e) {

        }

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the figures shown above.
                String shareBody = "";
                shareBody += "Spending Less Calculator\n\n";
                shareBody += "By spending less you save " + textView1.getText() + ", invested for " + textView2.getText() + " yrs.\n\n";
                shareBody += "Result:\n\n";
                shareBody += "Your savings would grow to " + textView3.getText() + ".";

                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                sharingIntent.setType("text/plain");
                startActivity(Intent.createChooser(sharingIntent, "Share results to"));
            }
        });
    }

    /**
     * The result is a pie chart with x as the "Invested Amount" slice and y as the "Total Earning"
     * slice; labels, values and colors are parallel arrays indexed together.
     */
    private GraphicalView plotChart(double x, double y) {

        String[] labels = new String[]{"Invested Amount", "Total Earning"};
        double[] values = new double[]{x, y};
        int[] color = new int[]{Color.parseColor("#76B8F4"), Color.parseColor("#A4D035")};
        CategorySeries distributionseries = new CategorySeries("Break-up of Total Payment");
        for (int i = 0; i < values.length; i++) {
            distributionseries.add(labels[i], values[i]);
        }

        DefaultRenderer defaultRenderer = new DefaultRenderer();
        // Series renderers are matched to the series by the order they are added, so the i-th
        // renderer colors the i-th slice.
        for (int i = 0; i < values.length; i++) {
            SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
            seriesRenderer.setColor(color[i]);
            seriesRenderer.setDisplayChartValues(true);
            defaultRenderer.addSeriesRenderer(seriesRenderer);
        }

        defaultRenderer.setChartTitle("");
        defaultRenderer.setChartTitleTextSize(0f);
        defaultRenderer.setZoomButtonsVisible(false);
        defaultRenderer.setZoomEnabled(false);
        defaultRenderer.setLabelsTextSize(20);
        defaultRenderer.setLabelsColor(Color.parseColor("#000000"));
        // With the legend off, the slice labels and their shown values are the only captions on
        // the chart.
        defaultRenderer.setShowLegend(false);
        defaultRenderer.setLegendTextSize(20);
        defaultRenderer.setLegendHeight(0);
        defaultRenderer.setBackgroundColor(Color.parseColor("#ffffff"));
        defaultRenderer.setApplyBackgroundColor(true);
        defaultRenderer.setPanEnabled(false);

        return ChartFactory.getPieChartView(getActivity(), distributionseries, defaultRenderer);
    }
}
