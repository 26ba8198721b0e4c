/*
 * Lists the investor's SIP schemes from a portfolio cached as JSON in shared preferences, and
 * routes each row click to scheme details, redemption or a purchase check. onActivityCreated
 * parses the cached user and portfolio, and displayData keeps only SIP schemes in the adapter. An
 * invest click starts CheckIfSchemeValidForPurchase off the UI thread. On success it asks Lumpsum
 * or SIP and opens the matching invest fragment. The scheme, folio and invest_type fields are set
 * in onPostExecute and read later by the dialog's OK callback, so that callback must run after the
 * fields are set.
 */
package com.ixlevia.fragment_backend;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevia.R;
import com.ixlevia.adaptor.PortfolioAdapter;
import com.ixlevia.pojo.InvestorPortfolioResponse;
import com.ixlevia.pojo.InvestorSchemeWisePortfolioResponse;
import com.ixlevia.pojo.Users;
import com.ixlevia.pojo.UsersPortfolioTotal;
import com.ixlevia.response.ApiCommonResponse;
import com.ixlevia.utils.ApiAccessor;
import com.ixlevia.utils.HttpPost;
import com.ixlevia.utils.Urls;
import com.ixlevia.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PortfolioSipFragment extends Fragment {
    TextView txt_portfolio_user;
    Gson gson;
    ListView lv_portfolio;
    SharedPreferences sharedpreferences;
    ProgressDialog progressDialog;
    TextView txt_portfolio_status ;
    PortfolioAdapter portfolioAdapter;
    DecimalFormat df1 = new DecimalFormat("0.00");
    /**
     * Formats with at most two fraction digits, no grouping and a dot separator on any device
     * locale. For example, 152.3456 gives "152.35" and 10.0 gives "10". With no required integer
     * digit, 0.75 gives ".75".
     */
    DecimalFormat df2 = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    /**
     * Handed to PortfolioAdapter. It stays "" when no arguments are given.
     */
    String portfolio_type = "";
    /**
     * The choice in the investment-type dialog. It is reset to "Lumpsum" on each successful check,
     * so a pick from an earlier dialog is not carried over.
     */
    String invest_type = "Lumpsum";
    /**
     * Set from the check response in onPostExecute so the OK callback, which runs later, knows
     * which scheme and folio to pass on.
     */
    String scheme = "";
    String folio = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the field keeps its "" default rather than becoming null.
        if (getArguments() != null) {
            portfolio_type = getArguments().getString("portfolio_type");
        }
        Log.d(Utils.LOG_TAG,"portfolio_type = "+portfolio_type);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_portfolio_sip, container, false);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Views are looked up here because getView() returns the layout inflated in onCreateView.
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("   Northfield Capital");
        // Created once and reused by every purchase check. Each task shows it and then dismisses
        // it.
        progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        progressDialog.setIndeterminate(true);

        txt_portfolio_user = (TextView) getView().findViewById(R.id.txt_portfolio_user);
        lv_portfolio = (ListView) getView().findViewById(R.id.lv_portfolio);
        txt_portfolio_status = (TextView) getView().findViewById(R.id.txt_portfolio_status);

        gson = new Gson();

        // The user, the portfolio and the totals are read from JSON strings cached under these
        // keys.
        sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
        String userJson = sharedpreferences.getString("User", "");
        String portfolio = sharedpreferences.getString("Portfolio", "");
        String portfolioTotal = sharedpreferences.getString("PortfolioTotalList", "");
        Users user = gson.fromJson(userJson, Users.class);
        txt_portfolio_user.setText(user.getName() + " - " + user.getPan());
        // With no cached portfolio, no adapter is set, so the list stays empty and the status text
        // keeps its layout visibility.
        if( ! portfolio.isEmpty()) {
            InvestorPortfolioResponse investorPortfolioResponse = gson.fromJson(portfolio, InvestorPortfolioResponse.class);
            List<UsersPortfolioTotal> UsersPortfolioTotalList = gson.fromJson(portfolioTotal, new TypeToken<List<UsersPortfolioTotal>>(){}.getType());
            final List<InvestorSchemeWisePortfolioResponse> investorSchemeWisePortfolioResponses = investorPortfolioResponse.getInvestorSchemeWisePortfolioResponses();

            // The adapter starts empty, and displayData fills it with the filtered rows.
            portfolioAdapter = new PortfolioAdapter(getActivity(), R.layout.portfolio_schemes, new ArrayList<InvestorSchemeWisePortfolioResponse>(), portfolio_type);
            lv_portfolio.setAdapter(portfolioAdapter);
            displayData(investorSchemeWisePortfolioResponses);
        }
        lv_portfolio.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final InvestorSchemeWisePortfolioResponse item = portfolioAdapter.getItem(position);
                // The branch is chosen by the id of the clicked view. The scheme-name text and the
                // details image open the same SchemeInfoFragment as the fallback branch.
                long viewId = view.getId();
                Log.d(Utils.LOG_TAG, "viewId = " + viewId + " -> " + (viewId == R.id.txt_portfolio_scheme_name));
                if (viewId == R.id.txt_portfolio_scheme_name || viewId == R.id.img_portfolio_scheme_details) {
                    Fragment fragment = new SchemeInfoFragment();
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("scheme", item.getScheme());
                    fragment.setArguments(bundle);
                    ft.replace(R.id.frame_content_backend, fragment);
                    ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                    // Added to the back stack so Back returns to this list.
                    ft.addToBackStack(null);
                    ft.commit();
                } else if (viewId == R.id.btn_portfolio_invest) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("scheme", item.getScheme());
                    // The scheme is sent as a URL parameter. The task gets the URL, scheme and
                    // folio as params[0], params[1] and params[2].
                    String url = ApiAccessor.getFormattedUrl(Urls.checkIfSchemeValidForPurchase, params);
                    // The thread-pool executor lets this check run alongside other AsyncTasks
                    // instead of queuing on the default serial executor.
                    new CheckIfSchemeValidForPurchase().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, item.getScheme(), item.getFoliono());
                    Log.d(Utils.LOG_TAG, url);
                } else if (viewId == R.id.btn_portfolio_redeem) {
                    Fragment fragment = new RedemptionFragment();
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("scheme", item.getScheme());
                    bundle.putString("folio", item.getFoliono());
                    // Value and units are passed as text formatted by df2, so 152.3456 arrives as
                    // "152.35".
                    bundle.putString("value", df2.format(item.getTotalCurrentValue()));
                    bundle.putString("units", df2.format(item.getTotalUnits()));
                    fragment.setArguments(bundle);
                    ft.replace(R.id.frame_content_backend, fragment);
                    ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                    ft.addToBackStack(null);
                    ft.commit();
                } else {
                    // Any other click on the row opens the scheme details
                    Fragment fragment = new SchemeInfoFragment();
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("scheme", item.getScheme());
                    fragment.setArguments(bundle);
                    ft.replace(R.id.frame_content_backend, fragment);
                    ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }
        });
    }
    /**
     * Appends each SIP scheme (getIsSipScheme true) to the adapter. Other schemes are skipped. A
     * second call adds rows again rather than replacing them.
     */
    public void displayData(List<InvestorSchemeWisePortfolioResponse> investorSchemeWisePortfolioResponseList) {
        for (InvestorSchemeWisePortfolioResponse investorSchemeWisePortfolioResponse : investorSchemeWisePortfolioResponseList) {
            if(investorSchemeWisePortfolioResponse.getIsSipScheme()) {
                portfolioAdapter.add(investorSchemeWisePortfolioResponse);
            }
        }
        portfolioAdapter.notifyDataSetChanged();
        // The status text is hidden only when at least one SIP row was added. Otherwise it stays
        // as the layout set it.
        if(portfolioAdapter.getCount() > 0) {
            txt_portfolio_status.setVisibility(View.GONE);
        }
    }

    /**
     * Checks on a worker thread whether a scheme can be bought, then shows either the
     * investment-type choice or the reply's message.
     */
    private class CheckIfSchemeValidForPurchase extends AsyncTask<String, String, ApiCommonResponse> {
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. It is not cancelable, so the user
            // cannot act on the list while the request is running.
            progressDialog.setMessage(getResources().getString(R.string.processing));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected ApiCommonResponse doInBackground(String... params) {
            ApiCommonResponse apiCommonResponse = null;
            try {
                // If the request or parsing throws, or Gson yields null for an empty reply (so
                // setScheme throws), a response with the failure message is returned.
                apiCommonResponse = new ApiCommonResponse();
                String result = HttpPost.SendHttpPost(params[0]);
                Log.d(Utils.LOG_TAG, result);

                Gson gson = new Gson();
                apiCommonResponse = gson.fromJson(result, ApiCommonResponse.class);
                Log.d(Utils.LOG_TAG, "params[1] = "+params[1]);
                Log.d(Utils.LOG_TAG, "params[2] = "+params[2]);
                // Copies the scheme and folio passed in by the click handler into the response, so
                // onPostExecute can read them without touching the row.
                apiCommonResponse.setScheme(params[1]);
                List<String> folios = new ArrayList<String>();
                // The folio is wrapped as a one-element list, and onPostExecute reads it back with
                // get(0).
                folios.add(params[2]);
                apiCommonResponse.setFolioList(folios);
            } catch (Exception e) {
                apiCommonResponse = ApiCommonResponse.requestFailed();
                if(Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
            return apiCommonResponse;
        }
        @Override
        protected void onPostExecute(final ApiCommonResponse apiCommonResponse) {
            try {
                // Dismissed first, so the progress dialog closes even when the handling below
                // throws into the catch below.
                progressDialog.dismiss();
                // Only Utils.SUCCESS leads to the investment-type dialog. Any other status,
                // including a failed request, shows the reply's message.
                if(apiCommonResponse.getStatus() == Utils.SUCCESS) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("What is your investment type?");
                    List<String> stringList = new ArrayList<String>();
                    stringList.add("Lumpsum");
                    stringList.add("SIP");
                    // setSingleChoiceItems needs an array. Index 0, "Lumpsum", is preselected to
                    // match the invest_type reset below, so pressing OK without tapping a choice
                    // gives Lumpsum.
                    final String strarray[] = new String[stringList.size()];
                    stringList.toArray(strarray);
                    scheme = apiCommonResponse.getScheme();
                    folio = apiCommonResponse.getFolioList().get(0);
                    invest_type = "Lumpsum";
                    builder.setSingleChoiceItems(strarray, 0, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int position) {
                            Log.d(Utils.LOG_TAG, "which = "+position);
                            // Runs on each tap, and the dialog stays open, so the last choice
                            // before OK wins.
                            invest_type = strarray[position];
                            Log.d(Utils.LOG_TAG, invest_type);
                        }
                    });
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(Utils.LOG_TAG, "in positive " + invest_type);

                            Fragment fragment = new InvestFragment();
                            // "SIP" in any case opens InvestSipFragment. Anything else opens
                            // InvestFragment.
                            if(invest_type.equalsIgnoreCase("SIP")) {
                                fragment = new InvestSipFragment();
                            }
                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            Bundle bundle = new Bundle();
                            bundle.putString("scheme", scheme);
                            bundle.putString("invest_type", invest_type);
                            bundle.putString("folio", folio);
                            fragment.setArguments(bundle);
                            ft.replace(R.id.frame_content_backend, fragment);
                            ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                            ft.addToBackStack(null);
                            ft.commit();
                        }
                    });
                    // The empty listener only closes the dialog, so no fragment is opened and the
                    // fields keep their values until the next check.
                    builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create().show();
                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    // The message comes from the server reply or from requestFailed. The title is
                    // left empty.
                    builder.setMessage(apiCommonResponse.getMsg());
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create().show();
                }
            }
            catch (Exception e) {
                if(Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
        }
    }
}
