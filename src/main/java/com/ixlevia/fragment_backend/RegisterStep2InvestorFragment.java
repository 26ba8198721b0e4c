/*
 * Shows step two of a six-step investor registration, where the user enters gender, marital
 * status, father's name, place and country of birth, occupation, income, source of wealth and
 * political exposure. On activity creation it reads the stored user from shared preferences to get
 * the PAN and mobile, builds the spinners and a searchable city picker, then starts GetUser to
 * fetch the server's copy of the user. GetUser writes that user back to preferences and, if the
 * step was saved before, fills the views from it. The submit button turns the views into request
 * parameters and runs SaveInvestorInfo, which opens RegisterStatusFragment on success. Both tasks
 * share one progress dialog and show the server's message in an alert when the status is not a
 * success.
 */
package com.ixlevia.fragment_backend;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.ixlevia.InternetActivity;
import com.ixlevia.R;
import com.ixlevia.models.SimpleSearchTitleModel;
import com.ixlevia.pojo.Users;
import com.ixlevia.response.ApiCommonResponse;
import com.ixlevia.utils.ApiAccessor;
import com.ixlevia.utils.HttpPost;
import com.ixlevia.utils.NetworkHelper;
import com.ixlevia.utils.Urls;
import com.ixlevia.utils.Utils;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.BaseFilter;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The String fields hold the values read from the views at the last submit click and are sent as
 * they stand. The view fields are looked up once in onActivityCreated and then used by the click
 * handlers and by GetUser.onPostExecute.
 */
public class RegisterStep2InvestorFragment extends Fragment {

    //initialize user preferences
    SharedPreferences sharedpreferences;

    /**
     * Shared Gson reference, reassigned in onActivityCreated and again inside GetUser, including
     * from its background thread in doInBackground.
     */
    Gson gson;

    /**
     * Both are read from the stored user once in onActivityCreated. Mobile also keys the GetUser
     * request, and both go into every save request.
     */
    String pan, mobile;
    /**
     * One dialog serves both tasks: each onPreExecute sets its own message and shows it, and each
     * onPostExecute dismisses it before doing anything else.
     */
    ProgressDialog progressDialog;
    /**
     * Scratch reference reused while building each spinner, so it ends up holding only the last
     * adapter (source of wealth). GetUser reads each spinner's adapter back through getAdapter
     * instead.
     */
    ArrayAdapter<String> arrayAdapter = null;
    /**
     * Spinner entries are sent verbatim to the server. They are also matched back by exact string
     * through getPosition, so the wording must match what the server returns (the gender comes
     * back as "M" or "F" and is mapped).
     */
    String[] GENDERLIST = {"Male", "Female"};
    String gender;
    AppCompatSpinner spinner_register_step2_gender;

    /**
     * Like the other lists, matched by exact text in GetUser; getPosition returns -1 for a server
     * value that is not in the array.
     */
    String[] MARITALLIST = {"Single", "Married"};
    String marital;
    AppCompatSpinner spinner_register_step2_marital;

    String father_name;
    EditText etxt_register_step2_father_name;

    String place_birth;
    EditText etxt_register_step2_place_birth;

    String country_birth;
    EditText etxt_register_step2_country_birth;

    String[] OCCUPATIONLIST = {"Business", "Service", "Professional", "Agriculturist", "Retired", "House wife", "Student", "Others"};
    AppCompatSpinner spinner_register_step2_occupation;
    String occupation;

    /**
     * Index 2, "5 - 10 Lakhs", is the default that onActivityCreated selects before any server
     * value arrives.
     */
    String[] INCOMELIST = {"Below 1 Lakh", "1 - 5 Lakhs", "5 - 10 Lakhs", "10 - 25 Lakhs", "25 Lakhs - 1 Crore", "Above 1 Crore"};
    AppCompatSpinner spinner_register_step2_income;
    String income;

    String[] INCOMESOURCELIST = {"Salary", "Business Income", "Gift", "Ancestral Property", "Rental Income", "Prize Money", "Royalty", "Others"};
    AppCompatSpinner spinner_register_step2_source_wealth;
    String source_wealth;

