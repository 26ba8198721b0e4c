/*
 * Turns a loan principal, yearly rate and period in years from the fragment arguments into a
 * monthly EMI, total payment and total interest. The results appear in three TextViews beside a
 * principal-versus-interest pie chart built by plotChart. A share button sends a text summary of
 * the same figures. The EMI is rounded first, and the totals are derived from that rounded value.
 * Arguments must be set before onActivityCreated, since a null Bundle throws on the first read.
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

public class FragmentCalculatorEMIDetails extends Fragment {

    Button share;
    /**
     * These views are looked up in onActivityCreated, after the layout from onCreateView exists.
     */
    TextView totalPayment, totalInterest, monthlyEmi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calculator_emi_details, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){

        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("      Sample Finance");

        // Initialise share variable
        share = (Button)getView().findViewById(R.id.share);

        // Read the user input from bundle
        final double principal, rate, period;
        // Missing keys read as 0.0; a period of 0 makes n zero, so the results become Infinity or
        // NaN rather than an exception.
        Bundle bundle = this.getArguments();
        principal = bundle.getDouble("principal");
        rate = bundle.getDouble("rate");
        period = bundle.getDouble("period");

        // perform calculations
        double i = rate/1200.0;
        // i is the monthly rate as a fraction (12.5/1200 ≈ 0.010417), and n is the number of
        // monthly instalments (20 years gives 240).
        double n = period*12.0;
        // Standard amortised instalment P·i / (1 − (1+i)^−n); 2,500,000 at 12.5% over 20 years is
        // about 28,400 a month. At a 0% rate the principal is simply split over the months.
        double emi = rate == 0 ? principal/n : (principal*i)/(1 - 1/Math.pow((1+i),n));
        // The EMI is rounded before the totals are derived, so they match what the user would
        // actually pay.
        emi = Math.round(emi);
        // Continuing the example, 28,403 × 240 = 6,816,720 paid in total.
        double total_payment = Math.round(emi*n);
        // 6,816,720 − 2,500,000 leaves 4,316,720 of interest; rounding here has no effect once
        // both inputs are whole numbers.
        double total_interest = Math.round(total_payment-principal);

        // Format class for formatting the result in proper decimal format
        DecimalFormat formatter1 = new DecimalFormat("##,##,##,##,##,##0.0");
        DecimalFormat formatter2 = new DecimalFormat("##,##,##,##,##,##0");

        // Plot the pie chart
        LinearLayout chart = (LinearLayout) getView().findViewById(R.id.chart);
        // The slices are the principal and the interest, so together they stand for the total
        // payment.
        chart.addView(plotChart(principal, total_interest));

        // Display the result on views
        monthlyEmi = (TextView)getView().findViewById(R.id.monthlyEmi);
        totalInterest = (TextView)getView().findViewById(R.id.totalInterest);
        totalPayment = (TextView)getView().findViewById(R.id.totalPayment);

        // Exceptions while setting the text are swallowed, so the share listener below is still
        // attached.
        try{
            monthlyEmi.setText(getResources().getString(R.string.rs)+" "+formatter2.format(emi));
            totalInterest.setText(getResources().getString(R.string.rs)+" "+formatter2.format(total_interest));
            totalPayment.setText(getResources().getString(R.string.rs)+" "+formatter2.format(total_payment));
        }
        catch (Exception e ){
        }

        // Add the listener for share button
        final double rate_final = rate;
        // emi was reassigned when rounded, so it needs a final copy before the anonymous listener
        // can capture it; principal and period are read directly because they are final.
        final double total_payment_final = total_payment;
        final double emi_final = emi;
        final double total_interest_final = total_interest;
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Build the result text and share it
                DecimalFormat formatter1 = new DecimalFormat("##,##,##,##,##,##0.0");
                DecimalFormat formatter2 = new DecimalFormat("##,##,##,##,##,##0");
                // Principal in lakhs with one decimal, so 2,540,000 prints as 25.4 Lacs.
                double principal_loan = principal/100000.0;
                String result = "";
                result += "EMI Calculator :\n\n";
                // The period uses the whole-number format, so a fractional period typed on the
                // input form is rounded here.
                result += "You want a loan of Rs."+formatter1.format(principal_loan)+" Lacs for "+formatter2.format(period)+" years\n";
                // The rate uses the one-decimal format, so 12.5 prints as "12.5" and 10 as "10.0".
                result += "The rate of interest is "+formatter1.format(rate_final)+"%\n\n";
                result += "Result : \n\n";
                result += "The EMI will be Rs."+formatter2.format(emi_final)+" which will result in a total payment of Rs."+formatter2.format(total_payment_final)+", out of which Interest alone would be Rs."+formatter2.format(total_interest_final)+"\n\n";
                result += "Calculated by : https://www.calculators.example/tools-and-calculators\n\n";
                result += "For more details call us on 55501-55501";
                // An implicit ACTION_SEND with a text/plain type hands the summary to any app that
                // accepts shared text, chosen from the picker below.
                Intent i=new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, result);
                i.setType("text/plain");
                startActivity(Intent.createChooser(i, "Share results to"));
            }
        });
    }

    /**
     * Builds the same two-slice pie as the other calculator screens; series entries and renderers
     * are added in matching order, so principal takes the first colour and interest the second.
     */
    private GraphicalView plotChart(double principal, double interest){

        // Specify which values are to be represented
        double[] values = new double[2];
        values[0] = principal;
        values[1] = interest;

        String[] labels = new String[values.length];
        labels[0] = "Principal Amount";
        labels[1] = "Interest Amount";

        int[] colors = new int[values.length];
        colors[0] = Color.parseColor("#76B8F4");
        colors[1] = Color.parseColor("#A4D035");

        CategorySeries distributionSeries = new CategorySeries(
                " Android version distribution as on October 1, 2012");

        // Add data points to the chart
        for (int i=0; i < values.length; i++) {
            distributionSeries.add(labels[i] , values[i]);
        }

        // Instantiating a renderer for the pie chart
        DefaultRenderer defaultRenderer = new DefaultRenderer();
        // One renderer per value, added in series order; a missing renderer would leave a slice
        // without its colour.
        for(int i = 0 ;i<values.length;i++){
            SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
            seriesRenderer.setColor(colors[i]);
            seriesRenderer.setDisplayChartValues(true);
            defaultRenderer.addSeriesRenderer(seriesRenderer);
        }

        // Chart title
        defaultRenderer.setChartTitle("");
        // The empty title at size 0 leaves no title band above the pie.
        defaultRenderer.setChartTitleTextSize(0);

        // Disable zoom
        defaultRenderer.setZoomButtonsVisible(false);
        defaultRenderer.setZoomEnabled(false);

        // Set the label text size
        defaultRenderer.setLabelsTextSize(20);
        defaultRenderer.setLabelsColor(Color.parseColor("#000000"));

        // Remove legend
        defaultRenderer.setShowLegend(false);
        defaultRenderer.setLegendTextSize(20);
        // The legend is turned off, so each slice is identified only by its on-chart label and
        // colour.
        defaultRenderer.setLegendHeight(0);

        // Set background color
        defaultRenderer.setBackgroundColor(Color.parseColor("#ffffff"));
        // The white background is painted only while this flag is true.
        defaultRenderer.setApplyBackgroundColor(true);

        // Disable panning
        defaultRenderer.setPanEnabled(false);

        // Create the pie chart view from the series and renderer
        return ChartFactory.getPieChartView(getActivity(), distributionSeries, defaultRenderer);
    }
}
