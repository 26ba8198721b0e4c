/*
 * Reads the seven inputs from its arguments Bundle, works out the inflation-adjusted retirement
 * target and the monthly investment needed to reach it, and shows the results as text and as a
 * two-slice pie chart. The calculation runs once in onActivityCreated, and its results are held in
 * final locals. The share button's listener reuses those locals to build a plain-text summary sent
 * through a chooser. plotChart turns the invested total and the earnings into a pie chart view
 * that is added to the chart layout.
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

public class FragmentCalculatorRetirementDetails extends Fragment {	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.fragment_calculator_retirement_details, container, false);
    }
    	
    /**
     * These labels are filled once, after the calculation, and are not updated later.
     */
    TextView retirementAmount, maturitySaving, targetAmount, noOfYears, savingRequired, amountInvested, totalEarnings, totalSavings;
    Button share;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	
		((AppCompatActivity) getActivity()).getSupportActionBar().show();
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Acme Planner");
		
		share = (Button) getView().findViewById(R.id.share);
    	
        // The Bundle is the one the input screen set with setArguments. A key it lacks reads as
        // 0.0.
        Bundle bundle = this.getArguments();
        final double retireAmount = bundle.getDouble("retireAmount");
        final double currentAge = bundle.getDouble("currentAge");
        final double retireAge = bundle.getDouble("retireAge");
        final double inflation = bundle.getDouble("inflation");
        final double rate = bundle.getDouble("rate");
        final double savingsAmount = bundle.getDouble("savingsAmount");
        final double monthlySavingsAmt = bundle.getDouble("monthlySavingsAmt");
                
        // START: logic calculation
        final double no_of_years = retireAge - currentAge;
        // The target grows the present-day amount by inflation each year. With the defaults,
        // 5,000,000 × 1.075^50 is about 5,000,000 × 37.2, roughly 186 million.
        final double target_amount = retireAmount * Math.pow((1 + inflation/100),no_of_years);
        // Existing savings compound at the expected rate over the same years. A zero balance,
        // which is the default, makes this term 0.
        final double current_savings_target = savingsAmount * Math.pow((1 + rate/100),no_of_years);
        // This is the gap left once existing savings have grown, and it turns negative when those
        // savings outgrow the inflated target. The instalment below is pending × (m − 1) /
        // (m^(12n) − 1) with m = (1 + rate/100)^(1/12). Since m^(12n) equals (1 + rate/100)^n, the
        // monthly rate compounds to the same yearly growth.
        final double pending_savings_target = target_amount - current_savings_target;
        // monthly SIP for the pending target, using the yearly rate converted to a monthly compounded rate;
        // at a zero rate the target is spread evenly over the months
        final double required_monthly_target = rate == 0 ? Math.round(pending_savings_target / (12.0 * no_of_years)) : Math.round(pending_savings_target * (Math.pow((1 + rate/100), (1.0/12.0)) - 1) /
        		(Math.pow(1 + Math.pow((1 + rate/100), (1.0/12.0)) - 1, (12.0 * no_of_years)) - 1));
        // Future value of the entered monthly savings at the monthly-equivalent rate, plus the
        // grown lump sum. The term 1 + m - 1 equals m, the monthly growth factor. At 12% yearly, m
        // = 1.12^(1/12), about 1.00949. At a zero rate the months simply add up.
        final double current_savings = (rate == 0 ? monthlySavingsAmt * 12.0 * no_of_years : monthlySavingsAmt * (Math.pow(1 + Math.pow((1 + rate/100), (1.0/12.0)) - 1, (12.0 * no_of_years)) - 1) /
        		(Math.pow((1 + rate/100), (1.0/12.0)) - 1)) + current_savings_target;
        // The instalment is rounded by Math.round, so invested is that rounded figure times the
        // number of months. At a zero rate, a pending 1,200,000 over 10 years gives 1,200,000 /
        // 120 = 10,000 a month and 1,200,000 invested.
        double invested = required_monthly_target * (12 * no_of_years);
        // Earnings are the part of the pending target that growth supplies rather than deposits.
        // At a zero rate they come out as 0, apart from the rounding of the instalment.
        double earnings = pending_savings_target - invested;
        // STOP: logic calculation

		final DecimalFormat df2Dec = new DecimalFormat("##,##,##,##,##,##0.0");
		// DecimalFormat uses only the interval after the last grouping separator, so both patterns
		// group digits in threes: 5000000 prints as 5,000,000. The symbols follow the device
		// locale, and the one-decimal form is used in the share text.
		final DecimalFormat dfNo2Dec = new DecimalFormat("##,##,##,##,##,##0");
		      
		LinearLayout chart = (LinearLayout) getView().findViewById(R.id.chart);
		// The invested total and the earnings become the two slices of the pie, in that order.
		chart.addView(plotChart(invested, earnings));

		retirementAmount = (TextView) getView().findViewById(R.id.retirementAmount);
		maturitySaving = (TextView) getView().findViewById(R.id.maturitySaving);
		targetAmount = (TextView) getView().findViewById(R.id.targetAmount);
		noOfYears = (TextView) getView().findViewById(R.id.noOfYears);
		savingRequired = (TextView) getView().findViewById(R.id.savingRequired);
		amountInvested = (TextView) getView().findViewById(R.id.amountInvested);
		totalEarnings = (TextView) getView().findViewById(R.id.totalEarnings);
		totalSavings = (TextView) getView().findViewById(R.id.totalSavings);

		try {		
			// Each amount is printed without decimals after the prefix from R.string.rs. The year
			// count likewise drops any fraction.
			retirementAmount.setText(getResources().getString(R.string.rs) + " " + dfNo2Dec.format(target_amount));
			maturitySaving.setText(getResources().getString(R.string.rs) + " " + dfNo2Dec.format(current_savings_target));
			targetAmount.setText(getResources().getString(R.string.rs) + " " + dfNo2Dec.format(pending_savings_target));
			noOfYears.setText(dfNo2Dec.format(no_of_years) + " Years");
			savingRequired.setText(getResources().getString(R.string.rs) + " " + dfNo2Dec.format(required_monthly_target));
			amountInvested.setText(getResources().getString(R.string.rs) + " " + dfNo2Dec.format(invested));
			totalEarnings.setText(getResources().getString(R.string.rs) + " " + dfNo2Dec.format(earnings));
			totalSavings.setText(getResources().getString(R.string.rs) + " " + dfNo2Dec.format(current_savings));
		}
		catch(Exception e) {			
		}
        
        share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                String message = "";
                message += "Retirement Planning :\n\n";
                // Dividing by 10,000,000 expresses the corpus in crore, so 5,000,000 becomes 0.5.
                // The next line divides savings by 100,000 for lakh, so 250,000 shows as 2.5.
                message += "Your age is " + dfNo2Dec.format(currentAge) + " and you want to retire at age " + dfNo2Dec.format(retireAge) + " with Rs. " + df2Dec.format(retireAmount/10000000) + " Crore corpus at current value.\n";
                message += "You expect inflation to be at " + df2Dec.format(inflation) + "%. So far you have saved " + df2Dec.format(savingsAmount/100000) + " Lacs on which you expect a return of " + df2Dec.format(rate) + "%.\n\n";
                message += "Result :\n\n";
                // The result lines reuse the final values computed above with the same formatter,
                // so the message matches the figures in the labels.
                message += "Your targeted inflation adjusted retirement corpus is Rs. " + dfNo2Dec.format(target_amount) + ".\n";
                message += "The value of your current savings will be Rs. " + dfNo2Dec.format(current_savings_target) + ".\n";
                message += "Therefore, you should target to save Rs. " + dfNo2Dec.format(pending_savings_target) + " in next " + dfNo2Dec.format(no_of_years) + " years.\n";
                message += "You should invest in a monthly SIP of Rs. " + dfNo2Dec.format(required_monthly_target) + " only.\n\n";
                message += "Calculated by : https://www.calculators.example/tools-and-calculators/retirement-planning\n\n";
                message += "For more details call us on 55501-55501";			

				// ACTION_SEND with a text/plain type and EXTRA_TEXT offers the summary to apps
				// that accept shared text. createChooser asks the user to pick one each time.
				final Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_TEXT, message);
		        intent.setType("text/plain");
		        startActivity(Intent.createChooser(intent, "Share results to"));			
			}        	
        });
    }
    
	/**
	 * d1 is the invested total and d2 the earnings. Each slice takes the label and colour at the
	 * same index as its value.
	 */
	private GraphicalView plotChart(double d1, double d2) {
		String[] labels = new String[] {"Invested SIP Amount", "Total Earnings"};
		double[] values = new double[] {d1, d2};
		int[] colors = new int[] {Color.parseColor("#76B8F4"), Color.parseColor("#A4D035")};
    
        // Instantiating CategorySeries to plot Pie Chart
		CategorySeries mSeries = new CategorySeries("Break-up of Total Payment");
		// labels, values and colors are parallel arrays and must stay the same length.
		for (int i = 0; i < values.length; i++) {
			mSeries.add(labels[i], values[i]);
		}
         
        // Instantiating a renderer for the Pie Chart
		DefaultRenderer mRenderer = new DefaultRenderer();
		// One renderer is added per value, in the same order as the series entries, because the
		// pie chart colours each slice from the renderer at that slice's index.
		for (int i = 0; i < values.length; i++) {
			SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
			seriesRenderer.setColor(colors[i]);
			// Chart values are switched on so that each slice shows its number as well as its
			// label.
			seriesRenderer.setDisplayChartValues(true);
            // Adding a renderer for a slice
			mRenderer.addSeriesRenderer(seriesRenderer);
		}
      
		// The empty zero-size title and the hidden zero-height legend leave the slice labels as
		// the only names shown on the chart.
		mRenderer.setChartTitle("");     
		mRenderer.setChartTitleTextSize(0);     
		// Zoom and pan are both turned off, so touches do not move or scale the pie.
		mRenderer.setZoomButtonsVisible(false);    
		mRenderer.setZoomEnabled(false);     
		mRenderer.setLabelsTextSize(20);    
		mRenderer.setLabelsColor(Color.parseColor("#000000"));    
		mRenderer.setShowLegend(false);
		mRenderer.setLegendTextSize(20);
		mRenderer.setLegendHeight(0);     
		mRenderer.setBackgroundColor(Color.parseColor("#ffffff"));
		// The white background set above only takes effect because this flag is true.
		mRenderer.setApplyBackgroundColor(true);      
		mRenderer.setPanEnabled(false);
          
		// getPieChartView takes the Activity as its context, so this must run while the fragment
		// is attached, as it is during onActivityCreated.
		return ChartFactory.getPieChartView(getActivity(), mSeries, mRenderer);
	}
}