    /**
     * The three buttons map to three political_status strings in the submit handler. GetUser maps
     * back with the same strings, and any value other than the first and third checks button 2.
     */
    RadioGroup radio_register_step2_political;
    RadioButton radio_register_political_1, radio_register_political_2, radio_register_political_3;
    String political_status;

    /**
     * One model per entry of R.array.cities, in array order. The filter returns this same list
     * when the query is empty.
     */
    private ArrayList<SimpleSearchTitleModel> simpleSearchTitleModels;

    Button btn_register_step2 = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment receive the menu_skip item in onOptionsItemSelected. Orientation is
        // then locked to portrait.
        setHasOptionsMenu(true);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. onActivityCreated finds every view through
        // getView, so it depends on this view having been returned.
        return inflater.inflate(R.layout.fragment_register_step2inv, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The order matters: pan and mobile must be set before either click handler or the GetUser
        // request uses them, and GetUser runs last, after every view it fills has been found.
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("  (2/6) " + getResources().getString(R.string.personal_information));

        progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        progressDialog.setIndeterminate(true);

        // Needs a user JSON saved under "User" by an earlier step; pan and mobile come only from
        // it.
        sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
        String userJson = sharedpreferences.getString("User", "");
        gson = new Gson();
        Users user = gson.fromJson(userJson, Users.class);
        pan = user.getPan();
        mobile = user.getMobile();

        //gender
        arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_white, GENDERLIST);
        // Each spinner gets its own adapter over its string array, so getSelectedItem later
        // returns the array text itself, which is what gets sent.
        arrayAdapter.setDropDownViewResource(R.layout.spinner_white_dropdown);
        spinner_register_step2_gender = getView().findViewById(R.id.spinner_register_step2_gender);
        spinner_register_step2_gender.setAdapter(arrayAdapter);

