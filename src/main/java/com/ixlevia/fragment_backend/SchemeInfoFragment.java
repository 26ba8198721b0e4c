/*
 * Shows the details of one mutual-fund scheme, charts its yearly returns and NAV history, and lets
 * the user start an investment in it. The scheme name comes from the fragment arguments in
 * onCreateView, and onActivityCreated binds the views and starts the SchemeInfo task with that
 * name. SchemeInfo makes up to three HTTP requests off the UI thread, packs the results into one
 * SchemeInfoResponse, and fills the text views and both charts in onPostExecute. The invest button
 * runs CheckIfSchemeValidForPurchase, whose dialog picks lumpsum or SIP and then replaces this
 * fragment with InvestFragment or InvestSipFragment. Both tasks share the progressDialog and the
 * scheme field.
 */
package com.ixlevia.fragment_backend;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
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
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.helper.DateAsXAxisLabelFormatter;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.ixlevia.R;
import com.ixlevia.response.ApiCommonResponse;
import com.ixlevia.response.SchemeInfoResponse;
import com.ixlevia.utils.ApiAccessor;
import com.ixlevia.utils.HttpPost;
import com.ixlevia.utils.Urls;
import com.ixlevia.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchemeInfoFragment extends android.support.v4.app.Fragment {
	/**
	 * Shared by both tasks: each onPreExecute sets its message and shows it, and each
	 * onPostExecute dismisses it.
	 */
	ProgressDialog progressDialog;
	LinearLayout linear_schemeinfo_1;
	TextView txt_schemeinfo_scheme_name,txt_scheme_price,txt_scheme_price_change_onday;
	TextView txt_scheme_cagr,txt_schemeinfo_riskometer,txt_schemeinfo_asset_type,txt_schemeinfo_aum,txt_schemeinfo_min_top;
	TextView txt_schemeinfo_min_invest, txt_schemeinfo_manager, txt_schemeinfo_category, txt_schemeinfo_benchmark,txt_schemeinfo_launch;
	Button btn_schemeinfo_invest;
	/**
	 * Holds the investment type chosen in the purchase dialog; the positive button reads it to
	 * pick the next fragment and passes it on in the bundle.
	 */
	String invest_type = "Lumpsum";
	Gson gson;	
	RelativeLayout rel_lineGraph,rel_barGraph;
	TextView txt_lineGraph, txt_barGraph;
	ImageView img_scheme_price_change_onday;
	/**
	 * Scheme name used for every request and passed to the invest fragments; it is set in
	 * onCreateView and rewritten from the purchase-check response.
	 */
	String scheme = "";
	SharedPreferences sharedpreferences;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,Bundle savedInstanceState) {
		
		// onCreateView runs before onActivityCreated, so scheme is settled before the SchemeInfo
		// task reads it.
		if (getArguments() != null) {
			scheme = getArguments().getString("scheme");
		}
		
		// Covers both a missing "scheme" key (getString gives null) and an empty value, so the
		// requests below always get a non-empty scheme name.
		if(scheme == null || scheme.isEmpty()) {
			scheme = "HDFC Top 200 Fund - Growth Option";
		}					
		return inflater.inflate(R.layout.fragment_schemeinfo, container, false);
	}
   
	/**
	 * Output format for every date shown on screen, as day/month/four-digit year.
	 */
	SimpleDateFormat sdf_indian = new SimpleDateFormat("dd/MM/yyyy");            
	/**
	 * Parses scheme_asset_date, which the API sends as year-month-day.
	 */
	SimpleDateFormat sdf_database = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Parses nav_date and scheme_inception_date: full English month name, day, four-digit year and
	 * a 24-hour time. Locale.ENGLISH keeps month names parsing on devices set to other languages.
	 */
	DateFormat format = new SimpleDateFormat("MMMM d, yyyy HH:mm:ss",Locale.ENGLISH);
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		((AppCompatActivity) getActivity()).getSupportActionBar().show();
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro");		
		
		// Created here, before either task can start, because both onPreExecute methods use it
		// without a null check.
		progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
		progressDialog.setIndeterminate(true);
		
		// These lookups must run before SchemeInfo delivers results. onPostExecute runs on the UI
		// thread after onActivityCreated returns, so lookups placed after the execute call also
		// finish in time.
		linear_schemeinfo_1 = (LinearLayout)getView().findViewById(R.id.linear_schemeinfo_1);
		txt_schemeinfo_scheme_name = (TextView)getView().findViewById(R.id.txt_schemeinfo_scheme_name);
		txt_scheme_price = (TextView)getView().findViewById(R.id.txt_scheme_price);
		img_scheme_price_change_onday = (ImageView)getView().findViewById(R.id.img_scheme_price_change_onday);
		txt_scheme_price_change_onday = (TextView)getView().findViewById(R.id.txt_scheme_price_change_onday);		
		txt_schemeinfo_aum = (TextView)getView().findViewById(R.id.txt_schemeinfo_aum);
		
		txt_scheme_cagr = (TextView)getView().findViewById(R.id.txt_scheme_cagr);
		txt_schemeinfo_riskometer = (TextView)getView().findViewById(R.id.txt_schemeinfo_riskometer);
		txt_schemeinfo_asset_type = (TextView)getView().findViewById(R.id.txt_schemeinfo_asset_type);
		txt_schemeinfo_aum = (TextView)getView().findViewById(R.id.txt_schemeinfo_aum);
		txt_schemeinfo_min_top = (TextView)getView().findViewById(R.id.txt_schemeinfo_min_top);
		
		txt_schemeinfo_min_invest = (TextView)getView().findViewById(R.id.txt_schemeinfo_min_invest);
		txt_schemeinfo_manager = (TextView)getView().findViewById(R.id.txt_schemeinfo_manager);
		txt_schemeinfo_category = (TextView)getView().findViewById(R.id.txt_schemeinfo_category);
		txt_schemeinfo_benchmark = (TextView)getView().findViewById(R.id.txt_schemeinfo_benchmark);
		txt_schemeinfo_launch = (TextView)getView().findViewById(R.id.txt_schemeinfo_launch);
		
		// THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
		// waiting in the default serial queue.
		new SchemeInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, scheme);
		
		Log.d(Utils.LOG_TAG,scheme);	
		
		rel_lineGraph = (RelativeLayout)getView().findViewById(R.id.rel_lineGraph);
		rel_barGraph = (RelativeLayout)getView().findViewById(R.id.rel_barGraph);
		txt_barGraph = (TextView)getView().findViewById(R.id.txt_barGraph);	
		txt_lineGraph = (TextView)getView().findViewById(R.id.txt_lineGraph);	
		
		// The two tab labels act as a toggle. Only one of the two chart containers is visible at a
		// time, and the active tab gets the accent colour while the other turns grey.
		txt_barGraph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {				
				rel_lineGraph.setVisibility(View.GONE);
				rel_barGraph.setVisibility(View.VISIBLE);	
				
				txt_barGraph.setBackgroundColor(getResources().getColor(R.color.colorAccent));
				txt_lineGraph.setBackgroundColor(getResources().getColor(R.color.colorGreyText));	
			}
		});
		txt_lineGraph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {				
				rel_lineGraph.setVisibility(View.VISIBLE);
				rel_barGraph.setVisibility(View.GONE);		
				
				txt_barGraph.setBackgroundColor(getResources().getColor(R.color.colorGreyText));
				txt_lineGraph.setBackgroundColor(getResources().getColor(R.color.colorAccent));	
			}
		});
		
		btn_schemeinfo_invest = (Button)getView().findViewById(R.id.btn_schemeinfo_invest);	
		// Each tap starts a new purchase check. The progress dialog is not cancelable, which keeps
		// the user from tapping again while a check is in progress.
		btn_schemeinfo_invest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {     
            	HashMap<String,String> parameters = new  HashMap<>();	
            	parameters.put("scheme", scheme);
            	// Builds the purchase-check URL with the scheme as a query parameter. The task
            	// gets both the URL and the raw scheme, so the response can carry the scheme back.
            	String url = ApiAccessor.getFormattedUrl(Urls.checkIfSchemeValidForPurchase, parameters);            	
            	new CheckIfSchemeValidForPurchase().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, scheme);
            	Log.d(Utils.LOG_TAG,url);              	
            }
        });	
	}
	
	/**
	 * Asks the server whether the scheme can be bought. On success it shows a single-choice dialog
	 * for the investment type, and on any other status it shows the server message.
	 */
	private class CheckIfSchemeValidForPurchase extends AsyncTask<String, String, ApiCommonResponse> {
		
		protected void onPreExecute() {
			progressDialog.setMessage(getResources().getString(R.string.processing));
			progressDialog.setCancelable(false);
			progressDialog.show();			
		}

		@Override
		protected ApiCommonResponse doInBackground(String... arg0) {
			ApiCommonResponse cmnResponseObj = null;			
			try {			
				cmnResponseObj = new ApiCommonResponse();
				String returnJson = HttpPost.SendHttpPost(arg0[0]);				
				Log.d(Utils.LOG_TAG, returnJson);				
				Gson gson = new Gson();
				cmnResponseObj = gson.fromJson(returnJson, ApiCommonResponse.class);	
				// Copies the requested scheme into the response so onPostExecute can reuse the
				// exact name that was checked.
				cmnResponseObj.setScheme(arg0[1]);
			} catch (Exception e) {			
				if (Utils.IsLogsVisible) {					
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw));
					Log.d(Utils.LOG_TAG, sw.toString());	
				}				
			}		
			return cmnResponseObj;
		}

		protected void onPostExecute(ApiCommonResponse res) {			
			try {
				// Dismissed before res is read, so the dialog closes even when res is null. The
				// resulting NullPointerException is caught and only logged.
				progressDialog.dismiss();
				// Only a status equal to Utils.SUCCESS opens the type picker; any other status,
				// including the default of a blank response, goes to the message branch.
				if(res.getStatus() == Utils.SUCCESS) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);		
					builder.setTitle(getResources().getString(R.string.what_is_your_investment_type));												
					List<String> investTypes = new ArrayList<String>();
					investTypes.add(getResources().getString(R.string.lumpsum));
				    investTypes.add(getResources().getString(R.string.sip));					
				    
				    // Converts the two localized labels to the array AlertDialog needs; index 0 is
				    // lumpsum and index 1 is SIP, matching the which values tested below.
				    String[] investTypeItems = new String[investTypes.size()];
				    investTypeItems = investTypes.toArray(investTypeItems);	
				    
				    // Restores the scheme this check was made for into the shared field, which the
				    // positive button later puts in the bundle.
				    scheme = res.getScheme();
				    // Reset to match the preselected item 0. Pressing OK without touching the list
				    // then still means lumpsum, even if an earlier dialog left SIP stored.
				    invest_type = "Lumpsum";
				    
					builder.setSingleChoiceItems(
							investTypeItems, 0, 
					new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which) {
					    	Log
							.d(Utils.LOG_TAG, "which = " + which);
							// which is the tapped item index: 0 gives "Lumpsum", and any other
							// index gives "SIP".
							if (which == 0) {
								invest_type = "Lumpsum";
							} else {
								invest_type = "SIP";
							}

					    	Log.d(Utils.LOG_TAG,invest_type);
					    }
					});
					builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
		            	public void onClick(DialogInterface dialog, int which) {
		            		Log.d(Utils.LOG_TAG, "in positive " + invest_type);
		            		
		            		// InvestFragment is the default; only an invest_type equal to "SIP",
		            		// ignoring case, switches to InvestSipFragment.
		            		Fragment fragment = new InvestFragment();
		            		if(invest_type.equalsIgnoreCase("SIP")) {
		            			fragment = new InvestSipFragment();
		            		}		            		
		            		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		            		Bundle bundle = new Bundle();					
		            		// The next fragment receives the scheme and the chosen type through
		            		// its arguments bundle under the keys "scheme" and "invest_type".
		            		bundle.putString("scheme", scheme);
		            		bundle.putString("invest_type", invest_type);
		            		fragment.setArguments(bundle);		            						
		            		// replace puts the invest fragment in the same container, and
		            		// addToBackStack(null) lets Back return to this scheme screen.
		            		fragmentTransaction.replace(R.id.frame_content_backend, fragment);
		            		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
		            		fragmentTransaction.addToBackStack(null);
		            		fragmentTransaction.commit();
		              	 }
		           });		
					
					// Cancel only closes the dialog; scheme and invest_type keep the values set
					// when it opened.
					builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
		            	public void onClick(DialogInterface dialog, int which) {
		            		
		              	 }
		           });						
					builder.create().show();				
					
				} else {
					// Shows the server message with an empty title and a single OK button that
					// only closes the dialog.
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);		
					builder.setTitle("");				
					builder.setMessage(res.getMsg());
					builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
		            	public void onClick(DialogInterface dialog, int which) {		            		
		              	 }
		           });
					builder.create().show();					
				}				
				
			} catch(Exception e) {
				if (Utils.IsLogsVisible) {
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw));
					Log.d(Utils.LOG_TAG, sw.toString());	
				}	
			}			
		}
	}
	/**
	 * Loads everything the screen shows. The first request gives scheme details. Only when it
	 * succeeds does it also fetch yearly returns and NAV history, so one response object carries
	 * all three results to the UI thread.
	 */
	private class SchemeInfo extends AsyncTask<String, String, SchemeInfoResponse> {
		
		protected void onPreExecute() {
			progressDialog.setMessage(getResources().getString(R.string.loading));
			progressDialog.setCancelable(false);
			progressDialog.show();			
		}

		@Override
		protected SchemeInfoResponse doInBackground(String... arg0) {
			SchemeInfoResponse cmnResponseObj = null;			
			try {							
				cmnResponseObj = new SchemeInfoResponse();								
				
				HashMap<String,String> parameters = new  HashMap<>();	
            	// Each endpoint takes the same scheme name under a different key: "scheme" here,
            	// then "scheme_name" and "scheme_amfi_name" below.
            	parameters.put("scheme", arg0[0]);
            	String url = ApiAccessor.getAdvisorkhojMfApiFormattedUrl(Urls.schemeInfo, parameters);
            	Log.d(Utils.LOG_TAG, url);	
            	
				String returnJson = HttpPost.SendHttpPost(url);		
				Log.d(Utils.LOG_TAG, returnJson);	
				JSONObject jObj = new JSONObject(returnJson);
				// status, status_msg and msg are read before the status check, so a failure
				// response still carries its message to the UI.
				cmnResponseObj.setStatus(jObj.getInt("status"));
				cmnResponseObj.setStatus_msg(jObj.getString("status_msg"));
				cmnResponseObj.setMsg(jObj.getString("msg"));	
				// The remaining detail fields and both follow-up requests are read only on
				// success; otherwise the UI shows msg and nothing else.
				if(cmnResponseObj.getStatus() == Utils.SUCCESS) {
					cmnResponseObj.setScheme(jObj.getString("scheme_name"));
					cmnResponseObj.setNav(jObj.getString("nav"));				
					cmnResponseObj.setNav_date(jObj.getString("nav_date"));
					cmnResponseObj.setNav_change(jObj.getString("nav_change"));
					cmnResponseObj.setNav_change_percentage(jObj.getString("nav_change_percentage"));				
												
					cmnResponseObj.setScheme_inception_return(jObj.getString("scheme_inception_return"));
					cmnResponseObj.setRiskometer_value(jObj.getString("riskometer_value"));	
					cmnResponseObj.setAsset_class(jObj.getString("asset_class"));
					cmnResponseObj.setScheme_assets(jObj.getString("scheme_assets"));
					cmnResponseObj.setScheme_asset_date(jObj.getString("scheme_asset_date"));
					cmnResponseObj.setScheme_inception_date(jObj.getString("scheme_inception_date"));
					
					cmnResponseObj.setScheme_category(jObj.getString("scheme_category"));
					cmnResponseObj.setScheme_manager(jObj.getString("scheme_manager"));
					cmnResponseObj.setExpense_ratio_percentage(jObj.getString("expense_ratio_percentage"));
					cmnResponseObj.setExpense_ratio_date(jObj.getString("expense_ratio_date"));   
										
					cmnResponseObj.setScheme_benchmark(jObj.getString("scheme_benchmark"));
					cmnResponseObj.setMinimum_investment(jObj.getString("minimum_investment"));
					cmnResponseObj.setMinimum_topup(jObj.getString("minimum_topup"));
					
					// Second request: the scheme, benchmark and category returns for each year,
					// read as strings and parsed later in onPostExecute.
					HashMap<String, String> parameters1 = new HashMap<>();
					parameters1.put("scheme_name", arg0[0]);
					String url1 = ApiAccessor.getAdvisorkhojMfApiFormattedUrl(Urls.schemeYearlyPerformanceGraph, parameters1);
					Log.d(Utils.LOG_TAG, url1);

					String json1 = HttpPost.SendHttpPost(url1);
					Log.d(Utils.LOG_TAG, json1);
					JSONObject jsonObj1 = new JSONObject(json1);
					
					// When this request reports a non-success status, the yearly fields stay
					// unset.
					if (jsonObj1.getInt("status") == Utils.SUCCESS) {
						cmnResponseObj.setScheme_returns_2012(jsonObj1.getString("scheme_returns_2012"));
						cmnResponseObj.setScheme_returns_2013(jsonObj1.getString("scheme_returns_2013"));
						cmnResponseObj.setScheme_returns_2014(jsonObj1.getString("scheme_returns_2014"));
						cmnResponseObj.setScheme_returns_2015(jsonObj1.getString("scheme_returns_2015"));
						cmnResponseObj.setScheme_returns_2016(jsonObj1.getString("scheme_returns_2016"));
						cmnResponseObj.setScheme_benchmark_returns_2012(jsonObj1.getString("scheme_benchmark_returns_2012"));
						cmnResponseObj.setScheme_benchmark_returns_2013(jsonObj1.getString("scheme_benchmark_returns_2013"));
						cmnResponseObj.setScheme_benchmark_returns_2014(jsonObj1.getString("scheme_benchmark_returns_2014"));
						cmnResponseObj.setScheme_benchmark_returns_2015(jsonObj1.getString("scheme_benchmark_returns_2015"));
						cmnResponseObj.setScheme_benchmark_returns_2016(jsonObj1.getString("scheme_benchmark_returns_2016"));
						cmnResponseObj.setScheme_category_name(jsonObj1.getString("scheme_category_name"));
						cmnResponseObj.setScheme_category_returns_2012(jsonObj1.getString("scheme_category_returns_2012"));
						cmnResponseObj.setScheme_category_returns_2013(jsonObj1.getString("scheme_category_returns_2013"));
						cmnResponseObj.setScheme_category_returns_2014(jsonObj1.getString("scheme_category_returns_2014"));
						cmnResponseObj.setScheme_category_returns_2015(jsonObj1.getString("scheme_category_returns_2015"));
						cmnResponseObj.setScheme_category_returns_2016(jsonObj1.getString("scheme_category_returns_2016"));
					}
					// Third request: the NAV history for the movement graph.
					HashMap<String, String> parameters2 = new HashMap<>();
					parameters2.put("scheme_amfi_name", arg0[0]);
					String url2 = ApiAccessor.getAdvisorkhojMfApiFormattedUrl(Urls.schemeNavMovement, parameters2);
					Log.d(Utils.LOG_TAG, url2);

					String json2 = HttpPost.SendHttpPost(url2);
					// The history arrives in the msg field of a common response; the JSON array
					// text is stored as-is and parsed on the UI thread.
					ApiCommonResponse apiCommonResponse = new Gson().fromJson(json2, ApiCommonResponse.class);

					cmnResponseObj.setNavMovementJson(apiCommonResponse.getMsg());//JSON array
					Log.d(Utils.LOG_TAG, cmnResponseObj.getNavMovementJson());
								
				}					
				
			} catch (Exception e) {			
				if (Utils.IsLogsVisible) {					
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw));
					Log.d(Utils.LOG_TAG, sw.toString());	
				}				
			}		
			return cmnResponseObj;
		}

		/**
		 * Runs on the UI thread. It fills the detail views, then builds the yearly performance
		 * LineChart, then the NAV GraphView. Any exception along the way stops the remaining steps
		 * and is only logged.
		 */
		protected void onPostExecute(SchemeInfoResponse res) {			
			try {
				progressDialog.dismiss();	
				if(res.getStatus() == Utils.SUCCESS) {	
					// The details block is made visible only after a successful load.
					linear_schemeinfo_1.setVisibility(View.VISIBLE);
					txt_schemeinfo_scheme_name.setText(res.getScheme());	
					
					// nav_date is parsed with the long English pattern and shown as
					// day/month/year, e.g. "NAV(dd/MM/yyyy) - " followed by the NAV.
					Date date = format.parse(res.getNav_date());		
					txt_scheme_price.setText(getResources().getString(R.string.nav) + "(" + sdf_indian.format(date) +
							") - " + res.getNav());
					Drawable drawable_arrow_up = getResources().getDrawable(R.drawable.arrow_drop_up_green);
					Drawable drawable_arrow_down = getResources().getDrawable(R.drawable.arrow_drop_down_red);
					// The arrow follows the sign of nav_change: a value below zero shows the red
					// down arrow, and zero or above shows the green up arrow.
					if(Double.parseDouble(res.getNav_change()) < 0)
						img_scheme_price_change_onday.setImageDrawable(drawable_arrow_down);
					else
						img_scheme_price_change_onday.setImageDrawable(drawable_arrow_up);
					txt_scheme_price_change_onday.setText(res.getNav_change() + "(" 
							+ res.getNav_change_percentage() + "%)");
					
					txt_scheme_cagr.setText(getResources().getString(R.string.cagr_since_inception) +	" - " + res.getScheme_inception_return() + "%");		
					txt_schemeinfo_riskometer.setText(res.getRiskometer_value());	
					txt_schemeinfo_asset_type.setText(res.getAsset_class());
					// scheme_assets is divided by 10 and truncated by intValue; for example
					// "12345.6" gives 1234.56 and is shown as "1234 Cr" with the asset date.
					Double aum = Double.parseDouble(res.getScheme_assets()) / 10;
					
					Date aum_date = sdf_database.parse(res.getScheme_asset_date());
					
					txt_schemeinfo_aum.setText(aum.intValue() + " Cr (" + sdf_indian.format(aum_date) + ")");
					
					txt_schemeinfo_min_top.setText(res.getMinimum_topup());
					txt_schemeinfo_min_invest.setText(res.getMinimum_investment());
					txt_schemeinfo_manager.setText(res.getScheme_manager());
					txt_schemeinfo_category.setText(res.getScheme_category());
					
					// An empty benchmark string is shown as "NA".
					if(res.getScheme_benchmark().isEmpty()) {
						txt_schemeinfo_benchmark.setText("NA");
					}else {
						txt_schemeinfo_benchmark.setText(res.getScheme_benchmark());
					}		
					
					// The inception date uses the same long pattern as nav_date and is shown as
					// day/month/year.
					Date inception_date = format.parse(res.getScheme_inception_date());						
					txt_schemeinfo_launch.setText(sdf_indian.format(inception_date));
					
					/******************Yearly Performance Chart Start********************/
					LineChart chart = (LineChart) getView().findViewById(R.id.performanceChart);

					// The years are placed at x = 1 to 5; mapChart turns these positions back into
					// year labels on the axis.
					List<Entry> entries1 = new ArrayList<Entry>();
					entries1.add(new Entry(1, Float.parseFloat(res.getScheme_returns_2012())));
					entries1.add(new Entry(2, Float.parseFloat(res.getScheme_returns_2013())));
					entries1.add(new Entry(3, Float.parseFloat(res.getScheme_returns_2014())));
					entries1.add(new Entry(4, Float.parseFloat(res.getScheme_returns_2015())));
					entries1.add(new Entry(5, Float.parseFloat(res.getScheme_returns_2016())));

					List<Entry> entries2 = new ArrayList<Entry>();
					try {
						Log.d(Utils.LOG_TAG,res.getScheme_benchmark_returns_2016());
						entries2.add(new Entry(1, Float.parseFloat(res.getScheme_benchmark_returns_2012())));
						entries2.add(new Entry(2, Float.parseFloat(res.getScheme_benchmark_returns_2013())));
						entries2.add(new Entry(3, Float.parseFloat(res.getScheme_benchmark_returns_2014())));
						entries2.add(new Entry(4, Float.parseFloat(res.getScheme_benchmark_returns_2015())));
						entries2.add(new Entry(5, Float.parseFloat(res.getScheme_benchmark_returns_2016())));						
					} catch (Exception e) {
						// A year with an empty or missing benchmark return leaves the benchmark line out.
						entries2.clear();
					}
					
					// Maps each x position 1 to 5 to the year label the axis formatter returns.
					final HashMap<Integer, String> mapChart = new HashMap<>();
					mapChart.put(1, "2012");
					mapChart.put(2, "2013");
					mapChart.put(3, "2014");
					mapChart.put(4, "2015");
					mapChart.put(5, "2016");	
					
					if(entries1.size()>0) { 
					LineDataSet set1;
					// The scheme line is always added; its label "Scheme" appears in the legend.
					set1 = new LineDataSet(entries1, "Scheme");
					set1.setAxisDependency(YAxis.AxisDependency.LEFT);
					set1.setColor(getResources().getColor(R.color.colorChartRed));
					set1.setValueTextColor(getResources().getColor(R.color.colorChartRed));
					set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
					set1.setValueTextSize(10);	
					
					LineDataSet set2;
					// set2 is built even when it is not shown; the check below decides whether it
					// joins the chart data.
					set2 = new LineDataSet(entries2, "Benchmark");
					set2.setAxisDependency(YAxis.AxisDependency.LEFT);
					set2.setColor(getResources().getColor(R.color.colorChartBlue));
					set2.setValueTextColor(getResources().getColor(R.color.colorChartBlue));
					set2.setMode(LineDataSet.Mode.CUBIC_BEZIER);
					set2.setValueTextSize(10);
					
					List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
					dataSets.add(set1);
					// The benchmark line is drawn only when every benchmark return parsed and the
					// last one is above zero. A null or empty value hides the line instead of
					// throwing.
					if(!entries2.isEmpty() && res.getScheme_benchmark_returns_2016() != null && !res.getScheme_benchmark_returns_2016().isEmpty() &&
							Double.parseDouble(res.getScheme_benchmark_returns_2016()) > 0) {
						dataSets.add(set2);
					}
					// LineData is created from whichever sets were added, so the legend lists only
					// the lines that are drawn.
					LineData data = new LineData(dataSets);					
					chart.setData(data);
					
					chart.setBackgroundColor(getResources().getColor(R.color.colorWhite));
					chart.getDescription().setText("");
					chart.setNoDataText("No data available");
					chart.setDrawGridBackground(false);
					chart.setAutoScaleMinMaxEnabled(true);
					chart.setDrawBorders(false);               
					// Touch, drag and scaling are all disabled, so the chart is a fixed picture of
					// the five years.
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
					// Forcing five labels over the data range 1 to 5 spaces them exactly one unit
					// apart, so each label lands on a year position.
					xAxis.setLabelCount(5, true);
					 
					xAxis.setValueFormatter(new IAxisValueFormatter() {
					        @Override
					        public String getFormattedValue(float value, AxisBase axis) {
					        	// The float axis value is cast to int for the lookup; a value
					        	// outside 1 to 5 finds no entry and gives null.
					        	return mapChart.get((int) value);
					        }
					});
		           
					// The legend sits centred below the chart with circle markers.
					Legend legend = chart.getLegend();				
					legend.setEnabled(true);
					legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
					legend.setForm(Legend.LegendForm.CIRCLE);				
					legend.setTypeface(Typeface.DEFAULT);
					legend.setTextSize(12f);
					legend.setXEntrySpace(24f);
					legend.setYEntrySpace(24f);
					
					
					} else {
						chart.setNoDataText("No data available");
					}
					// Redraws the chart with the new data and settings.
					chart.invalidate();				
					/******************Yearly Performance Chart End*********************/					
					
					/******************Nav Movement Graph Start*******************/            
					JSONArray  jsonArray = new JSONArray(res.getNavMovementJson());
					// The msg text from the NAV request is parsed here into an array of
					// [timestamp, nav] pairs.
					GraphView graph = (GraphView) getView().findViewById(R.id.lineGraph);
					
					// Each element is a pair: index 0 is a timestamp in epoch milliseconds and
					// index 1 is the NAV. minNav and maxNav track the lowest and highest NAV
					// values.
					DataPoint dataPoints[] = new DataPoint[jsonArray.length()];
					// The 0.0 starting values are replaced by the first NAV at i == 0, so an
					// all-positive series does not keep 0 as its minimum.
					Double minNav = 0.0 , maxNav = 0.0;
					Log.d(Utils.LOG_TAG, "SIZE = " + jsonArray.length());	
					Long firstDate = null, lastDate = null;
					
					// One pass builds every data point, records the first and last timestamps for
					// the x bounds, and tracks the NAV range for the y bounds.
					for(int i = 0; i < jsonArray.length(); i++){	
						JSONArray pair = (JSONArray) jsonArray.get(i);	
						Double nav = Double.parseDouble(pair.get(1).toString());						
						Date pointDate = new Date(Long.parseLong(pair.get(0).toString()));						
						
						//Describe points
						dataPoints[i] = new DataPoint(pointDate, nav);	
						
						if(i == 0) {
							firstDate = Long.parseLong(pair.get(0).toString());
							minNav = nav;
							maxNav = nav;
						} if(i == jsonArray.length()-1) {
							// The last element's timestamp becomes the right edge. The bounds
							// assume the array is in time order.
							lastDate = Long.parseLong(pair.get(0).toString());
						}
						
						//Find minimum and maximum NAV
						if(nav < minNav) {
							// Both checks run for every element, including the first, where they
							// do nothing because min and max were just set to its NAV.
							minNav = nav;
						} if(nav > maxNav) {
							maxNav = nav;
						}
					}					
					
					
					
		            // DataPoint stores each Date as its millisecond value, so the x bounds set
		            // below use the same unit as the points.
		            LineGraphSeries<DataPoint> series = new LineGraphSeries<>(dataPoints);
		            series.setColor(getResources().getColor(R.color.colorPrimary));  
		            // Scrolling and scaling are turned off on both axes, so the view stays on the
		            // manual bounds below.
		            graph.getViewport().setScalable(false);
		            graph.getViewport().setScrollable(false);
					graph.getViewport().setScalableY(false);
					graph.getViewport().setScrollableY(false);
		            graph.addSeries(series);
		            
		          //set date label formatter
		            graph.getGridLabelRenderer().setLabelFormatter(new DateAsXAxisLabelFormatter(getActivity()));
		            // The date formatter turns millisecond x values into dates; three labels keep
		            // the dates from overlapping.
		            graph.getGridLabelRenderer().setNumHorizontalLabels(3);
		            Log.d(Utils.LOG_TAG, "firstDate -> " + firstDate);
		            Log.d(Utils.LOG_TAG, "lastDate -> " + lastDate);
		            // x bounds run from the first to the last timestamp, and they take effect only
		            // once manual bounds are turned on.
		            graph.getViewport().setMinX(firstDate);
		            graph.getViewport().setMaxX(lastDate);
		            graph.getViewport().setXAxisBoundsManual(true);				
					graph.getViewport().setYAxisBoundsManual(true);
					
					// The y range starts at the lowest NAV and ends 10 above the highest; for NAVs
					// from 40 to 55, it runs from 40 to 65.
					graph.getViewport().setMinY(minNav);	
					graph.getViewport().setMaxY(maxNav + 10);					
				
		            // With human rounding off, the axis keeps these exact bounds instead of
		            // rounding them to nicer numbers.
		            graph.getGridLabelRenderer().setHumanRounding(false);
					graph.setTitle("Nav Movement");	
					graph.setTitleColor(getResources().getColor(R.color.colorLightBlack));
					/******************Nav Movement Graph End*******************/            
					
				} else {
					// A failed first request shows its msg in a plain dialog, and the details
					// block stays hidden.
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);		
					builder.setTitle("");				
					builder.setMessage(res.getMsg());
					builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
		            	public void onClick(DialogInterface dialog, int which) {		            		
		              	 }
		           });
					builder.create().show();					
				}				
				
			} catch(Exception e) {
				// Parse and view errors are only written to the log when Utils.IsLogsVisible is
				// set; the screen keeps whatever was filled before the error.
				if (Utils.IsLogsVisible) {
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw));
					Log.d(Utils.LOG_TAG, sw.toString());	
				}	
			}
		}
	}
}
