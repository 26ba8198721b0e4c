/*
 * Shows a model portfolio's projected returns for an invested amount and risk profile that arrive
 * as fragment arguments. onCreate reads both strings, and onActivityCreated binds the views,
 * writes the headings and calls loadData, which builds a query URL and starts a background task,
 * or swaps to InternetActivity when there is no network. The task fetches and parses JSON off the
 * main thread, then on the main thread fills the 1, 3 and 5 year labels and draws a four-point
 * line chart that starts at the invested amount. The task reads progressDialog and gson, so both
 * are created before loadData runs.
 */
package com.ixlevia.fragment_backend;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.ixlevia.InternetActivity;
import com.ixlevia.R;
import com.ixlevia.pojo.ModelPortfolioReturns;
import com.ixlevia.utils.ApiAccessor;
import com.ixlevia.utils.HttpPost;
import com.ixlevia.utils.NetworkHelper;
import com.ixlevia.utils.Urls;
import com.ixlevia.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 */
public class ModelPortfolioReturnsFragment extends Fragment {
    /**
     * Created in onActivityCreated and shown and dismissed by the task, so the user cannot
     * interact while the request runs.
     */
    ProgressDialog progressDialog;

    Gson gson;
    /**
     * The ret labels show the raw return values and the val labels show the current lumpsum
     * values, rounded down and comma-grouped.
     */
    TextView txt_heading, txt_head, txt_1yr_ret, txt_3yr_ret, txt_5yr_ret, txt_1yr_val, txt_3yr_val, txt_5yr_val;
    /**
     * Both come from the arguments and must be present; amount must hold plain integer digits
     * because it is later parsed with Integer.parseInt and Float.parseFloat.
     */
    String risk_profile, amount;
    /**
     * Made visible only once a result arrives, so the figures section appears together with its
     * data.
     */
    LinearLayout linear_layout_1;
    RelativeLayout rel_mp_returns;

    public ModelPortfolioReturnsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the caller has to supply a Bundle with "amount"
        // and "risk_profile".
        amount = this.getArguments().getString("amount");
        risk_profile = this.getArguments().getString("risk_profile");

        Log.d(Utils.LOG_TAG, "amount = "+amount);
        Log.d(Utils.LOG_TAG, "risk_profile = "+risk_profile);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_model_portfolio_returns, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro");

        // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
        progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        gson = new Gson();

        // getView() is available here because onCreateView has already returned the inflated
        // layout.
        linear_layout_1 = (LinearLayout) getView().findViewById(R.id.linear_layout_1);
        txt_heading = (TextView) getView().findViewById(R.id.txt_heading);
        txt_head = (TextView) getView().findViewById(R.id.txt_head);
        txt_1yr_ret = (TextView) getView().findViewById(R.id.txt_1yr_ret);
        txt_3yr_ret = (TextView) getView().findViewById(R.id.txt_3yr_ret);
        txt_5yr_ret = (TextView) getView().findViewById(R.id.txt_5yr_ret);
        txt_1yr_val = (TextView) getView().findViewById(R.id.txt_1yr_val);
        txt_3yr_val = (TextView) getView().findViewById(R.id.txt_3yr_val);
        txt_5yr_val = (TextView) getView().findViewById(R.id.txt_5yr_val);

