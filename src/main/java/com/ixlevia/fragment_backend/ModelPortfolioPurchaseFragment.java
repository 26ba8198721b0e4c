/*
 * Shows a model portfolio for one risk profile and investment type, lists its schemes and takes
 * the user through a purchase confirmation. onCreate reads the two arguments, and
 * onActivityCreated fills the headings, wires the buttons, reads the stored user and may call
 * loadData. loadData starts GetRiskProfileModelPortfolio, whose result sets the amount field and
 * reaches the list adapter through displayData. The purchase button checks whether a user is
 * stored and whether getNse_active() is 1, then splits the entered amount across the listed
 * schemes by their allocation percentages. One ProgressDialog is shared by the three background
 * tasks: each shows it before its request and dismisses it when the result reaches the UI thread.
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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevia.InternetActivity;
import com.ixlevia.R;
import com.ixlevia.adaptor.ModelPortfolioSchemesAdaptor;
import com.ixlevia.fragment_registration.LoginFragment;
import com.ixlevia.fragment_registration.RegisterFragment;
import com.ixlevia.pojo.BulkSchemeDetails;
import com.ixlevia.pojo.ModelPortfolioSchemes;
import com.ixlevia.pojo.Users;
import com.ixlevia.response.ApiCommonResponse;
import com.ixlevia.utils.ApiAccessor;
import com.ixlevia.utils.HttpPost;
import com.ixlevia.utils.NetworkHelper;
import com.ixlevia.utils.Urls;
import com.ixlevia.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Relies on an arguments Bundle that holds "invest_type" and "risk_profile" being set before the
 * fragment is created.
 */
public class ModelPortfolioPurchaseFragment extends Fragment {

    TextView txt_heading, txt_subheading, txt_invest_type;
    EditText etxt_amount;
    Button btn_mp_returns, btn_mp_purchase;
    ListView lv_mp_schemes;
    /**
     * Copied from the arguments in onCreate and read by the headings, the returns button and the
     * task results; both must be non-null, because equalsIgnoreCase and contains are called on
     * them directly.
     */
    String invest_type, risk_profile;
    /**
     * Built in onActivityCreated before loadData can run, and reused by every AsyncTask below,
     * which each set their own message on it.
     */
    ProgressDialog progressDialog;
    /**
     * Holds the schemes shown in the list; the purchase handler reads them back by index, so the
     * amounts it builds follow whatever the adapter contains at that moment.
     */
    ModelPortfolioSchemesAdaptor modelPortfolioSchemesAdaptor;
    /**
     * Used to parse the stored user and to serialise the purchase list; the tasks create their own
     * Gson instances instead.
     */
    Gson gson;
    SharedPreferences sharedpreferences = null;
    /**
     * Stays null when no user JSON is stored, since Gson returns null for an empty string; the
     * purchase button relies on that null to offer login or registration.
     */
    Users user = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must not be null here, so a fragment created without a Bundle fails on
        // this line.
        invest_type = this.getArguments().getString("invest_type");
        risk_profile = this.getArguments().getString("risk_profile");

        Log.d(Utils.LOG_TAG, "invest_type = " + invest_type);
        Log.d(Utils.LOG_TAG, "risk_profile = " + risk_profile);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_model_portfolio_purchase, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro");

        txt_heading = (TextView)getView().findViewById(R.id.txt_heading);
        // Both parts go through Utils.getMultilingualString, so the heading reads as "<profile> -
        // <type>" in the resource language.
        txt_heading.setText(Utils.getMultilingualString(getResources(), risk_profile) + " - " + Utils.getMultilingualString(getResources(), invest_type));
        txt_invest_type = (TextView)getView().findViewById(R.id.txt_invest_type);

        // Any value other than "sip", in any letter case, gets the one-time amount label.
        if (invest_type.equalsIgnoreCase("sip"))
            txt_invest_type.setText(getResources().getString(R.string.monthly_sip_investment_plan));
        else
            txt_invest_type.setText(getResources().getString(R.string.amount_to_be_invested));

        txt_subheading = (TextView)getView().findViewById(R.id.txt_subheading);

