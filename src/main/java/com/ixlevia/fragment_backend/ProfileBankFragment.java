/*
 * Loads the signed-in user's bank details from the server and shows them in a form.
 * onActivityCreated reads the cached user JSON from shared preferences to get the PAN, builds the
 * user URL and starts GetUser on the thread pool. On a successful response with the bank-info flag
 * set to 1, GetUser writes the fresh user back under the same preference key and fills the fields.
 * UpdateBankInfo and GetIfscBankDetails follow the same pattern: show the shared progress dialog,
 * call the server off the main thread, then dismiss the dialog before handling the result. All
 * three tasks share that one dialog and the field references.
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
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.ixlevia.R;
import com.ixlevia.pojo.IfscBank;
import com.ixlevia.pojo.Users;
import com.ixlevia.response.ApiCommonResponse;
import com.ixlevia.utils.ApiAccessor;
import com.ixlevia.utils.HttpPost;
import com.ixlevia.utils.Urls;
import com.ixlevia.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileBankFragment extends Fragment {

    /**
     * Bound once in onActivityCreated, before GetUser is started; the tasks write into these from
     * onPostExecute on the main thread.
     */
    EditText etxt_register_step6_ifsc, etxt_profile_bank_type, etxt_register_step6_micr  , etxt_register_step6_bank, etxt_register_step6_branch, etxt_register_step6_address, etxt_register_step6_account_no ;
    /**
     * One dialog is reused by every task. Each onPreExecute resets its message and shows it, and
     * each onPostExecute dismisses it first, so overlapping tasks would share and close the same
     * dialog.
     */
    ProgressDialog progressDialog;
    ArrayAdapter<String> arrayAdapter = null;
    /**
     * The two labels GetUser writes into the account-type field when mapping the stored type code.
     */
    String[] BANKTYPELIST = new String[] {
            "Savings Account",
            "Current Account"
    };

    /**
     * Only mobile and pan are assigned here, both from the cached user in onActivityCreated.
     */
    String mobile, pan, ifsc, micr, bank, branch, address, account_no, account_type ;
    Button btn_register_step6_bank = null;
    SharedPreferences sharedpreferences ;
    Gson gson;
    /**
     * Becomes true only after GetUser has filled the form from a successful response whose
     * bank-info flag equals 1.
     */
    Boolean isPageLoaded = false;

    /**
     * Enables the options menu and locks the host activity to portrait before the view is created.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_bank, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView has returned the layout, so getView() is non-null for the
        // lookups below.
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro");

        progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        // Indeterminate because none of the tasks publish progress.
        progressDialog.setIndeterminate(true);

        etxt_register_step6_ifsc = (EditText) getView().findViewById(R.id.etxt_register_step6_ifsc);
        // AllCaps upper-cases input as it is typed, so entering "ab12" shows "AB12".
        etxt_register_step6_ifsc.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

        etxt_register_step6_micr = (EditText) getView().findViewById(R.id.etxt_register_step6_micr);
        etxt_register_step6_bank = (EditText) getView().findViewById(R.id.etxt_register_step6_bank);
        etxt_register_step6_branch = (EditText) getView().findViewById(R.id.etxt_register_step6_branch);
        etxt_register_step6_address = (EditText) getView().findViewById(R.id.etxt_register_step6_address);
        etxt_register_step6_account_no = (EditText) getView().findViewById(R.id.etxt_register_step6_account_no);
        etxt_profile_bank_type = (EditText) getView().findViewById(R.id.etxt_profile_bank_type);

        // GetUser overwrites this same private file and "User" key on success, so the next visit
        // starts from the refreshed copy.
        sharedpreferences=getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
        String strUser = sharedpreferences.getString("User", "");
        gson = new Gson();
        Users user = gson.fromJson(strUser, Users.class);
        mobile = user.getMobile();
        pan = user.getPan();

        // update user object -
        HashMap<String, String > placeholders = new HashMap<>();
        placeholders.put("pan", user.getPan());
        String getUserUrl = ApiAccessor.getFormattedUrl(Urls.getUser, placeholders);
        GetUser getUser = new GetUser();
        // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        getUser.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getUserUrl);
        Log.d(Utils.LOG_TAG, getUserUrl);
    }

    /**
     * Fetches the current user and, on success, refreshes both the cached copy and the form.
     */
    private class GetUser extends AsyncTask<String, String, ApiCommonResponse> {

        protected void onPreExecute(){
            progressDialog.setMessage(getResources().getString(R.string.loading));
            // Not cancelable, so the user cannot close the loading dialog before the fetch
            // returns.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected ApiCommonResponse doInBackground(String... urls) {

            ApiCommonResponse result = null;

            try {

                // If the request, the JSON check or the parse throws, result stays this empty
                // response rather than null; only a successful Gson parse replaces it.
                result = new ApiCommonResponse();

                String res = HttpPost.SendHttpPost(urls[0]);
                if (Utils.IsLogsVisible) Log.d(Utils.LOG_TAG, res);
                // rejects a body that is not a JSON object
                new JSONObject(res);

                Gson gson = new Gson();
                result = gson.fromJson(res, ApiCommonResponse.class);
            }
            catch (Exception e) {

                if (Utils.IsLogsVisible) {

                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
            return  result;
        }

        /**
         * Runs on the main thread. A successful response with no user throws inside the try and is
         * only logged, leaving the form empty and isPageLoaded false.
         */
        protected void onPostExecute(ApiCommonResponse result) {

            try {

                // Dismissed before any branching, so the dialog closes on both the success and
                // failure paths.
                progressDialog.dismiss();

                if (result.getStatus() == Utils.SUCCESS) {

                    // update user object after this step -
                    Users user = result.getUser();

                    // Any flag value other than 1 ignores the response: no fields are filled, the
                    // cache is not updated and isPageLoaded stays false.
                    if(user.getBse_bank_info() == 1) {

                        // Reassigns the fragment's gson and sharedpreferences fields rather than
                        // using locals.
                        gson = new Gson();
                        sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
                        SharedPreferences.Editor prefsEditor = sharedpreferences.edit();
                        prefsEditor.putString("User", gson.toJson(result.getUser()));
                        // commit() writes synchronously, so the cache is persisted before the
                        // fields are filled.
                        prefsEditor.commit();
                        etxt_register_step6_ifsc.setText(user.getBank_ifsc_code1());
                        etxt_register_step6_micr.setText(user.getBank_micr_code1());
                        etxt_register_step6_bank.setText(user.getBank_name1());
                        etxt_register_step6_branch.setText(user.getBank_branch1());
                        etxt_register_step6_address.setText(user.getBank_address1());
                        String type;
                        // Only the code "SB", in any letter case, maps to savings; every other
                        // non-null code shows as current. A null code throws here, so the account
                        // number and isPageLoaded are skipped.
                        if (user.getBank_account_type1().equalsIgnoreCase("SB")) {
                            type = "Savings Account";
                        } else {
                            type = "Current Account";
                        }
                        Log.d(Utils.LOG_TAG, "accountType = " + type);
                        etxt_profile_bank_type.setText(type);

                        etxt_register_step6_account_no.setText(user.getBank_account_number1());

                        isPageLoaded = true;
                    }
                }
                else {

                    // On a failure status, the server's message is shown in a dialog whose OK
                    // button only closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage(result.getMsg());

                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            return;
                        }
                    });

                    builder.create().show();
                }
            }
            catch (Exception e) {

                if (Utils.IsLogsVisible) {

                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
        }
    }

    /**
     * Sends a bank-info update to the given URL. On success it confirms and then returns to the
     * profile menu; otherwise it shows the server's message.
     */
    private class UpdateBankInfo extends AsyncTask<String, String, ApiCommonResponse> {

        protected void onPreExecute(){
            progressDialog.setMessage("Updating...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected ApiCommonResponse doInBackground(String... urls) {

            ApiCommonResponse result = null;

            try {

                result = new ApiCommonResponse();

                // Unlike GetUser, this body is not checked as a JSON object first and is logged
                // regardless of Utils.IsLogsVisible.
                String res = HttpPost.SendHttpPost(urls[0]);

                Log.d(Utils.LOG_TAG, res);

                Gson gson = new Gson();
                result = gson.fromJson(res, ApiCommonResponse.class);
            }
            catch (Exception e) {

                if (Utils.IsLogsVisible) {

                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
            return  result;
        }

        protected void onPostExecute(ApiCommonResponse result) {

            try {

                progressDialog.dismiss();

                if (result.getStatus() == Utils.SUCCESS) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage("Bank information has been updated successfully.");

                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            // Popping the whole back stack before committing the replace means
                            // Back from the menu does not return to this form or to earlier
                            // screens.
                            Fragment fragment = new ProfileCenterFragment();
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                            getFragmentManager().popBackStack(null, getFragmentManager().POP_BACK_STACK_INCLUSIVE);
                            fragmentTransaction.commit();
                        }
                    });

                    builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    AlertDialog dialog = builder.create();
                    // the cancel button is shown but disabled
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            ((AlertDialog) dialog)
                                    .getButton(AlertDialog.BUTTON_NEGATIVE)
                                    .setEnabled(false);
                        }
                    });

                    dialog.show();
                }
                else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage(result.getMsg());

                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            return;
                        }
                    });

                    builder.create().show();
                }
            }
            catch (Exception e) {

                if (Utils.IsLogsVisible) {

                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
        }
    }

    /**
     * Looks up bank details by IFSC and fills MICR, bank, branch and address. The IFSC, account
     * type and account number fields are left untouched.
     */
    private class GetIfscBankDetails extends AsyncTask<String, String, ApiCommonResponse> {

        protected void onPreExecute(){

            progressDialog.setMessage("Getting bank details...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected ApiCommonResponse doInBackground(String... urls) {

            ApiCommonResponse result = null;

            try {

                result = new ApiCommonResponse();

                // Uses the IFSC lookup call rather than SendHttpPost, and its body is expected to
                // be a JSON array.
                String res = HttpPost.getBankDetailsByIFSC(urls[0]);
                Log.d(Utils.LOG_TAG, "result = "+ res);

                // A body of 25 characters or fewer counts as failure without parsing. A longer
                // body must be a JSON array whose first element is an object; a 30-character body
                // holding an object instead throws and ends as FAILURE in the catch.
                if (res.length() > 25) {

                    result.setStatus(Utils.SUCCESS);
                    // Assigns the fragment's shared gson field from the background thread.
                    gson = new Gson();
                    JSONArray jsonArray = new JSONArray(res);
                    JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                    Log.d(Utils.LOG_TAG, "jsonObject = "+ jsonObject.toString());
                    IfscBank ifscBank = gson.fromJson(jsonObject.toString(), IfscBank.class);
                    result.setIfscBank(ifscBank);
                }
                else {

                    result.setStatus(Utils.FAILURE);
                    result.setIfscBank(null);
                }
            }
            catch (Exception e) {
                result.setStatus(Utils.FAILURE);

                if (Utils.IsLogsVisible) {

                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
            return  result;
        }

        protected void onPostExecute(ApiCommonResponse result) {

            try {

                progressDialog.dismiss();

                // SUCCESS survives only if setIfscBank received a parsed object, so getIfscBank()
                // is non-null on this branch.
                if (result.getStatus() == Utils.SUCCESS) {

                    etxt_register_step6_micr.setText(result.getIfscBank().getMicr());
                    etxt_register_step6_bank.setText(result.getIfscBank().getBank());
                    etxt_register_step6_branch.setText(result.getIfscBank().getBranch());
                    etxt_register_step6_address.setText(result.getIfscBank().getAddress());
                }
                else {

                    // The failure dialog asks for manual entry and leaves any existing field
                    // values as they were.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage("Unable to fetch bank details for the provided IFSC code. Please enter them manually");

                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            return;
                        }
                    });

                    builder.create().show();
                }
            }
            catch (Exception e) {

                if (Utils.IsLogsVisible) {

                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
        }
    }
}
