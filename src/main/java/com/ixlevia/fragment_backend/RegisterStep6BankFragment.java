/*
 * Collects and saves the investor's bank account as the last registration step. On start it
 * fetches the user by mobile number, stores the returned user back into preferences and, if bank
 * info is on record, fills the form. Setting the IFSC text, like typing an 11-character code,
 * starts a lookup that fills MICR, bank, branch and address. The save button checks IFSC length,
 * account number and bank name in that order, then sends every field with the account type mapped
 * from the spinner position. A successful save opens RegisterStatusFragment on the back stack,
 * while Skip clears the whole back stack before showing that same screen.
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

/**
 * Registration step 6: the investor's bank account. Prefilled from the server's user, IFSC looked
 * up as it is typed, saved with Urls.saveBankInfo.
 */
public class RegisterStep6BankFragment extends Fragment {

    /**
     * Filled by GetUser and GetIfscBankDetails and read by the save button.
     */
    EditText etxt_register_step6_ifsc, etxt_register_step6_micr, etxt_register_step6_bank, etxt_register_step6_branch, etxt_register_step6_address, etxt_register_step6_account_no;
    AppCompatSpinner spinner_register_step6_bank_type;
    Button btn_register_step6_bank;
    /**
     * Shared by all three tasks; each shows it before its request and dismisses it when done.
     */
    ProgressDialog progressDialog;
    SharedPreferences sharedpreferences;
    Gson gson;
    /**
     * Order matters: position 0 is sent as "SB" and any other as "CB", and a stored "SB" selects
     * position 0.
     */
    String[] BANKTYPELIST = new String[] {
            "Savings Account",
            "Current Account"
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for this fragment's onOptionsItemSelected to receive the Skip item.
        setHasOptionsMenu(true);
        // Sets the orientation on the host activity, not only on this screen.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step6bank, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("  (6/6) " + getResources().getString(R.string.bank_information));

        progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        progressDialog.setIndeterminate(true);

        etxt_register_step6_ifsc = (EditText) getView().findViewById(R.id.etxt_register_step6_ifsc);
        // AllCaps uppercases typed letters, so both the lookup URL and the saved value carry the
        // code in capitals.
        etxt_register_step6_ifsc.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        etxt_register_step6_micr = (EditText) getView().findViewById(R.id.etxt_register_step6_micr);
        etxt_register_step6_bank = (EditText) getView().findViewById(R.id.etxt_register_step6_bank);
        etxt_register_step6_branch = (EditText) getView().findViewById(R.id.etxt_register_step6_branch);
        etxt_register_step6_address = (EditText) getView().findViewById(R.id.etxt_register_step6_address);
        etxt_register_step6_account_no = (EditText) getView().findViewById(R.id.etxt_register_step6_account_no);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_white, BANKTYPELIST);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_white_dropdown);
        spinner_register_step6_bank_type = (AppCompatSpinner) getView().findViewById(R.id.spinner_register_step6_bank_type);
        spinner_register_step6_bank_type.setAdapter(arrayAdapter);

        // Look up the bank as soon as a full IFSC has been typed (or set by GetUser)
        etxt_register_step6_ifsc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on each change that leaves exactly 11 characters, e.g. typing the eleventh
                // character or deleting from 12 back to 11; shorter or longer text sends nothing.
                if (s.length() == 11) {
                    // The code is appended straight to the base URL instead of going through
                    // getFormattedUrl.
                    String url = Urls.getBankDetailsByIFSC + s.toString();
                    new GetIfscBankDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                    Log.d(Utils.LOG_TAG, url);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_register_step6_bank = (Button) getView().findViewById(R.id.btn_register_step6_bank);
        btn_register_step6_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the user at click time, which is the copy GetUser stored after its fetch.
                sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
                gson = new Gson();
                Users user = gson.fromJson(sharedpreferences.getString("User", ""), Users.class);

                String ifsc = etxt_register_step6_ifsc.getText().toString();
                String account_no = etxt_register_step6_account_no.getText().toString();
                String bank = etxt_register_step6_bank.getText().toString();

                // The checks run in order and stop at the first failure; MICR, branch and address
                // may be left empty.
                if (ifsc.length() != 11) {
                    Snackbar.make(v, "Please enter valid 11 character IFSC code", Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.close), null).show();
                    return;
                } else if (account_no.isEmpty()) {
                    Snackbar.make(v, "Please enter account number", Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.close), null).show();
                    return;
                } else if (bank.isEmpty()) {
                    Snackbar.make(v, "Please enter bank name", Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.close), null).show();
                    return;
                }

                HashMap<String, String> data = new HashMap<>();
                data.put("mobile", user.getMobile());
                data.put("pan", user.getPan());
                data.put("ifsc", ifsc);
                data.put("micr", etxt_register_step6_micr.getText().toString());
                data.put("bank", bank);
                data.put("branch", etxt_register_step6_branch.getText().toString());
                data.put("address", etxt_register_step6_address.getText().toString());
                data.put("account_no", account_no);
                // Spinner index 0 ("Savings Account") gives "SB", index 1 ("Current Account")
                // gives "CB".
                data.put("account_type", spinner_register_step6_bank_type.getSelectedItemPosition() == 0 ? "SB" : "CB");
                // Sent as a fixed value; the form offers no choice for it.
                data.put("bse_nse_flag", "NSE");
                String url = ApiAccessor.getFormattedUrl(Urls.saveBankInfo, data);
                new SaveBankInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                Log.d(Utils.LOG_TAG, url);
            }
        });

        // A user must already be stored: its mobile number is the only parameter of the getUser
        // request.
        sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
        gson = new Gson();
        Users user = gson.fromJson(sharedpreferences.getString("User", ""), Users.class);

        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", user.getMobile());
        String url = ApiAccessor.getFormattedUrl(Urls.getUser, map);
        new GetUser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        Log.d(Utils.LOG_TAG, url);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds no items; menu_skip comes from the activity's menu, which shows it only while a
        // RegisterStep screen is current.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // popBackStack is queued before commit, so the pop runs first and the status screen
        // replaces this step with an empty back stack; Back then leaves the activity instead of
        // returning to earlier steps.
        if (item.getItemId() == R.id.menu_skip) {
            RegisterStatusFragment fragment = new RegisterStatusFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame_content_backend, fragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentTransaction.commit();
        }
        return true;
    }

    private void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setTitle("");
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Fetches the user; when bank info is already saved, fills the form from it.
     */
    private class GetUser extends AsyncTask<String, String, ApiCommonResponse> {

        protected void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected ApiCommonResponse doInBackground(String... urls) {
            ApiCommonResponse result = null;
            try {
                // A blank instance is made before anything can throw; if the request or parsing
                // fails, that blank instance is returned.
                result = new ApiCommonResponse();
                String res = HttpPost.SendHttpPost(urls[0]);
                Log.d(Utils.LOG_TAG, res);
                // Parses the body as a JSON object and discards it, so a body that is not a JSON
                // object throws here and the blank result is returned.
                new JSONObject(res);
                result = new Gson().fromJson(res, ApiCommonResponse.class);
            } catch (Exception e) {
                if (Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
            return result;
        }

        protected void onPostExecute(ApiCommonResponse result) {
            try {
                progressDialog.dismiss();
                if (result.getStatus() == Utils.SUCCESS) {
                    Users user = result.getUser();
                    // Overwrites the stored user with the server's copy, so later readers such as
                    // the save button see current data; commit writes synchronously.
                    gson = new Gson();
                    sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("User", gson.toJson(user));
                    editor.commit();

                    // Only a value of 1 fills the form; any other value leaves the fields for the
                    // user to enter.
                    if (user.getBse_bank_info() == 1) {
                        // Setting an 11-character IFSC fires the watcher, and the lookup it starts
                        // finishes later, so its MICR, bank, branch and address replace the ones
                        // set on the next lines.
                        etxt_register_step6_ifsc.setText(user.getBank_ifsc_code1());
                        etxt_register_step6_micr.setText(user.getBank_micr_code1());
                        etxt_register_step6_bank.setText(user.getBank_name1());
                        etxt_register_step6_branch.setText(user.getBank_branch1());
                        etxt_register_step6_address.setText(user.getBank_address1());
                        // A stored type of "SB" in any letter case selects position 0; null or any
                        // other value selects position 1, Current Account.
                        spinner_register_step6_bank_type.setSelection("SB".equalsIgnoreCase(user.getBank_account_type1()) ? 0 : 1);
                        etxt_register_step6_account_no.setText(user.getBank_account_number1());
                    }
                } else {
                    showMessage(result.getMsg());
                }
            } catch (Exception e) {
                if (Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
        }
    }

    /**
     * Looks up MICR, bank, branch and address for the IFSC code.
     */
    private class GetIfscBankDetails extends AsyncTask<String, String, ApiCommonResponse> {

        protected void onPreExecute() {
            progressDialog.setMessage("Getting bank details...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected ApiCommonResponse doInBackground(String... urls) {
            ApiCommonResponse result = null;
            try {
                result = new ApiCommonResponse();
                // Uses HttpPost.getBankDetailsByIFSC rather than SendHttpPost and expects a JSON
                // array in reply.
                String res = HttpPost.getBankDetailsByIFSC(urls[0]);
                Log.d(Utils.LOG_TAG, "result = " + res);
                // "[]" or a short error body means the IFSC is unknown
                if (res.length() > 25) {
                    result.setStatus(Utils.SUCCESS);
                    // Only the first element of the array is used, e.g. a reply with two entries
                    // fills the form from the first.
                    JSONObject jsonObject = (JSONObject) new JSONArray(res).get(0);
                    result.setIfscBank(new Gson().fromJson(jsonObject.toString(), IfscBank.class));
                } else {
                    result.setStatus(Utils.FAILURE);
                    result.setIfscBank(null);
                }
            } catch (Exception e) {
                // result is created before anything that can throw, so the failure status can be
                // set here; a reply over 25 characters that is not an array of objects also lands
                // here.
                result.setStatus(Utils.FAILURE);
                if (Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
            return result;
        }

        protected void onPostExecute(ApiCommonResponse result) {
            try {
                progressDialog.dismiss();
                if (result.getStatus() == Utils.SUCCESS) {
                    // Fills only the four looked-up fields; IFSC, account number and account type
                    // keep their values.
                    etxt_register_step6_micr.setText(result.getIfscBank().getMicr());
                    etxt_register_step6_bank.setText(result.getIfscBank().getBank());
                    etxt_register_step6_branch.setText(result.getIfscBank().getBranch());
                    etxt_register_step6_address.setText(result.getIfscBank().getAddress());
                } else {
                    // On failure the fields keep whatever they held and can be typed in.
                    showMessage("Unable to fetch bank details for the provided IFSC code. Please enter them manually");
                }
            } catch (Exception e) {
                if (Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
        }
    }

    /**
     * Saves the bank details; on SUCCESS returns to RegisterStatusFragment.
     */
    private class SaveBankInfo extends AsyncTask<String, String, ApiCommonResponse> {

        protected void onPreExecute() {
            progressDialog.setMessage("Saving...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected ApiCommonResponse doInBackground(String... urls) {
            // Same steps as GetUser without the JSON object check; a failure returns the blank
            // instance made before the request.
            ApiCommonResponse result = null;
            try {
                result = new ApiCommonResponse();
                String res = HttpPost.SendHttpPost(urls[0]);
                Log.d(Utils.LOG_TAG, res);
                result = new Gson().fromJson(res, ApiCommonResponse.class);
            } catch (Exception e) {
                if (Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
            return result;
        }

        protected void onPostExecute(ApiCommonResponse result) {
            try {
                progressDialog.dismiss();
                // Success puts the status screen on the back stack, unlike Skip, so Back returns
                // to this form.
                if (result.getStatus() == Utils.SUCCESS) {
                    RegisterStatusFragment fragment = new RegisterStatusFragment();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } else {
                    // The server's msg goes through Utils.getMultilingualString with the resources
                    // before it is shown.
                    showMessage(Utils.getMultilingualString(getResources(), result.getMsg()));
                }
            } catch (Exception e) {
                if (Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
        }
    }
}
