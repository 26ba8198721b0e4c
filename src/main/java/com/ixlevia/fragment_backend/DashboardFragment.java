/*
 * Shows a portfolio summary (invested, current value, unrealised gain, average return) and a
 * two-line chart of invested amount against current value per period. onActivityCreated reads JSON
 * cached in the "UserPreference" shared preferences. If a "Portfolio" entry is there it renders it
 * at once; if not, it builds a request from the stored user's mobile and runs GetUser on the
 * thread pool. GetUser fetches and parses the reply off the UI thread, then writes both parts back
 * to the cache before rendering, so a later visit takes the cached path. Both paths end in
 * displayData, which needs the views looked up in onActivityCreated.
 */
package com.ixlevia.fragment_backend;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.google.gson.reflect.TypeToken;
import com.ixlevia.R;
import com.ixlevia.pojo.InvestorPortfolioResponse;
import com.ixlevia.pojo.Users;
import com.ixlevia.pojo.UsersPortfolioTotal;
import com.ixlevia.response.ApiCommonResponse;
import com.ixlevia.utils.ApiAccessor;
import com.ixlevia.utils.HttpPost;
import com.ixlevia.utils.Urls;
import com.ixlevia.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DashboardFragment extends Fragment {
	
	LineChart chart;
	TextView txt_invested_value, txt_current_value, txt_gain_value, txt_returns_value;
	/**
	 * English symbols make the output always use '.' as the decimal separator, so
	 * Double.parseDouble in displayData can read back what this formats; under a locale with a
	 * comma separator the parse would fail.
	 */
	DecimalFormat df1 = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
	Button btn_dashboard;
	/**
	 * Shared with GetUser, whose onPreExecute shows it and whose onPostExecute dismisses it; it
	 * must be built before the task starts, as onActivityCreated does.
	 */
	ProgressDialog progressDialog;
	SharedPreferences sharedpreferences;
	Gson gson;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_dashboard, container, false);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		((AppCompatActivity)getActivity()).getSupportActionBar().show();
		((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("      Bluebird Planner");
		
		progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
		progressDialog.setIndeterminate(true);
		
		chart = (LineChart) getView().findViewById(R.id.chart);
		
		txt_invested_value = (TextView) getView().findViewById(R.id.txt_invested_value);
		txt_current_value = (TextView) getView().findViewById(R.id.txt_current_value);
		txt_gain_value = (TextView) getView().findViewById(R.id.txt_gain_value);
		txt_returns_value = (TextView) getView().findViewById(R.id.txt_returns_value);
		btn_dashboard = (Button) getView().findViewById(R.id.btn_dashboard);
		// Replaces this screen with the portfolio screen in the backend frame and adds the change
		// to the back stack, so Back returns here.
		btn_dashboard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Fragment fragment = new PortfolioFragment();
		        FragmentTransaction ft = getFragmentManager().beginTransaction();
		        ft.replace(R.id.frame_content_backend, fragment);
		        ft.setTransition( FragmentTransaction.TRANSIT_NONE);
		        ft.addToBackStack(null);
		        ft.commit();
			}
		});
		
		gson = new Gson();
		// The same preferences file GetUser writes the cache into; the "User" entry is expected to
		// hold a serialised Users.
		sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
		String userJson = sharedpreferences.getString("User", "");
		String investorPortfolioResponseJson = sharedpreferences.getString("Portfolio", "");
		String usersPortfolioTotalListJson = sharedpreferences.getString("PortfolioTotalList", "");
		Log.d(Utils.LOG_TAG, "investorPortfolioResponseJson = " + investorPortfolioResponseJson);
		// Only the "Portfolio" entry decides whether the cache is used: when the key is missing,
		// getString returns the default given above, and the fetch branch runs instead.
		if(!investorPortfolioResponseJson.isEmpty()) {
			Log.d(Utils.LOG_TAG, "investorPortfolioResponseJson = cAME iN");
			Log.d(Utils.LOG_TAG, "investorPortfolioResponseJson = " + investorPortfolioResponseJson);
			InvestorPortfolioResponse investorPortfolioResponse = gson.fromJson(investorPortfolioResponseJson, InvestorPortfolioResponse.class);
			// The anonymous TypeToken subclass keeps the generic element type, which a plain class
			// literal cannot carry, so Gson builds UsersPortfolioTotal objects for the list.
			List<UsersPortfolioTotal> usersPortfolioTotalList = gson.fromJson(usersPortfolioTotalListJson, new TypeToken<List<UsersPortfolioTotal>>(){}.getType());
			displayData(investorPortfolioResponse, usersPortfolioTotalList);
		} else {
			// No cache yet: the stored user's mobile plus a fixed frequency become query
			// parameters for the portfolio request.
			Users user = gson.fromJson(userJson, Users.class);
			HashMap<String, String> parameterList = new HashMap<String,String>();
			parameterList.put("mobile", user.getMobile());
			parameterList.put("frequency", "Financial Year");
			
			String getUserUrl = ApiAccessor.getFormattedUrl(Urls.getInvestorPortfolio, parameterList);
			// executeOnExecutor with the thread pool lets this task run alongside other AsyncTasks
			// instead of queuing behind them on the serial default.
			new GetUser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getUserUrl);
			Log.d(Utils.LOG_TAG, getUserUrl);
		}
	}
	
	/**
	 * Fills the four summary views and builds the chart. It runs on the UI thread, from
	 * onActivityCreated for cached data or from GetUser.onPostExecute after a fetch. A null
	 * response leaves every total at 0.0; the list itself is read without a null check.
	 */
	public void displayData(InvestorPortfolioResponse investorPortfolioResponse, List<UsersPortfolioTotal> usersPortfolioTotalList) {
		Log.d(Utils.LOG_TAG, gson.toJson(usersPortfolioTotalList));
		Double totalinvestedValue = 0.0, unrealisedGain = 0.0, totalCurrentValue = 0.0, avgCAGR = 0.0;
    	Double realisedGains = 0.0;
    	
    	if(investorPortfolioResponse != null) {
    		// Each total is rounded to two decimals by formatting and parsing back, e.g. 1234.567
    		// becomes "1234.57" and then 1234.57; intValue below then drops the fraction, so the
    		// view shows "Rs.1234".
    		totalinvestedValue = Double.parseDouble(df1.format(investorPortfolioResponse.getTotalCurrentcost()));
    		totalCurrentValue = Double.parseDouble(df1.format(investorPortfolioResponse.getTotalCurrentValue()));
    		unrealisedGain = Double.parseDouble(df1.format(investorPortfolioResponse.getTotalUnReliasedGain()));
    		realisedGains = Double.parseDouble(df1.format(investorPortfolioResponse.getTotalReliasedGain()));
    		avgCAGR = Double.parseDouble(df1.format(investorPortfolioResponse.getTotalCAGR()));
    	}
    	Log.d(Utils.LOG_TAG, String.valueOf(totalinvestedValue.intValue()));
    	txt_invested_value.setText("Rs." + String.valueOf(totalinvestedValue.intValue()));
    	txt_current_value.setText("Rs." + String.valueOf(totalCurrentValue.intValue()));
    	txt_gain_value.setText("Rs." + String.valueOf(unrealisedGain.intValue()));
    	// The average return shows only its integer part, e.g. 12.98 gives "12%".
    	txt_returns_value.setText(String.valueOf(avgCAGR.intValue() + "%"));
    	
    	List<Entry> invested_amount = new ArrayList<Entry>();
    	List<Entry> current_value = new ArrayList<Entry>();
    	final List<String> months = new ArrayList<String>();
    	Integer totalInvestedAmount = 0;
    	Log.d(Utils.LOG_TAG, "Size = " + usersPortfolioTotalList.size());
    	// Entry i of each list uses the period index i as its x value, so both lines share one x
    	// scale and months.get(i) labels the same position.
    	for(int i=0; i<usersPortfolioTotalList.size(); i++) {
    		invested_amount.add(new Entry(i, usersPortfolioTotalList.get(i).getInvested_amount().intValue()));
    		current_value.add(new Entry(i, usersPortfolioTotalList.get(i).getCurrent_value().intValue()));
    		months.add(usersPortfolioTotalList.get(i).getAum_month_str());
    		Log.d(Utils.LOG_TAG, months.get(i) + " -> " 
    				+ usersPortfolioTotalList.get(i).getInvested_amount().intValue() + " -> " 
    				+ usersPortfolioTotalList.get(i).getCurrent_value().intValue());
    		
    		// The sum of truncated invested amounts is used only to decide below whether there is
    		// anything worth charting.
    		totalInvestedAmount += usersPortfolioTotalList.get(i).getInvested_amount().intValue();
    	}
    	Log.d(Utils.LOG_TAG, "usersPortfolioTotalList.size() = " + usersPortfolioTotalList.size());
    	Log.d(Utils.LOG_TAG, "months.size = " + months.size());
    	
    	// The chart is drawn only when there is at least one period and the invested sum is
    	// positive; a list whose invested amounts are all zero falls to the no-data text.
    	if(usersPortfolioTotalList.size()>0 && totalInvestedAmount>0) {
			LineDataSet set1;
			set1 = new LineDataSet(invested_amount, getResources().getString(R.string.invested_amount));
			set1.setAxisDependency(YAxis.AxisDependency.LEFT);
			set1.setColor(getResources().getColor(R.color.colorChartRed));
			set1.setValueTextColor(getResources().getColor(R.color.colorChartRed));
			// Cubic Bezier mode draws smoothed curves through the points instead of straight
			// segments.
			set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
			set1.setValueTextSize(9f);
			
			LineDataSet set2;
			set2 = new LineDataSet(current_value, getResources().getString(R.string.current_value));
			set2.setAxisDependency(YAxis.AxisDependency.LEFT);
			set2.setColor(getResources().getColor(R.color.colorChartBlue));
			set2.setValueTextColor(getResources().getColor(R.color.colorChartBlue));
			set2.setMode(LineDataSet.Mode.CUBIC_BEZIER);
			set2.setValueTextSize(9f);
			
			List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
			dataSets.add(set1); // add the datasets
			dataSets.add(set2); // add the datasets
			
			// create a data object with the datasets
			LineData data = new LineData(dataSets);
			
			// set data
			chart.setData(data);
			chart.setBackgroundColor(getResources().getColor(R.color.colorWhite));
			chart.getDescription().setText("");
			chart.setNoDataText("No data available");
			chart.setDrawGridBackground(false);
		    chart.setDrawBorders(false);
		    chart.setAutoScaleMinMaxEnabled(true);
			
			// Touch, drag and scale are all off, so the chart is a static picture.
			chart.setTouchEnabled(false);
			chart.setDragEnabled(false);
			chart.setScaleEnabled(false);
			chart.animateX(1000, Easing.EasingOption.EaseInOutQuart);
			
			YAxis leftAxis = chart.getAxisLeft();
			leftAxis.setEnabled(true);
		    leftAxis.setInverted(false);
			
			YAxis rightAxis = chart.getAxisRight();
			rightAxis.setEnabled(false);
			
			
			XAxis xAxis = chart.getXAxis();
			xAxis.setEnabled(true);
			xAxis.setAvoidFirstLastClipping(true);
			xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			// setLabelCount(n, true) forces exactly n evenly spaced labels. With 12 periods (x 0
			// to 11) the four labels fall at 0, 3.67, 7.33 and 11, which the formatter truncates
			// to indices 0, 3, 7 and 11; with five or fewer periods each one gets a label.
			if(months.size()>5) {
				xAxis.setLabelCount(4, true);
			} else {
				xAxis.setLabelCount(months.size(), true);
			}
			// With a single period there is one point and nothing to spread labels across, so the
			// x axis is hidden.
			if(months.size()>1) {
				xAxis.setValueFormatter(new IAxisValueFormatter() {
					@Override
					public String getFormattedValue(float value, AxisBase axis) {
						// The float x position is truncated to an index into months, which holds
						// one label per entry.
						return months.get((int) value);
					}
				});
			} else {
				xAxis.setEnabled(false);
			}
			
			Legend l = chart.getLegend();
			l.setEnabled(true);
			l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
			l.setForm(Legend.LegendForm.CIRCLE);
			l.setTypeface(Typeface.DEFAULT);
			l.setTextSize(12f);
			l.setXEntrySpace(24f);
			l.setYEntrySpace(24f);
    	} else {
    		chart.setNoDataText("No data available");
    	}
    	
    	// Redraws in both branches, so either the new data or the no-data text becomes visible.
    	chart.invalidate();
	}
	
	/**
	 * Fetches the investor portfolio for the URL passed to execute and hands it to displayData; it
	 * reads and writes the enclosing fragment's fields.
	 */
	private class GetUser extends AsyncTask<String, String, ApiCommonResponse> {
	    protected void onPreExecute() {
	    	// Runs on the UI thread before the request; the non-cancelable dialog blocks the
	    	// screen until onPostExecute dismisses it.
	    	progressDialog.setMessage(getResources().getString(R.string.loading));
	    	progressDialog.setCancelable(false);
			progressDialog.show();
	    }
	    
	    /**
	     * Only url[0] is used. If sending or parsing throws, the exception is only logged and the
	     * method returns the empty ApiCommonResponse created first, not null.
	     */
	    protected ApiCommonResponse doInBackground(String... url) {
			ApiCommonResponse summaryResponse = null;
			String responseString;
			try 
			{		
				summaryResponse = new ApiCommonResponse();
				responseString = HttpPost.SendHttpPost(url[0]);
				Log.d(Utils.LOG_TAG, responseString);
				Gson gson = new Gson();
		    	summaryResponse = gson.fromJson(responseString, ApiCommonResponse.class);
		    	
			}
			catch (Exception e) 
			{
				if(Utils.IsLogsVisible) {
			        StringWriter sw = new StringWriter();
			        PrintWriter pw = new PrintWriter(sw);
			        e.printStackTrace(pw);
			        Log.d(Utils.LOG_TAG, String.valueOf(sw));
			    }
			}
			return summaryResponse;
		}
	   
	    protected void onPostExecute(ApiCommonResponse summaryResponse) 
	    {
		    try
		    {
		    	// Dismissed before anything else, so the dialog closes whether the reply succeeds,
		    	// fails or throws below.
		    	progressDialog.dismiss();
		    	if(summaryResponse.getStatus() == Utils.SUCCESS) {
		    		gson = new Gson();
		    		sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedpreferences.edit();
					// Caching both parts here is what makes the next onActivityCreated skip the
					// request.
					editor.putString("Portfolio", gson.toJson(summaryResponse.getInvestorPortfolioResponse()));
					editor.putString("PortfolioTotalList", gson.toJson(summaryResponse.getUsersPortfolioTotalList()));
					// commit writes synchronously on the UI thread, so the cache is in place
					// before this method returns.
					editor.commit();
					
		    		// Serialising and re-parsing gives this render the same objects a later cached
		    		// visit would build from the stored JSON.
		    		InvestorPortfolioResponse investorPortfolioResponse = gson.fromJson(gson.toJson(summaryResponse.getInvestorPortfolioResponse()), InvestorPortfolioResponse.class);
		    		List<UsersPortfolioTotal> usersPortfolioTotalList = gson.fromJson(gson.toJson(summaryResponse.getUsersPortfolioTotalList()), new TypeToken<List<UsersPortfolioTotal>>(){}.getType());
		    		Log.d(Utils.LOG_TAG, gson.toJson(summaryResponse.getUsersPortfolioTotalList()));
		    		displayData(investorPortfolioResponse, usersPortfolioTotalList);
		    	} else {
		    		// On a non-success status the server's message is shown, and pressing OK sets
		    		// every summary value to "NA".
		    		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
			        builder.setTitle("");
			        builder.setMessage(summaryResponse.getMsg());
			        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	txt_invested_value.setText("NA");
			            	txt_current_value.setText("NA");
			            	txt_gain_value.setText("NA");
			                txt_returns_value.setText("NA");
			            }
			        });
			        builder.create().show();
		    	}
		    } catch (Exception e) {
				// Any exception in this method is logged only when Utils.IsLogsVisible is set; the
				// views keep whatever they already showed.
				if(Utils.IsLogsVisible) {
			        StringWriter sw = new StringWriter();
			        PrintWriter pw = new PrintWriter(sw);
			        e.printStackTrace(pw);
			        Log.d(Utils.LOG_TAG, String.valueOf(sw));
			    }
			}
	    }
	}

}