        // The three checks are independent, so a profile name containing several keywords keeps
        // the text of the last match, e.g. one containing both "Moderate" and "Conservative" shows
        // the Conservative split; a name with none leaves the layout's own text. Each split adds
        // up to 100 percent: 60+40, 30+50+20 and 50+30+20.
        if (risk_profile.contains("Aggressive")) {
            txt_subheading.setText(getResources().getString(R.string.equity_funds) + " 60% | " + getResources().getString(R.string.balanced_funds) + " 40%");
        }

        if (risk_profile.contains("Moderate")) {
            txt_subheading.setText(getResources().getString(R.string.equity_funds) + " 30% | " + getResources().getString(R.string.balanced_funds) + " 50% | " + getResources().getString(R.string.equity_savings_funds) + " 20%");
        }

        if (risk_profile.contains("Conservative")) {
            txt_subheading.setText(getResources().getString(R.string.income_funds) + " 50% | " + getResources().getString(R.string.hybrid_Debt_Funds_mip) + " 30% | " + getResources().getString(R.string.equity_savings_funds) + " 20%");
        }

        // Indeterminate and not cancelable, so the user cannot dismiss it while a request is
        // running.
        progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        etxt_amount = (EditText)getView().findViewById(R.id.etxt_amount);

        // Schemes are fetched only when the field already holds text at this point, and that text
        // is sent as the amount; with an empty field no request is made and the list stays empty.
        if (!etxt_amount.getText().toString().isEmpty()) {
            this.loadData(risk_profile, etxt_amount.getText().toString());
        }
        btn_mp_returns = (Button)getView().findViewById(R.id.btn_mp_returns);
        btn_mp_returns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the returns screen for the same profile with the raw text of the amount
                // field, which may be empty or non-numeric.
                ModelPortfolioReturnsFragment fragment = new ModelPortfolioReturnsFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                Bundle bundle = new Bundle();
                bundle.putString("risk_profile", risk_profile);
                bundle.putString("amount", etxt_amount.getText().toString());

                fragment.setArguments(bundle);

