/*
 * Runs the forgot-password flow in two network rounds: the send button checks the mobile field and
 * posts it to the send-OTP address, and only a success reply opens the OTP dialog. That dialog's
 * OK button checks the code and posts mobile and OTP to the verify address, and a success reply
 * swaps this screen for ChangePasswordFragment. Both requests go through the static post helper on
 * an AsyncTask pool thread, share one progress dialog, and report a failed status through
 * showMessage. The mobile and otp fields carry the values from the button handlers to VerifyOTP,
 * so verification uses the number read at the latest send click.
 */
package com.ixlevia.fragment_registration;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.ixlevia.R;
import com.ixlevia.response.ApiCommonResponse;
import com.ixlevia.utils.ApiAccessor;
import com.ixlevia.utils.HttpPost;
import com.ixlevia.utils.Urls;
import com.ixlevia.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

/**
 * Sends an OTP to the registered mobile, verifies it, then opens ChangePasswordFragment with
 * the mobile and OTP.
 */
public class ForgotPasswordFragment extends Fragment {

    /**
     * One progress dialog serves both tasks: each onPreExecute sets its message and shows it, and
     * each onPostExecute dismisses it before reading the reply.
     */
    ProgressDialog progressDialog;
    /**
     * Built once in onActivityCreated and shown again after every successful send, which is why
     * SendOTP clears the OTP field before each showing.
     */
    AlertDialog alertDialog;
    EditText etxt_forgot_password_mobile, etxt_otp_pin;
    Button btn_forgot_password_send_otp;
    /**
     * mobile is overwritten on every send click, even one that fails the length check; otp is set
     * only when the dialog input passes its check, and VerifyOTP reads both later.
     */
    String mobile, otp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation request goes to the host activity, and nothing in this class resets it
        // when the fragment is left.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_registration_forgot_password, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The host is cast to AppCompatActivity for its support action bar, so this fragment can
        // only sit in such an activity.
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("  " + getResources().getString(R.string.forgot_password));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.logo_toolbar_icon);

        // Indeterminate because the requests report no progress, only a start and an end.
        progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        progressDialog.setIndeterminate(true);

        // The same OTP dialog as RegisterFragment
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setTitle(getResources().getString(R.string.otp_verification));
        // Html.fromHtml renders any markup held in the string resource.
        builder.setMessage(Html.fromHtml(getResources().getString(R.string.please_enter_4_digit_otp)));

        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Padding values here are raw pixels.
        linearLayout.setPadding(48, 0, 48, 0);

        etxt_otp_pin = new EditText(getActivity());
        etxt_otp_pin.setTextColor(getResources().getColor(R.color.colorGreyText));
        etxt_otp_pin.setHintTextColor(getResources().getColor(R.color.colorGreyText));
        // mutate() gives this EditText its own copy of the background drawable state, so the tint
        // does not spread to other views sharing that drawable.
        etxt_otp_pin.getBackground().mutate().setColorFilter(getResources().getColor(R.color.colorLightBlack), PorterDuff.Mode.SRC_ATOP);
        // Number input keeps the keyboard to digits; the length check on OK is what enforces four
        // of them.
        etxt_otp_pin.setInputType(InputType.TYPE_CLASS_NUMBER);
        linearLayout.addView(etxt_otp_pin);

        builder.setView(linearLayout);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String str = etxt_otp_pin.getText().toString();
                // The check counts characters only: "1234" goes on to verification, "123" shows
                // the prompt again as a message. Either way the button has already closed the
                // dialog, and it only reappears after another successful send.
                if (str.length() != 4) {
                    showMessage(getResources().getString(R.string.please_enter_4_digit_otp));
                } else {
                    otp = str;
                    HashMap<String, String> hm = new HashMap<>();
                    hm.put("mobile", mobile);
                    hm.put("otp", otp);
                    String url = ApiAccessor.getFormattedUrl(Urls.verifyAndroidOTP, hm);
                    // THREAD_POOL_EXECUTOR lets the request start at once instead of queueing
                    // behind other tasks on AsyncTask's default serial executor.
                    new VerifyOTP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                    Log.d(Utils.LOG_TAG, Urls.verifyAndroidOTP);
                }
            }
        });
        // The empty handler still closes the dialog, since AlertDialog buttons dismiss it by
        // default; the typed code stays until the next successful send clears it.
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        alertDialog = builder.create();

        // getView() is available here because onActivityCreated runs after onCreateView has
        // returned the inflated layout.
        etxt_forgot_password_mobile = (EditText) getView().findViewById(R.id.etxt_forgot_password_mobile);
        btn_forgot_password_send_otp = (Button) getView().findViewById(R.id.btn_forgot_password_send_otp);
        btn_forgot_password_send_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mobile is stored before validation, so a rejected entry still replaces the
                // previous value.
                mobile = etxt_forgot_password_mobile.getText().toString();

                // Only the length is checked: "9876543210" passes and starts SendOTP, while
                // "98765" shows the snackbar and sends nothing.
                if (mobile.length() != 10) {
                    Snackbar.make(view, getResources().getString(R.string.please_enter_valid_10_digit_mobile_number), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.close), null).show();
                } else {
                    HashMap<String, String> hm = new HashMap<>();
                    hm.put("mobile", mobile);
                    String url = ApiAccessor.getFormattedUrl(Urls.sendAndroidOTP, hm);
                    new SendOTP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                    Log.d(Utils.LOG_TAG, url);
                }
            }
        });
    }

    /**
     * Used both for the short-OTP prompt and for server error messages; its OK button only
     * dismisses.
     */
    private void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setTitle("");
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Static, so the background thread touches no fragment state. The empty ApiCommonResponse is
     * created before the request, so if HttpPost or Gson throws, the caller gets that blank object
     * with its default status rather than null; otherwise whatever Gson returns replaces it.
     */
    private static ApiCommonResponse post(String url) {
        ApiCommonResponse apiCommonResponse = null;
        try {
            apiCommonResponse = new ApiCommonResponse();
            String response = HttpPost.SendHttpPost(url);
            Log.d(Utils.LOG_TAG, response);
            apiCommonResponse = new Gson().fromJson(response, ApiCommonResponse.class);
        } catch (Exception e) {
            if (Utils.IsLogsVisible) {
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                Log.d(Utils.LOG_TAG, errors.toString());
            }
        }
        return apiCommonResponse;
    }

    private class SendOTP extends AsyncTask<String, String, ApiCommonResponse> {
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.sending_otp) + "...");
            // Not cancelable, so the back key cannot hide the dialog while the request runs; only
            // onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... strings) {
            return post(strings[0]);
        }

        @Override
        protected void onPostExecute(ApiCommonResponse apiCommonResponse) {
            try {
                progressDialog.dismiss();
                // Only a status equal to Utils.SUCCESS opens the OTP dialog; any other status
                // shows the server's msg through Utils.getMultilingualString.
                if (apiCommonResponse.getStatus() == Utils.SUCCESS) {
                    // Clearing first stops a code typed for an earlier OTP from reappearing.
                    etxt_otp_pin.setText("");
                    alertDialog.show();
                } else {
                    showMessage(Utils.getMultilingualString(getResources(), apiCommonResponse.getMsg()));
                }
            } catch (Exception e) {
                // Errors here, such as a null reply from Gson on an empty response, are only
                // logged, and only when Utils.IsLogsVisible is set; the user gets no message.
                if (Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
        }
    }

    private class VerifyOTP extends AsyncTask<String, String, ApiCommonResponse> {
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.verifying_otp) + "...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... strings) {
            // Same helper and fallback as SendOTP; the URL was built from mobile and otp in the
            // dialog's OK handler.
            return post(strings[0]);
        }

        @Override
        protected void onPostExecute(ApiCommonResponse apiCommonResponse) {
            try {
                progressDialog.dismiss();
                if (apiCommonResponse.getStatus() == Utils.SUCCESS) {
                    Bundle bundle = new Bundle();
                    // otp here is the code just verified, since the field is only set when the
                    // dialog input passed its length check.
                    bundle.putString("mobile", mobile);
                    bundle.putString("otp", otp);
                    Fragment fragment = new ChangePasswordFragment();
                    fragment.setArguments(bundle);
                    // getId() is the container this screen is in (frame_content or frame_content_backend)
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(getId(), fragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    // The back stack entry makes the back key return to this screen instead of
                    // leaving the container.
                    fragmentTransaction.addToBackStack(null);
                    // commit() throws if the host has already saved its state when the reply
                    // arrives; the surrounding catch then only logs it.
                    fragmentTransaction.commit();
                } else {
                    showMessage(Utils.getMultilingualString(getResources(), apiCommonResponse.getMsg()));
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
