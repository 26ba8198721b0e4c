/*
 * Shows an investor's transactions for one financial year, grouped by scheme, with the year chosen
 * from a spinner. When the activity is created, it reads the stored user from shared preferences,
 * shows the user's name and pan, and starts GetFinancialYears. When that task succeeds, it fills
 * the spinner and starts GetMonthlyTransactions for the first year, and every later spinner
 * selection starts another such task. GetMonthlyTransactions turns the reply into scheme headers
 * and text lines for each transaction, which feed an ExpandableListAdapter. Both tasks share one
 * progress dialog and the fragment's Gson field, and each shows the server message in an alert
 * when the status is not success.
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlevia.R;
import com.ixlevia.adaptor.ExpandableListAdapter;
import com.ixlevia.pojo.InvestorSchemeWisePortfolioResponse;
import com.ixlevia.pojo.InvestorSchemeWiseTransactionResponse;
import com.ixlevia.pojo.Users;
import com.ixlevia.response.ApiCommonResponse;
import com.ixlevia.utils.ApiAccessor;
import com.ixlevia.utils.HttpPost;
import com.ixlevia.utils.Urls;
import com.ixlevia.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MonthlyTransactionsFragment extends Fragment {

    /**
     * The status text stays visible until a year with at least one scheme arrives, and it is shown
     * again when a later year has none.
     */
    TextView txt_portfolio_status, txt_portfolio_user;
    ProgressDialog progressDialog;
    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    /**
     * Group headers in display order, plus the child lines for each header keyed by scheme name;
     * both are rebuilt on every successful transactions reply.
     */
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    Gson gson;
    SharedPreferences sharedpreferences;
    AppCompatSpinner yearsSpinner;

    DecimalFormat df1 = new DecimalFormat("0.00");
    DecimalFormat df2 = new DecimalFormat(".##");

    Users user;
    String investorPortfolioResponseJson;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_monthly_transactions, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro" );

        // One dialog serves the years request and every transactions request.
        progressDialog = new ProgressDialog(getActivity(),R.style.MyDialogTheme);
        progressDialog.setIndeterminate(true);

        txt_portfolio_user = (TextView)getView().findViewById(R.id.txt_portfolio_user);
        txt_portfolio_status = (TextView)getView().findViewById(R.id.txt_portfolio_status);

        gson = new Gson();
        // Private preferences hold the logged-in user as JSON under "User", and it must parse to a
        // Users object because its getters are called right away.
        sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);

        String userJson = sharedpreferences.getString("User", "");
        investorPortfolioResponseJson = sharedpreferences.getString("Portfolio", "");

        user = gson.fromJson(userJson, Users.class);
        txt_portfolio_user.setText(user.getName() + " - " + user.getPan());

        yearsSpinner = (AppCompatSpinner) getView().findViewById(R.id.spinner_years);
        yearsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The chosen year goes into the query and is also passed as the task's second
                // parameter, so the reply can later be matched against the spinner.
                String financialYear = yearsSpinner.getSelectedItem().toString();

                HashMap<String, String> input=new HashMap<>();
                input.put("mobile", user.getMobile());
                input.put("financial_year", financialYear);

                String url= ApiAccessor.getFormattedUrl(Urls.getMonthlyTransactions, input);

                // Runs on the thread pool, so requests for quickly changed years can overlap.
                // Only a reply for the year still selected fills the list.
                new GetMonthlyTransactions().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, financialYear);
                Log.d(Utils.LOG_TAG, url);

            }
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // get the listview
        expListView = (ExpandableListView)getView().findViewById(R.id.lvExp);

        // Only the mobile number is needed to list years; transactions are requested later, once
        // the years arrive.
        HashMap<String, String> input = new HashMap<>();
        input.put("mobile", user.getMobile());
        String requestUrl = ApiAccessor.getFormattedUrl(Urls.getFinancialYears, input);
        new GetFinancialYears().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestUrl);
        Log.d(Utils.LOG_TAG, requestUrl);

    }

    /**
     * Only hides the status text when the list is non-empty; it never shows the text again and
     * never fills the list.
     */
    public void displayData(List<InvestorSchemeWisePortfolioResponse> portfolioResponses) {
        if (portfolioResponses.size() > 0)
            txt_portfolio_status.setVisibility(View.GONE);
    }

    /**
     * Takes the request URL and the financial year it was built for; the year is kept in a field
     * because onPostExecute receives only the response.
     */
    private class GetMonthlyTransactions extends AsyncTask<String, String, ApiCommonResponse> {
        String financialYear;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request, and the dialog cannot be cancelled, so it
            // closes only through dismiss in onPostExecute.
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... url) {
            ApiCommonResponse apiCommonResponse = null;
            financialYear = url[1];

            try {
                // This is replaced by the parsed result on success, so an exception in the request
                // or the parse returns this empty object; an empty body makes Gson return null
                // instead.
                apiCommonResponse = new ApiCommonResponse();

                String responseStr = HttpPost.SendHttpPost(url[0]);
                Log.d(Utils.LOG_TAG, responseStr);
                Gson gson = new Gson();
                apiCommonResponse = gson.fromJson(responseStr, ApiCommonResponse.class);
            }
            catch (Exception ex) {
                // The stack trace is logged only when Utils.IsLogsVisible is set; otherwise the
                // failure leaves no trace.
                if(Utils.IsLogsVisible)
                {
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
            return apiCommonResponse;
        }

        @Override
        protected void onPostExecute(final ApiCommonResponse response) {

            try
            {
                // The dialog is dismissed before the year check, so a dropped reply still closes
                // it. A null response throws at getStatus and ends in the outer catch with only a
                // log entry.
                progressDialog.dismiss();
                // A reply for a year no longer selected is dropped.
                if (!financialYear.equals(yearsSpinner.getSelectedItem().toString())) return;

                // Any status other than success shows the server message in an alert whose OK
                // button only closes the alert.
                if (response.getStatus() == Utils.SUCCESS) {
                    try {
                        gson = new Gson();

                        List<InvestorSchemeWisePortfolioResponse> investorSchemeWisePortfolioResponses = response.getInvestorPortfolioResponse().getInvestorSchemeWisePortfolioResponses();

                        if (investorSchemeWisePortfolioResponses.size() > 0) {
                            txt_portfolio_status.setVisibility(View.GONE);
                            listDataHeader = new ArrayList<>();
                            listDataChild = new HashMap<>();

                            // Each scheme becomes one header, and its transactions become the
                            // child lines under it.
                            for (InvestorSchemeWisePortfolioResponse item : investorSchemeWisePortfolioResponses) {
                                listDataHeader.add(item.getScheme());
                                Log.d(Utils.LOG_TAG, item.getScheme());

                                List<InvestorSchemeWiseTransactionResponse> transactionResponses = item.getInvestorSchemeWiseTransactionResponses();

                                List<String> innerList = new ArrayList<>();

                                for (InvestorSchemeWiseTransactionResponse transaction : transactionResponses) {
                                    Log.d(Utils.LOG_TAG, transaction.getSCHEME());

                                    // Each child line is HTML-tagged text: the scheme in bold
                                    // colour, then folio, date, type, NAV, units and amount,
                                    // joined by line breaks and bars.
                                    String childItem = "<b><font color='#3F51B5'> " + transaction.getSCHEME() + " </font></b> <br/>" +
                                            "Folio - " + transaction.getFOLIO_NO() + " | ";
                                    // The trade date's string form is parsed with the Date(String)
                                    // constructor and rewritten as day/month/year; a string it
                                    // cannot parse throws, and the inner catch abandons the whole
                                    // list build.
                                    Date tradeDate = new Date(transaction.getTRADDATE().toString());
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

                                    childItem += "Trxn Date - " + dateFormat.format(tradeDate) + " <br/> " +
                                            "Trxn Type - " + transaction.getTRXN_TYPE_() + " <br/>" +
                                            "NAV - " + transaction.getPURPRICE() + " | " +
                                            "Units - " + transaction.getUNITS() + " | " +
                                            "Amount - " + transaction.getAMOUNT();

                                    innerList.add(childItem);
                                }

                                listDataChild.put(item.getScheme(), innerList);
                            }

                            // A new adapter holding the fresh lists replaces any adapter from an
                            // earlier year.
                            listAdapter = new ExpandableListAdapter(getActivity(), listDataHeader, listDataChild);

                            // set the adapter to the listview
                            expListView.setAdapter(listAdapter);
                            // Group 0 exists because this branch requires at least one scheme, so
                            // the first scheme opens expanded.
                            expListView.expandGroup(0);

                        }
                        else {
                            // With no transactions the status text shows and the list of an
                            // earlier year is cleared.
                            txt_portfolio_status.setVisibility(View.VISIBLE);
                            expListView.setAdapter((ExpandableListAdapter) null);
                        }
                    }
                    catch(Exception ex) {
                        // A failure while building the list is only logged, and the screen keeps
                        // whatever it showed before.
                        if(Utils.IsLogsVisible)
                        {
                            StringWriter errors = new StringWriter();
                            ex.printStackTrace(new PrintWriter(errors));
                            Log.d(Utils.LOG_TAG, errors.toString());
                        }
                    }
                } else {
                    AlertDialog.Builder alertBox = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    alertBox.setTitle("");
                    alertBox.setMessage(response.getMsg());
                    alertBox.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface arg0, int arg1)
                        {

                        }
                    });
                    alertBox.create().show();
                }
            }
            catch(Exception ex) {
                if(Utils.IsLogsVisible)
                {
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
        }
    }

    /**
     * Takes one parameter, the years URL; on success it fills the spinner and requests the first
     * year's transactions.
     */
    private class GetFinancialYears extends AsyncTask<String, String, ApiCommonResponse> {
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... url) {
            ApiCommonResponse apiCommonResponse = null;

            try {
                apiCommonResponse = new ApiCommonResponse();

                String responseStr = HttpPost.SendHttpPost(url[0]);
                Log.d(Utils.LOG_TAG, responseStr);
                Gson gson = new Gson();
                apiCommonResponse = gson.fromJson(responseStr, ApiCommonResponse.class);
            }
            catch (Exception ex) {
                if(Utils.IsLogsVisible)
                {
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
            return apiCommonResponse;
        }

        @Override
        protected void onPostExecute(final ApiCommonResponse response) {

            try
            {
                progressDialog.dismiss();

                // A null response throws here and is caught below, which leaves the spinner empty
                // and requests no transactions.
                if (response.getStatus() == Utils.SUCCESS) {
                    try {
                        gson = new Gson();

                        Log.d(Utils.LOG_TAG, "Financial Years = " + response.getPortfolioFinancialYearList());

                        // The year list is used as returned, so the order of the reply becomes the
                        // order in the spinner.
                        final ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_black, response.getPortfolioFinancialYearList());
                        adapter.setDropDownViewResource(R.layout.spinner_black_dropdown);

                        yearsSpinner.setAdapter(adapter);

                        // With an empty year list getSelectedItem would return null, so no
                        // transactions request is made and the status text stays.
                        if (yearsSpinner.getCount() > 0) {
                            String financialYear = yearsSpinner.getSelectedItem().toString();

                            HashMap<String, String> input=new HashMap<>();
                            input.put("mobile", user.getMobile());
                            input.put("financial_year", financialYear);

                            String requestUrl = ApiAccessor.getFormattedUrl(Urls.getMonthlyTransactions, input);
                            // The year is passed along so this reply is also checked against the
                            // spinner's selection when it arrives.
                            new GetMonthlyTransactions().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestUrl, financialYear);
                            Log.d(Utils.LOG_TAG, requestUrl);
                        }
                    }
                    catch(Exception ex) {
                        if(Utils.IsLogsVisible)
                        {
                            StringWriter errors = new StringWriter();
                            ex.printStackTrace(new PrintWriter(errors));
                            Log.d(Utils.LOG_TAG, errors.toString());
                        }
                    }
                } else {
                    AlertDialog.Builder alertBox = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    alertBox.setTitle("");
                    alertBox.setMessage(response.getMsg());
                    alertBox.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface arg0, int arg1)
                        {

                        }
                    });
                    alertBox.create().show();
                }
            }
            catch(Exception ex) {
                if(Utils.IsLogsVisible)
                {
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
        }
    }
}
