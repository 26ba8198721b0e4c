/*
 * Lets a user set a new password after an OTP step, using the mobile number and OTP passed in the
 * fragment arguments. A button click checks that both password fields are filled and equal. It
 * then builds the request URL from the mobile number and posts the OTP and password as a form body
 * through ChangePasswordUsingOTP, which runs on the thread-pool executor. Both AsyncTask classes
 * share the one progressDialog: shown in onPreExecute, dismissed in onPostExecute. On success the
 * back stack is cleared and LoginFragment replaces this fragment; otherwise the server message is
 * shown in an alert.
 */
package com.ixlevia.fragment_registration;

import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.karan.churi.PermissionManager.PermissionManager;
import com.ixlevia.R;
import com.ixlevia.response.ApiCommonResponse;
import com.ixlevia.utils.ApiAccessor;
import com.ixlevia.utils.HttpPost;
import com.ixlevia.utils.Urls;
import com.ixlevia.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import static com.ixlevia.utils.Utils.LOG_TAG;
import static com.ixlevia.utils.Utils.SUCCESS;
import static com.ixlevia.utils.Utils.getMultilingualString;

public class ChangePasswordFragment extends Fragment {

    //Variables..
    PermissionManager permissionManager;
    /**
     * This dialog is created in onActivityCreated and shared by both tasks, so it must exist
     * before either task starts.
     */
    ProgressDialog progressDialog;
    /**
     * mobile and otp come from the arguments in onCreateView and are sent with the request;
     * password and confpassword are refilled from the fields on every click.
     */
    String mobile, otp, password, confpassword;
    EditText etxt_change_password, etxt_conf_change_password;
    Button btn_change_password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        //set portrait mode...
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Bundle.get returns null for a missing key, so the arguments must hold both "mobile" and
        // "otp" or the toString calls throw.
        mobile = getArguments().get("mobile").toString();
        otp = getArguments().get("otp").toString();
        Log.d(LOG_TAG, "mobile = " + mobile);
        Log.d(LOG_TAG, "otp received");

        View rootView = inflater.inflate(R.layout.fragment_registration_change_password, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("  " + getResources().getString(R.string.change_password));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.logo_toolbar_icon);

        progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        progressDialog.setIndeterminate(true);

        btn_change_password = (Button) getView().findViewById(R.id.btn_change_password);
        etxt_change_password = (EditText) getView().findViewById(R.id.etxt_change_password);
        etxt_conf_change_password = (EditText) getView().findViewById(R.id.etxt_conf_change_password);

        btn_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                password = etxt_change_password.getText().toString();
                confpassword = etxt_conf_change_password.getText().toString();

