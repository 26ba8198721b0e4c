/*
 * Shows one family member's scheme-wise portfolio. The member's pan and name come from the
 * fragment arguments in onCreate. onActivityCreated reads the logged-in user from the "User" JSON
 * in shared preferences and attaches an empty PortfolioAdapter to the list. When the network is
 * reachable, it starts GetFamilyPortfolio with a URL built from that user's mobile number. The
 * task fetches the whole family's portfolio off the main thread, and onPostExecute picks the
 * entries whose investor name matches this fragment's name and hands their schemes to displayData,
 * which appends them to the adapter.
 */
package com.ixlevia.fragment_backend;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlevia.InternetActivity;
import com.ixlevia.R;
import com.ixlevia.adaptor.PortfolioAdapter;
import com.ixlevia.pojo.InvestorPortfolioResponse;
import com.ixlevia.pojo.InvestorSchemeWisePortfolioResponse;
import com.ixlevia.pojo.Users;
import com.ixlevia.response.ApiCommonResponse;
import com.ixlevia.utils.ApiAccessor;
import com.ixlevia.utils.HttpPost;
import com.ixlevia.utils.NetworkHelper;
import com.ixlevia.utils.Urls;
import com.ixlevia.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FamilyPortfolioFragment extends Fragment {

    PortfolioAdapter portfolioAdapter;
    ListView lv_portfolio;
    TextView txt_portfolio_status, txt_portfolio_user;
    SharedPreferences sharedpreferences;
    ProgressDialog progressDialog;
    Gson gson;
    DecimalFormat df1 = new DecimalFormat("0.00");
    Users user;
    String userJson = "";
    DecimalFormat df2 = new DecimalFormat(".##");
    /**
     * Filled from the "pan" and "name" arguments. name is also the key used to pick this member's
     * entries out of the family-wide response.
     */
    String name = "", pan = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments both stay empty. With arguments but a missing key, getString returns
        // null, which replaces the empty default.
        if (getArguments() != null) {
            pan = getArguments().getString("pan");
            name = getArguments().getString("name");
        }
        Log.d(Utils.LOG_TAG, "pan = " + pan);
        Log.d(Utils.LOG_TAG, "name = " + name);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_portfolio, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("   Swaraj Wealth");

        sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
        userJson = sharedpreferences.getString("User", "");
        gson = new Gson();
        user = gson.fromJson(userJson, Users.class);

        // Must exist before the task starts, because onPreExecute shows it and onPostExecute
        // dismisses it.
        progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        progressDialog.setIndeterminate(true);

        txt_portfolio_user = (TextView) getView().findViewById(R.id.txt_portfolio_user);
        lv_portfolio = (ListView) getView().findViewById(R.id.lv_portfolio);
        txt_portfolio_status = (TextView) getView().findViewById(R.id.txt_portfolio_status);
        gson = new Gson();

        sharedpreferences = this.getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
        txt_portfolio_user.setText(name + " - " + pan);
        // The list gets an adapter before any data arrives; displayData fills it later from the
        // task's result.
        portfolioAdapter = new PortfolioAdapter(getActivity(), R.layout.portfolio_schemes, new ArrayList<InvestorSchemeWisePortfolioResponse>(), "NO");
        lv_portfolio.setAdapter(portfolioAdapter);

        // Only the online path fetches data. Offline, the user is sent to InternetActivity and the
        // host activity is finished, so this fragment goes with it.
        if (NetworkHelper.hasNetworkAccess(getContext())) {
            // The request is keyed by the logged-in user's mobile, not by this member's pan; the
            // member is picked out by name when the reply arrives.
            Map<String, String> params = new HashMap<>();
            params.put("mobile", user.getMobile());
            String url = ApiAccessor.getFormattedUrl(Urls.getFamilyPortfolio, params);
            // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of
            // queuing behind them on the default serial executor.
            new GetFamilyPortfolio().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
            Log.d(Utils.LOG_TAG, url);
        } else {
            Intent intent = new Intent(getActivity(), InternetActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();
        }

        // A tap looks up the row's item and logs whether the clicked view's id is tvHoldingAMC;
        // nothing else happens.
        lv_portfolio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InvestorSchemeWisePortfolioResponse investorSchemeWisePortfolioResponse = portfolioAdapter.getItem(position);
                long viewId = view.getId();
                Log.d(Utils.LOG_TAG, "viewId = " + viewId + " -> " + (viewId == R.id.tvHoldingAMC));
            }
        });

    }

    /**
     * Performs the request on a background thread and delivers the parsed reply to onPostExecute
     * on the main thread, with the progress dialog up for the whole round trip.
     */
    private class GetFamilyPortfolio extends AsyncTask<String, String, ApiCommonResponse> {

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Loading portfolio...");
            // The dialog is not cancelable, so back can't dismiss it while the request runs; only
            // onPostExecute closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... strings) {
            // Null if the request fails or the reply can't be read. onPostExecute then shows that
            // the portfolio could not be loaded.
            ApiCommonResponse apiCommonResponse = null;
            try {
                apiCommonResponse = new ApiCommonResponse();
                String apiResponse = HttpPost.SendHttpPost(strings[0]);
                Log.d(Utils.LOG_TAG, apiResponse);
                // Gson maps the raw JSON onto ApiCommonResponse; a parse error falls into the
                // catch below.
                apiCommonResponse = new Gson().fromJson(apiResponse, ApiCommonResponse.class);
            } catch (Exception e) {
                apiCommonResponse = null;
                if (Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
            return apiCommonResponse;
        }

        @Override
        protected void onPostExecute(ApiCommonResponse apiCommonResponse) {
            try {
                progressDialog.dismiss();
                // Success needs both a parsed reply and a status equal to Utils.SUCCESS. Otherwise
                // the dialog shows the server's message, or Utils.REQUEST_FAILED when there was no
                // reply at all.
                if (apiCommonResponse != null && apiCommonResponse.getStatus() == Utils.SUCCESS) {
                    List<InvestorPortfolioResponse> investorPortfolioResponseList = apiCommonResponse.getInvestorPortfolioResponseList();
                    // Every entry is checked, so if several share the name (case ignored), each
                    // one's schemes are appended in turn. If none match, or name is null, nothing
                    // is added and the status text stays visible.
                    for (InvestorPortfolioResponse investorPortfolioResponse : investorPortfolioResponseList) {
                        if (investorPortfolioResponse.getInvestorName().equalsIgnoreCase(name)) {
                            Log.d(Utils.LOG_TAG, "Portfolio for - " + investorPortfolioResponse.getInvestorName());
                            displayData(investorPortfolioResponse.getInvestorSchemeWisePortfolioResponses());
                        }
                    }
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    alertDialogBuilder.setTitle("");
                    alertDialogBuilder.setMessage(apiCommonResponse != null ? apiCommonResponse.getMsg() : Utils.REQUEST_FAILED);
                    // The OK button only closes the dialog.
                    alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialogBuilder.create().show();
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
     * Appends rather than replaces, so repeated calls accumulate rows. The status text is hidden
     * once a non-empty list arrives; an empty list leaves it showing.
     */
    public void displayData(List<InvestorSchemeWisePortfolioResponse> investorSchemeWisePortfolioResponseList) {
        portfolioAdapter.addAll(investorSchemeWisePortfolioResponseList);
        portfolioAdapter.notifyDataSetChanged();
        if (investorSchemeWisePortfolioResponseList.size() > 0) {
            txt_portfolio_status.setVisibility(View.GONE);
        }
    }
}
