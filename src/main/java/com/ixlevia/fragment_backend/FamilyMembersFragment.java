/*
 * Lists the signed-in user's family members with their summed invested amount and current value.
 * onViewCreated wires two back controls that pop the back stack and attaches an initially empty
 * adapter; tapping a row opens FamilyPortfolioFragment for that member. onActivityCreated, which
 * runs after onViewCreated, reads the stored user and starts GetFamilyMembers, or sends the user
 * to InternetActivity when there is no network. The task fills the adapter and totals in
 * onPostExecute, formatting amounts with formatIndianCommaSeparated.
 */
package com.ixlevia.fragment_backend;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlevia.InternetActivity;
import com.ixlevia.R;
import com.ixlevia.adaptor.FamilyMembersAdapter;
import com.ixlevia.pojo.RmInvestorResponse;
import com.ixlevia.pojo.Users;
import com.ixlevia.response.ApiFamilyDetailsResponse;
import com.ixlevia.utils.ApiAccessor;
import com.ixlevia.utils.HttpPost;
import com.ixlevia.utils.NetworkHelper;
import com.ixlevia.utils.Urls;
import com.ixlevia.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FamilyMembersFragment extends Fragment {
	
	FamilyMembersAdapter familyMembersAdapter;
	ProgressDialog progressDialog;
	ImageView img_category3;
	TextView txt_category3_heading, txt_invested_amount, txt_current_value;
	ListView lv_top50_fund;
	DecimalFormat df1 = new DecimalFormat("0.00");
	DecimalFormat df2 = new DecimalFormat(".##");
    Gson gson;
    
    SharedPreferences sharedpreferences = null;
    Users user = null;
    String invest_type = "Lumpsum";
    String scheme = "";

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_family_members, container, false);
	}
	
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
		progressDialog.setIndeterminate(true);
		
		img_category3 = (ImageView) getView().findViewById(R.id.img_category3);
		img_category3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {                                                        
            	FragmentManager fm = getFragmentManager();
            	// popBackStackImmediate runs the pop at once, returning to the previous screen;
            	// the heading below does the same.
            	fm.popBackStackImmediate();
            }
        });
		
		txt_category3_heading = (TextView) getView().findViewById(R.id.txt_category3_heading);
		txt_category3_heading.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
            	fm.popBackStackImmediate();
            }
        });
		
		txt_invested_amount = (TextView) getView().findViewById(R.id.txt_invested_amount);
		txt_current_value = (TextView) getView().findViewById(R.id.txt_current_value);
		
		lv_top50_fund = (ListView) getView().findViewById(R.id.lv_top50_fund);
		// Starts empty so the list can be attached now; GetFamilyMembers adds the members when the
		// reply arrives.
		familyMembersAdapter = new FamilyMembersAdapter(getActivity(), R.layout.family_members, new ArrayList<RmInvestorResponse>());
		lv_top50_fund.setAdapter(familyMembersAdapter);
		lv_top50_fund.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	         @Override
	         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	 RmInvestorResponse rmInvestorResponse = familyMembersAdapter.getItem(position);
	        	 
	        	 // The clicked view's id is only logged; a tap anywhere on a row opens the same
	        	 // screen.
	        	 long viewId = view.getId();
	        	 Log.d(Utils.LOG_TAG, "viewId = " + viewId + " -> " + (viewId==R.id.img_view_more));
	        	 
        		 Fragment fragment = new FamilyPortfolioFragment();
        		 FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        		 Bundle bundle = new Bundle();
        		 // The member's name, pan and mobile go to the new fragment as arguments under
        		 // those keys.
        		 bundle.putString("name", rmInvestorResponse.getName());
        		 bundle.putString("pan", rmInvestorResponse.getPan());
        		 bundle.putString("mobile", rmInvestorResponse.getMobile());
        		 fragment.setArguments(bundle);
        		 // Placed in the backend frame and added to the back stack, so Back or the two
        		 // back controls return to this list.
        		 ft.replace(R.id.frame_content_backend, fragment);
                 ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                 ft.addToBackStack(null);
                 ft.commit();
	         	
	         }
	    });
		
    }
    
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		((AppCompatActivity)getActivity()).getSupportActionBar().show();
		((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("   Bluebird Capital");
		
		sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
		String userJson = sharedpreferences.getString("User", "");
		gson = new Gson();
		user = gson.fromJson(userJson, Users.class);
		
		// The request is made only with network access; otherwise InternetActivity starts and
		// finish() closes the host activity, so this screen is not left behind it.
		if(NetworkHelper.hasNetworkAccess(getContext())) {
        	HashMap<String, String> parameterList = new HashMap<String,String>();
			parameterList.put("mobile", user.getMobile());
        	String getFamilyDetailsUrl = ApiAccessor.getFormattedUrl(Urls.getFamilyDetails, parameterList);
        	new GetFamilyMembers().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getFamilyDetailsUrl);
        	Log.d(Utils.LOG_TAG, getFamilyDetailsUrl);
        } else {
        	Intent intent = new Intent(getActivity(), InternetActivity.class);
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        	startActivity(intent);
        	getActivity().finish();
        }
	}
	
	// Groups digits the Indian way: last three digits, then groups of two (e.g. 12,34,567)
	public static String formatIndianCommaSeparated(final long amount) {
		// The sign is removed here and put back at the end, so grouping works on digits only.
		final String text = String.valueOf(Math.abs(amount));
		final int textLength = text.length();
		final StringBuilder sb = new StringBuilder(text).reverse();
		int offset = 0;
		// The loop walks the reversed digits and inserts a comma before reversed positions 3, 5, 7
		// and so on, with offset counting commas already inserted. For 1234567, "7654321" becomes
		// "765,4321" at i=3, then "765,43,21" at i=5 (inserted at 5+1), and reversing gives
		// "12,34,567". For 1000, one comma at i=3 gives "1,000"; three digits or fewer get none.
		for (int i = 0; i < textLength; i++) {
			if (i % 2 == 1 && i != 1) {
				sb.insert(i + offset, ",");
				offset++;
			}
		}
		return (amount < 0 ? "-" : "") + sb.reverse().toString();
	}
	
	private class GetFamilyMembers extends AsyncTask<String, String, ApiFamilyDetailsResponse> {
	    protected void onPreExecute() {
	    	progressDialog.setMessage("Loading family members...");
	    	progressDialog.setCancelable(false);
			progressDialog.show();
	    }
	    
	    /**
	     * Returns the parsed reply, or null when sending or parsing throws, which onPostExecute
	     * checks for.
	     */
	    protected ApiFamilyDetailsResponse doInBackground(String... url) {
			ApiFamilyDetailsResponse familyDetailsResponse = null;
			String responseString;
			try 
			{		
				familyDetailsResponse = new ApiFamilyDetailsResponse();
				responseString = HttpPost.SendHttpPost(url[0]);
				Log.d(Utils.LOG_TAG, responseString);
				Gson gson = new Gson();
		    	familyDetailsResponse = gson.fromJson(responseString, ApiFamilyDetailsResponse.class);
		    	
			}
			catch (Exception e) 
			{
				familyDetailsResponse = null;
				if(Utils.IsLogsVisible) {
			        StringWriter sw = new StringWriter();
			        PrintWriter pw = new PrintWriter(sw);
			        e.printStackTrace(pw);
			        Log.d(Utils.LOG_TAG, String.valueOf(sw));
			    }
			}
			return familyDetailsResponse;
		}
	   
	    protected void onPostExecute(ApiFamilyDetailsResponse familyDetailsResponse) 
	    {
		    try
		    {
		    	progressDialog.dismiss();
		    	Double invested_amount = 0.0;
		    	Double current_value = 0.0;
		    	// A failed request or an unreadable reply gives null, which is reported below.
		    	if(familyDetailsResponse != null && familyDetailsResponse.getStatus().intValue() == Utils.SUCCESS) {
		    		
		    		List<RmInvestorResponse> rmInvestorResponseList = new ArrayList<RmInvestorResponse>();
		    		// Copies each member into the adapter list while summing invested amount and
		    		// current value over all members.
		    		for(int i=0; i<familyDetailsResponse.getList().size(); i++) {
		    			rmInvestorResponseList.add(familyDetailsResponse.getList().get(i));
		    			invested_amount += familyDetailsResponse.getList().get(i).getInvested_amount();
		    			current_value += familyDetailsResponse.getList().get(i).getCurrent_value();
		    		}
		    		if(familyDetailsResponse.getList().size()>0) {
		    			Log.d(Utils.LOG_TAG, "Invested Amount - " + formatIndianCommaSeparated(invested_amount.longValue()));
		    			Log.d(Utils.LOG_TAG, "Current Value - " + formatIndianCommaSeparated(current_value.longValue()));
		    			// longValue drops the fraction before grouping, e.g. 1234567.89 shows as
		    			// "12,34,567".
		    			txt_invested_amount.setText(formatIndianCommaSeparated(invested_amount.longValue()));
		    			txt_current_value.setText(formatIndianCommaSeparated(current_value.longValue()));
		    		} else {
		    			// An empty member list shows both totals as "0".
		    			txt_invested_amount.setText("0");
		    			txt_current_value.setText("0");
		    		}
		    		
		    		// Appends to the adapter created empty in onViewCreated, then notifies the
		    		// list so it redraws with the new rows.
		    		familyMembersAdapter.addAll(rmInvestorResponseList);
		    		familyMembersAdapter.notifyDataSetChanged();
		    	} else {
		    		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
			        builder.setTitle("");
			        // With no reply there is no server message, so Utils.REQUEST_FAILED is shown
			        // instead; OK only closes the dialog.
			        builder.setMessage(familyDetailsResponse != null ? familyDetailsResponse.getMsg() : Utils.REQUEST_FAILED);
			        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {

			            }
			        });
			        builder.create().show();
		    	}
		    } catch (Exception e) {
				// Any other failure is logged only when IsLogsVisible is set. The list then stays
				// empty.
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
