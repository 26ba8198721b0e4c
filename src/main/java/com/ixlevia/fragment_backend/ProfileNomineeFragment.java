/*
 * Shows the signed-in user's nominee details after refreshing the user record from the server.
 * onActivityCreated reads the cached user JSON from the "UserPreference" preferences, finds the
 * form widgets and starts GetUser with a URL keyed by the cached pan value. GetUser fetches and
 * parses the user on a worker thread. Back on the main thread it caches the fresh copy, then sets
 * the checkbox and the two text fields. The shared progressDialog must exist before either task
 * starts, because each task shows it in onPreExecute and dismisses it in onPostExecute.
 * UpdateNomineeInfo sends a prepared URL and, on success, offers a way back to
 * ProfileCenterFragment.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.Gson;
import com.ixlevia.R;
import com.ixlevia.pojo.Users;
import com.ixlevia.response.ApiCommonResponse;
import com.ixlevia.utils.ApiAccessor;
import com.ixlevia.utils.HttpPost;
import com.ixlevia.utils.Urls;
import com.ixlevia.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import org.json.JSONObject;

public class ProfileNomineeFragment extends Fragment{
	/**
	 * Created once in onActivityCreated and reused by GetUser and UpdateNomineeInfo alike.
	 */
	ProgressDialog progressDialog;
	Gson gson;
	SharedPreferences sharedpreferences;
	CheckBox chk_register_step5_nominee;
	EditText etxt_register_step5_nominee_name,etxt_register_step5_nominee_relation;
	String mobile,pan,nominee_name,nominee_relation;
	Integer nominee_required;
	
	public ProfileNomineeFragment()
	{
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setHasOptionsMenu(true);
        // Locks the host activity to portrait; the request is made on the activity, so it stays in
        // force after this fragment is replaced.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_profile_nominee, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The user saved as JSON under "User" supplies the pan for the request, so it has to be
		// stored before this screen opens.
		sharedpreferences=getActivity().getSharedPreferences("UserPreference",Context.MODE_PRIVATE);
        String strUser = sharedpreferences.getString("User","");
        gson=new Gson();
        Users user = gson.fromJson(strUser, Users.class);
        mobile=user.getMobile();
        pan=user.getPan();
		((AppCompatActivity) getActivity()).getSupportActionBar().show();
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro");
		progressDialog=new ProgressDialog(getActivity(),R.style.MyDialogTheme);
		// Indeterminate because the request reports no progress; only the message changes per
		// task.
		progressDialog.setIndeterminate(true);
		
		chk_register_step5_nominee=(CheckBox)getView().findViewById(R.id.chk_register_step5_nominee);
		etxt_register_step5_nominee_name=(EditText)getView().findViewById(R.id.etxt_register_step5_nominee_name);
		etxt_register_step5_nominee_relation=(EditText)getView().findViewById(R.id.etxt_register_step5_nominee_relation);
		
		
		// The pan is the only query parameter of the getUser URL.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("pan", user.getPan());
		String postUrl = ApiAccessor.getFormattedUrl(Urls.getUser, param);
		// THREAD_POOL_EXECUTOR lets this request run at once instead of queuing behind other
		// AsyncTasks on the default serial executor.
		new GetUser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,postUrl);
		Log.d(Utils.LOG_TAG, postUrl);
	}
	
	private class GetUser extends AsyncTask<String, String, ApiCommonResponse> 
	{
		@Override
		protected void onPreExecute() 
		{
			// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
			progressDialog.setMessage(getResources().getString(R.string.loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		
		
		/**
		 * A failure in the request or parsing returns a failed response with the failure
		 * message, rather than null.
		 */
		protected ApiCommonResponse doInBackground(String... params) 
		{
			ApiCommonResponse response =null ;
			try {
					response= new ApiCommonResponse();
					// A blocking call, which is why it sits in doInBackground on a worker thread.
					String strResponse= HttpPost.SendHttpPost(params[0]);
					if (Utils.IsLogsVisible) Log.d(Utils.LOG_TAG, strResponse);
					JSONObject jsonRootObject = new JSONObject(strResponse);
					// getInt and getString throw JSONException when a key is missing or has the
					// wrong type, which sends control to the catch block below.
					response.setStatus(jsonRootObject.getInt("status"));
					response.setStatus_msg(jsonRootObject.getString("status_msg"));
					response.setMsg(jsonRootObject.getString("msg"));
					// The nested "user" value is parsed only on success; any other status leaves
					// the user null and keeps msg for the error dialog.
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
				// On success the fetched user overwrites the cached JSON before the form is
				// touched; commit writes synchronously on the main thread.
				if(result.getStatus()==Utils.SUCCESS)
				{
					Users aUser =result.getUser();
					gson=new Gson();
					sharedpreferences=getActivity().getSharedPreferences("UserPreference",Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedpreferences.edit();
					editor.putString("User", gson.toJson(aUser));
					editor.commit();
					
					// The form changes only when bse_nominee_info is 1; any other value leaves the
					// widgets as the layout inflated them.
					if(aUser.getBse_nominee_info()==1)
					{
						Log.d(Utils.LOG_TAG, "user.getBse_nominee_required() = "+aUser.getBse_nominee_required());
						Log.d(Utils.LOG_TAG, "user.getBse_nominee_name() = "+aUser.getBse_nominee_name());
						Log.d(Utils.LOG_TAG, "user.getBse_nominee_relationship() = "+aUser.getBse_nominee_relationship());
						
						// bse_nominee_required of 1 unchecks the box and shows the stored name and
						// relationship; any other value, for example 0, checks the box and empties
						// both fields.
						if(aUser.getBse_nominee_required()==1)
						{
							chk_register_step5_nominee.setChecked(false);
							etxt_register_step5_nominee_name.setText(aUser.getBse_nominee_name());
							etxt_register_step5_nominee_relation.setText(aUser.getBse_nominee_relationship());
						}
						else
						{
							chk_register_step5_nominee.setChecked(true);
							etxt_register_step5_nominee_name.setText("");
							etxt_register_step5_nominee_relation.setText("");
						}
						// Disabled in both branches, so the stored choice cannot be toggled from
						// this screen.
						chk_register_step5_nominee.setEnabled(false);
					}
				}
				else
				{
					// Shows the response's msg, which is the failure message when the request
					// threw; OK only closes the dialog.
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
				// UI errors here are swallowed; the stack trace is logged only when IsLogsVisible
				// is set.
				if(Utils.IsLogsVisible)
				{
					StringWriter errors = new StringWriter();
				    ex.printStackTrace(new PrintWriter(errors));
				    Log.d(Utils.LOG_TAG, errors.toString());
				    
				}
			}
		}
		
	}
	
	/**
	 * Sends a nominee update whose data is already encoded in the URL passed as params[0], then
	 * reports the outcome in a dialog.
	 */
	private class UpdateNomineeInfo extends AsyncTask<String, String, ApiCommonResponse> 
	{
		@Override
		protected void onPreExecute() 
		{
			// A fixed message, unlike GetUser which reads its text from resources.
			progressDialog.setMessage("Updating...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		
		
		protected ApiCommonResponse doInBackground(String... params) 
		{
			ApiCommonResponse response =null ;
			try {
					response= new ApiCommonResponse();
					String strResponse= HttpPost.SendHttpPost(params[0]);
					// Logs the raw reply regardless of IsLogsVisible, unlike GetUser.
					Log.d(Utils.LOG_TAG, strResponse);
					Gson gson = new Gson();
					// Gson maps the whole body onto ApiCommonResponse at once. If the request or
					// the parse throws, the empty response constructed above is returned
					// unchanged.
					response = gson.fromJson(strResponse, ApiCommonResponse.class);
				} 
			catch (Exception ex) 
			{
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
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(),R.style.MyDialogTheme);
					alertDialogBuilder.setTitle("");
					alertDialogBuilder.setMessage("Nominee information has been updated successfully.");
					alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int id) 
						{
							// Empties the whole back stack, then puts ProfileCenterFragment in the
							// content frame. The transaction is not added to the back stack, so it
							// leaves no back entry.
							Fragment fragment =new ProfileCenterFragment();
							FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					        ft.replace(R.id.frame_content_backend, fragment);
					        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
					        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					        ft.commit();
						}
					});
					alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {}
					});
					final AlertDialog alertDialog = alertDialogBuilder.create();
					// getButton returns the button only once the dialog is shown, so Cancel is
					// disabled from onShow, leaving OK as the only enabled button.
					alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
					    @Override
					    public void onShow(DialogInterface dialog) {
					        Button negativeButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
					        negativeButton.setEnabled(false);
					    }
					});
					alertDialog.show();
				}
				else
				{
					// Same error dialog as GetUser: the server's msg with an OK button that does
					// nothing but close.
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
