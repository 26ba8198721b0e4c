/*
 * Displays a five-step registration checklist. It fetches the current user from the server and
 * ticks each step the user has finished, and it offers a final submit once all five are done.
 * onCreate may copy investment-context arguments into the "UserPreference" preferences file.
 * onActivityCreated then wires the views and reads the stored "User" JSON for the mobile number,
 * and starts RegisterStatus. That task saves the fresh user, refreshes name and pan, and shows the
 * button only when five steps count as done. The button starts NseRegistration; on success it
 * saves the returned user and moves to RegisterCompleteFragment. Both tasks share the
 * progressDialog, gson and sharedpreferences fields.
 */
package com.ixlevia.fragment_backend;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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
import android.widget.RelativeLayout;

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

public class RegisterStatusFragment extends Fragment {

    /**
     * One status icon per step. RegisterStatus.onPostExecute swaps in the check-circle drawable
     * for each step the fetched user has completed.
     */
    ImageView img_step1_pan_status, img_step2_investor_status, img_step3_contact_status, img_step5_nominee_status, img_step6_bank_status;
    /**
     * Clickable step rows, each opening its step's form. RegisterStatus disables the pan, contact,
     * nominee and bank rows once their step is done, so they stop opening their form.
     */
    RelativeLayout rel_step1_pan = null,rel_step2_investor = null,rel_step3_contact = null,rel_step5_nominee = null,rel_step6_bank = null;
    /**
     * Final submit button. RegisterStatus makes it visible only when the step count reaches five
     * and invisible otherwise.
     */
    Button btn_register_steps_status = null;
    /**
     * Both tasks create this dialog in onPreExecute and dismiss it in onPostExecute. A later task
     * overwrites the reference held by an earlier one.
     */
    ProgressDialog progressDialog;
    SharedPreferences sharedpreferences;
    Gson gson;
    /**
     * These default to empty strings, so the isEmpty test in onCreate safely skips the copy block
     * when no arguments were passed.
     */
    String location = "", scheme = "", amount = "", folio = "", invest_type = "", json = "";
    /**
     * Set only by NseRegistration on success, from the user object the registration call returns.
     */
    Users user = null;
    /**
     * Request values for the submit button. onActivityCreated fills them from the stored user, and
     * RegisterStatus later overwrites name and pan from the fetched one.
     */
    String mobile, name, pan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(Utils.LOG_TAG, "onCreate");
        if (getArguments() != null) {
            location = getArguments().getString("location");
        }

        // A non-empty location means the caller passed investment context. All six values are then
        // written to "UserPreference", overwriting any earlier ones under the same keys.
        if (!location.isEmpty()) {
            location = getArguments().getString("location");
            scheme = getArguments().getString("scheme");
            amount = getArguments().getString("amount");
            folio = getArguments().getString("folio");
            invest_type = getArguments().getString("invest_type");
            json = getArguments().getString("json");
            sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("location", location);
            editor.putString("scheme", scheme);
            editor.putString("amount", amount);
            editor.putString("folio", folio);
            editor.putString("invest_type", invest_type);
            editor.putString("json", json);
            // commit writes synchronously, so the getString reads logged just below already see
            // the new values.
            editor.commit();
            Log.d(Utils.LOG_TAG, "Present in shared preferences login page");
            Log.d(Utils.LOG_TAG, "location = " + sharedpreferences.getString("location", ""));
            Log.d(Utils.LOG_TAG, "scheme = " + sharedpreferences.getString("scheme", ""));
            Log.d(Utils.LOG_TAG, "amount = " + sharedpreferences.getString("amount", ""));
            Log.d(Utils.LOG_TAG, "folio = " + sharedpreferences.getString("folio", ""));
            Log.d(Utils.LOG_TAG, "invest_type = " + sharedpreferences.getString("invest_type", ""));
            Log.d(Utils.LOG_TAG, "json = " + sharedpreferences.getString("json", ""));
        }

        // Retain this fragment across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_register_status, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(Utils.LOG_TAG, "onActivityCreated from register status fragmnet");
        // Locks this screen to portrait whenever the fragment's activity is created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("   " + getResources().getString(R.string.registration));

