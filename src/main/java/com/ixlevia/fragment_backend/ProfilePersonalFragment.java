/*
 * Shows the signed-in user's personal details after refreshing them from the server.
 * onActivityCreated builds the progress dialog, reads the cached user JSON, binds nine text fields
 * and starts GetUser with a URL keyed by the cached mobile value. GetUser parses the reply on a
 * worker thread. Back on the main thread it stores the fresh user under the same preferences key
 * and copies each attribute into its field. A non-success status is shown as a dialog with the
 * response's msg.
 */
package com.ixlevia.fragment_backend;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.google.gson.Gson;
import com.ixlevia.R;
import com.ixlevia.models.SimpleSearchTitleModel;
import com.ixlevia.pojo.Users;
import com.ixlevia.response.ApiCommonResponse;
import com.ixlevia.utils.ApiAccessor;
import com.ixlevia.utils.HttpPost;
import com.ixlevia.utils.Urls;
import com.ixlevia.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ProfilePersonalFragment extends Fragment
{
	/**
	 * Created in onActivityCreated before GetUser starts, since GetUser shows it in onPreExecute
	 * and dismisses it in onPostExecute.
	 */
	ProgressDialog progressDialog;
	SharedPreferences sharedpreferences;
	Gson gson;
	private ArrayList<SimpleSearchTitleModel> simpleSearchTitleModels;
	String pan,place_birth,country_birth,father_name,gender,marital,political_status,source_wealth,income,occupation;
	ArrayAdapter<String> arrayAdapter=null;
	EditText etxt_register_step2_place_birth,etxt_register_step2_country_birth,etxt_profile_father_name,etxt_profile_gender,etxt_profile_marital,etxt_profile_political,etxt_profile_source_wealth,etxt_profile_salary,etxt_profile_occpuation;
	public ProfilePersonalFragment(){}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setHasOptionsMenu(true);
        // The orientation request is made on the host activity, so it stays in force after this
        // fragment leaves.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_profile_personal, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((AppCompatActivity) getActivity()).getSupportActionBar().show();
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro");
		progressDialog=new ProgressDialog(getActivity(),R.style.MyDialogTheme);
		progressDialog.setIndeterminate(true);
		// Needs the user JSON stored under "User" to supply the mobile for the request below.
		sharedpreferences=getActivity().getSharedPreferences("UserPreference",Context.MODE_PRIVATE);
        String strUser = sharedpreferences.getString("User","");
        gson=new Gson();
        Users user = gson.fromJson(strUser, Users.class);
        pan=user.getPan();
        etxt_register_step2_place_birth=(EditText)getView().findViewById(R.id.etxt_register_step2_place_birth);
		etxt_register_step2_country_birth=(EditText)getView().findViewById(R.id.etxt_register_step2_country_birth);
		etxt_profile_father_name=(EditText)getView().findViewById(R.id.etxt_profile_father_name);
		etxt_profile_gender=(EditText)getView().findViewById(R.id.etxt_profile_gender);
		etxt_profile_marital=(EditText)getView().findViewById(R.id.etxt_profile_marital);
		etxt_profile_political=(EditText)getView().findViewById(R.id.etxt_profile_political);
		etxt_profile_source_wealth=(EditText)getView().findViewById(R.id.etxt_profile_source_wealth);
		etxt_profile_salary=(EditText)getView().findViewById(R.id.etxt_profile_salary);
		etxt_profile_occpuation=(EditText)getView().findViewById(R.id.etxt_profile_occupation);
		HashMap<String, String> param = new HashMap<String, String>();
		// This lookup is keyed by mobile, whereas the nominee screen keys the same getUser URL by
		// pan.
		param.put("mobile", user.getMobile());
		String postUrl = ApiAccessor.getFormattedUrl(Urls.getUser, param);
		// THREAD_POOL_EXECUTOR runs the request at once rather than behind other tasks on the
		// serial executor.
		new GetUser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,postUrl);
		Log.d(Utils.LOG_TAG, postUrl);
	}
	
	private class GetUser extends AsyncTask<String, String, ApiCommonResponse> 
	{
		@Override
		protected void onPreExecute() 
		{
			progressDialog.setMessage(getResources().getString(R.string.loading));
			// Not cancelable, so the dialog stays until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		
		
		protected ApiCommonResponse doInBackground(String... params) 
		{
			ApiCommonResponse response =null ;
			try
			{
				// A failure in the request or parsing returns a failed response with the failure
				// message, rather than null.
				response= new ApiCommonResponse();
				// Blocking network call, kept on the worker thread that runs doInBackground.
				String strResponse= HttpPost.SendHttpPost(params[0]);
				if (Utils.IsLogsVisible) Log.d(Utils.LOG_TAG, strResponse);
				JSONObject jsonRootObject = new JSONObject(strResponse);
				// A missing or mistyped status, status_msg or msg makes org.json throw, which
				// sends control to the catch block.
				response.setStatus(jsonRootObject.getInt("status"));
				response.setStatus_msg(jsonRootObject.getString("status_msg"));
				response.setMsg(jsonRootObject.getString("msg"));
				// Only a success status carries a "user" value to parse; otherwise the user stays
				// null.
				if(response.getStatus()==Utils.SUCCESS)
				{
					gson=new Gson();
					String strUser=jsonRootObject.getString("user");
					response.setUser(gson.fromJson(strUser,Users.class));
				}
				else
				{
					response.setUser(null);
				}
			} 
			catch (Exception ex)
			{
				response = ApiCommonResponse.requestFailed();
				if(Utils.IsLogsVisible)
				{
					StringWriter errors = new StringWriter();
				    ex.printStackTrace(new PrintWriter(errors));
				    Log.d(Utils.LOG_TAG, errors.toString());
				    
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(ApiCommonResponse result) 
		{
			try
			{
				progressDialog.dismiss();
				if(result.getStatus()==Utils.SUCCESS)
				{
					gson=new Gson();
					sharedpreferences=getActivity().getSharedPreferences("UserPreference",Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedpreferences.edit();
					// The cache is written before any field is set, so it is refreshed even if
					// filling the form throws later.
					editor.putString("User", gson.toJson(result.getUser()));
					editor.commit();
					Users aUser =result.getUser();
					etxt_profile_marital.setText(aUser.getMarital_status());
					etxt_profile_father_name.setText(aUser.getFather_name());
					etxt_register_step2_place_birth.setText(aUser.getPlace_of_birth());
					etxt_register_step2_country_birth.setText(aUser.getCountry_of_birth());
					etxt_profile_occpuation.setText(aUser.getOccupation());
					// The annual income value goes into the field named salary.
					etxt_profile_salary.setText(aUser.getAnnual_income());
					etxt_profile_source_wealth.setText(aUser.getSource_of_wealth());
					etxt_profile_political.setText(aUser.getPolitical());
					// Gender codes match case-insensitively, so "m" or "M" shows Male and "f" or
					// "F" shows Female; any other code leaves the field as inflated.
					if(!aUser.getGender().isEmpty() && aUser.getGender().equalsIgnoreCase("M"))
						etxt_profile_gender.setText("Male");
					if(!aUser.getGender().isEmpty() && aUser.getGender().equalsIgnoreCase("F"))
						etxt_profile_gender.setText("Female");
				}
				else
				{
					// The dialog shows the server's msg, and OK only closes it.
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(),R.style.MyDialogTheme);
					alertDialogBuilder.setTitle("");
					alertDialogBuilder.setMessage(result.getMsg());
					alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog,int id) 
						{
						}
					});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			}
			catch(Exception ex)
			{
				// Exceptions raised while filling the form are caught here and logged only when
				// IsLogsVisible is set.
				if(Utils.IsLogsVisible)
				{
					StringWriter errors = new StringWriter();
				    ex.printStackTrace(new PrintWriter(errors));
				    Log.d(Utils.LOG_TAG, errors.toString());
				    
				}
			}
		}
		
	}
}
