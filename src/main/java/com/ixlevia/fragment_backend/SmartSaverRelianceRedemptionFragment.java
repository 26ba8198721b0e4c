/*
 * Lets the user redeem part or all of a fund holding whose scheme, folio, current value and units
 * arrive as fragment arguments. A radio group picks the redemption type and shows or hides the
 * input box. The redeem button checks the figure against the holding and asks for confirmation.
 * After confirmation, the request URL is built from the stored user's pan and mobile plus the
 * chosen values and posted by the background Redemption task. The fields redemption_type and
 * redemption_value are written by the listeners and read later by the dialog and the task. On
 * success the completion fragment replaces this one after the back stack is cleared; on failure
 * the server message is shown in a dialog.
 */
package com.ixlevia.fragment_backend;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class SmartSaverRelianceRedemptionFragment extends Fragment {

    TextView txt_redeem_scheme,txt_redeem_folio,txt_redeem_value,txt_redeem_units;
    RadioGroup radio_redeem;
    EditText etxt_redeem;
    Button btn_redeem;

    SharedPreferences sharedpreferences;
    Gson gson;
    Users user;
    ProgressDialog progressDialog;

    String scheme="";
    String folio="";
    String units="";
    String value="";
    /**
     * Until the radio listener first fires, the click handler treats the input as an amount, so
     * the amount checks apply even if the user never touches the group.
     */
    String redemption_type="Amount";
    DecimalFormat df2 = new DecimalFormat(".##");
    /**
     * Holds the figure that passed validation on the last click. It stays "" for "All Units", and
     * that empty string is what the request sends.
     */
    String redemption_value="";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // units and value must be numeric strings, because the click handler parses them with
        // Double.parseDouble to set the upper limits.
        if (getArguments() != null) {
            scheme = getArguments().getString("scheme");
            folio = getArguments().getString("folio");
            units = getArguments().getString("units");
            value = getArguments().getString("value");
        }
        Log.d(Utils.LOG_TAG, "Scheme = "+ scheme);
        Log.d(Utils.LOG_TAG, "folio = "+ folio);
        Log.d(Utils.LOG_TAG, "units = "+ units);
        Log.d(Utils.LOG_TAG, "value = "+ value);
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reliance_redemption, container,false);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro");

        // A single dialog is created here and reused by Redemption, which shows it in onPreExecute
        // and dismisses it in onPostExecute.
        progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        progressDialog.setIndeterminate(true);

        // The logged-in user is stored as JSON under "User" in the private "UserPreference" file.
        // Only its pan and mobile are used, when the confirmation OK builds the request.
        sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
        String userJson = sharedpreferences.getString("User", "");
        gson = new Gson();
        user = gson.fromJson(userJson, Users.class);

        txt_redeem_scheme = (TextView)getView().findViewById(R.id.txt_redeem_scheme);
        txt_redeem_folio= (TextView)getView().findViewById(R.id.txt_redeem_folio);
        txt_redeem_value= (TextView)getView().findViewById(R.id.txt_redeem_value);
        txt_redeem_units= (TextView)getView().findViewById(R.id.txt_redeem_units);
        radio_redeem= (RadioGroup)getView().findViewById(R.id.radio_redeem);
        etxt_redeem= (EditText)getView().findViewById(R.id.etxt_redeem);

        txt_redeem_scheme.setText(getResources().getString(R.string.scheme) + " : " + scheme);
        txt_redeem_folio.setText(getResources().getString(R.string.folio) + " : " + folio);
        txt_redeem_value.setText(getResources().getString(R.string.current_value) + " : Rs. " + value);
        txt_redeem_units.setText(getResources().getString(R.string.holding_units) + " : " + units);

        // The checked button's visible label becomes redemption_type, so the layout labels must
        // read "Amount", "Units" or "All Units" (case ignored) to match the branches here and in
        // the click handler. Any other label leaves the input box as it is and skips all
        // validation.
        radio_redeem.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radio_redeemtype = (RadioButton)getView().findViewById(checkedId);
                redemption_type = radio_redeemtype.getText().toString();
                Log.d(Utils.LOG_TAG, "redemption_type = "+ redemption_type);

                if(redemption_type.equalsIgnoreCase("Amount")){
                    etxt_redeem.setVisibility(View.VISIBLE);
                    etxt_redeem.setHint("Enter Amount");
                }
                if(redemption_type.equalsIgnoreCase("Units")){
                    etxt_redeem.setVisibility(View.VISIBLE);
                    etxt_redeem.setHint("Enter Units");
                }
                // No figure is needed to redeem everything. Any text left in the hidden box is
                // ignored, because the click handler reads the box only for "Amount" and "Units".
                if(redemption_type.equalsIgnoreCase("All Units")){
                    etxt_redeem.setVisibility(View.GONE);
                }
            }
        });

        btn_redeem = (Button)getView().findViewById(R.id.btn_redeem);
        btn_redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Cleared on every click so that a figure from an earlier attempt with another
                // type is not sent. For example, after switching from Amount to All Units, the
                // request carries "".
                redemption_value="";

                if(redemption_type.equalsIgnoreCase("Amount")) {
                    redemption_value=etxt_redeem.getText().toString();
                    // isNumeric accepts anything Double.parseDouble accepts. For example, "1e3"
                    // passes and is then compared as 1000.
                    if (redemption_value.isEmpty() || !isNumeric(redemption_value)) {
                        Snackbar.make(v, getResources().getString(R.string.please_enter_valid_amount), Snackbar.LENGTH_LONG)
                                .setAction(getResources().getString(R.string.close), null).show();
                        return;
                    }

                    // Checks run in order: first above the current value, then below 100. With
                    // value "5000.50", "6000" fails the first check, "50" fails the second, and
                    // both "100" and "5000.50" pass, since the tests are strictly greater and
                    // strictly less.
                    if (Double.parseDouble(redemption_value) > Double.parseDouble(value)) {
                        Snackbar.make(v, getResources().getString(R.string.entered_amount_is_greater_than_current_value), Snackbar.LENGTH_LONG)
                                .setAction(getResources().getString(R.string.close), null).show();
                        return;
                    }
                    if (Double.parseDouble(redemption_value) < 100) {
                        Snackbar.make(v, "Enter redemption amount greater than or equal 100", Snackbar.LENGTH_LONG)
                                .setAction(getResources().getString(R.string.close), null).show();
                        return;
                    }
                }

                else if(redemption_type.equalsIgnoreCase("Units")) {
                    redemption_value=etxt_redeem.getText().toString();
                    if (redemption_value.isEmpty() || !isNumeric(redemption_value)) {
                        Snackbar.make(v, getResources().getString(R.string.please_enter_valid_units), Snackbar.LENGTH_LONG)
                                .setAction(getResources().getString(R.string.close), null).show();
                        return;
                    }

                    // Units have only an upper bound, with no minimum. With holding units
                    // "12.345", "12.345" is accepted and "12.35" is rejected.
                    if (Double.parseDouble(redemption_value) > Double.parseDouble(units)) {
                        Snackbar.make(v, getResources().getString(R.string.entered_units_is_greater_than_holding_units), Snackbar.LENGTH_LONG)
                                .setAction(getResources().getString(R.string.close), null).show();
                        return;
                    }
                }

                // Reached only when validation passes, or for types that are not validated at all.
                // Nothing is sent until the user presses OK.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                builder.setTitle("");
                builder.setMessage(getResources().getString(R.string.are_you_sure_to_redeem_from_the_scheme));
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The parameters are read from the fields when OK is pressed, not when the
                        // button was clicked. ApiAccessor.getFormattedUrl turns them into the
                        // single URL that Redemption receives as uri[0].
                        HashMap<String, String> parameters = new HashMap<>();
                        parameters.put("pan", user.getPan());
                        parameters.put("mobile", user.getMobile());
                        parameters.put("scheme", scheme);
                        parameters.put("folio", folio);
                        parameters.put("redemption_type", redemption_type);
                        parameters.put("redemption_value", redemption_value);
                        String finalUrl = ApiAccessor.getFormattedUrl(Urls.redeemRelianceLiquidFund, parameters);
                        // THREAD_POOL_EXECUTOR runs the task on AsyncTask's parallel pool instead
                        // of the default serial executor, so it is not queued behind other
                        // AsyncTasks.
                        new Redemption().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, finalUrl);
                        Log.d(Utils.LOG_TAG, finalUrl);
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
            }
        });
    }
    /**
     * Returns false only when Double.parseDouble throws NumberFormatException. Callers pass
     * EditText text, which is never null.
     */
    public static boolean isNumeric(String strNum) {
        try {
            Double.parseDouble(strNum);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }
    /**
     * Runs one request. The progress dialog is shown without the option to cancel before the
     * background post. onPostExecute dismisses it and either navigates or reports the server
     * message, depending on the parsed status.
     */
    private class Redemption extends AsyncTask<String, String, ApiCommonResponse> {
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.processing));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected ApiCommonResponse doInBackground(String... uri) {
            ApiCommonResponse response = null;
            try {
                // If the post or the JSON parsing throws, onPostExecute receives a blank
                // instance with the failure message instead.
                response = new ApiCommonResponse();
                // The first and only execute argument is the complete request URL built in the
                // confirmation handler.
                String responseString = HttpPost.SendHttpPost(uri[0]);
                // Throws if the response is not valid JSON
                new JSONObject(responseString);
                Log.d(Utils.LOG_TAG, responseString);
                Gson gson = new Gson();
                // The JSON check above has already passed, so Gson maps the same text onto
                // ApiCommonResponse.
                response = gson.fromJson(responseString, ApiCommonResponse.class);
            } catch (Exception e) {
                response = ApiCommonResponse.requestFailed();
                // The stack trace is written to the log only when Utils.IsLogsVisible is set.
                // Otherwise the failure reaches the user only through the message in the failure
                // response.
                if (Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
            return response;
        }
        @Override
        protected void onPostExecute(ApiCommonResponse response) {
            // Any exception here is caught and logged only when IsLogsVisible is set, leaving the
            // form on screen. This covers, for example, getActivity() returning null after the
            // fragment is detached.
            try {
                progressDialog.dismiss();
                // Only a status equal to Utils.SUCCESS leads to the completion screen. Every other
                // status shows getMsg() in a dialog.
                if (response.getStatus() == Utils.SUCCESS) {
                    Fragment fragment_redemptioncomplete ;
                    fragment_redemptioncomplete = new SmartSaverRelianceRedemptionCompleteFragment();

                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

                    // Uses the same keys that SmartSaverRelianceRedemptionCompleteFragment reads
                    // in onCreate, so renaming a key here requires the same change there.
                    Bundle args = new Bundle();
                    args.putString("scheme", scheme);
                    args.putString("folio", folio);
                    args.putString("redemption_type", redemption_type);
                    args.putString("redemption_value", redemption_value);
                    args.putString("result", response.getMsg());

                    Log.d(Utils.LOG_TAG, "scheme = "+ scheme);
                    Log.d(Utils.LOG_TAG, "folio = "+ folio);
                    Log.d(Utils.LOG_TAG, "redemption_type = "+ redemption_type);
                    Log.d(Utils.LOG_TAG, "redemption_value = "+ redemption_value);
                    Log.d(Utils.LOG_TAG, "result = "+ response.getMsg());


                    fragment_redemptioncomplete.setArguments(args);
                    fragmentTransaction.replace(R.id.frame_content_backend, fragment_redemptioncomplete);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);

                    // Clears the back stack before the replace, which is not itself added, so Back
                    // cannot return to the redemption form after a completed request.
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fragmentTransaction.commit();

                } else {
                    // The form keeps the entered values, so the user can change the figure and try
                    // again after dismissing the message.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage(response.getMsg());
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create().show();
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
