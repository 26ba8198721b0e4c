/*
 * Shows the target amount for a goal and the SIP amount needed to reach it, both fetched from a
 * server, then lets the user continue. onCreateView reads the goal details from the arguments with
 * fallbacks. onActivityCreated binds the views and buttons, builds a query from those details and
 * starts GetGoalSipAmount on a background thread. That task fills the amount, years and SIP views
 * when the reply reports success, shows the reply's message otherwise, and records sip_amount. The
 * Proceed handler forwards sip_amount with the other details to Goals5Fragment.
 */
package com.ixlevia.fragment_backend;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlevia.R;
import com.ixlevia.response.ApiCommonResponse;
import com.ixlevia.utils.ApiAccessor;
import com.ixlevia.utils.HttpPost;
import com.ixlevia.utils.Urls;
import com.ixlevia.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.util.HashMap;

public class Goals4Fragment extends Fragment {

    Button btn_goals4_cancel, btn_goals4_proceed;
    /**
     * Result views, filled only by GetGoalSipAmount.onPostExecute on a successful reply.
     */
    TextView txt_goals4_amount, txt_goals4_years, txt_goals4_heading, txt_goals4_subheading, txt_goals4_text, txt_goals4_sip_amount;

    ProgressDialog progressDialog;
    Gson gson;
    /**
     * The pattern .## prints at most two decimals and needs no integer digit, so 1234.567 becomes
     * 1234.57 and 0.5 becomes .5.
     */
    DecimalFormat df= new DecimalFormat(".##");
    LinearLayout linear_goals4;
    /**
     * All start as empty strings. They keep that value when the arguments carry no name, and
     * sip_amount stays empty until a successful reply sets it.
     */
    String goal = "", goal_text = "", name = "", age = "", money  = "", years  = "", inflation = "", risk = "", sip_amount = "";
    SharedPreferences sharedpreferences = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments that lack "goal" or "goal_text" give "", so the Holiday texts stand in.
        if(getArguments()!=null)
            goal = getArguments().getString("goal", "");
        if(goal.isEmpty())
            goal = "Holiday";
        if(getArguments()!=null)
            goal_text = getArguments().getString("goal_text", "");
        if(goal_text.isEmpty())
            goal_text = "Fancy a holiday? Make it happen";

        // The remaining fields are read only when a name is present, and otherwise they stay
        // empty. Any of them can still become null if the bundle has a name but lacks that key.
        if(getArguments() != null && getArguments().getString("name")!= null){
            name=getArguments().getString("name");
            age=getArguments().getString("age");
            money=getArguments().getString("money");
            years=getArguments().getString("years");
            inflation=getArguments().getString("inflation");
            risk=getArguments().getString("risk");
        }