                transaction.replace(R.id.frame_content_backend, fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                // Adding to the back stack lets Back return to this screen; the same pattern is
                // used for every screen opened below.
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });
        lv_mp_schemes = (ListView)getView().findViewById(R.id.lv_mp_schemes);
        // The adapter starts with an empty list and is filled later only through displayData.
        modelPortfolioSchemesAdaptor = new ModelPortfolioSchemesAdaptor(getActivity(), R.layout.model_portfolio_schemes, new ArrayList<ModelPortfolioSchemes>());
        lv_mp_schemes.setAdapter(modelPortfolioSchemesAdaptor);

        sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);

        // An empty default stands for no stored user and leads to the null user case in the
        // purchase handler.
        String userServerJson = sharedpreferences.getString("User", "");

        gson = new Gson();
        user = gson.fromJson(userServerJson, Users.class);
        btn_mp_purchase = (Button)getView().findViewById(R.id.btn_mp_purchase);
        btn_mp_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a stored user the purchase cannot go on, so the dialog offers only Login
                // (positive) or Register (negative).
                if (user == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage("Please choose an option.");

                    builder.setPositiveButton("Registered? Login", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoginFragment fragment = new LoginFragment();
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame_content_backend, fragment);
                            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    });

                    builder.setNegativeButton("New User? Register", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RegisterFragment fragment = new RegisterFragment();
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame_content_backend, fragment);
                            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
                else{
                    Log.d(Utils.LOG_TAG, "user.getNse_active() = " + user.getNse_active());
                    // Any value other than 1 sends the user to the registration status screen
                    // instead of the confirmation dialog.
                    if (user.getNse_active() != 1) {
                        RegisterStatusFragment fragment = new RegisterStatusFragment();
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_content_backend, fragment);
                        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                        builder.setTitle("");
                        builder.setMessage(getResources().getString(R.string.are_you_sure_to_invest_the_specified_amount) + "?");

                        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Integer.parseInt accepts an optional sign and digits only, so
                                // text such as "25,000" or " 25000" falls into the catch below.
                                Integer amount;
                                try {
                                    amount = Integer.parseInt(etxt_amount.getText().toString());
                                } catch (NumberFormatException e) {
                                    // an empty or non-numeric entry is treated as below the minimum
                                    amount = 0;
                                }
                                // Any amount below 25000, including the 0 set for empty or
                                // non-numeric text, stops here with a snackbar and builds no
                                // scheme list.
                                if (amount < 25000) {
                                    Snackbar.make(getView(), getResources().getString(R.string.please_enter_amount) + " > 25000", Snackbar.LENGTH_LONG)
                                            .setAction(getResources().getString(R.string.close), null).show();
                                } else {
                                    ArrayList<BulkSchemeDetails> bulkSchemeDetails = new ArrayList<>();
                                    // One BulkSchemeDetails entry is made per adapter row, in list
                                    // order, pairing the scheme's AMFI code with its share of the
                                    // amount.
                                    for (int i=0; i<modelPortfolioSchemesAdaptor.getCount(); i++) {
                                        ModelPortfolioSchemes fund = modelPortfolioSchemesAdaptor.getItem(i);
                                        Log.d(Utils.LOG_TAG, i + " is " + fund.getScheme_amfi());

                                        BulkSchemeDetails bulkScheme = new BulkSchemeDetails();
                                        bulkScheme.setScheme(fund.getScheme_amfi());

                                        // amount is divided by 100 in integer arithmetic before the allocation is applied
                                        Double amountCalculated = Double.valueOf(amount / 100 * fund.getAllocation_percentage());

                                        bulkScheme.setAmount(amountCalculated.intValue());
                                        bulkSchemeDetails.add(bulkScheme);
                                    }

                                    // The list serialises to a JSON array of scheme and amount
                                    // pairs, which is written to the log before the contact-admin
                                    // dialog is shown.
                                    String scheme = gson.toJson(bulkSchemeDetails);

                                    Log.d(Utils.LOG_TAG, "scheme = " + scheme);

                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                                    builder.setTitle("");
                                    builder.setMessage("Please contact admin to complete the transaction.");

                                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });

                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();

                                }
                            }
                        });

                        // Cancel only closes the dialog; nothing is computed until Yes is pressed.
                        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                }
            }
        });
    }

    /**
     * Left empty; all view lookups happen in onActivityCreated, where getView() already returns
     * the inflated layout.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    /**
     * Builds the portfolio URL from Urls.getModelPortfolioFunds with the risk profile and amount
     * as keys, then runs the fetch; without network access it leaves for InternetActivity instead.
     */
    public void loadData(String riskprofile, String amount) {

        if (NetworkHelper.hasNetworkAccess(getContext())) {

            HashMap<String, String> keys = new HashMap<>();
            keys.put("risk_profile", riskprofile);
            keys.put("amount", amount);

            String url = ApiAccessor.getFormattedUrl(Urls.getModelPortfolioFunds, keys);

            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // waiting behind them on the default serial executor.
            new GetRiskProfileModelPortfolio().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
            Log.d(Utils.LOG_TAG, url);
        }
        else {
            // The intent carries FLAG_ACTIVITY_CLEAR_TASK and the current activity is finished, so
            // Back from the offline screen does not come back here.
            Intent i = new Intent(getActivity(), InternetActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            getActivity().finish();
        }

    }

    /**
     * Fetches the scheme list on a background thread and, on the UI thread, sets a default amount
     * in the field and hands the list to displayData.
     */
    private class GetRiskProfileModelPortfolio extends AsyncTask<String, String, List<ModelPortfolioSchemes>> {

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Loading schemes...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected List<ModelPortfolioSchemes> doInBackground(String... url) {
            List<ModelPortfolioSchemes> list = null;

            try {
                // Assigned before the request, so an exception from the HTTP call or from parsing
                // returns an empty list instead of null.
                list = new ArrayList<>();

                String response = HttpPost.SendHttpPost(url[0]);
                Log.d(Utils.LOG_TAG, response);

                // Parses a JSON array of ModelPortfolioSchemes; if Gson yields null, e.g. for an
                // empty response, onPostExecute fails on result.size() and its catch only logs.
                list = new Gson().fromJson(response, new TypeToken<List<ModelPortfolioSchemes>>(){}.getType());
            } catch (Exception e) {
                if (Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }

            return list;
        }

        @Override
        protected void onPostExecute(List<ModelPortfolioSchemes> result) {
            try {

                // Dismissed first, so the dialog closes even when the steps below throw and are
                // caught.
                progressDialog.dismiss();

                Log.d(Utils.LOG_TAG, result.size() + " size");

                if (invest_type.equalsIgnoreCase("sip")) {
                    // The SIP default is 5000 per scheme, e.g. three schemes give 15000; a
                    // one-time investment always gets 100000, whatever amount was sent.
                    Integer amount = result.size() * 5000;
                    etxt_amount.setText(amount.toString());
                } else {
                    etxt_amount.setText("100000");
                }

                displayData(result);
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
     * addAll appends to the current rows without clearing them, so a second load would list the
     * same schemes twice and the purchase loop would count them twice.
     */
    public void displayData(List<ModelPortfolioSchemes> schemes) {
        modelPortfolioSchemesAdaptor.addAll(schemes);
        modelPortfolioSchemesAdaptor.notifyDataSetChanged();
    }

    /**
     * Sends one request and parses the reply as an ApiCommonResponse; on success it opens
     * SmartSaver4Fragment with the reply's payment gateway HTML, and otherwise it shows the
     * reply's message in a dialog.
     */
    private class LumpsumPurchase extends AsyncTask<String, String,  ApiCommonResponse> {

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.processing));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... url) {
            ApiCommonResponse apiCommonResponse = null;
            try {
                // Starts as an empty response object, so if the request or the JSON check fails,
                // onPostExecute still gets a non-null object and shows its message in the failure
                // dialog.
                apiCommonResponse = new ApiCommonResponse();
                String response = HttpPost.SendHttpPost(url[0]);

                // throws if the response is not a JSON object
                JSONObject jsonResponse = new JSONObject(response);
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

        @Override
        protected void onPostExecute(ApiCommonResponse result) {
            try {

                progressDialog.dismiss();

                // Only a status equal to Utils.SUCCESS opens the payment screen; any other status,
                // including one left unset by a failed parse, falls through to the message dialog.
                if (result.getStatus() == Utils.SUCCESS) {
                    SmartSaver4Fragment fragment = new SmartSaver4Fragment();
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                    Bundle bundle = new Bundle();
                    Log.d(Utils.LOG_TAG, "apiCommonResponse.getPaymentGatewayHtml() = " + result.getPaymentGatewayHtml());
                    // The HTML is passed under the "html" key, the name SmartSaver4Fragment must
                    // read it back by.
                    bundle.putString("html", result.getPaymentGatewayHtml());
                    fragment.setArguments(bundle);

                    transaction.replace(R.id.frame_content_backend, fragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage(result.getMsg());

                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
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
     * Sends one request and parses the reply like LumpsumPurchase, but reports success with a
     * confirmation dialog that leads back to the home screen.
     */
    private class SaveSipDetails extends AsyncTask<String, String,  ApiCommonResponse> {

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.processing));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... url) {
            ApiCommonResponse apiCommonResponse = null;
            try {
                apiCommonResponse = new ApiCommonResponse();
                String response = HttpPost.SendHttpPost(url[0]);
                Log.d(Utils.LOG_TAG, response);
                // Unlike LumpsumPurchase there is no JSONObject check first, so any reply Gson can
                // parse is accepted.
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

        @Override
        protected void onPostExecute(ApiCommonResponse result) {
            try {

                progressDialog.dismiss();

                // A null result cannot arrive from doInBackground unless Gson returns null, in
                // which case this line throws and the catch only logs.
                if (result.getStatus() == Utils.SUCCESS) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage(getResources().getString(R.string.sip_investments_has_been_successfully_registered__Happy_Investing_));

                    builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            MainFragment navHomeFragment = new MainFragment();
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame_content_backend, navHomeFragment);
                            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                            // The whole back stack is popped before the replace is committed, so
                            // MainFragment ends up with no earlier screens behind it, and the
                            // replace is not added to the stack itself.
                            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            transaction.commit();
                        }

                    });

                    builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });

                    AlertDialog alert = builder.create();
                    // The negative button is disabled once the dialog is shown, because buttons
                    // exist only after show(); with it off and no cancel listener, OK is the only
                    // button that responds.
                    alert.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            Button negativeButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                            negativeButton.setEnabled(false);
                        }
                    });

                    alert.show();

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    // The server's message is shown as it stands; a null message leaves the dialog
                    // with only its OK button.
                    builder.setMessage(result.getMsg());

                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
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
