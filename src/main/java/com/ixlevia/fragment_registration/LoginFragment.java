/*
 * Runs the portrait-only login screen. It checks that a username and a password were typed, then
 * posts them to the login URL on a background AsyncTask. On success it saves the returned user as
 * JSON in the "UserPreference" preferences and starts BackendActivity in a fresh task; on failure
 * it shows the server message in a dialog. Arguments with a non-empty "location" are copied into
 * the same preferences when the fragment is created. Links to registration and forgot-password
 * replace this fragment in its container and keep it on the back stack.
 */
package com.ixlevia.fragment_registration;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlevia.BackendActivity;
import com.ixlevia.R;
import com.ixlevia.pojo.UserBundleTest;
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

public class LoginFragment extends Fragment {

    /**
     * Created in onActivityCreated, shown by ValidateLogin.onPreExecute and dismissed in
     * onPostExecute, so a login can only start after onActivityCreated has run.
     */
    ProgressDialog progressDialog;
    EditText etxt_login_password,etxt_login_username;
    TextView txt_forgot_password;
    Button btn_login;
    SharedPreferences sharedpreferences;
    Gson gson;
    /**
     * These start as empty strings so that location.isEmpty() below works when the fragment gets
     * no arguments; the other values stay empty in that case.
     */
    String location = "",scheme = "",amount = "",folio= "",invest_type="",json = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments()!=null){
            location = getArguments().getString("location");
        }
        // With no arguments, location stays "" and nothing is written. With arguments, all six
        // keys are read and stored only if "location" is non-empty.
        if (!location.isEmpty()){

            location = getArguments().getString("location");
            scheme = getArguments().getString("scheme");
            amount = getArguments().getString("amount");
            folio = getArguments().getString("folio");
            invest_type = getArguments().getString("invest_type");
            json = getArguments().getString("json");

            // Same preference file that onPostExecute later writes "User" into; commit() writes
            // synchronously before the log lines read the values back.
            sharedpreferences = getActivity().getSharedPreferences("UserPreference",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("location",location);
            editor.putString("scheme",scheme);
            editor.putString("amount",amount);
            editor.putString("folio",folio);
            editor.putString("invest_type",invest_type);
            editor.putString("json",json);
            editor.commit();

            Log.d(Utils.LOG_TAG,"Present in shared preferences login page");
            Log.d(Utils.LOG_TAG,"location = "+sharedpreferences.getString("location", ""));
            Log.d(Utils.LOG_TAG,"scheme = "+sharedpreferences.getString("scheme", ""));
            Log.d(Utils.LOG_TAG,"amount = "+sharedpreferences.getString("amount", ""));
            Log.d(Utils.LOG_TAG,"folio = "+sharedpreferences.getString("folio", ""));
            Log.d(Utils.LOG_TAG,"invest_type = "+sharedpreferences.getString("invest_type", ""));
            Log.d(Utils.LOG_TAG,"json = "+sharedpreferences.getString("json", ""));

        }
        getActivity().setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        (((AppCompatActivity) getActivity()).getSupportActionBar()).hide();
        (((AppCompatActivity) getActivity()).getSupportActionBar()).setTitle("      Money Desk");

        // One dialog is built per view creation and reused by every login attempt, which only
        // changes its message and shows it again.
        progressDialog = new ProgressDialog(getActivity(),R.style.MyDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getResources().getString(R.string.authenticating)+"...");

        ((TextView)getView().findViewById(R.id.txt_login_register)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToRegistrationPage();
            }
        });

        etxt_login_username = (EditText)getView().findViewById(R.id.etxt_login_username);
        etxt_login_password = (EditText)getView().findViewById(R.id.etxt_login_password);
        // AllCaps turns the typed username to upper case as it is entered, so the value read on
        // click is already upper-cased.
        etxt_login_username.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        btn_login = (Button)getView().findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = etxt_login_username.getText().toString();
                String password = etxt_login_password.getText().toString();

                // Only emptiness is checked, username first, so an empty username hides the
                // password message; each case shows a Snackbar and sends no request.
                if (username.isEmpty()){
                    Snackbar.make(view,getResources().getString(R.string.please_enter_valid_10_digit_mobile_number),
                            Snackbar.LENGTH_LONG)
                            .setAction(getResources().getString(R.string.close), null).show();
                }
                else if(password.isEmpty()){
                    Snackbar.make(view,getResources().getString(R.string.please_enter_your_password),
                            Snackbar.LENGTH_LONG)
                            .setAction(getResources().getString(R.string.close), null).show();
                }
                else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("mobile", username);
                    // The URL is formatted while params holds only "mobile"; "password" is added
                    // afterwards, so only the form body built from params on the next line carries
                    // both entries.
                    String url = ApiAccessor.getFormattedUrl(Urls.validateLogin, params);
                    params.put("password", password);
                    // The password goes in the request body, not in the URL
                    new ValidateLogin().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, ApiAccessor.getFormBody(params));
                    Log.d(Utils.LOG_TAG, Urls.validateLogin);
                }
            }
        });

        txt_forgot_password = (TextView)getView().findViewById(R.id.txt_forgot_password);
        txt_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // getId() is this fragment's container id, so the forgot-password screen takes its
                // place. addToBackStack lets Back return to the login screen.
                fragmentTransaction.replace(getId(), forgotPasswordFragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

    }

    /**
     * Opens RegisterFragment in this fragment's container, with arguments built from a
     * UserBundleTest, and keeps the login screen on the back stack.
     */
    public void goToRegistrationPage()
    {

        Fragment fragment = new RegisterFragment();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        UserBundleTest userBundle = new UserBundleTest();
        userBundle.setId(1);
        userBundle.setName("rock");

        fragment.setArguments(userBundle.toBundle());
        fragmentTransaction.replace(getId(), fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Expects two string parameters: index 0 is the request URL and index 1 is the form body from
     * ApiAccessor.getFormBody. It delivers an ApiCommonResponse to the UI thread.
     */
    private class ValidateLogin extends
            AsyncTask<String, String, ApiCommonResponse> {

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.authenticating)+"...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... arg0) {
            ApiCommonResponse response = null;

            try {
                // Any exception in this block, whether from the HTTP call, JSON parsing or a
                // missing key, replaces this object with ApiCommonResponse.requestFailed().
                response = new ApiCommonResponse();

                // Post the login URL.
                final String jsonresp = HttpPost.SendHttpPost(arg0[0], arg0[1]);
                Log.d(Utils.LOG_TAG,jsonresp);

                JSONObject jsonMainNode = new JSONObject(jsonresp);

                // JSONObject.getInt and getString throw JSONException when a key is absent, so a
                // reply lacking status, status_msg or msg goes to the catch block.
                response.setStatus(jsonMainNode.getInt("status"));
                response.setStatus_msg(jsonMainNode.getString("status_msg"));
                response.setMsg(jsonMainNode.getString("msg"));

                // The "user" field is read and mapped to Users only when status equals
                // Utils.SUCCESS; for any other status the user stays null.
                if (response.getStatus() == Utils.SUCCESS) {

                    gson = new Gson();
                    String userJson = jsonMainNode.getString("user");
                    response.setUser(gson.fromJson(userJson,Users.class));
                } else {
                    response.setUser(null);
                }

            } catch (Exception e) {
                response = ApiCommonResponse.requestFailed();
                if(Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(final ApiCommonResponse result) {

            try {
                // The dialog is dismissed before branching, so it closes whether the login
                // succeeded or failed.
                progressDialog.dismiss();
                if(result.getStatus() == Utils.SUCCESS){

                    Users user = result.getUser();
                    gson = new Gson();
                    sharedpreferences = getActivity().getSharedPreferences("UserPreference",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    // Stores the user as Gson JSON under "User" and removes any saved
                    // "lastActiveTime" in the same commit.
                    editor.putString("User",gson.toJson(user));
                    editor.remove("lastActiveTime");
                    editor.commit();
                    Intent intent = new Intent(getActivity(), BackendActivity.class);
                    // NEW_TASK together with CLEAR_TASK starts BackendActivity in a new task with
                    // the old activities cleared, so Back cannot return to this login screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("moneydesk.example");
                    // The dialog shows the server's msg passed through
                    // Utils.getMultilingualString.
                    builder.setMessage(Utils.getMultilingualString(getResources(), result.getMsg()));
                    String positiveText = getResources().getString(R.string.ok);
                    builder.setPositiveButton(positiveText,
                            new DialogInterface.OnClickListener() {
                                // The listener is empty; an AlertDialog button closes the dialog
                                // on its own, so OK only dismisses it.
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }

            } catch (Exception e) {
                // Exceptions raised while handling the result are swallowed, and their stack trace
                // is logged only when Utils.IsLogsVisible is true.
                if(Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }


        }

    } // End Class

}
