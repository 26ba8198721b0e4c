/*
 * Collects the nominee for step five of a six-step registration, checks it and posts it to the
 * server, then opens the registration status screen. onActivityCreated reads the saved user's
 * mobile number from shared preferences, binds the views and attaches every listener. Typing a
 * six-digit pincode starts a background lookup that fills city and state, and the date picker
 * writes the date of birth. The submit button posts either an empty list (no-nominee box ticked)
 * or a one-entry list. The AsyncTask classes share the progressDialog and gson fields and run on
 * the thread pool.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.ixlevia.R;
import com.ixlevia.pojo.Pincode;
import com.ixlevia.pojo.Users;
import com.ixlevia.response.ApiCommonResponse;
import com.ixlevia.response.NseNomineeDetails;
import com.ixlevia.utils.ApiAccessor;
import com.ixlevia.utils.HttpPost;
import com.ixlevia.utils.Urls;
import com.ixlevia.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class RegisterStep5NomineeFragment extends Fragment  implements DatePickerDialog.OnDateSetListener{

    /**
     * Opened in onActivityCreated and reopened by GetUser before it writes the refreshed user back
     * under the key "User".
     */
    SharedPreferences sharedpreferences;
    /**
     * Taken once from the stored user and sent with every save request, so it must be set before
     * the submit button can be pressed.
     */
    String mobile;

    EditText etxt_register_step5_nominee_name;
    EditText etxt_register_step5_nominee_dob;
    AppCompatSpinner spinner_register_step5_nominee_type;
    CheckBox chk_register_step5_nominee;

    EditText etxt_register_step5_nominee_relation;
    EditText etxt_step3_address1;
    EditText etxt_step3_address2;
    EditText etxt_step3_address3;
    EditText etxt_step3_city;
    EditText etxt_step3_state;
    EditText etxt_step3_pincode;

    EditText txt_step1pan_pan;
    EditText txt_step1pan_name;

    LinearLayout linear_g1;
    LinearLayout linear_g2;

    Button btn_register_step5_nominee;

    /**
     * Index 0 ("Major") hides the guardian layouts; index 1 ("Minor") shows them and makes
     * guardian name and PAN mandatory on submit, matched by text with equalsIgnoreCase.
     */
    String[] NOMINEE_TYPE = {"Major", "Minor"};
    ArrayAdapter<String> arrayAdapter = null;
    /**
     * Progress Dialog Creation
     */
    ProgressDialog progressDialog;
    /**
     * Creating Gson object
     */
    Gson gson;
    /**
     * Set to 0 when the no-nominee box is ticked and 1 otherwise, each time submit is pressed.
     */
    Integer nominee_required;
    /**
     * Built once with today's date and reused for every touch on the date-of-birth field, so it
     * reopens on the last date picked.
     */
    DatePickerDialog datePickerDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called on this fragment.
        setHasOptionsMenu(true);
        // Sets the orientation on the hosting activity, so the portrait lock stays after this
        // fragment is replaced.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step5nominee, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
        // Requires a user saved under "User"; with the empty default Gson returns null and
        // getMobile throws a NullPointerException.
        String UserJson = sharedpreferences.getString("User", "");
        gson = new Gson();
        Users users = gson.fromJson(UserJson, Users.class);
        mobile = users.getMobile();

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("  (5/6) Nominee Information");

        // One dialog serves every background task: each sets its own message and shows it in
        // onPreExecute and dismisses it in onPostExecute. It is made non-cancelable there.
        progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        progressDialog.setIndeterminate(true);

        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        // Changes the process-wide default locale before the picker is built; showdatePickerDialog
        // does the same before each show.
        Locale.setDefault(Locale.ENGLISH);
        datePickerDialog = new DatePickerDialog(getContext(), RegisterStep5NomineeFragment.this, year, month, day);

        arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_white, NOMINEE_TYPE);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_white_dropdown);
        spinner_register_step5_nominee_type = (AppCompatSpinner) getView().findViewById(R.id.spinner_register_step5_nominee_type);
        spinner_register_step5_nominee_type.setAdapter(arrayAdapter);

        chk_register_step5_nominee = (CheckBox) getView().findViewById(R.id.chk_register_step5_nominee);
        etxt_register_step5_nominee_name = (EditText) getView().findViewById(R.id.etxt_register_step5_nominee_name);
        etxt_register_step5_nominee_dob = (EditText) getView().findViewById(R.id.etxt_register_step5_nominee_dob);
        etxt_register_step5_nominee_relation = (EditText) getView().findViewById(R.id.etxt_register_step5_nominee_relation);
        etxt_step3_pincode = (EditText) getView().findViewById(R.id.etxt_step3_pincode);
        etxt_step3_address1 = (EditText) getView().findViewById(R.id.etxt_step3_address1);
        etxt_step3_address2 = (EditText) getView().findViewById(R.id.etxt_step3_address2);
        etxt_step3_address3 = (EditText) getView().findViewById(R.id.etxt_step3_address3);
        etxt_step3_city = (EditText) getView().findViewById(R.id.etxt_step3_city);
        etxt_step3_state = (EditText) getView().findViewById(R.id.etxt_step3_state);
        txt_step1pan_pan = (EditText) getView().findViewById(R.id.txt_step1pan_pan);
        txt_step1pan_name = (EditText) getView().findViewById(R.id.txt_step1pan_name);
        linear_g1 = (LinearLayout) getView().findViewById(R.id.linear_g1);
        linear_g2 = (LinearLayout) getView().findViewById(R.id.linear_g2);

        spinner_register_step5_nominee_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is "Major", so the guardian name and PAN rows are hidden; any other
                // position shows them.
                if (position == 0) {
                    linear_g1.setVisibility(View.GONE);
                    linear_g2.setVisibility(View.GONE);
                } else {
                    linear_g1.setVisibility(View.VISIBLE);
                    linear_g2.setVisibility(View.VISIBLE);
                }
                // Clearing on every change means switching Minor to Major and back discards
                // guardian entries already typed.
                txt_step1pan_pan.setText("");
                txt_step1pan_name.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        chk_register_step5_nominee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking the box disables and empties name and relation. Unticking only
                // re-enables them, so earlier text is not restored.
                if (isChecked) {
                    etxt_register_step5_nominee_name.setEnabled(false);
                    etxt_register_step5_nominee_relation.setEnabled(false);
                    etxt_register_step5_nominee_name.setText("");
                    etxt_register_step5_nominee_relation.setText("");
                } else {
                    etxt_register_step5_nominee_name.setEnabled(true);
                    etxt_register_step5_nominee_relation.setEnabled(true);
                }
            }
        });

        etxt_register_step5_nominee_dob.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs for every touch event on the field, not only taps, and returning false lets
                // the EditText handle the touch as well.
                showdatePickerDialog();
                return false;
            }
        });

        etxt_step3_pincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Log.d(Utils.LOG_TAG, String.valueOf(charSequence.length()));
                // Only an exact length of 6 starts a lookup, so each time the text reaches six
                // characters again (for example after deleting one digit and retyping it) another
                // request is sent.
                if (charSequence.length() == 6) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("pincode", etxt_step3_pincode.getText().toString());
                    String url = ApiAccessor.getFormattedUrl(Urls.getPincodeDetails, map);
                    // The thread-pool executor lets this lookup run in parallel with other tasks
                    // instead of on AsyncTask's default serial queue.
                    new PincodeDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                    Log.d(Utils.LOG_TAG, url);
                }
            }

            @Override
            public void afterTextChanged(Editable charSequence) {
            }
        });

        // Upper-cases guardian PAN letters as they are typed, which makes the length-10 check on
        // submit the only format rule applied.
        txt_step1pan_pan.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        txt_step1pan_pan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Log.d(Utils.LOG_TAG, String.valueOf(charSequence.length()));
            }

            @Override
            public void afterTextChanged(Editable charSequence) {
            }
        });

        btn_register_step5_nominee = (Button) getView().findViewById(R.id.btn_register_step5_nominee);

        btn_register_step5_nominee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etxt_register_step5_nominee_name.getText().toString();
                String relation = etxt_register_step5_nominee_relation.getText().toString();
                // Read from the spinner's item text ("Major" or "Minor"), which the Minor check
                // further down compares against.
                String type = spinner_register_step5_nominee_type.getSelectedItem().toString();
                String dob = etxt_register_step5_nominee_dob.getText().toString();
                String address1 = etxt_step3_address1.getText().toString();
                String address2 = etxt_step3_address2.getText().toString();
                String address3 = etxt_step3_address3.getText().toString();
                String pincode = etxt_step3_pincode.getText().toString();
                String city = etxt_step3_city.getText().toString();
                String state = etxt_step3_state.getText().toString();
                String guard_name = txt_step1pan_name.getText().toString();
                String guard_pan = txt_step1pan_pan.getText().toString();
                List<NseNomineeDetails> nominees = new ArrayList<>();
                // A ticked box skips all validation and posts an empty list, so the server
                // receives "[]" as the nominee value.
                if (chk_register_step5_nominee.isChecked()) {
                    nominee_required = 0;
                    etxt_register_step5_nominee_name.setText("");
                    etxt_register_step5_nominee_relation.setText("");
                } else {
                    nominee_required = 1;
                    // Checks run in order and stop at the first failure, so the user sees one
                    // Snackbar message per press.
                    if (name.isEmpty()) {
                        Snackbar.make(v, "Please enter Nominee name", Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.close), null).show();
                        return;
                    }
                    if (relation.isEmpty()) {
                        Snackbar.make(v, "Please enter Nominee relation", Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.close), null).show();
                        return;
                    }
                    if (dob.isEmpty()) {
                        Snackbar.make(v, getResources().getString(R.string.please_enter_DOB), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.close), null).show();
                        return;
                    }
                    // Converts any slashes to dashes so a typed date matches the dd-MM-yyyy form
                    // that onDateSet writes.
                    String final_dob = dob.replaceAll("/", "-");

                    // The length check alone rejects an empty pincode too; anything but exactly
                    // six characters fails.
                    if (pincode.isEmpty() || pincode.length() != 6) {
                        Snackbar.make(v, getResources().getString(R.string.please_enter_valid_pincode), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.close), null).show();
                        return;
                    }
                    if (address1.isEmpty()) {
                        Snackbar.make(v, getResources().getString(R.string.please_enter_street_address1), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.close), null).show();
                        return;
                    }
                    if (city.isEmpty()) {
                        Snackbar.make(v, getResources().getString(R.string.please_enter_city), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.close), null).show();
                        return;
                    }
                    if (state.isEmpty()) {
                        Snackbar.make(v, getResources().getString(R.string.please_enter_state), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.close), null).show();
                        return;
                    }
                    // Guardian details are required only for a minor nominee; a major nominee gets
                    // both guardian values forced to empty strings.
                    if (type.equalsIgnoreCase("Minor")) {
                        if (guard_name.isEmpty()) {
                            Snackbar.make(v, "Please enter Nominee Guardian Name", Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.close), null).show();
                            return;
                        }
                        // A PAN is accepted only at exactly 10 characters; no other format check
                        // is made here.
                        if (guard_pan.isEmpty() || guard_pan.length() != 10) {
                            Snackbar.make(v, "Please enter valid Nominee Guardian PAN", Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.close), null).show();
                            return;
                        }

                    } else {
                        guard_name = "";
                        guard_pan = "";
                    }

                    NseNomineeDetails nomineeDetails = new NseNomineeDetails();
                    nomineeDetails.setNominee_type(type);
                    nomineeDetails.setNominee_name(name);
                    nomineeDetails.setNominee_dob(final_dob);
                    nomineeDetails.setNominee_address1(address1);
                    nomineeDetails.setNominee_address2(address2);
                    nomineeDetails.setNominee_address3(address3);
                    nomineeDetails.setNominee_city(city);
                    nomineeDetails.setNominee_state(state);
                    nomineeDetails.setNominee_pincode(pincode);
                    nomineeDetails.setNominee_relation(relation);
                    nomineeDetails.setNominee_guard_name(guard_name);
                    nomineeDetails.setNominee_guard_pan(guard_pan);
                    nominees.add(nomineeDetails);
                }
                // Produces a JSON array holding the single nominee object, or "[]" when the
                // no-nominee box is ticked.
                String json = gson.toJson(nominees);
                Log.d(Utils.LOG_TAG, "Json  = " + json);
                HashMap<String, String> map = new HashMap<>();
                map.put("mobile", mobile);
                map.put("nominee", json);
                // The mobile number and nominee JSON are passed as the parameter map for the save
                // URL; the request is then sent by SaveNomineeInfo.
                String url = ApiAccessor.getFormattedUrl(Urls.saveNseNomineeInfo, map);
                new SaveNomineeInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                Log.d(Utils.LOG_TAG, url);

            }
        });
    }

    public void showdatePickerDialog() {
        // Resets the default locale before each show, in case it was changed since the dialog was
        // built.
        Locale.setDefault(Locale.ENGLISH);
        datePickerDialog.show();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Pads day and month to two digits; for example, day 7 and month index 2 give "07-03-"
        // followed by the year.
        String dayStr = String.valueOf(day);
        if (dayStr.length() == 1) {
            dayStr = "0" + dayStr;
        }
        // DatePicker months are zero-based, so 1 is added before padding.
        String monthStr = String.valueOf(month + 1);
        if (monthStr.length() == 1) {
            monthStr = "0" + monthStr;
        }
        String date = dayStr + "-" + monthStr + "-" + year;
        etxt_register_step5_nominee_dob.setText(date);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates no menu of its own; onOptionsItemSelected acts only on menu_skip items already
        // in the menu.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        RegisterStatusFragment registerStatusFragment = null;
        FragmentTransaction ft = null;
        // Only menu_skip is handled, yet true is returned for every item, marking each one as
        // consumed.
        switch (item.getItemId()) {
            case R.id.menu_skip:
                registerStatusFragment = new RegisterStatusFragment();
                ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.frame_content_backend, registerStatusFragment);
                ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                // Pops every back-stack entry before the commit, and this replace is not added to
                // the stack, so Back does not return to the registration steps.
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
                break;
        }
        return true;
    }

    /**
     * Fetch Pincode Details from web server
     */
    private class PincodeDetails extends AsyncTask<String, String, ApiCommonResponse> {
        /**
         * Shows the shared dialog with a lookup message so no other input is taken while the
         * request runs.
         */
        @Override
        protected void onPreExecute() {
            //Display progress dialog
            progressDialog.setMessage("Fetching pincode details...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... params) {
            ApiCommonResponse apiCommonResponse = null;
            try {
                apiCommonResponse = new ApiCommonResponse();
                // Sends the pincode URL built by the text watcher and parses the reply as JSON
                // with "status", "status_msg" and "msg" keys.
                String PincodeDetailsStr = HttpPost.SendHttpPost(params[0]);
                Log.d(Utils.LOG_TAG, PincodeDetailsStr);
                JSONObject jObj = new JSONObject(PincodeDetailsStr);
                apiCommonResponse.setStatus(jObj.getInt("status"));
                apiCommonResponse.setStatus_msg(jObj.getString("status_msg"));
                apiCommonResponse.setMsg(jObj.getString("msg"));

                // Only a successful status carries a nested "pincode" JSON string, parsed into a
                // Pincode. Any other status leaves the pincode null and the UI shows the server
                // message. This also replaces the fragment's shared gson field.
                if (apiCommonResponse.getStatus() == Utils.SUCCESS) {
                    gson = new Gson();
                    String PincodeJson = jObj.getString("pincode");
                    apiCommonResponse.setPincode(gson.fromJson(PincodeJson, Pincode.class));
                } else {
                    apiCommonResponse.setPincode(null);
                }
            } catch (Exception ex) {
                // The stack trace is logged only when Utils.IsLogsVisible is set, and the response
                // is still returned with whatever fields were set before the exception.
                if (Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
            return apiCommonResponse;
        }

        @Override
        protected void onPostExecute(ApiCommonResponse apiCommonResponse) {
            try {
                //Dismiss progress dialog
                progressDialog.dismiss();

                // On success the city and state fields are overwritten with the lookup result,
                // replacing anything the user typed.
                if (apiCommonResponse.getStatus() == Utils.SUCCESS) {
                    etxt_step3_city.setText(apiCommonResponse.getPincode().getCity());
                    etxt_step3_state.setText(apiCommonResponse.getPincode().getState());
                } else {
                    // On any other status, a one-button dialog shows the server's "msg" passed
                    // through Utils.getMultilingualString.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage(Utils.getMultilingualString(getResources(), apiCommonResponse.getMsg()));
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            } catch (Exception ex) {
                // Any exception here, including one from a response missing its fields, is only
                // logged; the dialog has already been dismissed.
                if (Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
        }
    }

    /**
     * Save nominee details on web server
     */
    private class SaveNomineeInfo extends AsyncTask<String, String, ApiCommonResponse> {
        @Override
        protected void onPreExecute() {
            //Display progress dialog
            progressDialog.setMessage("Saving...");
            // Non-cancelable, so the user cannot resubmit until the save reply arrives.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... params) {
            ApiCommonResponse apiCommonResponse = null;
            try {
                apiCommonResponse = new ApiCommonResponse();
                String SaveNomineeInfoStr = HttpPost.SendHttpPost(params[0]);
                Log.d(Utils.LOG_TAG, SaveNomineeInfoStr);
                // As with the pincode lookup, a reply missing any of the three keys ends in the
                // catch, which returns a failed response.
                JSONObject jObj = new JSONObject(SaveNomineeInfoStr);
                apiCommonResponse.setStatus(jObj.getInt("status"));
                apiCommonResponse.setStatus_msg(jObj.getString("status_msg"));
                apiCommonResponse.setMsg(jObj.getString("msg"));
            } catch (Exception ex) {
                // Any network or parse failure is replaced by ApiCommonResponse.requestFailed(),
                // so onPostExecute always gets a response object.
                apiCommonResponse = ApiCommonResponse.requestFailed();
                if (Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
            return apiCommonResponse;
        }

        @Override
        protected void onPostExecute(ApiCommonResponse apiCommonResponse) {
            try {
                //Dismiss progress dialog
                progressDialog.dismiss();

                // On success the status screen replaces this step and the transaction goes on the
                // back stack, so Back returns here, unlike the skip menu path.
                if (apiCommonResponse.getStatus() == Utils.SUCCESS) {
                    RegisterStatusFragment registerStatusFragment = new RegisterStatusFragment();
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.frame_content_backend, registerStatusFragment);
                    ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                    ft.addToBackStack(null);
                    ft.commit();
                } else {
                    // A failed save leaves the form as entered and shows the server's message in a
                    // one-button dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage(Utils.getMultilingualString(getResources(), apiCommonResponse.getMsg()));
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            } catch (Exception ex) {
                if (Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
        }
    }

    /**
     * Download user from web server
     */
    private class GetUser extends AsyncTask<String, String, ApiCommonResponse> {
        @Override
        protected void onPreExecute() {
            //Display progress dialog
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... params) {
            ApiCommonResponse apiCommonResponse = null;
            try {
                apiCommonResponse = new ApiCommonResponse();
                // Logs the raw reply only when IsLogsVisible is set, unlike the other two tasks,
                // which always log it.
                String userDetailsStr = HttpPost.SendHttpPost(params[0]);
                if (Utils.IsLogsVisible) Log.d(Utils.LOG_TAG, userDetailsStr);
                JSONObject jObj = new JSONObject(userDetailsStr);
                apiCommonResponse.setStatus(jObj.getInt("status"));
                apiCommonResponse.setStatus_msg(jObj.getString("status_msg"));
                apiCommonResponse.setMsg(jObj.getString("msg"));

                // Only a successful status carries a nested "user" JSON string, parsed into Users;
                // otherwise the user is set to null.
                if (apiCommonResponse.getStatus() == Utils.SUCCESS) {
                    gson = new Gson();
                    String userJson = jObj.getString("user");
                    apiCommonResponse.setUser(gson.fromJson(userJson, Users.class));
                } else {
                    apiCommonResponse.setUser(null);
                }
            } catch (Exception ex) {
                if (Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
            return apiCommonResponse;
        }

        @Override
        protected void onPostExecute(ApiCommonResponse apiCommonResponse) {
            try {
                //Dismiss progress dialog
                progressDialog.dismiss();

                if (apiCommonResponse.getStatus() == Utils.SUCCESS) {
                    Users users = apiCommonResponse.getUser();

                    // Writes the refreshed user back under "User", the same key onActivityCreated
                    // reads.
                    gson = new Gson();
                    sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("User", gson.toJson(users));
                    editor.commit();

                    // The form is prefilled only when getBse_nominee_info returns 1. If
                    // getBse_nominee_required also returns 1, the no-nominee box is ticked and the
                    // fields are emptied; otherwise it is unticked and the stored name and
                    // relationship are filled in.
                    if (users.getBse_nominee_info() == 1) {
                        if (users.getBse_nominee_required() == 1) {
                            chk_register_step5_nominee.setChecked(true);
                            etxt_register_step5_nominee_name.setText("");
                            etxt_register_step5_nominee_relation.setText("");
                        } else {
                            chk_register_step5_nominee.setChecked(false);
                            etxt_register_step5_nominee_name.setText(users.getBse_nominee_name());
                            etxt_register_step5_nominee_relation.setText(users.getBse_nominee_relationship());
                        }
                    }

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage(Utils.getMultilingualString(getResources(), apiCommonResponse.getMsg()));
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            } catch (Exception ex) {
                // Exceptions from the UI update are only logged; the stored user may already have
                // been written by then.
                if (Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
        }
    }
}
