/*
 * Runs the first registration step, where the user enters a PAN, date of birth, email and tax
 * status and submits them to the server. On start it reads the saved user from the
 * "UserPreference" store, fetches that user's record from the server, saves the record back and
 * prefills the PAN and name fields. Typing a ten-character PAN starts a verification request that
 * fills the disabled name field from the server's reply. Submitting checks the fields, sends them
 * with the stored mobile number and, on success, replaces the screen with RegisterStatusFragment,
 * which the skip menu item also does. All three requests are AsyncTasks on the thread pool and
 * share one progress dialog.
 */
package com.ixlevia.fragment_backend;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import java.util.Locale;

import org.json.JSONObject;

/**
 * Also serves as the date-set listener for its own DatePickerDialog, so a picked date arrives in
 * onDateSet.
 */
public class RegisterStep1PanFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    EditText txt_step1pan_pan, txt_step1pan_name, txt_step1pan_dob , txt_step1pan_email ;
    AppCompatSpinner spinner_step1pan_tax_status;
    Button btn_register_step1_pan;
    SharedPreferences sharedpreferences;
    Gson gson;
    /**
     * Shared by all three tasks: each one sets its own message and shows the dialog in
     * onPreExecute, then dismisses it in onPostExecute, so whichever task ends first closes it.
     */
    ProgressDialog progressDialog;
    DatePickerDialog datePickerDialog;
    String[] months = {"JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE", "JULY", "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER"};

    /**
     * Spinner entries; the selected entry's text is sent unchanged as tax_status.
     */
    String[] TAXLIST = {"Individual" , "On behalf of minor" , "HUF" };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onOptionsItemSelected would not receive the skip item; the next line
        // locks the host activity to portrait.
        setHasOptionsMenu(true);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_register_step1pan, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here through getView(), which returns the view inflated in
        // onCreateView.
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.spinner_white, TAXLIST);
        adapter.setDropDownViewResource(R.layout.spinner_white_dropdown);
        spinner_step1pan_tax_status=(AppCompatSpinner)getView().findViewById(R.id.spinner_step1pan_tax_status);
        spinner_step1pan_tax_status.setAdapter(adapter);

        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("  (1/6) " + getResources().getString(R.string.investor_information));
        progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme );
        progressDialog.setIndeterminate(true);

        // The picker opens on today's date; Calendar.MONTH is zero-based, like DatePickerDialog's
        // month argument.
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        // Changes the process-wide default locale, not just this screen's, before the picker is
        // built.
        Locale.setDefault(Locale.ENGLISH);

        // Passing this routes the chosen date to onDateSet below.
        datePickerDialog = new DatePickerDialog(getContext(), this,
                year, month, day);

        txt_step1pan_pan = (EditText)getView().findViewById(R.id.txt_step1pan_pan);
        txt_step1pan_name= (EditText)getView().findViewById(R.id.txt_step1pan_name);
        txt_step1pan_dob= (EditText)getView().findViewById(R.id.txt_step1pan_dob);
        txt_step1pan_email=(EditText)getView().findViewById(R.id.txt_step1pan_email);

        // Letters are upper-cased as they are typed, so the PAN sent to the server is in upper
        // case.
        txt_step1pan_pan.setFilters(new InputFilter[] { new InputFilter.AllCaps() });

        txt_step1pan_pan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Log.d(Utils.LOG_TAG,String.valueOf(s.length()));
                // Fires each time a change leaves exactly ten characters, including when setText
                // fills the field, so GetUser's prefill also starts a verification. An eleventh
                // character does not fire it, but deleting one character and retyping it sends
                // another request.
                if(s.length()== 10)
                {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("pan" , txt_step1pan_pan.getText().toString());

                    String url = ApiAccessor.getFormattedUrl(Urls.verifyPAN , map);
                    // A new task is built for each request because an AsyncTask instance can
                    // execute only once.
                    new PanStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                    Log.d(Utils.LOG_TAG , url);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The name is never typed; it is filled only from GetUser's record or from PanStatus's
        // pan_name.
        txt_step1pan_name.setEnabled(false);

        // Each touch event, both down and up, calls show; returning false leaves the event to the
        // EditText's own handling.
        txt_step1pan_dob.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                showdatePickerDialog();
                return false;
            }
        });

        btn_register_step1_pan = (Button)getView().findViewById(R.id.btn_register_step1_pan);
        btn_register_step1_pan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The stored user is read again on each click, so the mobile number that goes with
                // the request is the one GetUser last saved.
                sharedpreferences = getActivity().getSharedPreferences("UserPreference", getActivity().MODE_PRIVATE);
                String json = sharedpreferences.getString("User", "");
                gson = new Gson();
                Users user = gson.fromJson(json, Users.class);

                String pan = txt_step1pan_pan.getText().toString();
                String name = txt_step1pan_name.getText().toString();
                String dob = txt_step1pan_dob.getText().toString();
                String tax_status = spinner_step1pan_tax_status.getSelectedItem().toString();
                String email = txt_step1pan_email.getText().toString();



                // Checks run in the order PAN, date of birth, email; the first failure shows a
                // Snackbar and nothing is sent.
                if(pan.isEmpty() || pan.length()!= 10)
                {
                    Snackbar.make(v, getResources().getString(R.string.please_enter_valid_pan), Snackbar.LENGTH_LONG)
                            .setAction(getResources().getString(R.string.close), null).show();
                }
                else if(dob.isEmpty())
                {
                    Snackbar.make(v, getResources().getString(R.string.please_enter_DOB), Snackbar.LENGTH_LONG)
                            .setAction(getResources().getString(R.string.close), null).show();
                }
                else
                {

                    // onDateSet already writes dashes; this also turns a slash-separated date such
                    // as 05/03/1990 into 05-03-1990.
                    String final_dob = dob.replaceAll("/" , "-");
                    // Both an empty email and a value that fails Android's EMAIL_ADDRESS pattern
                    // are rejected.
                    if(email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches())
                    {
                        Snackbar.make(v, getResources().getString(R.string.please_enter_valid_Email_address), Snackbar.LENGTH_LONG)
                                .setAction(getResources().getString(R.string.close), null).show();

                    }
                    else {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("mobile", user.getMobile());
                        map.put("pan", pan);
                        map.put("name", name);
                        map.put("dob", final_dob);
                        // aadhar is always sent, with an empty value.
                        map.put("aadhar", "");
                        map.put("email", email);
                        map.put("tax_status", tax_status);

                        // Every field travels in the URL built from this map; SendHttpPost
                        // receives only that URL.
                        String url = ApiAccessor.getFormattedUrl(Urls.savePanDetails, map);
                        new SaveStep1PanDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                        if (Utils.IsLogsVisible) Log.d(Utils.LOG_TAG, url);
                    }
                }
            }
        });

        //Get User
        sharedpreferences = getActivity().getSharedPreferences("UserPreference", getActivity().MODE_PRIVATE);
        // This load runs last, after every listener is attached, so the PAN that GetUser later
        // writes into the field passes through the watcher.
        String json = sharedpreferences.getString("User", "");
        gson = new Gson();
        Users user = gson.fromJson(json, Users.class);

        HashMap<String, String> map = new HashMap<>();
        map.put("mobile" , user.getMobile());
        String url = ApiAccessor.getFormattedUrl(Urls.getUser, map);
        new GetUser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        Log.d(Utils.LOG_TAG , url);
    }

    public void showdatePickerDialog() {
        // The default locale is set to English again before each show, not only when the dialog is
        // built.
        Locale.setDefault(Locale.ENGLISH);
        datePickerDialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Builds dd-mm-yyyy with zero padding. For example, picking 5 March 1990 gives dayOfMonth
        // 5 and monthOfYear 2, so dd is "05", mm is "03" and the field reads 05-03-1990.
        String dd = String.valueOf(dayOfMonth);
        if (dd.length() == 1) {
            dd = "0" + dd;
        }
        String mm = String.valueOf(monthOfYear + 1);
        if(mm.length() == 1)
        {
            mm = "0" + mm;
        }
        String yy = String.valueOf(year);
        String final_date = dd + "-" + mm + "-" + yy;
        txt_step1pan_dob.setText(final_date);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only menu_skip does anything, but true is returned for every item, which marks each one
        // as handled.
        switch (item.getItemId()) {
            case R.id.menu_skip:

                RegisterStatusFragment reg = new RegisterStatusFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_content_backend, reg);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                // popBackStack with null and INCLUSIVE removes every back-stack entry; it is
                // queued before the commit, so it runs first and the new fragment leaves nothing
                // to go back to.
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction.commit();
                break;

        }

        return true;
    }





    //Api Calls Starts
    //Save Step1 Details
    private class SaveStep1PanDetails extends AsyncTask<String, String, ApiCommonResponse> {
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground starts the request.
            progressDialog.setMessage(getResources().getString(R.string.processing));
            progressDialog.show();
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... uri) {

            // If sending or parsing throws, the caller gets a failed response with the failure
            // message.
            ApiCommonResponse result = null;
            try
            {
                result=new ApiCommonResponse();
                String response = HttpPost.SendHttpPost(uri[0]);
                JSONObject jsonObj = new JSONObject(response);

                // A reply that lacks status, status_msg or msg makes getInt or getString throw,
                // which lands in the catch.
                result.setStatus(jsonObj.getInt("status"));
                result.setStatus_msg(jsonObj.getString("status_msg"));
                result.setMsg(jsonObj.getString("msg"));
            }
            catch(Exception e)
            {
                result = ApiCommonResponse.requestFailed();
                if(Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(ApiCommonResponse result) {

            try {
                // The dialog is dismissed before anything else, so it closes even if a later step
                // throws; such exceptions are only logged, and only when logs are on.
                progressDialog.dismiss();
                // On success the step is done, and the screen moves to RegisterStatusFragment with
                // the back stack cleared, as in the skip menu item. Otherwise the server's msg is
                // passed through getMultilingualString and shown in a dialog whose OK button only
                // closes it.
                if (result.getStatus() == Utils.SUCCESS) {

                    RegisterStatusFragment reg = new RegisterStatusFragment();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame_content_backend, reg);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fragmentTransaction.commit();
                }
                else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme );
                    builder.setTitle("");
                    builder.setMessage(Utils.getMultilingualString(getResources(),result.getMsg()));
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    builder.create().show();
                }
            }
            catch(Exception e)
            {
                if(Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
        }
    }

    //Verify PAN
    private class PanStatus extends AsyncTask<String, String, ApiCommonResponse> {
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.checking_PAN_Status)+"...");
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... uri) {

            // If the request or parsing fails, this task does not substitute requestFailed; result
            // keeps whatever fields were set before the exception.
            ApiCommonResponse result = null;
            try
            {
                result=new ApiCommonResponse();
                String response = HttpPost.SendHttpPost(uri[0]);
                Log.d(Utils.LOG_TAG,response);
                JSONObject jsonObj = new JSONObject(response);

                result.setStatus(jsonObj.getInt("status"));
                result.setStatus_msg(jsonObj.getString("status_msg"));
                result.setMsg(jsonObj.getString("msg"));

                // pan and pan_name are read only on success; a success reply that lacks either one
                // throws and is caught below.
                if(result.getStatus() == Utils.SUCCESS)
                {
                    result.setPan(jsonObj.getString("pan"));
                    result.setPan_name(jsonObj.getString("pan_name"));
                }
            }
            catch(Exception e)
            {
                if(Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(ApiCommonResponse result) {

            try {
                // The dialog is dismissed before result is read, so a null result, which makes
                // getStatus throw, still closes it.
                progressDialog.dismiss();
                if (result.getStatus() == Utils.SUCCESS) {
                    // Only pan_name is used, and it overwrites any name GetUser filled in earlier.
                    txt_step1pan_name.setText(result.getPan_name());
                }
                else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme );
                    builder.setTitle("");
                    // A failed verification shows the server's msg, translated through
                    // getMultilingualString, with an OK button that only closes the dialog.
                    builder.setMessage(Utils.getMultilingualString(getResources(),result.getMsg()));
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    builder.create().show();
                }
            }
            catch(Exception e)
            {
                if(Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
        }
    }

    //Get User
    private class GetUser extends AsyncTask<String, String, ApiCommonResponse> {
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.processing));
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... uri) {

            ApiCommonResponse result = null;
            try
            {
                result=new ApiCommonResponse();
                String response = HttpPost.SendHttpPost(uri[0]);
                if (Utils.IsLogsVisible) Log.d(Utils.LOG_TAG,response);
                JSONObject jsonObj = new JSONObject(response);

                result.setStatus(jsonObj.getInt("status"));
                result.setStatus_msg(jsonObj.getString("status_msg"));
                result.setMsg(jsonObj.getString("msg"));
                if(result.getStatus() == Utils.SUCCESS)
                {
                    // The user arrives as a JSON string under "user", and Gson turns it into a
                    // Users object.
                    gson = new Gson();
                    Users user = gson.fromJson(jsonObj.getString("user"), Users.class);

                    result.setUser(user);
                }
                else
                {
                    // A non-success reply carries no user, so the result holds null for it.
                    result.setUser(null);
                }

            }
            catch(Exception e)
            {
                if(Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(ApiCommonResponse result) {

            try {
                progressDialog.dismiss();
                if (result.getStatus() == Utils.SUCCESS) {

                    gson = new Gson();
                    // The fetched user replaces the stored one; commit writes synchronously on the
                    // UI thread before the fields are filled.
                    sharedpreferences = getActivity().getSharedPreferences("UserPreference", getActivity().MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("User", gson.toJson(result.getUser()));
                    editor.commit();

                    Users user = result.getUser();

                    // Setting the PAN text runs the watcher, so a stored PAN of ten characters
                    // starts a PanStatus request right away.
                    txt_step1pan_pan.setText(user.getPan());
                    txt_step1pan_name.setText(user.getName());
                }
                else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme );
                    builder.setTitle("");
                    // A failed fetch shows the server's msg in a dialog and leaves the stored user
                    // and the fields unchanged.
                    builder.setMessage(Utils.getMultilingualString(getResources(),result.getMsg()));
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    builder.create().show();
                }
            }
            catch(Exception e)
            {
                if(Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
        }
    }
}