        // Groups digits the US way, e.g. "50000" becomes "50,000"; a non-integer amount throws
        // here before loadData is reached.
        String formatted_amount = NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(amount));

        txt_heading.setText(risk_profile+" "+formatted_amount);
        txt_head.setText("Rs "+formatted_amount+" Invested");

        // Runs after progressDialog and gson are set, because the task uses both.
        loadData(risk_profile, amount);

        rel_mp_returns = (RelativeLayout) getView().findViewById(R.id.rel_mp_returns);
        rel_mp_returns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops this fragment immediately, returning to whatever was shown before it on the
                // back stack.
                getFragmentManager().popBackStackImmediate();
            }
        });

    }

    /**
     * Sends both values as query parameters; without network it starts InternetActivity in a
     * cleared task and finishes the current activity, so this screen is abandoned.
     */
    public void loadData(String risk_profile, String amount){
        if (NetworkHelper.hasNetworkAccess(getContext())){
            HashMap<String, String> params = new HashMap<>();
            params.put("risk_profile", risk_profile);
            params.put("amount", amount);

            String url = ApiAccessor.getFormattedUrl(Urls.getModelPortfolioReturns, params);

            // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
            // queueing behind them on the default serial executor.
            new GetModelPortfolioReturns().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{url});
            Log.d(Utils.LOG_TAG, url);
        } else {
            Intent intent = new Intent(getActivity(), InternetActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Takes one URL and returns the parsed result, which onPostExecute renders on the main thread.
     */
    private class GetModelPortfolioReturns extends AsyncTask<String, String, ModelPortfolioReturns> {
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.processing));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ModelPortfolioReturns doInBackground(String... strings) {
            ModelPortfolioReturns result = null;
            try {
                // If the request or parse throws, this empty instance is returned instead of null.
                result = new ModelPortfolioReturns();
                String response = HttpPost.SendHttpPost(strings[0]);
                Log.d(Utils.LOG_TAG, response);
                result = gson.fromJson(response, ModelPortfolioReturns.class);
            } catch (Exception e) {
                if (Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(final ModelPortfolioReturns result) {
            try {
                // Dismissed first so the dialog closes even when a later step throws.
                progressDialog.dismiss();

                linear_layout_1.setVisibility(View.VISIBLE);

                txt_1yr_ret.setText(result.getReturns_1year().toString());
                txt_3yr_ret.setText(result.getReturns_3year().toString());
                txt_5yr_ret.setText(result.getReturns_5year().toString());

                NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
                // intValue drops the fraction before formatting, so 10234.7 shows as "10,234".
                txt_1yr_val.setText(numberFormat.format(result.getLumpsum_1year_current_value().intValue()));
                txt_3yr_val.setText(numberFormat.format(result.getLumpsum_3year_current_value().intValue()));
                txt_5yr_val.setText(numberFormat.format(result.getLumpsum_5year_current_value().intValue()));

                // The chart data has x positions 0 to 3, where position 0 is the invested amount
                // and 1, 2 and 3 are the 1, 3 and 5 year values.
                LineChart chart = (LineChart) getView().findViewById(R.id.performanceChart);

                List<Entry> entries = new ArrayList<>();
                // Each value goes through toString and Float.parseFloat so every point is a float
                // y value.
                entries.add(new Entry(0, Float.parseFloat(amount)));
                entries.add(new Entry(1, Float.parseFloat(result.getLumpsum_1year_current_value().toString())));
                entries.add(new Entry(2, Float.parseFloat(result.getLumpsum_3year_current_value().toString())));
                entries.add(new Entry(3, Float.parseFloat(result.getLumpsum_5year_current_value().toString())));

                // Maps the x positions to axis labels; position 0 gets an empty label so the
                // starting point has no year label.
                final HashMap<Integer, String> numMap = new HashMap<>();
                numMap.put(0, "");
                numMap.put(1, "1 Yr");
                numMap.put(2, "3 Yr");
                numMap.put(3, "5 Yr");

                // "Returns" is the label the legend shows for this single line.
                LineDataSet lineDataSet = new LineDataSet(entries, "Returns");
                lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                lineDataSet.setColor(getResources().getColor(R.color.colorChartRed));
                lineDataSet.setValueTextColor(getResources().getColor(R.color.colorChartRed));
                lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                lineDataSet.setValueTextSize(10f);

                List<ILineDataSet> lineDataSetList = new ArrayList<>();
                lineDataSetList.add(lineDataSet);

                LineData lineData = new LineData(lineDataSetList);

                chart.setData(lineData);

                chart.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                chart.getDescription().setText("");
                chart.setNoDataText("No data available");
                chart.setDrawGridBackground(false);
                chart.setAutoScaleMinMaxEnabled(true);
                chart.setDrawBorders(true);

                // Touch, drag and scale are all off, so the chart is a static picture.
                chart.setTouchEnabled(false);
                chart.setDragEnabled(false);
                chart.setScaleEnabled(false);

                // Draws the line from left to right over 1000 ms.
                chart.animateX(1000, Easing.EasingOption.EaseInOutQuart);

                // Extra space on the right keeps the value text at the last point from being cut
                // off.
                chart.setExtraRightOffset(30);

                YAxis yLAxis = chart.getAxisLeft();
                yLAxis.setEnabled(true);
                yLAxis.setInverted(false);
                // Leaves headroom above the five-year value, e.g. a value of 120000 gives an axis
                // maximum of 195000.
                yLAxis.setAxisMaximum(75000 + Float.parseFloat(result.getLumpsum_5year_current_value().toString()));
                // With force set to true, exactly four evenly spaced labels run from the axis
                // minimum to this maximum.
                yLAxis.setLabelCount(4, true);

                YAxis yRAxis = chart.getAxisRight();
                // Only the left axis is drawn, matching the LEFT dependency set on the data set.
                yRAxis.setEnabled(false);
                yRAxis.setInverted(false);
                yRAxis.setLabelCount(0, true);

                XAxis xAxis = chart.getXAxis();
                xAxis.setEnabled(true);
                xAxis.setAvoidFirstLastClipping(false);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                // Forcing four labels across x from 0 to 3 puts one label at each data point.
                xAxis.setLabelCount(4, true);
                xAxis.setValueFormatter(new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        // The float is cast to int before lookup, so 2.0 gives "3 Yr"; any
                        // position outside 0 to 3 has no entry in the map.
                        return numMap.get((int)value);
                    }
                });

                Legend legend = chart.getLegend();
                legend.setEnabled(true);
                legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
                legend.setForm(Legend.LegendForm.CIRCLE);
                legend.setTypeface(Typeface.DEFAULT);
                legend.setTextSize(12);
                legend.setXEntrySpace(24);
                legend.setYEntrySpace(24);

                // Triggers a redraw so the new data and axis settings take effect.
                chart.invalidate();
            } catch (Exception e) {
                // Any exception while filling the views is only logged, and only when
                // Utils.IsLogsVisible is set; the views not yet reached keep their earlier
                // content.
                if (Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
        }
    }

}
