/*
 * Lets the user redeem from one holding: scheme, folio, units and current value arrive as fragment
 * arguments and are shown as labels, and a radio group picks whether to redeem all units, an
 * amount or a number of units. A button click checks the typed figure against those holdings, asks
 * for confirmation, then builds a request URL from the stored user's PAN and the form fields and
 * runs the Redemption task. That task posts the request off the main thread and parses the JSON
 * reply. It then either swaps in RedemptionCompleteFragment with the results or shows the server's
 * message. The click handler and the task share the fields redemption_type and redemption_value.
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
import java.io.Writer;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class RedemptionFragment extends Fragment {

    SharedPreferences sharedpreferences;
    Users user = null;
    Gson gson;
    ProgressDialog progressDialog;
    /**
     * Filled from the fragment arguments in onCreate; units and value are later parsed as doubles
     * to cap what the user may enter.
     */
    String scheme = "",folio = "",units= "",value = "";
    /**
     * Holds the label text of the selected radio button and starts as "All Units", so a click
     * before any selection is treated as a full redemption with no typed value.
     */
    String redemption_type = "All Units";
    EditText etxt_redeem;
    DecimalFormat df2 = new DecimalFormat(".##");
    TextView txt_redeem_scheme, txt_redeem_folio, txt_redeem_value, txt_redeem_units;
    RadioGroup radio_redeem;
    Button btn_redeem;
    /**
     * Set by each button click and read again by the confirm dialog and by onPostExecute, so it
     * holds the value the request was sent with.
     */
    String redemption_value = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Bundle.getString returns null for a missing key, so a bundle without one of these keys
        // replaces the empty default with null.
        if (getArguments() != null) {
            scheme = getArguments().getString("scheme");
            folio = getArguments().getString("folio");
            units = getArguments().getString("units");
            value = getArguments().getString("value");
        }
        Log.d(Utils.LOG_TAG,"Scheme = "+scheme);
        Log.d(Utils.LOG_TAG,"folio = "+folio);
        Log.d(Utils.LOG_TAG,"units = "+units);
        Log.d(Utils.LOG_TAG,"value = "+value);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_redemption, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro");

        // Created once here and reused by each Redemption run; it is indeterminate because the
        // request reports no progress.
        progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        progressDialog.setIndeterminate(true);

        // The user object is stored as Gson JSON under "User" in this private preferences file,
        // and its PAN goes into the redemption request.
        sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
        String json = sharedpreferences.getString("User", "");
        gson = new Gson();
        user = gson.fromJson(json, Users.class);

        txt_redeem_scheme = (TextView) getView().findViewById(R.id.txt_redeem_scheme);
        txt_redeem_folio = (TextView) getView().findViewById(R.id.txt_redeem_folio);
        txt_redeem_value = (TextView) getView().findViewById(R.id.txt_redeem_value);
        txt_redeem_units = (TextView) getView().findViewById(R.id.txt_redeem_units);
        radio_redeem = (RadioGroup) getView().findViewById(R.id.radio_redeem);
        etxt_redeem = (EditText) getView().findViewById(R.id.etxt_redeem);


        txt_redeem_scheme.setText(getResources().getString(R.string.scheme)+" : "+scheme);
        txt_redeem_folio.setText(getResources().getString(R.string.folio)+" : "+folio);
        txt_redeem_value.setText(getResources().getString(R.string.current_value)+" : Rs. "+value);
        txt_redeem_units.setText(getResources().getString(R.string.holding_units)+" : "+units);

        radio_redeem.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is looked up in the fragment view and its visible label becomes
                // redemption_type, so the comparisons below rely on the labels reading "Amount",
                // "Units" or "All Units", ignoring case. Amount and Units show the input with a
                // matching hint, while All Units hides it.
                RadioButton rb_select = (RadioButton) getView().findViewById(checkedId);
                redemption_type = rb_select.getText().toString();
                Log.d(Utils.LOG_TAG,"redemption_type = "+redemption_type);
                if (redemption_type.equalsIgnoreCase("Amount")){
                    etxt_redeem.setVisibility(View.VISIBLE);
                    etxt_redeem.setHint("Enter Amount");
                }
                if (redemption_type.equalsIgnoreCase("Units")){
                    etxt_redeem.setVisibility(View.VISIBLE);
                    etxt_redeem.setHint("Enter Units");
                }
                if (redemption_type.equalsIgnoreCase("All Units")){
                    etxt_redeem.setVisibility(View.GONE);
                }
            }
        });

        btn_redeem = (Button)getView().findViewById(R.id.btn_redeem);
        btn_redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Cleared on each click so that an All Units request sends an empty value rather
                // than one typed for an earlier choice.
                redemption_value = "";

                if (redemption_type.equalsIgnoreCase("Amount")){
                    redemption_value = etxt_redeem.getText().toString();
                    // Checks run in order: empty or unparsable input is rejected first, then a
                    // figure above the current value. For example, with value "1200.50", "500"
                    // passes and "1500" stops here with a snackbar. Each failure returns before
                    // the confirmation dialog.
                    if (redemption_value.isEmpty() || !isNumeric(redemption_value)){
                        Snackbar.make(v, getResources().getString(R.string.please_enter_valid_amount), Snackbar.LENGTH_LONG)
                                .setAction(getResources().getString(R.string.close), null).show();
                        return;
                    }
                    else if (Double.parseDouble(redemption_value) > Double.parseDouble(value)){
                        Snackbar.make(v, getResources().getString(R.string.entered_amount_is_greater_than_current_value), Snackbar.LENGTH_LONG)
                                .setAction(getResources().getString(R.string.close), null).show();
                        return;
                    }
                }
                else if (redemption_type.equalsIgnoreCase("Units")){
                    // Same checks as for Amount but capped by holding units; for example, units
                    // "35.2" allows "35.2" and rejects "35.3".
                    redemption_value = etxt_redeem.getText().toString();
                    if (redemption_value.isEmpty() || !isNumeric(redemption_value)){
                        Snackbar.make(v, getResources().getString(R.string.please_enter_valid_units), Snackbar.LENGTH_LONG)
                                .setAction(getResources().getString(R.string.close), null).show();
                        return;
                    }
                    else if (Double.parseDouble(redemption_value) > Double.parseDouble(units)){
                        Snackbar.make(v, getResources().getString(R.string.entered_units_is_greater_than_holding_units), Snackbar.LENGTH_LONG)
                                .setAction(getResources().getString(R.string.close), null).show();
                        return;
                    }
                }

                // The request is built only after confirmation; Cancel does nothing and leaves the
                // form as it is.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                alertDialog.setTitle("");
                alertDialog.setMessage(getResources().getString(R.string.are_you_sure_to_redeem_from_the_scheme));
                alertDialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // These five keys become the query parameters that
                        // ApiAccessor.getFormattedUrl adds to the redemption endpoint;
                        // redemption_type is sent as the radio label text.
                        HashMap<String, String> param = new HashMap<String, String>();
                        param.put("pan", user.getPan());
                        param.put("scheme", scheme);
                        param.put("folio", folio);
                        param.put("redemption_type", redemption_type);
                        param.put("redemption_value", redemption_value);

                        String url = ApiAccessor.getFormattedUrl(Urls.nseRedemption, param);
                        // Runs on the shared thread pool rather than on AsyncTask's default serial
                        // executor.
                        new Redemption().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                        Log.d(Utils.LOG_TAG,url);
                    }
                });
                alertDialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.create().show();
            }
        });


    }

    /**
     * Takes the request URL as its single parameter and hands an ApiCommonResponse to the main
     * thread. It uses the fragment's fields for the dialog and for the arguments of the next
     * screen.
     */
    private class Redemption extends AsyncTask<String, String, ApiCommonResponse> {
        @Override
        protected void onPreExecute() {
            // The dialog is non-cancelable, so it stays up until onPostExecute dismisses it.
            progressDialog.setMessage(getResources().getString(R.string.processing));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... params) {
            ApiCommonResponse result = null;
            try {
                // Created before the request, so that if the post, the JSON check or parsing
                // throws, the task still returns this empty object rather than null.
                result = new ApiCommonResponse();
                String json_response = HttpPost.SendHttpPost(params[0]);
                // Throws if the response is not valid JSON
                new JSONObject(json_response);
                Log.d(Utils.LOG_TAG, json_response);

                // Gson maps the reply onto ApiCommonResponse, whose status and message drive
                // onPostExecute.
                result = new Gson().fromJson(json_response, ApiCommonResponse.class);

            } catch (Exception ex) {
                // Failures are swallowed here, and the stack trace is logged only when
                // Utils.IsLogsVisible is set.
                if (Utils.IsLogsVisible) {
                    Writer writer = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(writer);
                    ex.printStackTrace(printWriter);
                    Log.d(Utils.LOG_TAG, writer.toString());
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(ApiCommonResponse response) {
            try {
                progressDialog.dismiss();
                // Only a status equal to Utils.SUCCESS moves on; any other status, including that
                // of the empty default response, shows the server message in a dialog.
                if (response.getStatus() == Utils.SUCCESS) {
                    Fragment myFragment = new RedemptionCompleteFragment();
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // The completion screen receives the request's scheme, folio, type and value,
                    // plus the server message under "result".
                    Bundle bundle = new Bundle();
                    bundle.putString("scheme",scheme);
                    bundle.putString("folio",folio);
                    bundle.putString("redemption_type",redemption_type);
                    bundle.putString("redemption_value",redemption_value);
                    bundle.putString("result",response.getMsg());
                    Log.d(Utils.LOG_TAG,"scheme = "+scheme);
                    Log.d(Utils.LOG_TAG,"folio = "+folio);
                    Log.d(Utils.LOG_TAG,"redemption_type = "+redemption_type);
                    Log.d(Utils.LOG_TAG,"redemption_value = "+redemption_value);
                    Log.d(Utils.LOG_TAG,"result = "+response.getMsg());
                    myFragment.setArguments(bundle);
                    transaction.replace(R.id.frame_content_backend, myFragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    // The whole back stack is popped before the replace is committed, and the
                    // transaction is not added to the back stack, so Back does not return to this
                    // form.
                    FragmentManager fm = getFragmentManager();
                    fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    transaction.commit();
                }
                else{
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    alertDialog.setTitle("");
                    alertDialog.setMessage(response.getMsg());
                    alertDialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.create().show();
                }

            } catch (Exception ex) {
                // Any exception while switching screens or building the dialog is swallowed and
                // logged only when logging is enabled.
                if (Utils.IsLogsVisible) {
                    Writer writer = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(writer);
                    ex.printStackTrace(printWriter);
                    Log.d(Utils.LOG_TAG, writer.toString());
                }
            }

        }
    }

    /**
     * Returns true for any string Double.parseDouble accepts, which includes forms such as "1e3"
     * and surrounding whitespace. Only NumberFormatException is caught, so a null argument throws
     * instead of returning false.
     */
    public static boolean isNumeric(String str)
    {
        try {
            Double.parseDouble(str);
        } catch(NumberFormatException nfe)
        {
            return false;
        }
        return true;
    }
}
