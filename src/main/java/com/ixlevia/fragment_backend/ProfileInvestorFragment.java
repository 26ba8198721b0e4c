/*
 * Loads and shows the signed-in investor's profile. When the activity is created, it reads the
 * cached user JSON from shared preferences and builds a user-lookup URL from that user's mobile
 * number. The GetUser task fetches that URL on a pool thread, stores the returned user back under
 * the same preference key, and fills the form fields. The date picker writes a dd/MM/yyyy date
 * into the birth-date field. Two further tasks post to a given URL: one saves investor data and
 * then swaps in the profile centre screen, and the other checks a PAN and fills in the name. All
 * three tasks share one progress dialog and report server messages in alert dialogs.
 */
package com.ixlevia.fragment_backend;

import android.app.DatePickerDialog;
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
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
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
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class ProfileInvestorFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Holds the "UserPreference" file, whose "User" key stores a Users object as JSON; it is read
     * in onActivityCreated and rewritten after every successful GetUser load.
     */
    SharedPreferences sharedpreferences;
    /**
     * One dialog shared by all three tasks, each of which sets its own message before showing it;
     * it is created in onActivityCreated, so no task may start before that.
     */
    ProgressDialog progressDialog;
    /**
     * Reassigned with a new instance inside GetUser, on both the background thread and the UI
     * thread.
     */
    Gson gson;
    EditText txt_step1pan_name;
    EditText txt_step1pan_pan;
    /**
     * Written both by onDateSet and by GetUser with the stored date of birth.
     */
    EditText txt_step1pan_dob;
    EditText txt_step1pan_aadhar;
    EditText txt_step1pan_email;
    EditText txt_profile_tax_status;
    /**
     * Built once in onActivityCreated, starting at today's date, and reused by every call to
     * showdatePickerDialog.
     */
    DatePickerDialog datePickerDialog;
    /**
     * Becomes true only after GetUser has filled every field from a successful response.
     */
    Boolean isPageLoaded=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tells the host that this fragment takes part in options menu callbacks.
        setHasOptionsMenu(true);
        // Locks the host activity to portrait while this screen is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_profile_investor, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Setup happens here rather than in onCreateView because getView() is only non-null once
        // onCreateView has returned.
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro");
        progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        progressDialog.setIndeterminate(true);
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        // Calendar.MONTH is zero-based, which matches what DatePickerDialog expects, so no
        // adjustment is needed here.
        datePickerDialog = new DatePickerDialog(getContext(), this, mYear, mMonth, mDay);

        txt_step1pan_pan=(EditText) getView().findViewById(R.id.txt_step1pan_pan);
        txt_step1pan_name=(EditText) getView().findViewById(R.id.txt_step1pan_name);
        txt_step1pan_dob=(EditText) getView().findViewById(R.id.txt_step1pan_dob);
        txt_step1pan_aadhar=(EditText) getView().findViewById(R.id.txt_step1pan_aadhar);
        txt_step1pan_email =(EditText) getView().findViewById(R.id.txt_step1pan_email);
        txt_profile_tax_status=(EditText) getView().findViewById(R.id.txt_profile_tax_status);

        // Upper-cases letters as they are typed or pasted into the PAN field.
        txt_step1pan_pan.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        // The name cannot be edited; it comes only from the server, through GetUser or PanStatus.
        txt_step1pan_name.setEnabled(false);

        sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
        // With the empty default, Gson returns null, so the mobile lookup below relies on a user
        // having been saved under "User" beforehand.
        String strUser = sharedpreferences.getString("User", "");
        gson = new Gson();
        final Users pUser = gson.fromJson(strUser, Users.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", pUser.getMobile());
        String strFinalURL = ApiAccessor.getFormattedUrl(Urls.getUser,params);
        // Runs on the thread pool rather than the serial default executor, so it does not wait
        // behind other AsyncTasks in the app.
        new ProfileInvestorFragment.GetUser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strFinalURL);
        Log.d(Utils.LOG_TAG,strFinalURL);
    }
    public void showdatePickerDialog(){
        datePickerDialog.show();
    }
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Month arrives zero-based and is shifted by one, and single digits are zero-padded; for
        // example, year 2001, month 0, day 5 becomes "05/01/2001".
        String strYear=String.valueOf(year);
        String strMonth=String.valueOf(month+1);
        String strDay=String.valueOf(day);
        if(strDay.length()==1)
            strDay="0"+strDay;
        if(strMonth.length()==1)
            strMonth="0"+strMonth;
        String strDate=strDay+"/"+strMonth+"/"+strYear;
        txt_step1pan_dob.setText(strDate);
    }
    /**
     * Posts to url[0] and reads status, status_msg and msg from the JSON reply, then shows a
     * result dialog.
     */
    private class UpdateInvestorInfo extends AsyncTask<String, String, ApiCommonResponse> {
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Saving...");
            progressDialog.show();
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... url) {
            ApiCommonResponse pResponse = null;
            try {
                // The response object is created before the request, so if the request or parsing
                // throws, the fields set so far are returned unchanged rather than a failure
                // response.
                pResponse = new ApiCommonResponse();
                String strJson =HttpPost.SendHttpPost(url[0]);
                JSONObject pJson = new JSONObject(strJson);
                pResponse.setStatus(pJson.getInt("status"));
                pResponse.setStatus_msg(pJson.getString("status_msg"));
                pResponse.setMsg(pJson.getString("msg"));
            } catch (Exception ex) {
                // Stack traces are written to the log only when Utils.IsLogsVisible is on;
                // otherwise the exception is dropped silently.
                if (Utils.IsLogsVisible) {
                    StringWriter writer = new StringWriter();
                    PrintWriter out = new PrintWriter(writer);
                    ex.printStackTrace(out);
                    Log.d(Utils.LOG_TAG, writer.toString());
                }
            }
            return pResponse;
        }

        @Override
        protected void onPostExecute(ApiCommonResponse pobjResponse) {
            try {
                progressDialog.dismiss();
                // Only the status equal to Utils.SUCCESS counts as a save; every other status
                // shows the server's msg text with a single OK button.
                if (pobjResponse.getStatus() == Utils.SUCCESS) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage("Investor information has been updated successfully.");
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Pressing OK builds a transaction that puts ProfileCenterFragment
                            // into frame_content_backend.
                            ProfileCenterFragment profileCenterFragment= new ProfileCenterFragment();
                            FragmentTransaction tf=getActivity().getSupportFragmentManager().beginTransaction();
                            tf.replace(R.id.frame_content_backend, profileCenterFragment);
                            tf.setTransition(FragmentTransaction.TRANSIT_NONE);
                            FragmentManager fm=ProfileInvestorFragment.this.getFragmentManager();
                            // Passing a null name with POP_BACK_STACK_INCLUSIVE clears the whole
                            // back stack before the commit, so Back does not return to this
                            // screen.
                            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            tf.commit();
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog dialog = builder.create();
                    // The cancel button is shown but kept disabled
                    dialog.setOnShowListener( new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface arg0) {
                            // The buttons exist only once the dialog is shown, which is why this
                            // is done in an OnShowListener and not right after create().
                            Button negativeButton = ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_NEGATIVE);
                            negativeButton.setEnabled(false);
                        }
                    });
                    dialog.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage(pobjResponse.getMsg());
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            } catch (Exception ex) {
                if (Utils.IsLogsVisible) {
                    StringWriter writer = new StringWriter();
                    PrintWriter out = new PrintWriter(writer);
                    ex.printStackTrace(out);
                    Log.d(Utils.LOG_TAG, writer.toString());
                }
            }
        }
    }
    /**
     * Checks a PAN by posting to url[0]; on success it also reads pan and pan_name, then puts the
     * name into the read-only name field.
     */
    private class PanStatus extends AsyncTask<String, String, ApiCommonResponse> {
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Checking PAN Status...");
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... url) {
            ApiCommonResponse pResponse = null;
            try {
                pResponse = new ApiCommonResponse();
                String strJson =HttpPost.SendHttpPost(url[0]);
                // The raw reply is logged whether or not Utils.IsLogsVisible is set.
                Log.d(Utils.LOG_TAG,strJson);
                JSONObject pJson = new JSONObject(strJson);
                pResponse.setStatus(pJson.getInt("status"));
                pResponse.setStatus_msg(pJson.getString("status_msg"));
                pResponse.setMsg(pJson.getString("msg"));
                // The pan and pan_name keys are read only for a successful status, because
                // getString throws when a key is absent.
                if (pResponse.getStatus() == Utils.SUCCESS) {
                    pResponse.setPan(pJson.getString("pan"));
                    pResponse.setPan_name(pJson.getString("pan_name"));
                }
            } catch (Exception ex) {
                if (Utils.IsLogsVisible) {
                    StringWriter writer = new StringWriter();
                    PrintWriter out = new PrintWriter(writer);
                    ex.printStackTrace(out);
                    Log.d(Utils.LOG_TAG, writer.toString());
                }
            }
            return pResponse;
        }

        @Override
        protected void onPostExecute(ApiCommonResponse pobjResponse) {
            try {
                progressDialog.dismiss();
                if (pobjResponse.getStatus() == Utils.SUCCESS) {
                    // Only the name field is updated; the pan value in the response is not written
                    // back to the PAN field.
                    txt_step1pan_name.setText(pobjResponse.getPan_name());
                }else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage(pobjResponse.getMsg());
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }

            } catch (Exception ex) {
                if (Utils.IsLogsVisible) {
                    StringWriter writer = new StringWriter();
                    PrintWriter out = new PrintWriter(writer);
                    ex.printStackTrace(out);
                    Log.d(Utils.LOG_TAG, writer.toString());
                }
            }
        }
    }
    /**
     * Fetches the current user from url[0]; on success it caches that user in preferences and
     * fills every form field.
     */
    private class GetUser extends AsyncTask<String, String, ApiCommonResponse> {
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.loading));
            // Made non-cancelable so the user cannot dismiss the loading dialog while the fields
            // are still empty.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... url) {
            ApiCommonResponse pResponse = null;
            try {
                pResponse = new ApiCommonResponse();
                String strJson = HttpPost.SendHttpPost(url[0]);
                if (Utils.IsLogsVisible) Log.d(Utils.LOG_TAG,strJson);
                JSONObject pJson = new JSONObject(strJson);
                pResponse.setStatus(pJson.getInt("status"));
                pResponse.setStatus_msg(pJson.getString("status_msg"));
                pResponse.setMsg(pJson.getString("msg"));
                if (pResponse.getStatus() == Utils.SUCCESS) {
                    gson = new Gson();
                    // getString returns the text of the "user" value, which Gson then parses into
                    // a Users object.
                    String strUser = pJson.getString("user");
                    Users pUser = gson.fromJson(strUser, Users.class);
                    pResponse.setUser(pUser);
                } else {
                    // A non-success reply carries no user, so onPostExecute only reads getUser()
                    // after checking the status.
                    pResponse.setUser(null);
                }
            } catch (Exception ex) {
                // Unlike the other two tasks, any exception here replaces the partly filled object
                // with ApiCommonResponse.requestFailed().
                pResponse = ApiCommonResponse.requestFailed();
                if (Utils.IsLogsVisible) {
                    StringWriter writer = new StringWriter();
                    PrintWriter out = new PrintWriter(writer);
                    ex.printStackTrace(out);
                    Log.d(Utils.LOG_TAG, writer.toString());
                }
            }
            return pResponse;
        }

        @Override
        protected void onPostExecute(ApiCommonResponse pobjResponse) {
            try {
                progressDialog.dismiss();
                if (pobjResponse.getStatus() == Utils.SUCCESS) {
                    gson = new Gson();
                    // Re-saves the fresh user under the same "User" key so the next
                    // onActivityCreated reads current data; commit() writes synchronously.
                    sharedpreferences =getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("User", gson.toJson(pobjResponse.getUser()));
                    editor.commit();

                    Users pUser=pobjResponse.getUser();
                    txt_step1pan_pan.setText(pUser.getPan());
                    txt_step1pan_name.setText(pUser.getName());
                    txt_step1pan_dob.setText(pUser.getDate_of_birth());
                    txt_step1pan_aadhar.setText(pUser.getAadhaar());
                    // The stored tax code is turned into display text by Utils before being shown.
                    String strTaxStatus=Utils.getTaxStatusFromTaxCode(pUser.getTax_status());
                    txt_profile_tax_status.setText(strTaxStatus);
                    txt_step1pan_email.setText(pUser.getEmail());
                    isPageLoaded=true;


                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage(pobjResponse.getMsg());
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            } catch (Exception ex) {
                // Exceptions thrown while updating the UI, such as getActivity() returning null
                // after the fragment is detached, are only logged.
                if (Utils.IsLogsVisible) {
                    StringWriter writer = new StringWriter();
                    PrintWriter out = new PrintWriter(writer);
                    ex.printStackTrace(out);
                    Log.d(Utils.LOG_TAG, writer.toString());
                }
            }


        }
    }
}
