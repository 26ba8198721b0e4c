/*
 * Turns the five values received as fragment arguments into an expense-goal plan. The plan gives
 * the inflation-adjusted cost of the goal, what current savings grow to, the shortfall, and the
 * monthly saving that covers it. Results go to seven TextViews, and a two-slice pie chart from
 * plotChart splits the shortfall into deposited money and earnings. The share button sends a
 * plain-text summary through an ACTION_SEND chooser. All figures are computed once in
 * onActivityCreated and captured as final locals by the share listener, so the shared text uses
 * the same numbers as the screen.
 */
package com.ixlevia.fragment_calculator;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class FragmentCalculatorExpenseDetails extends Fragment {

    Button share;
    TextView textView1, textView2, textView3, textView4, textView5, textView6, textView7, textView8;

    public FragmentCalculatorExpenseDetails() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calculator_expense_details, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        share = (Button) getView().findViewById(R.id.share);

        // Arguments must have been set before the fragment is shown, as
        // FragmentCalculatorExpenseCenter does. getDouble returns 0.0 for any key that is absent.
        Bundle bundle = getArguments();
        final double dream_amount = bundle.getDouble("dream_amount");
        final double year = bundle.getDouble("year");
        final double inflation = bundle.getDouble("inflation");
        final double rate_of_return = bundle.getDouble("rate_of_return");
        final double savings_amount = bundle.getDouble("savings_amount");

        // The goal is grown by inflation and the existing savings by the return rate. For example,
        // 10% inflation over 2 years gives a factor of 1.21, so 1000000 becomes 1210000, and at a
        // 10% return 100000 becomes 121000, leaving a target of 1089000.
        double inflationFactor = Math.pow(1 + (inflation / 100), year);
        // Math.round returns a long, so both grown amounts are whole numbers held as doubles. If
        // savings grow past the goal, target_amount comes out negative.
        final double target_dream_amount = Math.round(dream_amount * inflationFactor);
        final double target_savings_amount = Math.round(savings_amount * Math.pow(1 + (rate_of_return / 100), year));
        final double target_amount = target_dream_amount - target_savings_amount;

        // Sum of the yearly compounding factors over the whole period
        double returnFactor = 1 + (rate_of_return / 100);
        double sum = 0;
        // The loop runs once per whole year from 1 up to year, so a fractional year counts only
        // its whole years here, while the Math.pow calls above use it exactly. With year 2 and a
        // 10% return, sum is 1.1 + 1.21 = 2.31.
        for(double i = 1; i <= year; i++) { sum = sum + Math.pow(returnFactor, i); }
        // The shortfall becomes a yearly deposit that, compounded to the end, adds up to
        // target_amount, and is then divided by 12. In the example, 1089000 / 2.31 ≈ 471428.57 a
        // year, or about 39285.71 a month.
        final double monthly_savings = (target_amount / sum) / 12;
        // This is the plain total of the monthly deposits with no growth: 2 * 12 * 39285.71 ≈
        // 942857.14. That leaves total_earnings ≈ 146142.86 of the 1089000 target.
        double invested_amount = year * 12 * monthly_savings;
        final double total_earnings = target_amount - invested_amount;

        // Java's DecimalFormat uses only the group size after the last comma, so these patterns
        // group by threes: 1089000 prints as 1,089,000. decimalFormat2 rounds to whole numbers
        // with half-even rounding, and separators follow the device locale.
        DecimalFormat decimalFormat1 = new DecimalFormat("##,##,##,##,##,##0.0");
        DecimalFormat decimalFormat2 = new DecimalFormat("##,##,##,##,##,##0");

        ((LinearLayout) getView().findViewById(R.id.chart)).addView(plotChart(invested_amount, total_earnings));

        textView1 = (TextView) getView().findViewById(R.id.textView1);
        textView2 = (TextView) getView().findViewById(R.id.textView2);
        textView3 = (TextView) getView().findViewById(R.id.textView3);
        textView4 = (TextView) getView().findViewById(R.id.textView4);
        textView5 = (TextView) getView().findViewById(R.id.textView5);
        textView6 = (TextView) getView().findViewById(R.id.textView6);
        textView7 = (TextView) getView().findViewById(R.id.textView7);

        try {
            textView1.setText(getResources().getString(R.string.rs) + " " + decimalFormat2.format(target_dream_amount));
            textView2.setText(getResources().getString(R.string.rs) + " " + decimalFormat2.format(target_savings_amount));
            textView3.setText(getResources().getString(R.string.rs) + " " + decimalFormat2.format(target_amount));
            // The year is printed as a whole number, so under half-even rounding a year of 2.5
            // shows as 2.
            textView4.setText(decimalFormat2.format(year) + " years");
            textView5.setText(getResources().getString(R.string.rs) + " " + decimalFormat2.format(monthly_savings));
            textView6.setText(getResources().getString(R.string.rs) + " " + decimalFormat2.format(invested_amount));
            textView7.setText(getResources().getString(R.string.rs) + " " + decimalFormat2.format(total_earnings));
        } catch (Exception e) { }

        // The click handler reads the final locals captured above, so sharing needs no
        // recomputation.
        share.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                DecimalFormat decimalFormat1 = new DecimalFormat("##,##,##,##,##,##0.0");
                DecimalFormat decimalFormat2 = new DecimalFormat("##,##,##,##,##,##0");
                // One crore is 10000000 and one lakh is 100000. decimalFormat1 prints these to one
                // decimal, so 5000000 is 0.5 crore.
                double dream_amount_crore = dream_amount / 10000000;
                double savings_lacs = savings_amount / 100000;
                String data = "";
                data = data + "Expense Goal Planner :\n\n";
                data = data + "You dream for a particular goal (example, a house) which will cost you Rs. " + decimalFormat1.format(dream_amount_crore) + " crore at current value.\n";
                data = data + "You want to buy the house after " + decimalFormat2.format(year) + " years and you have only " + decimalFormat1.format(savings_lacs) + " Lacs as saving which you expect will fetch a return of " + decimalFormat1.format(rate_of_return) + "% p.a.\n";
                data = data + "You expect inflation to be at " + decimalFormat1.format(inflation) + "%\n\n";
                data = data + "Result:\n\n";
                data = data + "The dream house will actually cost you Rs. " + decimalFormat2.format(target_dream_amount) + " (inflation adjusted) after " + decimalFormat2.format(year) + " yrs.\n";
                data = data + "Your saving amount will grow to Rs. " + decimalFormat1.format(target_savings_amount) + " , therefore, you need to save Rs. " + decimalFormat2.format(target_amount) + " within " + decimalFormat2.format(year) + " years\n";
                data = data + "You should start saving Rs. " + decimalFormat2.format(monthly_savings) + " per month for next " + decimalFormat2.format(year) + " years.\n\n";
                data = data + "Calculated by : https://www.calculator-site.example/tools-and-calculators/expense-goal-planner\n\n";
                data = data + "For more details call us on 55501-55501";

                // ACTION_SEND with type text/plain and EXTRA_TEXT reaches any app that accepts
                // shared text. createChooser asks the user to pick an app each time instead of
                // using a default one.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, data);
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, "Share results to"));
            }
        });

    }

    /**
     * Builds a static pie chart with one slice per value. labels, dataValues and colors are
     * index-aligned, and the renderers are added in the same order as the series entries, so the
     * nth renderer colors the nth slice. Zoom and pan are turned off, and the title and legend are
     * blanked, so only the slices and their value labels show.
     */
    private GraphicalView plotChart(double invested, double earnings) {
        String title = "Break-up of Total Payment";
        String[] labels = { "Invested Amount", "Total Earnings" };
        double[] dataValues = { invested, earnings };
        int[] colors = { Color.parseColor("#76B8F4"), Color.parseColor("#A4D035") };
        CategorySeries categorySeries = new CategorySeries(title);
        for (int i = 0; i < dataValues.length; i++) { categorySeries.add(labels[i], dataValues[i]); }
        DefaultRenderer defaultRenderer = new DefaultRenderer();
        for (int i = 0; i < dataValues.length; i++) {
            SimpleSeriesRenderer simpleSeriesRenderer = new SimpleSeriesRenderer();
            simpleSeriesRenderer.setColor(colors[i]);
            simpleSeriesRenderer.setDisplayChartValues(true);
            defaultRenderer.addSeriesRenderer(simpleSeriesRenderer);
        }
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
        return ChartFactory.getPieChartView(getActivity(), categorySeries, defaultRenderer);
    }

}
