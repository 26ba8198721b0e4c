/*
 * Reads the SIP inputs from its arguments and computes the invested total, the growth and the
 * future value with a monthly-compounding annuity factor. It shows them as three text figures and
 * a two-slice pie chart. onActivityCreated does all the work in order: it reads the bundle,
 * computes the fields, builds the chart through plotChart, fills the text views, then wires Share,
 * whose message reads the same fields. The results are kept in instance fields so the share
 * listener can still use them after the method returns.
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

public class FragmentCalculatorSipDetails extends Fragment
{
    Button share;
    TextView totalSipAmount, totalGrowth, totalFutureValue;

    public FragmentCalculatorSipDetails()
    {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_calculator_sip_details, container, false);

    }
    /**
     * Set once in onActivityCreated and read again by the share listener; future_value always ends
     * up equal to invest_amount + interest_total.
     */
    double month_before, month_after, amount, rateofReturn, total_months, future_value, interest_total, invest_amount;
    @Override
    public void onActivityCreated(Bundle savedState)
    {
        super.onActivityCreated(savedState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro");

        share = (Button) getView().findViewById(R.id.share);

        // A missing key reads as 0.0. FragmentCalculatorSipCenter puts all four keys before it
        // commits, or commits nothing.
        Bundle bundle = getArguments();
        month_before = bundle.getDouble("month_before");
        month_after = bundle.getDouble("month_after");
        amount = bundle.getDouble("amount"); //monthly investment
        rateofReturn = bundle.getDouble("return"); //rate of return
        // The two month counts form one horizon; for example, 50 + 150 = 200 months.
        total_months = month_before + month_after;
        double months = total_months + 1;
        // Monthly growth factor: a yearly 12.5 percent gives 1 + 0.125/12 ≈ 1.010417.
        double base = 1 + ((rateofReturn / 100) / 12);
        // Annuity factor ((1 + i)^(n + 1) - 1) / i, with i the monthly rate and n the total
        // months. At a rate of 0 it is its limit, n + 1.
        double formulae = rateofReturn == 0 ? months : (Math.pow(base, months) - 1) / ((rateofReturn / 100) / 12);
        double execute_formulae_with_amount = formulae * amount;
        // Subtracting one amount leaves amount × ((1 + i) + … + (1 + i)^n), so each of n payments
        // compounds for one to n months.
        double future_value_minus_investment = execute_formulae_with_amount - amount;
        invest_amount = total_months * amount;
        // At rate 0 with amount 25000 and 200 months: factor 201, 201 × 25000 − 25000 = 5,000,000
        // in total, 200 × 25000 = 5,000,000 invested, so growth is 0.
        interest_total = future_value_minus_investment - invest_amount;
        // Adds back the invested part, so this equals future_value_minus_investment.
        future_value = invest_amount + interest_total;

        LinearLayout linearLayout = (LinearLayout) getView().findViewById(R.id.chart);
        // Growth goes first to match plotChart's first label and colour.
        GraphicalView gv = plotChart(interest_total, invest_amount);
        linearLayout.addView(gv);

        totalSipAmount = (TextView)getView().findViewById(R.id.totalSipAmount);
        totalGrowth = (TextView)getView().findViewById(R.id.totalGrowth);
        totalFutureValue = (TextView)getView().findViewById(R.id.totalFutureValue);

        // DecimalFormat uses only the last grouping interval, three digits here, and rounds
        // half-even to a whole number; 5000000 prints as 5,000,000.
        DecimalFormat format1 = new DecimalFormat("##,##,##,##,##0");
        try {
            totalSipAmount.setText(getResources().getString(R.string.rs) + " " + format1.format(invest_amount));
            totalGrowth.setText(getResources().getString(R.string.rs) + " " + format1.format(interest_total));
            totalFutureValue.setText(getResources().getString(R.string.rs) + " " + format1.format(future_value));
        } catch (Exception e) {
            //Formatting failures are ignored
        }
        // Copy captured for the anonymous listener; the other values it prints are read from the
        // fields when Share is clicked.
        final double sipAmount = amount;
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DecimalFormat format1 = new DecimalFormat("##,##,##,##,##,##0.0");
                DecimalFormat format2 = new DecimalFormat("##,##,##,##,##,##0");
                // The horizon in years prints with one decimal; for example, 200 / 12 ≈ 16.67
                // prints as 16.7.
                double years = total_months/12;
                String share = "";
                share += "";
                share += "SIP Calculator \u2013\n\n";
                share += "You can invest Rs." + format2.format(sipAmount) + " in a monthly SIP\n";
                share += "Your investment horizon is " + format1.format((years)) + " yrs and expected return is " + format1.format(rateofReturn) + "%\n\n";
                share += "Result :\n\n";
                share += "The future value of the above SIP will be Rs." + format2.format(future_value) + "\n";
                share += "You will earn Rs." + format2.format(interest_total) + " against a total investment of Rs." + format2.format(invest_amount) + " only\n\n";
                share += "Calculated by : https://www.calc-tools.example/tools-and-calculators/sip-calculator\n\n";
                share += "For more details call us on 55555-01234";
                // A plain-text ACTION_SEND wrapped in a chooser lets the user pick the receiving
                // app each time.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, share);
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, "Share results to"));
            }
        });
    }

    /**
     * Labels, values and colors are parallel arrays matched by index, so slice 0 is growth in the
     * first colour and slice 1 is the invested amount.
     */
    private GraphicalView plotChart( double total_growth, double total_sip_amount)
    {
        String[] labels = new String[] {"Total Growth", "Total SIP Amount Invested"};
        double[] values = new double[] {total_growth, total_sip_amount};
        int[] colors = new int[] {Color.parseColor("#A4D035"), Color.parseColor("#76B8F4")};
        CategorySeries distributionSeries = new CategorySeries(" Android version distribution as on October 1, 2012");
        for (int i=0;i<values.length;i++){
            distributionSeries.add(labels[i], values[i]);
        }
        DefaultRenderer defaultRenderer = new DefaultRenderer();
        // Adds one SimpleSeriesRenderer per slice, in the same order as the series entries, which
        // is how each slice gets its colour.
        for(int i = 0;i<values.length;i++){
            SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
            seriesRenderer.setColor(colors[i]);
            seriesRenderer.setDisplayChartValues(true);

            defaultRenderer.addSeriesRenderer(seriesRenderer);
        }
        // Switches off the title, legend, zoom and pan, leaving the slices and their value labels
        // on a white background.
        defaultRenderer.setChartTitle("");
        defaultRenderer.setChartTitleTextSize(0);
        defaultRenderer.setZoomButtonsVisible(false);
        defaultRenderer.setZoomEnabled(false);
        defaultRenderer.setLabelsTextSize(20);
        defaultRenderer.setLabelsColor(Color.parseColor("#000000"));
        defaultRenderer.setShowLegend(false);
        defaultRenderer.setLegendTextSize(20);
        defaultRenderer.setLegendHeight(0);
        defaultRenderer.setBackgroundColor(Color.parseColor("#ffffff"));
        defaultRenderer.setApplyBackgroundColor(true);
        defaultRenderer.setPanEnabled(false);
        defaultRenderer.setScale(1.2f);

        // Needs an attached activity for the context, so plotChart is called from
        // onActivityCreated.
        return ChartFactory.getPieChartView(getActivity(), distributionSeries, defaultRenderer);
    }
}