                // The checks run in order and show only the first problem found: empty password,
                // then empty confirmation, then a mismatch; only a non-empty matching pair reaches
                // the request.
                if (password.isEmpty()) {
                    //Please Enter Password...
                    Snackbar.make(view, getResources().getString(R.string.please_enter_password), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.close), null).show();
                } else if (confpassword.isEmpty()) {
                    //Please Enter Confirm Password...
                    Snackbar.make(view, getResources().getString(R.string.please_enter_confirm_password), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.close), null).show();
                } else if (!(password.equals(confpassword))) {
                    //Passwords do not match...
                    Snackbar.make(view, getResources().getString(R.string.password_and_confirm_password_is_not_matching), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.close), null).show();
                } else {

                    // The same map serves twice: with only "mobile" it fills the URL, and after
                    // the next puts it also becomes the form body, so the body carries mobile, otp
                    // and password.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("mobile", mobile);
                    String url = ApiAccessor.getFormattedUrl(Urls.changePasswordUsingOTP, map);
                    // The OTP and password go in the request body, not in the URL
                    map.put("otp", otp);
                    map.put("password", password);

                    // THREAD_POOL_EXECUTOR lets this task run alongside others instead of queuing
                    // behind them on the default serial executor; params[0] is the URL and
                    // params[1] the encoded body.
                    new ChangePasswordUsingOTP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, ApiAccessor.getFormBody(map));

                    // This logs the endpoint constant, not the formatted URL that holds the mobile
                    // number.
                    Log.d(LOG_TAG, Urls.changePasswordUsingOTP);
                }
            }
        });
    }

    /**
     * This task posts to a single URL with no body and, on a non-success status, shows the server
     * message in an alert.
     */
    private class VerifyPasswordChangeOTP extends AsyncTask<String, String, ApiCommonResponse> {

        protected void onPreExecute() {

            progressDialog.setMessage(getResources().getString(R.string.verifying_otp) + "...");
            // Making the dialog non-cancelable keeps it on screen until onPostExecute dismisses
            // it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected ApiCommonResponse doInBackground(String... params) {

            ApiCommonResponse response = null;
            try {

                // If the request or parsing throws after this line, this empty response is
                // returned instead of null.
                response = new ApiCommonResponse();
                String responseData = HttpPost.SendHttpPost(params[0]);
                Log.d(LOG_TAG, responseData);
                Gson gson = new Gson();
                response = gson.fromJson(responseData, ApiCommonResponse.class);
            } catch (Exception ex) {

                if (Utils.IsLogsVisible) {

                    //Error...
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(LOG_TAG, errors.toString());
                }
            }
            return response;
        }

        protected void onPostExecute(ApiCommonResponse response) {
            try {

                progressDialog.dismiss();
                // Nothing is done on success; only a failure status produces the alert.
                if (response.getStatus() == SUCCESS) {


                } else {

                    //Error...
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    alertDialogBuilder.setTitle("swarajfinpro.com");
                    // The server message goes through getMultilingualString with the app resources
                    // before it is shown.
                    alertDialogBuilder.setMessage(getMultilingualString(getResources(), response.getMsg()));
                    // The empty listener means the OK button only dismisses the dialog.
                    alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            } catch (Exception ex) {

                if (Utils.IsLogsVisible) {

                    //Error...
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(LOG_TAG, errors.toString());
                }
            }
        }
    }

    private class ChangePasswordUsingOTP extends AsyncTask<String, String, ApiCommonResponse> {

        protected void onPreExecute() {

            progressDialog.setMessage(getResources().getString(R.string.updating_password) + "...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected ApiCommonResponse doInBackground(String... params) {

            ApiCommonResponse response = null;
            try {

                response = new ApiCommonResponse();
                // This two-argument call sends params[1] as the request body to the URL in
                // params[0].
                String responseData = HttpPost.SendHttpPost(params[0], params[1]);
                Log.d(LOG_TAG, responseData);
                Gson gson = new Gson();
                response = gson.fromJson(responseData, ApiCommonResponse.class);
            } catch (Exception ex) {

                if (Utils.IsLogsVisible) {

                    //Error...
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(LOG_TAG, errors.toString());
                }
            }
            return response;
        }

        protected void onPostExecute(ApiCommonResponse response) {
            try {

                progressDialog.dismiss();
                // On success, LoginFragment is placed in this fragment's container and every
                // back-stack entry is popped, so Back cannot return to the password screens.
                if (response.getStatus() == SUCCESS) {

                    Fragment fragment = new LoginFragment();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    // getId() is the container id this fragment was added with, so LoginFragment
                    // takes its place in the same container.
                    fragmentTransaction.replace(getId(), fragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    // The pop happens between building the transaction and committing it, and the
                    // replace is never added to the back stack, so LoginFragment ends up as the
                    // base screen.
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fragmentTransaction.commit();
                } else {

                    //Error...
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    alertDialogBuilder.setTitle("swarajfinpro.com");
                    // A failure status shows the server's own message, translated through
                    // getMultilingualString.
                    alertDialogBuilder.setMessage(getMultilingualString(getResources(), response.getMsg()));
                    alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            } catch (Exception ex) {

                if (Utils.IsLogsVisible) {

                    //Error...
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(LOG_TAG, errors.toString());
                }
            }
        }
    }
}
