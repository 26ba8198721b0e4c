/*
 * Works out how much a person must save each month to reach an inflation-adjusted wealth goal by a
 * chosen age, and shows the result. All of the work happens in onActivityCreated. It reads six
 * doubles from the fragment arguments and runs the calculation. It passes the invested and earned
 * amounts to plotChart for a two-slice pie chart, then fills the result TextViews. Last, it
 * attaches a share handler that builds a text summary from values captured as final locals.
 * Arguments must be set before this fragment reaches onActivityCreated, because a null Bundle
 * throws on the first getDouble; a missing key reads as 0.0.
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

public class FragmentCalculatorCrorepatiDetails extends Fragment {

    /**
     * Both share and the TextViews are looked up in onActivityCreated, so they stay null until the
     * view exists.
     */
    Button share;
    TextView wealthAmount, savingAmount, targetAmount, noOfYears, savingRequired, amountInvested, totalEarnings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_calculator_crorepati_details, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){

        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("      Sample Finance");

        // Initialise share variable
        share = (Button)getView().findViewById(R.id.share);

        // Read the user input from bundle
        final double wealth_amount, current_age, wealth_age, price_increase_rate, rate_of_return, saving_amount;
        // The keys must match the ones the calling fragment puts; Bundle.getDouble returns 0.0 for
        // any key it lacks, which silently feeds zero into the formulas.
        Bundle bundle = this.getArguments();
        wealth_amount = bundle.getDouble("wealth_amount");
        current_age = bundle.getDouble("current_age");
        wealth_age = bundle.getDouble("wealth_age");
        price_increase_rate = bundle.getDouble("price_increase_rate");
        rate_of_return = bundle.getDouble("rate_of_return");
        saving_amount = bundle.getDouble("saving_amount");

        // perform calculations
        double total_years = wealth_age - current_age;
        // Inflation grows the goal year by year, so 5% over 20 years gives 1.05^20 ≈ 2.653, and 1
        // crore today becomes a target of about 26,532,977.
        double inflation_factor = Math.pow((1.0+(price_increase_rate/100.0)), total_years);
        // Rounded to whole rupees before the subtraction, so amount_needed and everything derived
        // from it start from whole numbers.
        double target_wealth = Math.round(wealth_amount * inflation_factor);
        // Current savings are grown at rate_of_return before being subtracted from the goal.
        final double target_savings = Math.round(saving_amount * Math.pow(1.0+(rate_of_return/100.0), total_years));
        // If the grown savings already exceed the target this goes negative, and the monthly
        // figure and invested amount then come out negative too.
        double amount_needed = target_wealth - target_savings;
        double sum = 0;
        // Annual growth multiplier, so 10% gives 1.1; this factor drives the whole deposit series
        // below.
        double growth_factor = 1.0+(rate_of_return/100.0);
        // Adds growth_factor^1 … growth_factor^n, so each yearly deposit grows for a full year
        // before it is counted.
        // The loop runs floor(total_years) times; below 1 year sum stays 0 and the division below
        // gives Infinity or NaN instead of throwing.
        for(int i=1; i<=total_years; ++i){
            // With 10% over 2 years the loop adds 1.1 + 1.21 = 2.31, the value one rupee a year
            // grows into by the goal age.
            sum += Math.pow(growth_factor, i);
        }
        // Dividing the shortfall by that series gives the yearly deposit: a 2,310,000 shortfall
        // with sum 2.31 needs 1,000,000 a year, which the next line spreads evenly to 83,333 a
        // month without any monthly compounding.
        double monthly_savings_required = amount_needed/sum;
        monthly_savings_required = monthly_savings_required/12.0;
        // Uses total_years itself, including any fraction, while the deposit series above counted
        // only whole years.
        double amount_invested = monthly_savings_required*12.0*total_years;
        // The earnings are the rest of amount_needed, so the two pie slices add up to the
        // shortfall and not to target_wealth.
        double amount_earning = amount_needed - amount_invested;

        // Format class for formatting the result in proper decimal format
        DecimalFormat formatter2 = new DecimalFormat("##,##,##,##,##,##0");

        // Plot the pie chart
        LinearLayout chart = (LinearLayout) getView().findViewById(R.id.chart);
        // plotChart needs the fragment to be attached, since it passes getActivity() to the chart
        // factory.
        chart.addView(plotChart(amount_invested, amount_earning));

        // Display the result in views
        wealthAmount = (TextView)getView().findViewById(R.id.wealthAmount);
        savingAmount = (TextView)getView().findViewById(R.id.savingAmount);
        targetAmount = (TextView)getView().findViewById(R.id.targetAmount);
        noOfYears = (TextView)getView().findViewById(R.id.noOfYears);
        savingRequired = (TextView)getView().findViewById(R.id.savingRequired);
        amountInvested = (TextView)getView().findViewById(R.id.amountInvested);
        totalEarnings = (TextView)getView().findViewById(R.id.totalEarnings);
        // Any exception while filling the fields is caught and dropped, so the share button below
        // is still wired even if a field stays blank.
        try{
            // java.text.DecimalFormat applies only the last group size in its pattern, so this
            // pattern groups digits in threes and 26532977 prints as 26,532,977.
            wealthAmount.setText(getResources().getString(R.string.rs)+" "+formatter2.format(target_wealth));
            savingAmount.setText(getResources().getString(R.string.rs)+" "+formatter2.format(target_savings));
            targetAmount.setText(getResources().getString(R.string.rs)+" "+formatter2.format(amount_needed));
            // The whole-number format rounds fractional years to the nearest integer for display.
            noOfYears.setText(formatter2.format(total_years)+" Years");
            savingRequired.setText(getResources().getString(R.string.rs)+" "+formatter2.format(monthly_savings_required));
            amountInvested.setText(getResources().getString(R.string.rs)+" "+formatter2.format(amount_invested));
            totalEarnings.setText(getResources().getString(R.string.rs)+" "+formatter2.format(amount_earning));
        }
        catch (Exception e ){
        }

        // Add the listener for share button
        final double monthly_savings_required_final = monthly_savings_required;
        // The anonymous listener can read only final locals, and monthly_savings_required is
        // reassigned above, so these copies freeze the values computed when the fragment was
        // built.
        final double total_years_final = total_years;
        final double target_wealth_final = target_wealth;
        final double amount_invested_final = amount_invested;
        final double amount_earning_final = amount_earning;
        // The click handler recomputes nothing; it formats the values captured when
        // onActivityCreated ran.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Build the result text and share it
                DecimalFormat formatter1 = new DecimalFormat("##,##,##,##,##,##0.0");
                DecimalFormat formatter2 = new DecimalFormat("##,##,##,##,##,##0");
                // Dividing by 10,000,000 gives crores and by 100,000 gives lacs, so 15,000,000
                // prints as 1.5 Crores and 250,000 as 2.5 Lacs with the one-decimal formatter.
                double wealth_amount_crores = wealth_amount/10000000.0;
                double saving_amount_lacs = saving_amount/100000.0;

                String result = "";
                result += "How to become a Crorepati?\n\n";
                result += "You would consider yourself a Crorepati if you have Rs. "+formatter1.format(wealth_amount_crores)+" Crores today\n";
                result += "Your current age is "+formatter2.format(current_age)+" yrs and you want to be a Crorepati at age "+formatter2.format(wealth_age)+"\n";
                // The two rates go through string concatenation rather than a formatter, so 6
                // prints as "6.0".
                result += "You expect inflation to be at "+price_increase_rate+"%\n";
                result += "You expect "+rate_of_return+"% return on your investment\n";
                result += "Currently you have a savings of Rs. "+formatter1.format(saving_amount_lacs)+" Lacs\n\n";
                result += "Result:\n\n";
                result += "You should do a SIP of Rs."+formatter2.format(monthly_savings_required_final)+" for "+formatter2.format(total_years_final)+" years\n";
                // target_savings is captured directly because it was declared final where it was
                // computed.
                result += "Your current savings of Rs."+formatter1.format(saving_amount_lacs)+" Lacs will become Rs."+formatter2.format(target_savings)+" when you are "+formatter2.format(wealth_age)+"\n";
                result += "Your total wealth will be Rs."+formatter2.format(target_wealth_final)+" at age "+formatter2.format(wealth_age)+"\n";
                result += "By investing "+formatter2.format(amount_invested_final)+" in "+formatter2.format(total_years_final)+" years you will earn Rs."+formatter2.format(amount_earning_final)+"\n\n";
                result += "Calculated by : https://www.calculators.example/tools-and-calculators/become-a-crorepati\n\n";
                result += "For more details call us on 55501-55501";
                // An implicit ACTION_SEND with text/plain lets any app that accepts plain text
                // receive the summary.
                Intent i=new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, result);
                i.setType("text/plain");
                // createChooser shows the app picker on every share instead of reusing a
                // remembered default.
                startActivity(Intent.createChooser(i, "Share results to"));
            }
        });
    }

    /**
     * Builds a two-slice pie view; the series entries and renderers are paired by index, so slice
     * i takes labels[i] and colors[i].
     */
    private GraphicalView plotChart(double current_invested_value, double total_interest_earning){

        // Specify which values are to be represented
        double[] values = new double[2];
        values[0] = current_invested_value;
        values[1] = total_interest_earning;

        // The arrays are sized from values.length, but the fills below write fixed indices 0 and
        // 1, so adding a slice means extending all three.
        String[] labels = new String[values.length];
        labels[0] = "Invested SIP Amount";
        labels[1] = "Total Earnings";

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
        // Renderers are added in the same order as the series entries, which is how each slice
        // gets its colour.
        for(int i = 0 ;i<values.length;i++){
            SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
            seriesRenderer.setColor(colors[i]);
            // Prints each slice's value on the chart alongside its label.
            seriesRenderer.setDisplayChartValues(true);
            defaultRenderer.addSeriesRenderer(seriesRenderer);
        }

        // Chart title
        defaultRenderer.setChartTitle("");
        // An empty title at size 0 keeps the title from taking up space above the pie.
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
        // The legend is hidden, so slices are told apart only by their labels and colours.
        defaultRenderer.setLegendHeight(0);

        // Set background color
        defaultRenderer.setBackgroundColor(Color.parseColor("#ffffff"));
        // The background colour is drawn only while this flag is true.
        defaultRenderer.setApplyBackgroundColor(true);

        // Disable panning
        defaultRenderer.setPanEnabled(false);

        // Create the pie chart view from the series and renderer
        return ChartFactory.getPieChartView(getActivity(), distributionSeries, defaultRenderer);
    }
}