        return inflater.inflate(R.layout.fragment_goals4, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("   Swaraj Wealth");
        // Created here and shared with the task, which shows it in onPreExecute and dismisses it
        // in onPostExecute.
        progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        progressDialog.setIndeterminate(true);
        gson = new Gson();

        txt_goals4_heading = (TextView) getView().findViewById(R.id.txt_goals4_heading);
        // Heading and subheading show the goal strings through Utils.getMultilingualString, so
        // with no arguments they show the Holiday fallback.
        txt_goals4_heading.setText(Utils.getMultilingualString(getResources(),goal));

        txt_goals4_subheading = (TextView) getView().findViewById(R.id.txt_goals4_subheading);
        txt_goals4_subheading.setText(Utils.getMultilingualString(getResources(),goal_text));

        txt_goals4_amount = (TextView) getView().findViewById(R.id.txt_goals4_amount);
        txt_goals4_years = (TextView) getView().findViewById(R.id.txt_goals4_years);
        txt_goals4_sip_amount = (TextView) getView().findViewById(R.id.txt_goals4_sip_amount);
        txt_goals4_text = (TextView) getView().findViewById(R.id.txt_goals4_text);
        linear_goals4 = (LinearLayout) getView().findViewById(R.id.linear_goals4);

        // Cancel button
        btn_goals4_cancel=(Button)getView().findViewById(R.id.btn_goals4_cancel);
        btn_goals4_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStackImmediate();
            }
        });

        // Proceed button
        btn_goals4_proceed=(Button)getView().findViewById(R.id.btn_goals4_proceed);
        btn_goals4_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards sip_amount as it stands at the moment of the click. It is an empty
                // string unless GetGoalSipAmount has already handled a successful reply.
                Fragment fragment = new Goals5Fragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                Bundle bundle=new Bundle();
                bundle.putString("goal",goal);
                bundle.putString("goal_text",goal_text);
                bundle.putString("name",name);
                bundle.putString("age",age);
                bundle.putString("money",money);
                bundle.putString("years",years);
                bundle.putString("inflation",inflation);
                bundle.putString("risk",risk);
                bundle.putString("sip_amount",sip_amount);
                fragment.setArguments(bundle);
                transaction.replace(R.id.frame_content_backend, fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                // Added to the back stack so that Back from Goals5Fragment returns to this screen.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        // Query parameters for the request. Any % signs are removed from inflation, so 6% is sent
        // as 6, and a null inflation would throw at replaceAll.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("amount",money);
        params.put("years",years);
        params.put("inflation",inflation.replaceAll("%", ""));
        params.put("risk",risk);
        params.put("goal",goal);

        String strUrl = ApiAccessor.getFormattedUrl(Urls.getGoalSIPAmount,params);
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing on
        // the default serial executor.
        new GetGoalSipAmount().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strUrl);
        Log.d(Utils.LOG_TAG,strUrl);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides any soft keyboard still open from the previous screen.
        imm.hideSoftInputFromWindow(btn_goals4_proceed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Sends the request off the main thread, then updates the views back on the main thread. It
     * uses the enclosing fragment's dialog, views and sip_amount field.
     */
    private class GetGoalSipAmount extends AsyncTask<String, String, ApiCommonResponse> {
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected ApiCommonResponse doInBackground(String... params) {
            // Any failure in sending or parsing leaves the empty ApiCommonResponse created below
            // as the result. The exception is logged only when Utils.IsLogsVisible is set.
            ApiCommonResponse apiCommonResponse = null;
            try {
                apiCommonResponse = new ApiCommonResponse();
                String response = HttpPost.SendHttpPost(params[0]);
                Log.d(Utils.LOG_TAG,response);
                apiCommonResponse = new Gson().fromJson(response, ApiCommonResponse.class);
            } catch (Exception e) {
                if(Utils.IsLogsVisible) {
                    StringWriter writer = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(writer);
                    e.printStackTrace(printWriter);
                    Log.d(Utils.LOG_TAG,writer.toString());
                }
            }
            return apiCommonResponse;
        }
        @Override
        protected void onPostExecute(ApiCommonResponse result) {
            try {
                progressDialog.dismiss();
                // Exceptions raised here, for example by a null result or by missing fields in the
                // reply, are caught below and only logged, after the dialog has already been
                // dismissed.
                if(result.getStatus()==Utils.SUCCESS) {
                    Log.d(Utils.LOG_TAG,"getTarget_amount = "+result.getTarget_amount());
                    Log.d(Utils.LOG_TAG,"getInflation = "+result.getInflation());
                    Log.d(Utils.LOG_TAG,"getYears = "+result.getYears());
                    Log.d(Utils.LOG_TAG,"getSip_amount = "+result.getSip_amount());
                    txt_goals4_amount.setText(df.format(result.getTarget_amount()));
                    txt_goals4_years.setText(result.getYears().toString());
                    txt_goals4_sip_amount.setText(result.getSip_amount().toString());
                    txt_goals4_text.setText("Your targeted Amount (Inflation adjusted " + result.getInflation() + "% per annum)");
                    linear_goals4.setVisibility(View.VISIBLE);
                    // Commas are stripped before forwarding, so a displayed 1,250 is passed on as
                    // 1250.
                    sip_amount=result.getSip_amount().toString().replaceAll(",", "");
                } else {
                    // On a non-success status the reply's msg is shown and the result views are
                    // left unfilled. The OK button only closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage(result.getMsg());
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create().show();
                }
            } catch (Exception e) {
                if(Utils.IsLogsVisible) {
                    StringWriter writer = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(writer);
                    e.printStackTrace(printWriter);
                    Log.d(Utils.LOG_TAG,writer.toString());
                }
            }
        }
    }
}
