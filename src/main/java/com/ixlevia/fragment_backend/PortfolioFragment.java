/*
 * Shows the investor's holdings, one row per scheme, from JSON cached in the "UserPreference"
 * shared preferences, and sends row taps to scheme details, redemption or a new purchase. onCreate
 * reads the optional portfolio type. onActivityCreated then binds the views, parses the cached
 * user and portfolio with Gson, fills the adapter through displayData and installs the click
 * handler. The invest path runs CheckIfSchemeValidForPurchase off the main thread. Its result
 * opens a dialog whose choice is held in the scheme, folio and invest_type fields until OK swaps
 * in the purchase screen. Every navigation replaces frame_content_backend and adds to the back
 * stack.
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

public class PortfolioFragment extends Fragment {

    SharedPreferences sharedpreferences;
    Gson gson;

    TextView txt_portfolio_user;

    ListView lv_portfolio;
    /**
     * Created only when a cached portfolio exists, and filled by displayData; the click handler
     * reads rows back from it by position.
     */
    PortfolioAdapter portfolioAdapter;

    /**
     * One indeterminate dialog shared by every CheckIfSchemeValidForPurchase run: shown in
     * onPreExecute and dismissed in onPostExecute.
     */
    ProgressDialog progressDialog;

    TextView txt_portfolio_status;

    DecimalFormat df1 = new DecimalFormat("0.00");

    /**
     * Pattern ".##" keeps at most two fraction digits and no forced integer digit, so 1234.567
     * becomes "1234.57" and 0.5 becomes ".5". The English symbols keep "." as the separator
     * whatever the device locale, so the redemption screen gets a stable string.
     */
    DecimalFormat df2 = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

    /**
     * Default used when no "portfolio_type" argument is supplied. The value is passed unchanged to
     * the adapter.
     */
    String portfolio_type = "All";

    /**
     * Set to "Lumpsum" before each invest dialog opens, changed by the dialog's single-choice
     * listener, and read when OK is pressed.
     */
    String invest_type = "Lumpsum";

    /**
     * Copied from the validation response before the dialog shows, so the OK handler uses the
     * scheme and folio of the row that was tapped.
     */
    String scheme = "";
    String folio = "";

    public PortfolioFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(Utils.LOG_TAG, "onCreate - PortfolioFragment");

        // A missing argument bundle and a missing key are both tolerated, and either one leaves
        // the "All" default in place.
        if(getArguments() != null){
            if(getArguments().getString("portfolio_type") != null){
                portfolio_type = getArguments().getString("portfolio_type");
            }
        }

        Log.d(Utils.LOG_TAG, "portfolio_type = " + portfolio_type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is not attached here; its views are looked up later in
        // onActivityCreated through getView().
        return inflater.inflate(R.layout.fragment_portfolio, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("   Swaraj Wealth");

        // Created here rather than in onCreate because it needs the activity as its context; the
        // async task depends on it existing.
        progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        progressDialog.setIndeterminate(true);

        txt_portfolio_user = (TextView)getView().findViewById(R.id.txt_portfolio_user);
        lv_portfolio = (ListView)getView().findViewById(R.id.lv_portfolio);
        txt_portfolio_status = (TextView)getView().findViewById(R.id.txt_portfolio_status);

        // convert json to object
        gson = new Gson();
        sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
        // An absent key yields an empty string. Gson returns null for empty input, so a saved
        // "User" entry must exist before this screen opens.
        String sharedpreferences_user = sharedpreferences.getString("User", "");
        String sharedpreferences_portfolio = sharedpreferences.getString("Portfolio", "");
        String sharedpreferences_portfolio_total = sharedpreferences.getString("PortfolioTotalList", "");
        Users users = gson.fromJson(sharedpreferences_user, Users.class);
        txt_portfolio_user.setText(users.getName() + " - " + users.getPan());

        // With no cached portfolio the adapter is never created and displayData is not called, so
        // the status text stays visible.
        if(!sharedpreferences_portfolio.isEmpty()) {
            InvestorPortfolioResponse investorPortfolioResponse = gson.fromJson(sharedpreferences_portfolio, InvestorPortfolioResponse.class);
            List<UsersPortfolioTotal> usersPortfolioTotalList = gson.fromJson(sharedpreferences_portfolio_total, new TypeToken<List<UsersPortfolioTotal>>() {}.getType());
            List<InvestorSchemeWisePortfolioResponse> investorSchemeWisePortfolioResponses = investorPortfolioResponse.getInvestorSchemeWisePortfolioResponses();
            // The adapter starts from an empty list, and displayData appends the parsed rows to it
            // right after it is attached.
            portfolioAdapter = new PortfolioAdapter(getActivity(), R.layout.portfolio_schemes, new ArrayList<InvestorSchemeWisePortfolioResponse>(),portfolio_type);
            lv_portfolio.setAdapter(portfolioAdapter);
            displayData(investorSchemeWisePortfolioResponses);
        }

        lv_portfolio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InvestorSchemeWisePortfolioResponse investorSchemeWisePortfolioResponse = portfolioAdapter.getItem(position);
                Log.d(Utils.LOG_TAG, "viewId = " + view.getId() + " -> " + (view.getId() == 2131296348L));
                // The tapped view's id picks the action. The card or scheme name opens scheme
                // details, the redeem button opens redemption, the invest button starts the
                // purchase check, and any other id also falls back to scheme details.
                if(view.getId() == R.id.card_portfolio
                        || view.getId() == R.id.txt_portfolio_scheme_name_scs){
                    Fragment fragment = new SchemeInfoFragment();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("scheme", investorSchemeWisePortfolioResponse.getScheme());
                    fragment.setArguments(bundle);
                    fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } else if(view.getId() == R.id.btn_portfolio_redeem){
                    Fragment fragment = new RedemptionFragment();
                    // This path goes through the activity's support fragment manager, while the
                    // scheme-info paths use this fragment's getFragmentManager(); all of them
                    // replace the same container.
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("scheme", investorSchemeWisePortfolioResponse.getScheme());
                    bundle.putString("folio", investorSchemeWisePortfolioResponse.getFoliono());
                    // Value and units are sent as df2 strings, so the redemption screen gets at
                    // most two decimals with a "." separator.
                    bundle.putString("value", df2.format(investorSchemeWisePortfolioResponse.getTotalCurrentValue()));
                    bundle.putString("units", df2.format(investorSchemeWisePortfolioResponse.getTotalUnits()));
                    fragment.setArguments(bundle);
                    fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } else if(view.getId() ==  R.id.btn_portfolio_invest){
                    HashMap<String, String> params = new HashMap<>();
                    params.put("scheme", investorSchemeWisePortfolioResponse.getScheme());
                    // Only the scheme goes into the URL. The scheme and folio are also passed as
                    // extra task arguments so the result can be tied to the row that was tapped.
                    String apiurl = ApiAccessor.getFormattedUrl(Urls.checkIfSchemeValidForPurchase, params);
                    // Running on the thread-pool executor lets this task run alongside other
                    // AsyncTasks instead of queuing behind them on the serial executor.
                    new CheckIfSchemeValidForPurchase().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            apiurl, investorSchemeWisePortfolioResponse.getScheme(), investorSchemeWisePortfolioResponse.getFoliono());
                    Log.d(Utils.LOG_TAG, apiurl);
                } else {
                    Fragment fragment = new SchemeInfoFragment();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("scheme", investorSchemeWisePortfolioResponse.getScheme());
                    fragment.setArguments(bundle);
                    fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });
    }

    /**
     * Appends to whatever the adapter already holds; it does not clear it first. The status text
     * is hidden only for a non-empty list, so an empty portfolio leaves the empty-state message
     * showing.
     */
    public void displayData(List<InvestorSchemeWisePortfolioResponse> investorSchemeWisePortfolioResponses){
        portfolioAdapter.addAll(investorSchemeWisePortfolioResponses);
        portfolioAdapter.notifyDataSetChanged();
        if(investorSchemeWisePortfolioResponses.size() > 0){
            txt_portfolio_status.setVisibility(View.GONE);
        }
    }

    /**
     * Arguments are the request URL, the scheme and the folio, in that order. The network call and
     * parsing run in the background, and the dialogs are shown back on the main thread.
     */
    private class CheckIfSchemeValidForPurchase extends AsyncTask<String, String, ApiCommonResponse>{

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.processing));
            // Not cancelable, so the user cannot dismiss it by tapping outside or pressing back
            // while the request is still running.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... params) {
            ApiCommonResponse apiCommonResponse = null;
            try {
                apiCommonResponse = new ApiCommonResponse();

                // Blocking call, acceptable here because doInBackground runs off the main thread.
                String httpout = HttpPost.SendHttpPost(params[0]);
                Log.d(Utils.LOG_TAG, httpout);

                Gson gson = new Gson();
                apiCommonResponse = gson.fromJson(httpout, ApiCommonResponse.class);

                Log.d(Utils.LOG_TAG, "params[1] = " + params[1]);
                Log.d(Utils.LOG_TAG, "params[2] = " + params[2]);
                // The scheme and folio ride on the response so onPostExecute gets the values for
                // the row that was tapped. If the request or parsing throws, or the reply is empty
                // (setScheme then throws), a response with the failure message is returned.
                apiCommonResponse.setScheme(params[1]);
                List<String> folios = new ArrayList<>();
                folios.add(params[2]);
                apiCommonResponse.setFolioList(folios);
            } catch (Exception e) {
                // The failure response replaces any partly filled object, so onPostExecute always
                // receives a non-null result from this method.
                apiCommonResponse = ApiCommonResponse.requestFailed();
                if(Utils.IsLogsVisible) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    Log.d(Utils.LOG_TAG, sw.toString());
                }
            }
            return apiCommonResponse;
        }

        @Override
        protected void onPostExecute(ApiCommonResponse apiCommonResponse) {
            // Any exception here is only logged, and only when Utils.IsLogsVisible is set. No
            // dialog is shown in that case.
            try {
                progressDialog.dismiss();
                // Only a status equal to Utils.SUCCESS offers the purchase choice. Anything else
                // shows the server's message in a plain alert.
                if (apiCommonResponse.getStatus() == Utils.SUCCESS) {
                    AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(getActivity(),  R.style.MyDialogTheme);
                    alertdialogbuilder.setTitle("What is your investment type?");

                    List<String> investTypes = new ArrayList<>();
                    investTypes.add("Lumpsum");
                    investTypes.add("SIP");
                    String investTypeItems[] = new String[investTypes.size()];
                    investTypeItems = investTypes.toArray(investTypeItems);

                    scheme = apiCommonResponse.getScheme();
                    // doInBackground puts exactly one folio in the list, so index 0 is the tapped
                    // row's folio.
                    folio = apiCommonResponse.getFolioList().get(0);
                    // Reset so the field matches item 0, which the dialog preselects. Otherwise a
                    // choice left over from an earlier dialog would be used when OK is pressed
                    // without touching the list.
                    invest_type = "Lumpsum";
                    // investTypeItems is reassigned by the toArray call above, so it cannot be
                    // captured by the anonymous listener; this final copy can.
                    final String investTypeItemsClone[] = investTypeItems;
                    alertdialogbuilder.setSingleChoiceItems(investTypeItems, 0,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.d(Utils.LOG_TAG, "which = " + which);
                                    // "which" is the index of the tapped item, so 0 maps to
                                    // "Lumpsum" and 1 to "SIP".
                                    invest_type = investTypeItemsClone[which];
                                    Log.d(Utils.LOG_TAG, invest_type);
                                }
                            });

                    alertdialogbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(Utils.LOG_TAG, "in positive " + invest_type);
                            Fragment fragment = new InvestFragment();
                            // The comparison ignores case. Any value other than "SIP" keeps the
                            // lump-sum InvestFragment.
                            if(invest_type.equalsIgnoreCase("SIP")){
                                fragment = new InvestSipFragment();
                            }
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            Bundle bundle = new Bundle();
                            bundle.putString("scheme", scheme);
                            bundle.putString("invest_type", invest_type);
                            bundle.putString("folio", folio);
                            fragment.setArguments(bundle);
                            fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                    });
                    // The empty handler only adds a cancel button; pressing it closes the dialog
                    // without navigating.
                    alertdialogbuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertdialogbuilder.create().show();
                }else {
                    AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(getActivity(),  R.style.MyDialogTheme);
                    // An empty title leaves the server's message from getMsg() as the only content
                    // of this dialog.
                    alertdialogbuilder.setTitle("");
                    alertdialogbuilder.setMessage(apiCommonResponse.getMsg());
                    alertdialogbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertdialogbuilder.create().show();
                }
            }catch (Exception e){
                if(Utils.IsLogsVisible) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    Log.d(Utils.LOG_TAG, sw.toString());
                }
            }
        }
    }

}