        img_step1_pan_status = (ImageView) getView().findViewById(R.id.img_step1_pan_status);
        img_step2_investor_status = (ImageView) getView().findViewById(R.id.img_step2_investor_status);
        img_step3_contact_status = (ImageView) getView().findViewById(R.id.img_step3_contact_status);
        img_step5_nominee_status = (ImageView) getView().findViewById(R.id.img_step5_nominee_status);
        img_step6_bank_status = (ImageView) getView().findViewById(R.id.img_step6_bank_status);


        rel_step1_pan = (RelativeLayout) getView().findViewById(R.id.rel_step1_pan);
        // Each row listener follows the same pattern. It replaces frame_content_backend with a new
        // step fragment and adds the change to the back stack. Back then returns here, rebuilding
        // the view and rerunning onActivityCreated, which fetches the status again.
        rel_step1_pan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterStep1PanFragment registerStep1PanFragment = new RegisterStep1PanFragment();
                android.support.v4.app.FragmentManager fragmentManager = RegisterStatusFragment.this.getFragmentManager();
                android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_content_backend, registerStep1PanFragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        rel_step2_investor = (RelativeLayout) getView().findViewById(R.id.rel_step2_investor);
        rel_step2_investor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterStep2InvestorFragment registerStep2InvestorFragment = new RegisterStep2InvestorFragment();
                android.support.v4.app.FragmentManager fragmentManager = RegisterStatusFragment.this.getFragmentManager();
                android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_content_backend, registerStep2InvestorFragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        rel_step3_contact = (RelativeLayout) getView().findViewById(R.id.rel_step3_contact);
        rel_step3_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterStep3ContactFragment registerStep3ContactFragment = new RegisterStep3ContactFragment();
                android.support.v4.app.FragmentManager fragmentManager = RegisterStatusFragment.this.getFragmentManager();
                android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_content_backend, registerStep3ContactFragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        rel_step5_nominee = (RelativeLayout) getView().findViewById(R.id.rel_step5_nominee);
        rel_step5_nominee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterStep5NomineeFragment registerStep5NomineeFragment = new RegisterStep5NomineeFragment();
                android.support.v4.app.FragmentManager fragmentManager = RegisterStatusFragment.this.getFragmentManager();
                android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_content_backend, registerStep5NomineeFragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        rel_step6_bank = (RelativeLayout) getView().findViewById(R.id.rel_step6_bank);
        rel_step6_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterStep6BankFragment registerStep6BankFragment = new RegisterStep6BankFragment();
                android.support.v4.app.FragmentManager fragmentManager = RegisterStatusFragment.this.getFragmentManager();
                android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_content_backend, registerStep6BankFragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        btn_register_steps_status = (Button) getView().findViewById(R.id.btn_register_steps_status);
        // mobile, name and pan come from the stored user at the end of this method, and name and
        // pan again from the fresh user that RegisterStatus fetches before the button shows.
        btn_register_steps_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the mobile, name and pan fields held at click time. Because the button
                // only becomes visible after RegisterStatus succeeds, name and pan are by then the
                // fetched values.
                HashMap<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("name", name);
                params.put("pan", pan);
                String formattedUrl = ApiAccessor.getFormattedUrl(Urls.registerInvestorWithNse, params);
                NseRegistration nseRegistration = new NseRegistration();
                // THREAD_POOL_EXECUTOR runs the task in parallel instead of queuing it behind
                // other AsyncTasks on the default serial executor.
                nseRegistration.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, formattedUrl);
                Log.d(Utils.LOG_TAG, formattedUrl);
            }
        });

        sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
        sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
        // The stored "User" JSON supplies the mobile number for the status request.
        String userJson = sharedpreferences.getString("User", "");
        Log.d(Utils.LOG_TAG, "userJson IN STATUS fragment = " + userJson);

        gson = new Gson();
        // Requires a stored "User" entry. With the empty default, Gson returns null and the
        // getMobile call below throws.
        Users users = gson.fromJson(userJson, Users.class);

        Log.d(Utils.LOG_TAG, "user IN STATUS fragment = " + users);
        mobile = users.getMobile();
        pan = users.getPan();
        name = users.getName();

        // The status request needs only the mobile number. The server's full user record then
        // drives which steps are marked.
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        String formattedUrl = ApiAccessor.getFormattedUrl(Urls.getUser, params);
        RegisterStatus registerStatus = new RegisterStatus();
        // Runs on every onActivityCreated, so each return to this screen refetches the status from
        // the server.
        registerStatus.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, formattedUrl);
        Log.d(Utils.LOG_TAG, formattedUrl);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates to super. The portrait lock and the retained instance already limit what
        // a configuration change affects here.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(Utils.LOG_TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(Utils.LOG_TAG, "onStop");

    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(Utils.LOG_TAG, "onDetach");

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(Utils.LOG_TAG, "onResume");

    }

    /**
     * Submits the registration request with the URL built in the button handler. The whole
     * response body is parsed with Gson straight into ApiCommonResponse.
     */
    private class NseRegistration extends AsyncTask<String, String, ApiCommonResponse> {

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Registering...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... params) {
            // If the request or the parse throws, the blank object made at the next step is
            // returned, so its status comes from ApiCommonResponse's defaults. RegisterStatus
            // handles the same case with requestFailed instead.
            ApiCommonResponse apiCommonResponse = null;
            try {
                apiCommonResponse = new ApiCommonResponse();
                String response = HttpPost.SendHttpPost(params[0]);
                Log.d(Utils.LOG_TAG, response);
                apiCommonResponse = new Gson().fromJson(response, ApiCommonResponse.class);
            } catch (Exception ex) {
                if (Utils.IsLogsVisible) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    ex.printStackTrace(pw);
                    Log.d(Utils.LOG_TAG, sw.toString());
                }
            }
            return apiCommonResponse;
        }

        @Override
        protected void onPostExecute(ApiCommonResponse apiCommonResponse) {
            try {
                progressDialog.dismiss();
                // On success the returned user replaces the stored "User" entry, and the screen
                // moves on to the completion fragment.
                if (apiCommonResponse.getStatus() == Utils.SUCCESS) {
                    user = apiCommonResponse.getUser();

                    gson = new Gson();
                    sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    // This is the same "User" key that onActivityCreated reads, so later screens
                    // see the user as updated by registration.
                    editor.putString("User", gson.toJson(user));
                    editor.commit();

                    Log.d(Utils.LOG_TAG, "Start call RegisterCompleteFragment");

                    // Added to the back stack, so Back from the completion screen returns to this
                    // checklist and reruns the status fetch.
                    RegisterCompleteFragment registerCompleteFragment = new RegisterCompleteFragment();
                    android.support.v4.app.FragmentManager fragmentManager = RegisterStatusFragment.this.getFragmentManager();
                    android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frame_content_backend, registerCompleteFragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                    Log.d(Utils.LOG_TAG, "End call RegisterCompleteFragment");
                } else {
                    // Shows the server's msg text on failure. The OK button only dismisses the
                    // dialog, leaving the user on the checklist.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage(apiCommonResponse.getMsg());
                    builder.setPositiveButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    builder.create().show();
                }
            } catch (Exception ex) {
                if (Utils.IsLogsVisible) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    ex.printStackTrace(pw);
                    Log.d(Utils.LOG_TAG, sw.toString());
                }
            }
        }
    }

    /**
     * Fetches the user record by mobile number. The response is parsed field by field with
     * JSONObject, and only the nested "user" value is parsed with Gson.
     */
    private class RegisterStatus extends AsyncTask<String, String, ApiCommonResponse> {

        @Override
        protected void onPreExecute() {
            Log.d(Utils.LOG_TAG, "RegisterStatus CALLED");

            progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... params) {
            ApiCommonResponse apiCommonResponse = null;
            try {
                apiCommonResponse = new ApiCommonResponse();
                String response = HttpPost.SendHttpPost(params[0]);
                // getInt and getString throw JSONException when status, status_msg or msg is
                // missing. That sends control to the catch below, which returns requestFailed.
                JSONObject object = new JSONObject(response);
                apiCommonResponse.setStatus(object.getInt("status"));
                apiCommonResponse.setStatus_msg(object.getString("status_msg"));
                apiCommonResponse.setMsg(object.getString("msg"));

                if (apiCommonResponse.getStatus() == Utils.SUCCESS) {
                    gson = new Gson();
                    // Android's JSONObject.getString coerces a nested object to its JSON text, so
                    // Gson can parse "user" whether the server sends it as an object or as a
                    // string.
                    String userJson = object.getString("user");
                    Users userData = gson.fromJson(userJson, Users.class);
                    apiCommonResponse.setUser(userData);
                } else {
                    apiCommonResponse.setUser(null);
                }
            } catch (Exception ex) {
                // Discards any partly filled response, so onPostExecute always gets the failure
                // object rather than a mix of parsed and default fields.
                apiCommonResponse = ApiCommonResponse.requestFailed();
                if (Utils.IsLogsVisible) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    ex.printStackTrace(pw);
                    Log.d(Utils.LOG_TAG, sw.toString());
                }
            }
            return apiCommonResponse;
        }

        @Override
        protected void onPostExecute(ApiCommonResponse apiCommonResponse) {
            try {
                progressDialog.dismiss();
                if (apiCommonResponse.getStatus() == Utils.SUCCESS) {
                    gson = new Gson();
                    // Uses the preferences instance assigned in onActivityCreated before this task
                    // started.
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("User", gson.toJson(apiCommonResponse.getUser()));
                    editor.commit();
                    if (Utils.IsLogsVisible) Log.d(Utils.LOG_TAG, gson.toJson(apiCommonResponse.getUser()));

                    // Counts completed steps out of five. For example, date of birth set and
                    // investor, contact and bank flags at 1 with nominee at 0 gives 4, so the
                    // button stays invisible.
                    int steps = 0;
                    Users user = apiCommonResponse.getUser();
                    // Refreshes the fields the submit button sends, replacing the values read from
                    // the stored user.
                    pan = user.getPan();
                    name = user.getName();
                    if (Utils.IsLogsVisible) Log.d(Utils.LOG_TAG, gson.toJson(apiCommonResponse.getUser()));
                    Log.d(Utils.LOG_TAG, "user.getInvestor_info() = " + user.getBse_investor_info());

                    // Step one counts as done when date_of_birth is non-null and non-empty; the
                    // pan value plays no part here.
                    if (user.getDate_of_birth() != null && !user.getDate_of_birth().isEmpty()) {
                        rel_step1_pan.setEnabled(false);
                        img_step1_pan_status.setImageDrawable(getResources().getDrawable(R.drawable.baseline_check_circle_white_24dp));
                        steps++;
                    }

                    // Each flag must equal exactly 1; any other value leaves its step unticked.
                    // Unlike the other completed steps, the investor row stays enabled.
                    if (user.getBse_investor_info() == 1) {
                        img_step2_investor_status.setImageDrawable(getResources().getDrawable(R.drawable.baseline_check_circle_white_24dp));
                        steps++;
                    }
                    if (user.getBse_contact_info() == 1) {
                        rel_step3_contact.setEnabled(false);
                        img_step3_contact_status.setImageDrawable(getResources().getDrawable(R.drawable.baseline_check_circle_white_24dp));
                        steps++;
                    }
                    if (user.getBse_nominee_info() == 1) {
                        rel_step5_nominee.setEnabled(false);
                        img_step5_nominee_status.setImageDrawable(getResources().getDrawable(R.drawable.baseline_check_circle_white_24dp));
                        steps++;
                    }
                    if (user.getBse_bank_info() == 1) {
                        rel_step6_bank.setEnabled(false);
                        img_step6_bank_status.setImageDrawable(getResources().getDrawable(R.drawable.baseline_check_circle_white_24dp));
                        steps++;
                    }

                    Log.d(Utils.LOG_TAG, "steps = " + steps);
                    // Only all five checks passing reveals the submit button.
                    if (steps == 5) {
                        btn_register_steps_status.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE, unlike GONE, keeps the button's space in the layout, so the
                        // screen does not shift when it later appears.
                        btn_register_steps_status.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // On failure, including the requestFailed case from doInBackground, the
                    // message text is shown and the checklist keeps its current icons.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage(apiCommonResponse.getMsg());
                    builder.setPositiveButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    builder.create().show();
                }
            } catch (Exception ex) {
                // Exceptions here are logged only when IsLogsVisible. The progress dialog has
                // already been dismissed, because dismiss is the first statement in the try block.
                if (Utils.IsLogsVisible) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    ex.printStackTrace(pw);
                    Log.d(Utils.LOG_TAG, sw.toString());
                }
            }
        }
    }
}
