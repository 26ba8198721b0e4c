/*
 * Turns the asset profile codes from the fragment arguments into a debt and equity split, shows it
 * as a sentence and a two-slice pie chart, and lets the user share a summary as plain text.
 * onActivityCreated picks a five-bucket starting row by age, then shifts points between buckets
 * for risk, horizon and cap. It then folds a negative fourth bucket into the fifth, sums the first
 * three buckets as debt and the last two as equity. plotChart builds the achartengine pie view
 * from those two totals. The label sentences in the arguments are used only by the share button.
 */
package com.ixlevia.fragment_calculator;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevia.R;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class FragmentCalculatorAssetDetails extends Fragment {

    TextView totalSipAmount, totalGrowth, totalFutureValue, result;
    Button share;

    public FragmentCalculatorAssetDetails() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calculator_asset_details, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro");

        share = (Button) getView().findViewById(R.id.share);

        // Bundle.getInt returns 0 for a missing key, and a code of 0 matches no branch below, so
        // that answer leaves the split unchanged.
        Bundle bundle = this.getArguments();

        int age = bundle.getInt("age"),
                risk = bundle.getInt("risk"),
                horizon = bundle.getInt("horizon"),
                cap = bundle.getInt("cap");

        String age_text, risk_text, horizon_text, cap_text, result_text;

        age_text = bundle.getString("age_text");
        risk_text = bundle.getString("risk_text");
        horizon_text = bundle.getString("horizon_text");
        cap_text = bundle.getString("cap_text");

        // Starting buckets used when the age code matches no row: indices 0 to 2 count as debt and
        // 3 to 4 as equity, and this row and each age row below sum to 100.
        int debt, equity,
                base_sd = 20,
                base_md = 25,
                base_ma = 5,
                base_me = 5,
                base_e = 45;

        int[] output = new int[5];
        output[0] = base_sd;
        output[1] = base_md;
        output[2] = base_ma;
        output[3] = base_me;
        output[4] = base_e;

        //Age
        if (age == 1) {
            // Age replaces the whole row rather than adjusting it; the equity-side total falls
            // from 70 for code 1 to 60, 50 and 40 for codes 2, 3 and 4.
            output[0] = 10;
            output[1] = 15;
            output[2] = 5;
            output[3] = 20;
            output[4] = 50;
        }

        if (age == 2) {
            output[0] =  15;
            output[1] =  20;
            output[2] =  5;
            output[3] =  15;
            output[4] =  45;
        }

        if (age == 3) {
            output[0] = 20;
            output[1] = 20;
            output[2] = 10;
            output[3] = 10;
            output[4] = 40;
        }

        if (age == 4) {
            output[0] = 30;
            output[1] = 15;
            output[2] = 15;
            output[3] = 5;
            output[4] = 35;
        }

        //risk
        if (risk == 1) {
            // Each risk and horizon adjustment adds to the first two buckets exactly what it takes
            // from the last two, so the total stays 100; code 3 leaves the row as it is.
            output[0] += 5;
            output[1] += 5;
            output[2] = output[2];
            output[3] -= 5;
            output[4] -= 5;
        }

        if (risk == 2) {
            output[0] += 2;
            output[1] += 3;
            output[2] = output[2];
            output[3] -= 2;
            output[4] -= 3;
        }

        if (risk == 3) {
            output[0] = output[0];
            output[1] = output[1];
            output[2] = output[2];
            output[3] = output[3];
            output[4] = output[4];
        }

        if (risk == 4) {
            output[0] -= 2;
            output[1] -= 3;
            output[2] = output[2];
            output[3] += 2;
            output[4] += 3;
        }

        if (risk == 5) {
            output[0] -= 5;
            output[1] -= 5;
            output[2] = output[2];
            output[3] += 5;
            output[4] += 5;
        }

        //horizon
        if (horizon == 1) {
            // Horizon uses the same shift sizes as risk codes 1 to 4: a short horizon moves points
            // toward debt, and a horizon over 10 years moves them toward equity.
            output[0] += 5;
            output[1] += 5;
            output[2] = output[2];
            output[3] -= 5;
            output[4] -= 5;
        }

        if (horizon == 2) {
            output[0] += 2;
            output[1] += 3;
            output[2] = output[2];
            output[3] -= 2;
            output[4] -= 3;
        }

        if (horizon == 3) {
            output[0] = output[0];
            output[1] = output[1];
            output[2] = output[2];
            output[3] = output[3];
            output[4] = output[4];
        }

        if (horizon == 4) {
            output[0] -= 2;
            output[1] -= 3;
            output[2] = output[2];
            output[3] += 2;
            output[4] += 3;
        }

        //cap
        if (cap == 1) {
            output[0] = output[0];
            output[1] = output[1];
            output[2] = output[2];
            // Cap only moves 5 points between the two equity buckets, so the debt and equity
            // totals do not change with it.
            output[3] += 5;
            output[4] -= 5;
        }

        if (cap == 2) {
            output[0] = output[0];
            output[1] = output[1];
            output[2] = output[2];
            output[3] -= 5;
            output[4] += 5;
        }

        if (cap == 3) {
            output[0] = output[0];
            output[1] = output[1];
            output[2] = output[2];
            output[3] = output[3];
            output[4] = output[4];
        }

        // A negative share is moved into the last equity bucket
        if (output[3] < 0) {
            // Bucket 3 is the only one these tables can push below zero, down to -10. For example,
            // age 4, risk 1, horizon 1 and cap 2 leave [40, 25, 15, -10, 30], and this step makes
            // it [40, 25, 15, 0, 20].
            output[4] = output[4] + output[3];
            output[3] = output[3] - output[3];
        }

        // Because every step keeps the sum at 100, debt plus equity is 100. With the form's
        // default codes (3, 3, 2, 2) the row becomes [22, 23, 10, 3, 42], giving 55 debt and 45
        // equity.
        debt = output[0] + output[1] + output[2];
        equity = output[3] + output[4];

        result_text = "Based on your profile it is suggested to invest " + debt + " % in Debt and " + equity + " % in Equity";

        result = (TextView) getView().findViewById(R.id.result);
        result.setText(Html.fromHtml(result_text));

        //chart
        LinearLayout chart_container = (LinearLayout) getView().findViewById(R.id.chart);
        // The pie view is built in code and added as a child of the chart LinearLayout from the
        // layout.
        chart_container.addView(plotChart(debt, equity));

        // The listener captures the local sentences and totals, so the shared text carries the
        // same split shown on screen.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);

                StringBuilder share_text = new StringBuilder();
                share_text.append("");
                share_text.append("Asset Allocation Details -\n" + " \n");
                share_text.append(age_text + "\n");
                share_text.append(risk_text + "\n");
                share_text.append(horizon_text + "\n");
                share_text.append(cap_text + "\n \n");
                share_text.append("Result :\n \n");
                share_text.append("Based on your profile it is suggested to invest " + debt + "% in Debt and " + equity + "% in Equity\n \n");
                share_text.append("Calculated by: https://www.calculator-tools.example/tools-and-calculators/asset-allocation\n \n");
                share_text.append("For more details call us on 55501-55501");

                intent.putExtra(Intent.EXTRA_TEXT, share_text.toString());
                intent.setType("text/plain");
                // The text goes as EXTRA_TEXT with a plain text type, and createChooser lets the
                // user pick the receiving app.
                startActivity(Intent.createChooser(intent, "Share results to"));
            }
        });
    }

    /**
     * value1 and value2 are the debt and equity percentages, widened from int, drawn as two pie
     * slices.
     */
    private GraphicalView plotChart(double value1, double value2) {

        String[] labels = new String[2];
        labels[0] = "Debt";
        labels[1] = "Equity";

        double[] values = new double[2];
        values[0] = value1;
        values[1] = value2;

        int[] colors = new int[2];
        colors[0] = Color.parseColor("#E15757");
        colors[1] = Color.parseColor("#76B8F4");

        // Instantiating CategorySeries to plot Pie Chart
        CategorySeries distributionSeries = new CategorySeries(
                " Android version distribution as on October 1, 2012");
        // Slices are added in label order, and the renderers below are added in the same order, so
        // colors[i] paints slice i.
        for (int i = 0; i < values.length; i++) {

            // Adding a slice with its values and name to the Pie Chart
            distributionSeries.add(labels[i], values[i]);
        }

        // Instantiating a renderer for the Pie Chart
        DefaultRenderer defaultRenderer = new DefaultRenderer();
        for (int i = 0; i < values.length; i++) {
            SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
            seriesRenderer.setColor(colors[i]);
            seriesRenderer.setDisplayChartValues(true);
            // Adding a renderer for a slice
            defaultRenderer.addSeriesRenderer(seriesRenderer);
        }

        //legends and chart title
        defaultRenderer.setChartTitle("");
        // Title, legend, zoom and pan are switched off, leaving a fixed pie with a value shown on
        // each slice.
        defaultRenderer.setChartTitleTextSize(0);
        defaultRenderer.setZoomButtonsVisible(false);
        defaultRenderer.setZoomEnabled(false);
        defaultRenderer.setLabelsTextSize(20f);
        defaultRenderer.setLabelsColor(Color.parseColor("#000000"));
        defaultRenderer.setShowLegend(false);
        defaultRenderer.setLegendTextSize(20f);
        defaultRenderer.setLegendHeight(0);
        defaultRenderer.setBackgroundColor(Color.parseColor("#ffffff"));
        defaultRenderer.setApplyBackgroundColor(true);
        defaultRenderer.setPanEnabled(false);
        defaultRenderer.setScale(1f);

        // Creating the pie chart view from the series and renderer
        GraphicalView graphicalView = ChartFactory.getPieChartView(getActivity(), distributionSeries,
                defaultRenderer);

        return graphicalView;
    }
}