        //marital status
        arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_white, MARITALLIST);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_white_dropdown);
        spinner_register_step2_marital = getView().findViewById(R.id.spinner_register_step2_marital);
        spinner_register_step2_marital.setAdapter(arrayAdapter);

        // Father name
        etxt_register_step2_father_name = getView().findViewById(R.id.etxt_register_step2_father_name);

        // Place of birth
        simpleSearchTitleModels = new ArrayList<>();
        // Built once per fragment creation, not per dialog, so each dialog opened shares and
        // filters this same list.
        final String[] title = getResources().getStringArray(R.array.cities);
        for (int i = 0; i < title.length; i++) {
            simpleSearchTitleModels.add(new SimpleSearchTitleModel(title[i]));
        }
        etxt_register_step2_place_birth = getView().findViewById(R.id.etxt_register_step2_place_birth);
        // A new search dialog is created on every tap. Picking a result writes its title into the
        // field and dismisses the dialog.
        etxt_register_step2_place_birth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Searchable city picker
                SimpleSearchDialogCompat dialog = new SimpleSearchDialogCompat<>(getActivity(),
                        getResources().getString(R.string.search) + "...",
                        getResources().getString(R.string.what_city_your_looking_for) + "...?",
                        null, simpleSearchTitleModels, new SearchResultListener<SimpleSearchTitleModel>() {
                    @Override
                    public void onSelected(BaseSearchDialogCompat baseSearchDialogCompat, SimpleSearchTitleModel simpleSearchTitleModel, int i) {
                        etxt_register_step2_place_birth.setText(simpleSearchTitleModel.getTitle());
                        baseSearchDialogCompat.dismiss();
                    }
                });
                // Replaces the dialog's matching with a case-insensitive prefix test on titles.
                // For example, the query "pu" keeps "Pune" but not "Jaipur", because only
                // startsWith is checked.
                dialog.setFilter(new BaseFilter() {
                    @Override
                    protected FilterResults performFiltering(CharSequence charSequence) {
                        doBeforeFiltering();
                        // charSequence.toString() never returns null, so the null check below only
                        // screens out the empty query.
                        String query = charSequence.toString().toLowerCase();
                        final FilterResults results = new FilterResults();
                        if (query != null && query.length() > 0) {
                            final ArrayList<SimpleSearchTitleModel> filteredList = new ArrayList<>();
                            for (SimpleSearchTitleModel cityModel : simpleSearchTitleModels) {
                                String city = cityModel.getTitle().toLowerCase();
                                if (city.startsWith(query)) {
                                    filteredList.add(cityModel);
                                }
                            }
                            results.values = filteredList;
                            results.count = filteredList.size();
                        } else {
                            // An empty query returns the full model list itself rather than a
                            // copy.
                            synchronized (this) {
                                results.values = simpleSearchTitleModels;
                                results.count = simpleSearchTitleModels.size();
                            }
                        }
                        return results;
                    }

                    @Override
                    protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                        if (filterResults != null) {
                            // The cast holds because both branches of performFiltering put an
                            // ArrayList of models into values.
                            ArrayList<SimpleSearchTitleModel> found = (ArrayList<SimpleSearchTitleModel>) filterResults.values;
                            if (found != null) {
                                // Hands the filtered list to the dialog's own listener, which
                                // shows it. doAfterFiltering then pairs with the doBeforeFiltering
                                // call made in performFiltering.
                                dialog.getFilterResultListener().onFilter(found);
                            }
                            doAfterFiltering();
                        }
                    }
                });
                dialog.show();
                // The search box is styled after show().
                dialog.getSearchBox().setTypeface(Typeface.SERIF);
            }
        });

        // Country of birth
        etxt_register_step2_country_birth = getView().findViewById(R.id.etxt_register_step2_country_birth);

        // Occupation
        arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_white, OCCUPATIONLIST);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_white_dropdown);
        spinner_register_step2_occupation = getView().findViewById(R.id.spinner_register_step2_occupation);
        spinner_register_step2_occupation.setAdapter(arrayAdapter);

        // Annual income
        arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_white, INCOMELIST);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_white_dropdown);
        spinner_register_step2_income = getView().findViewById(R.id.spinner_register_step2_income);
        spinner_register_step2_income.setAdapter(arrayAdapter);
        // Picks the default income band by index. GetUser may later replace it with the saved
        // value.
        spinner_register_step2_income.setSelection(2);

        // Source of wealth
        arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_white, INCOMESOURCELIST);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_white_dropdown);
        spinner_register_step2_source_wealth = getView().findViewById(R.id.spinner_register_step2_source_wealth);
        spinner_register_step2_source_wealth.setAdapter(arrayAdapter);

        // Political status
        radio_register_step2_political = getView().findViewById(R.id.radio_register_step2_political);
        radio_register_political_1 = getView().findViewById(R.id.radio_register_political_1);
        radio_register_political_2 = getView().findViewById(R.id.radio_register_political_2);
        radio_register_political_3 = getView().findViewById(R.id.radio_register_political_3);

        btn_register_step2 = getView().findViewById(R.id.btn_register_step2_inv);

        //click on register step2 button
        btn_register_step2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //get values from views
                gender = spinner_register_step2_gender.getSelectedItem().toString();
                marital = spinner_register_step2_marital.getSelectedItem().toString();
                father_name = etxt_register_step2_father_name.getText().toString();
                place_birth = etxt_register_step2_place_birth.getText().toString();
                country_birth = etxt_register_step2_country_birth.getText().toString();
                occupation = spinner_register_step2_occupation.getSelectedItem().toString();
                income = spinner_register_step2_income.getSelectedItem().toString();
                source_wealth = spinner_register_step2_source_wealth.getSelectedItem().toString();
                // Each check overwrites the previous one; if no button is checked,
                // political_status keeps the value from the previous click.
                if (radio_register_political_1.isChecked()) {
                    political_status = "I am politically exposed person";
                }
                if (radio_register_political_2.isChecked()) {
                    political_status = "I am related to politically exposed person";
                }
                if (radio_register_political_3.isChecked()) {
                    political_status = "Not applicable";
                }

                // With network access, the parameters go into the save URL. Without it,
                // InternetActivity takes over.
                if (NetworkHelper.hasNetworkAccess(getContext())) {

                    HashMap<String, String> parameters = new HashMap<>();

                    parameters.put("pan", pan);
                    parameters.put("mobile", mobile);
                    parameters.put("gender", gender);
                    parameters.put("marital", marital);
                    parameters.put("father_name", father_name);
                    parameters.put("place_birth", place_birth);
                    parameters.put("country_birth", country_birth);
                    parameters.put("occupation", occupation);
                    parameters.put("income", income);
                    parameters.put("source_wealth", source_wealth);
                    parameters.put("political_status", political_status);
                    // This screen always sends the NSE flag.
                    parameters.put("bse_nse_flag", "NSE");

                    String url = ApiAccessor.getFormattedUrl(Urls.saveInvestorInfo, parameters);
                    // Runs on the pooled executor, the same one GetUser uses; the result is
                    // handled on the UI thread in onPostExecute.
                    new SaveInvestorInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);

                    if (Utils.IsLogsVisible) Log.d(Utils.LOG_TAG, url);
                } else {

                    Intent i = new Intent(getActivity(), InternetActivity.class);
                    // NEW_TASK with CLEAR_TASK removes the current task's activities before
                    // InternetActivity starts, and finish() also closes this one.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    getActivity().finish();
                }
            }
        });

        // Fills the form from the server's user, as step 1 does.
        HashMap<String, String> map = new HashMap<>();
        // Fetches the latest server copy of the user by mobile. It starts only after every view
        // and listener above exists, so onPostExecute can fill them.
        map.put("mobile", mobile);
        new GetUser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ApiAccessor.getFormattedUrl(Urls.getUser, map));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds no items of its own; the skip item handled below has to come from a menu the host
        // inflates.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Skip opens RegisterStatusFragment without saving this step. The whole back stack is
        // popped, so Back does not lead into the earlier steps.
        if (id == R.id.menu_skip) {
            RegisterStatusFragment fragment = new RegisterStatusFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_content_backend, fragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.commit();
        }

        // Returns true for every item, so any item counts as handled here, not only skip.
        return true;
    }

    /**
     * Loads the user from the server, saves it to preferences and, if this step was saved before,
     * fills the form with it.
     */
    private class GetUser extends AsyncTask<String, String, ApiCommonResponse> {

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... params) {
            ApiCommonResponse apiResponse = null;
            // apiResponse is null only if its constructor throws. Any later failure (network,
            // JSON, missing key) returns the object with only the fields set before the exception.
            try {
                apiResponse = new ApiCommonResponse();

                String response = HttpPost.SendHttpPost(params[0]);
                Log.d(Utils.LOG_TAG, response);
                JSONObject jsonObject = new JSONObject(response);

                // getInt and getString throw when a key is missing; the catch below logs this, and
                // the partly filled response is still returned.
                apiResponse.setStatus(jsonObject.getInt("status"));
                apiResponse.setStatus_msg(jsonObject.getString("status_msg"));
                apiResponse.setMsg(jsonObject.getString("msg"));

                if (apiResponse.getStatus() == Utils.SUCCESS) {
                    gson = new Gson();
                    // getString on the nested "user" object returns its JSON text, which Gson maps
                    // to Users. A non-success status leaves the user null.
                    Users userData = gson.fromJson(jsonObject.getString("user"), Users.class);
                    apiResponse.setUser(userData);
                } else {
                    apiResponse.setUser(null);
                }
            } catch (Exception e) {
                if (Utils.IsLogsVisible) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    Log.d(Utils.LOG_TAG, sw.toString());
                }
            }

            return apiResponse;
        }

        @Override
        protected void onPostExecute(ApiCommonResponse response) {
            //here response can be empty or given
            try {
                // Dismissed first, so the dialog closes even when the null-response or cast
                // exceptions below land in the catch.
                progressDialog.dismiss();
                if (response.getStatus() == Utils.SUCCESS) {

                    gson = new Gson();
                    sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    // The refreshed user replaces the stored "User" entry. commit() writes
                    // synchronously, before the form is filled.
                    editor.putString("User", gson.toJson(response.getUser()));
                    editor.commit();

                    // Spinners are matched by exact text. Gender "F" selects Female, and any other
                    // value, including null, selects Male. The political string checks button 1 or
                    // 3 only on an exact match, and button 2 otherwise.
                    Users user = response.getUser();

                    // Only a saved step has values to fill; empty ones would unselect the spinners.
                    if (user.getBse_investor_info() != 1) {
                        // Leaves the defaults in place (income band index 2, first items
                        // elsewhere) when this step has no saved data.
                        return;
                    }
                    // Picker auto selection; the server keeps the gender as "M" or "F"
                    spinner_register_step2_gender.setSelection(((ArrayAdapter<String>) spinner_register_step2_gender.getAdapter()).getPosition("F".equals(user.getGender()) ? "Female" : "Male"));
                    // Picker auto selection
                    spinner_register_step2_marital.setSelection(((ArrayAdapter<String>) spinner_register_step2_marital.getAdapter()).getPosition(user.getMarital_status()));
                    // Father name
                    etxt_register_step2_father_name.setText(user.getFather_name());
                    // Place of birth
                    etxt_register_step2_place_birth.setText(user.getPlace_of_birth());
                    // Country of birth
                    etxt_register_step2_country_birth.setText(user.getCountry_of_birth());
                    // Picker auto selection
                    spinner_register_step2_occupation.setSelection(((ArrayAdapter<String>) spinner_register_step2_occupation.getAdapter()).getPosition(user.getOccupation()));
                    // Picker auto selection
                    spinner_register_step2_income.setSelection(((ArrayAdapter<String>) spinner_register_step2_income.getAdapter()).getPosition(user.getAnnual_income()));
                    // Picker auto selection
                    spinner_register_step2_source_wealth.setSelection(((ArrayAdapter<String>) spinner_register_step2_source_wealth.getAdapter()).getPosition(user.getSource_of_wealth()));
                    // Political status selection
                    radio_register_step2_political.check("I am politically exposed person".equals(user.getPolitical()) ? R.id.radio_register_political_1
                            : "Not applicable".equals(user.getPolitical()) ? R.id.radio_register_political_3 : R.id.radio_register_political_2);
                } else {
                    // The server message goes through Utils.getMultilingualString before display.
                    // The OK handler is empty, because a positive button's default behaviour
                    // already closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage(Utils.getMultilingualString(getResources(), response.getMsg()));
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            } catch (Exception e) {
                if (Utils.IsLogsVisible) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    Log.d(Utils.LOG_TAG, sw.toString());
                }
            }
        }
    }

    /**
     * Sends the form URL built in the submit handler and, on success, moves to
     * RegisterStatusFragment.
     */
    private class SaveInvestorInfo extends AsyncTask<String, String, ApiCommonResponse> {

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.processing));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... params) {
            // Same parsing as GetUser but without a user object. A failure after construction
            // returns a response holding only the fields set so far, and null only if construction
            // itself fails.
            ApiCommonResponse apiResponse = null;
            try {
                apiResponse = new ApiCommonResponse();

                String response = HttpPost.SendHttpPost(params[0]);

                JSONObject jsonObject = new JSONObject(response);

                apiResponse.setStatus(jsonObject.getInt("status"));
                apiResponse.setStatus_msg(jsonObject.getString("status_msg"));
                apiResponse.setMsg(jsonObject.getString("msg"));
            } catch (Exception e) {
                if (Utils.IsLogsVisible) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    Log.d(Utils.LOG_TAG, sw.toString());
                }
            }

            return apiResponse;
        }

        @Override
        protected void onPostExecute(ApiCommonResponse response) {
            //here response can be empty or given
            try {
                // Dismissed first, so the dialog closes even when a null response throws on
                // getStatus below.
                progressDialog.dismiss();
                // On success the status fragment replaces this one and is added to the back stack,
                // so Back returns to this step, unlike the skip path.
                if (response.getStatus() == Utils.SUCCESS) {
                    RegisterStatusFragment fragment = new RegisterStatusFragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_content_backend, fragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else {
                    // Same alert as in GetUser, showing the translated server message with an OK
                    // button that simply closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage(Utils.getMultilingualString(getResources(), response.getMsg()));
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            } catch (Exception e) {
                if (Utils.IsLogsVisible) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    Log.d(Utils.LOG_TAG, sw.toString());
                }
            }
        }
    }
}
