/*
 * Shows the investor's holdings in one fixed scheme, taken from portfolio JSON cached in the
 * "UserPreference" shared preferences, and routes taps to the investment, scheme-info and
 * redemption screens. onActivityCreated wires the views, filters the cached scheme-wise holdings
 * by scheme name and passes the result to displayData, which fills the adapter and chooses between
 * the list and the scroll view. A tap on a row's invest control runs
 * CheckIfSchemeValidForPurchase, which shares progressDialog with this fragment. On success it
 * writes scheme, folio and invest_type and opens InvestFragment. Each screen change replaces
 * frame_content_backend and is added to the back stack, so Back returns here.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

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
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SmartSaver1Fragment extends Fragment {

    SharedPreferences sharedpreferences = null;
    ListView lv_portfolio;
    /**
     * Created only when the cached portfolio JSON is non-empty; displayData and the row-click
     * listener rely on it, and the list can only have rows to tap once it exists.
     */
    PortfolioAdapter portfolioAdapter;
    /**
     * Shared with CheckIfSchemeValidForPurchase: shown non-cancelable in onPreExecute and
     * dismissed in onPostExecute, so taps are blocked for the length of the request.
     */
    ProgressDialog progressDialog;
    Gson gson;
    ImageView img_heading;
    Button btn_purchase;
    ScrollView scrollView;
    RelativeLayout relativeLayout;
    /**
     * At most two fraction digits, no forced integer digit and no grouping; English symbols keep
     * '.' as the separator on any device locale. For example 1234.567 gives "1234.57" and 0.5
     * gives ".5".
     */
    DecimalFormat df2 = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    /**
     * Passed unchanged to the PortfolioAdapter constructor.
     */
    String portfolio_type = "All";
    /**
     * Reset to "Lumpsum" in onPostExecute just before it goes into InvestFragment's arguments.
     */
    String invest_type = "Lumpsum";
    /**
     * Filled from the validity-check response in onPostExecute and forwarded to InvestFragment, so
     * they hold the values of the most recent successful check.
     */
    String scheme = "", folio = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_smartsaver1, container, false);
    }

    /**
     * Runs after the layout is attached, which the getView() lookups below need. The casts require
     * the host to be an AppCompatActivity with a support action bar.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //Show Toolbar
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro");

        // Indeterminate because the validity request reports no progress; the one instance made
        // here is reused by each check started from this view.
        progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        progressDialog.setIndeterminate(true);

        scrollView = (ScrollView)getView().findViewById(R.id.scrollView);

        img_heading = (ImageView)getView().findViewById(R.id.img_heading);
        // The heading image acts as a back control, popping the top back-stack entry at once.
        img_heading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStackImmediate();
            }
        });

        btn_purchase = (Button)getView().findViewById(R.id.btn_purchase);
        // Both this button and rel_layout_2 open InvestFragment for the same fixed scheme with
        // only "scheme" set. They skip the server check and the folio that the row invest path
        // supplies.
        btn_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new InvestFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                Bundle args = new Bundle();
                args.putString("scheme", "Reliance Liquid Fund -Growth Plan");
                fragment.setArguments(args);
                fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        relativeLayout = (RelativeLayout)getView().findViewById(R.id.rel_layout_2);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new InvestFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                Bundle args = new Bundle();
                args.putString("scheme", "Reliance Liquid Fund -Growth Plan");
                fragment.setArguments(args);
                fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        gson = new Gson();
        String userJSON = "";
        String portfolioJSON = "";
        String portfolioTotalJSON = "";

        // Get JSON User Object
        sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
        // Each key defaults to an empty string when absent; only the "Portfolio" value decides
        // below whether any rows are shown.
        userJSON = sharedpreferences.getString("User", "");
        portfolioJSON = sharedpreferences.getString("Portfolio", "");
        portfolioTotalJSON = sharedpreferences.getString("PortfolioTotalList", "");

        Users user = gson.fromJson(userJSON, Users.class);

        lv_portfolio = (ListView)getView().findViewById(R.id.lv_portfolio);

        // With no cached portfolio neither the adapter nor displayData runs, so the list and
        // scroll view keep the visibility set in the layout.
        if(!portfolioJSON.isEmpty()){
            Log.d(Utils.LOG_TAG, "PORTFOLIO JSON NOT EMPTY");
            InvestorPortfolioResponse investorPortfolioResponse = gson.fromJson(portfolioJSON, InvestorPortfolioResponse.class);

            // The TypeToken keeps the full generic type List<UsersPortfolioTotal>, which erasure
            // would otherwise lose, so Gson can build the element objects.
            Type type = new TypeToken<List<UsersPortfolioTotal>>(){}.getType();
            List<UsersPortfolioTotal> portfolioTotalList = gson.fromJson(portfolioTotalJSON, type);

            List<InvestorSchemeWisePortfolioResponse> investorSchemeWisePortfolioList
                    = investorPortfolioResponse.getInvestorSchemeWisePortfolioResponses();

            // Keeps only holdings whose scheme equals the fixed name, ignoring case; with three
            // cached holdings of which one matches, one row is shown.
            List<InvestorSchemeWisePortfolioResponse> tempInvestorSchemeList = new ArrayList<>();

            for (InvestorSchemeWisePortfolioResponse investorSchemeWisePortfolioResponse : investorSchemeWisePortfolioList){

                if(investorSchemeWisePortfolioResponse.getScheme().equalsIgnoreCase("Reliance Liquid Fund -Growth Plan")){
                    tempInvestorSchemeList.add(investorSchemeWisePortfolioResponse);
                }
            }

            // The adapter starts empty so displayData is the single place that adds rows and sets
            // visibility.
            portfolioAdapter = new PortfolioAdapter(getActivity(),
                    R.layout.portfolio_schemes, new ArrayList<InvestorSchemeWisePortfolioResponse>(),
                    portfolio_type);

            lv_portfolio.setAdapter(portfolioAdapter);
            displayData(tempInvestorSchemeList);
        }
        else{
            Log.d(Utils.LOG_TAG, "PORTFOLIO JSON EMPTY");
        }

        // Branches on the id of the view passed in rather than on position; position only picks
        // the holding from the adapter.
        lv_portfolio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                InvestorSchemeWisePortfolioResponse investorSchemeWisePortfolioResponse =
                        portfolioAdapter.getItem(position);

                long viewId = view.getId();

                Log.d(Utils.LOG_TAG, "viewId = " + viewId + " -> " + (viewId == 2131296348L));

                // The name or the details icon opens scheme info for this holding's scheme.
                if(viewId == R.id.txt_portfolio_scheme_name || viewId == R.id.img_portfolio_scheme_details) {

                    Fragment fragment = new SchemeInfoFragment();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    Bundle args = new Bundle();
                    args.putString("scheme", investorSchemeWisePortfolioResponse.getScheme());
                    fragment.setArguments(args);
                    fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                else if(viewId == R.id.btn_portfolio_redeem){
                    // Redemption gets the scheme, the folio, and the current value and units
                    // formatted through df2; units of 12.3456 are passed as "12.35".
                    Fragment fragment = new SmartSaverRelianceRedemptionFragment();
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    Bundle args = new Bundle();
                    args.putString("scheme", investorSchemeWisePortfolioResponse.getScheme());
                    args.putString("folio", investorSchemeWisePortfolioResponse.getFoliono());
                    args.putString("value", df2.format(investorSchemeWisePortfolioResponse.getTotalCurrentValue()));
                    args.putString("units", df2.format(investorSchemeWisePortfolioResponse.getTotalUnits()));
                    fragment.setArguments(args);
                    fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                else if(viewId == R.id.btn_portfolio_invest){

                    // The scheme is sent as a URL parameter. URL, scheme and folio become
                    // params[0], params[1] and params[2], which doInBackground reads by position.
                    // THREAD_POOL_EXECUTOR lets the request run in parallel instead of queuing
                    // behind other AsyncTasks on the default serial executor.
                    HashMap<String, String > URLParams = new HashMap<String, String>();
                    URLParams.put("scheme", investorSchemeWisePortfolioResponse.getScheme());
                    String formattedUrlCheckIfSchemeValidForPurchase
                            = ApiAccessor.getFormattedUrl(Urls.checkIfSchemeValidForPurchase, URLParams);

                    new CheckIfSchemeValidForPurchase().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, formattedUrlCheckIfSchemeValidForPurchase,
                            investorSchemeWisePortfolioResponse.getScheme(), investorSchemeWisePortfolioResponse.getFoliono());
                    Log.d(Utils.LOG_TAG, formattedUrlCheckIfSchemeValidForPurchase);
                }
                else {
                    // Any other click on the row opens the scheme info
                    Fragment fragment = new SchemeInfoFragment();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    Bundle args = new Bundle();
                    args.putString("scheme", investorSchemeWisePortfolioResponse.getScheme());
                    fragment.setArguments(args);
                    fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });
    }

    /**
     * Appends to whatever the adapter already holds and refreshes it. It then shows the list when
     * rows were given and the scroll view otherwise, so an empty list hides the list and shows the
     * scroll view. Calling it again adds rows rather than replacing them.
     */
    public void displayData(List<InvestorSchemeWisePortfolioResponse> portfoliosList){

        portfolioAdapter.addAll(portfoliosList);
        portfolioAdapter.notifyDataSetChanged();

        if (portfoliosList.size() > 0){
            lv_portfolio.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
        else{
            lv_portfolio.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the server whether a scheme may be purchased and, when it may, opens InvestFragment for
     * that scheme and folio.
     */
    private class CheckIfSchemeValidForPurchase extends AsyncTask<String, String, ApiCommonResponse> {

        /**
         * Runs on the UI thread before the request, so the dialog is up before any network work
         * starts.
         */
        protected void onPreExecute(){

            progressDialog.setMessage(getResources().getString(R.string.processing));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Runs off the UI thread. The parsed server response is given the scheme from params[1]
         * and a one-element folio list from params[2], so onPostExecute receives the request's
         * context along with its status.
         */
        protected ApiCommonResponse doInBackground(String... params) {

            String jsonResponse = "";

            ApiCommonResponse apiCommonResponse = null;

            try{

                // If the send or the parse throws, or Gson yields null (so setScheme throws), a
                // response with the failure message and no scheme or folio is returned.
                apiCommonResponse = new ApiCommonResponse();
                jsonResponse = HttpPost.SendHttpPost(params[0]);
                Log.d(Utils.LOG_TAG, jsonResponse);

                apiCommonResponse = new Gson().fromJson(jsonResponse, ApiCommonResponse.class);

                Log.d(Utils.LOG_TAG, "params[1] = " + params[1]);
                Log.d(Utils.LOG_TAG, "params[2] = " + params[2]);
                apiCommonResponse.setScheme(params[1]);

                List<String> folioList = new ArrayList<>();
                folioList.add(params[2]);
                apiCommonResponse.setFolioList(folioList);
            }
            catch (Exception exception){
                // The stack trace is written to the log only when Utils.IsLogsVisible is set.
                apiCommonResponse = ApiCommonResponse.requestFailed();

                if(Utils.IsLogsVisible){
                    StringWriter sw = new StringWriter();
                    exception.printStackTrace(new PrintWriter(sw));
                    Log.d(Utils.LOG_TAG, sw.toString());
                }
            }

            return apiCommonResponse;
        }

        /**
         * A failed request arrives as a non-success status with its message.
         */
        protected void onPostExecute(ApiCommonResponse apiCommonResponse) {

            // The dialog is dismissed first. Any later exception is caught and only logged when
            // Utils.IsLogsVisible, leaving the user on this screen with nothing further shown.
            try{

                progressDialog.dismiss();

                // On success the scheme and the first entry of the folio list, which
                // doInBackground filled with exactly one folio, are copied into the fields.
                // InvestFragment then opens as a lumpsum purchase with all three values.
                if(apiCommonResponse.getStatus() == Utils.SUCCESS){

                    new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme)
                            .setTitle("What is your investment type?");

                    List<String> investmentTypes = new ArrayList<String>();
                    investmentTypes.add("Lumpsum");
                    investmentTypes.add("SIP");

                    final String[] investTypeItems = investmentTypes
                            .toArray(new String[investmentTypes.size()]);

                    scheme = apiCommonResponse.getScheme();
                    folio = apiCommonResponse.getFolioList().get(0);
                    invest_type = "Lumpsum";

                    Fragment fragment = new InvestFragment();
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    Bundle args = new Bundle();
                    args.putString("scheme", scheme);
                    args.putString("invest_type", invest_type);
                    args.putString("folio", folio);
                    fragment.setArguments(args);
                    fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                else {

                    // Otherwise the response message is shown in a dialog whose OK button only
                    // closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage(apiCommonResponse.getMsg());
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    builder.create().show();
                }
            }
            catch(Exception exception){

                if(Utils.IsLogsVisible){
                    StringWriter sw = new StringWriter();
                    exception.printStackTrace(new PrintWriter(sw));
                    Log.d(Utils.LOG_TAG, sw.toString());
                }
            }
        }
    }
}
