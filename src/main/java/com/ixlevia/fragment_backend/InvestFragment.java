/*
 * Lets a user place a lump-sum or SIP order for one scheme. onCreate takes scheme, folio, amount
 * and invest_type from the arguments, and onActivityCreated builds the screen and wires the order
 * button. The button handler checks the amount and then takes one of three paths: a user with no
 * stored account is offered login or registration, an account whose nse_active is not 1 is sent to
 * a status screen, and any other account starts a purchase task. Each request is an inner
 * AsyncTask started on the thread pool; it sends a URL built from a parameter map through
 * HttpPost.SendHttpPost, parses the reply into ApiCommonResponse, and acts on its status on the
 * main thread. All tasks share one ProgressDialog. The user field is loaded from SharedPreferences
 * and later replaced by GetUser, so which account state a click sees depends on whether that
 * refresh has finished.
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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlevia.R;
import com.ixlevia.fragment_registration.LoginFragment;
import com.ixlevia.fragment_registration.RegisterFragment;
import com.ixlevia.pojo.Users;
import com.ixlevia.response.ApiCommonResponse;
import com.ixlevia.utils.ApiAccessor;
import com.ixlevia.utils.HttpPost;
import com.ixlevia.utils.Urls;
import com.ixlevia.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Keeps the order entries and the widgets in fields so that the click handler, the dialogs it
 * opens and the AsyncTask callbacks can all read them. All of these run on the main thread.
 */
public class InvestFragment extends Fragment {

    EditText etxt_smartsaver3_amount;
    Button btn_smartsaver3;
    CheckBox chk_invest_firstOrderFlag;
    /**
     * One dialog serves every task. Each task sets its message and shows it in onPreExecute, then
     * dismisses it in onPostExecute.
     */
    ProgressDialog progressDialog;
    SharedPreferences sharedpreferences;
    /**
     * Raw JSON of the stored user, read from the "User" key of the "UserPreference" preferences.
     * It is an empty string when nothing is stored.
     */
    String userJson = "";
    Gson gson;
    /**
     * Account loaded in onActivityCreated and replaced by GetUser on success. Null means there is
     * no stored account.
     */
    Users user;

    /**
     * Entries taken from the arguments in onCreate. amount only pre-fills the amount box, folio
     * limits the list GetUserFolio builds, and scheme and invest_type drive the request and the
     * screen texts.
     */
    String amount = "";
    String scheme = "";
    String invest_type = "";
    String folio="";

    TextView txt_invest_text1;
    TextView txt_invest_text2;
    TextView txt_smartsaver3_scheme;
    AppCompatSpinner spinner_invest_lumpsum;

    ArrayAdapter<String> arrayAdapter=null;
    String[] GENDERLIST =new String[]{};

    /**
     * Built fresh on each click that reaches an active account. It is kept as a field so that the
     * payment-mode dialog's OK listener, which runs after the click handler has returned, reads
     * the map that click built.
     */
    HashMap<String,String> purchaseParams=null;

    /**
     * Label of the payment option chosen in the payment-mode dialog. It is reset to "Mandate"
     * before each dialog opens, overwritten by each item tap, and read once when OK is tapped.
     */
    String payment_mode = "Mandate";

    /**
     * Reads the four order entries from the arguments and fills in defaults. A missing folio or
     * amount becomes an empty string, a missing invest_type becomes "Lumpsum", and an empty scheme
     * becomes the built-in default scheme name. Without arguments the fields keep their initial
     * empty strings, so the same defaults apply.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        if(getArguments()!=null)
        {
            scheme=getArguments().getString("scheme");
            folio=getArguments().getString("folio");
            amount=getArguments().getString("amount");
            invest_type=getArguments().getString("invest_type");
        }

        if(scheme.isEmpty())
            scheme="Reliance Liquid Fund -Growth Plan";

        if(folio==null || folio.isEmpty())
            folio="";

        if(amount==null || amount.isEmpty())
            amount="";

        if(invest_type==null || invest_type.isEmpty())
            invest_type="Lumpsum";

        Log.d(Utils.LOG_TAG, "Scheme = "+scheme+" folio = "+folio+" amount = "+amount+" invest_type = "+invest_type);

        super.onCreate(savedInstanceState);
    }

    public InvestFragment() {
        // Required empty public constructor
    }

    /**
     * The layout is only inflated here. Its views are looked up later, in onActivityCreated,
     * through getView().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_invest_lumsum, container, false);
    }

    /**
     * Builds the screen once the host activity exists. It sets up the action bar and the shared
     * progress dialog, loads the stored user, fills the amount and scheme fields, installs the
     * order click handler, adapts the texts to the investment type, and starts the folio and user
     * lookups when a user is stored.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity)getActivity()).getSupportActionBar().show();

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro");
        progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        progressDialog.setIndeterminate(true);

        txt_invest_text1=(TextView) getView().findViewById(R.id.txt_invest_text1);
        txt_invest_text2=(TextView) getView().findViewById(R.id.txt_invest_text2);
        spinner_invest_lumpsum=(AppCompatSpinner) getView().findViewById(R.id.spinner_invest_lumpsum);

        sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
        userJson = sharedpreferences.getString("User", "");

        gson = new Gson();
        // Gson gives null for the empty default string, so user is null when no account is stored.
        // The click handler then offers login or registration instead of placing an order.
        user = gson.fromJson(userJson, Users.class);

        etxt_smartsaver3_amount=(EditText) getView().findViewById(R.id.etxt_smartsaver3_amount);
        // Shows the amount and scheme from the arguments. An empty amount leaves the box blank.
        etxt_smartsaver3_amount.setText(amount);
        txt_smartsaver3_scheme=(TextView) getView().findViewById(R.id.txt_smartsaver3_scheme);
        txt_smartsaver3_scheme.setText(scheme);

        chk_invest_firstOrderFlag=(CheckBox)getView().findViewById(R.id.chk_invest_firstOrderFlag);

        btn_smartsaver3=(Button)getView().findViewById(R.id.btn_smartsaver3);
        // Checks the typed amount and reads the folio, then branches on the account. With no
        // stored user it opens a login or register choice. An account with nse_active 1 gets an
        // order. Any other account goes to RegisterStatusFragment with the entries.
        btn_smartsaver3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local shadows the amount field, so the request carries what is typed now,
                // not the value that came in the arguments.
                final String amount=etxt_smartsaver3_amount.getText().toString();
                String spinnerFolio="";
                final String selectedFolio;

                // The spinner has no adapter in SIP mode, before the folio lookup finishes, and
                // after a failed lookup. In those cases getSelectedItem() is null and the folio
                // stays empty. The "New Folio" entry is also turned into an empty string, which
                // later means a fresh order.
                if(spinner_invest_lumpsum!=null && spinner_invest_lumpsum.getSelectedItem()!=null)
                {
                    spinnerFolio=spinner_invest_lumpsum.getSelectedItem().toString();
                    if(spinnerFolio.equalsIgnoreCase("New Folio"))
                        spinnerFolio="";
                }

                selectedFolio=spinnerFolio;

                Log.d(Utils.LOG_TAG,"AMOUNT - "+amount+" FOLIO - "+selectedFolio);

                // Three checks run in order: empty text, then any character other than a digit,
                // then a value too large for an int. The regex alone would accept an empty string,
                // which is why the empty check comes first with its own message. Zero and leading
                // zeros pass: "0" parses to 0 and "007" to 7.
                if(amount.isEmpty())
                {
                    Snackbar.make(view, getResources().getString(R.string.please_enter_amount), Snackbar.LENGTH_LONG)
                            .setAction(getResources().getString(R.string.close), null).show();
                    return;
                }
                else if(!amount.matches("^[0-9]*$"))
                {
                    Snackbar.make(view, getResources().getString(R.string.please_enter_valid_amount), Snackbar.LENGTH_LONG)
                            .setAction(getResources().getString(R.string.close), null).show();
                    return;
                }

                // Digit strings above 2147483647, e.g. "3000000000", are refused as invalid. The
                // request itself carries the amount string, not this int.
                int amt;
                try {
                    amt=Integer.valueOf(amount);
                } catch (NumberFormatException e) {
                    Snackbar.make(view, getResources().getString(R.string.please_enter_valid_amount), Snackbar.LENGTH_LONG)
                            .setAction(getResources().getString(R.string.close), null).show();
                    return;
                }

                // Sent as nfo_flag. The checkbox is hidden in Lumpsum mode, but its state is still
                // read here.
                final String firstOrderFlag;
                if(chk_invest_firstOrderFlag.isChecked())
                    firstOrderFlag="Y";
                else
                    firstOrderFlag="N";

                Log.d(Utils.LOG_TAG,"firstOrderFlag = "+firstOrderFlag);

                // Both buttons build a bundle with the keys onCreate reads, plus "location" naming
                // this screen. They push the chosen screen onto the back stack, so Back returns
                // here.
                if(user==null)
                {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage("Please choose an option.");
                    builder.setPositiveButton("Registered? Login", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            // The amount and folio are read again at the moment the button is
                            // tapped, so they match what the screen shows then.
                            String amount=etxt_smartsaver3_amount.getText().toString();
                            String spinnerFolio="";
                            if(spinner_invest_lumpsum!=null && spinner_invest_lumpsum.getSelectedItem()!=null)
                            {
                                spinnerFolio=spinner_invest_lumpsum.getSelectedItem().toString();
                                if(spinnerFolio.equalsIgnoreCase("New Folio"))
                                    spinnerFolio="";
                            }

                            Fragment fragment = new LoginFragment();

                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

                            Bundle args = new Bundle();
                            args.putString("location", "InvestFragment");
                            args.putString("scheme", scheme);
                            args.putString("amount", amount);
                            args.putString("folio", spinnerFolio);
                            args.putString("invest_type", invest_type);
                            fragment.setArguments(args);
                            fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();

                        }
                    });
                    builder.setNegativeButton("New User? Register", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            String amount=etxt_smartsaver3_amount.getText().toString();
                            String spinnerFolio="";
                            if(spinner_invest_lumpsum!=null && spinner_invest_lumpsum.getSelectedItem()!=null)
                            {
                                spinnerFolio=spinner_invest_lumpsum.getSelectedItem().toString();
                                if(spinnerFolio.equalsIgnoreCase("New Folio"))
                                    spinnerFolio="";
                            }

                            Fragment fragment = new RegisterFragment();

                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

                            Bundle args = new Bundle();
                            args.putString("location", "InvestFragment");
                            args.putString("scheme", scheme);
                            args.putString("amount", amount);
                            args.putString("folio", spinnerFolio);
                            args.putString("invest_type", invest_type);
                            fragment.setArguments(args);
                            fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();

                        }
                    });

                    builder.create().show();

                    return;
                }

                Log.d(Utils.LOG_TAG,"user.getNse_active() = "+user.getNse_active());

                // Only nse_active equal to 1 places an order. The stored user may be stale until
                // GetUser has replaced it.
                if(user.getNse_active()==1)
                {
                    // payment_type and payment_mode are fixed here, whatever the payment-mode
                    // dialog later picks. That dialog only decides which endpoint receives this
                    // map.
                    purchaseParams = new HashMap<String, String>();
                    purchaseParams.put("pan", user.getPan());
                    purchaseParams.put("mobile", user.getMobile());
                    purchaseParams.put("scheme", scheme);
                    purchaseParams.put("amount", amount);
                    purchaseParams.put("folio", selectedFolio);

                    // purchase_type follows the folio chosen in the spinner, the same folio the
                    // "folio" entry above sends.
                    if(selectedFolio.isEmpty()) {
                        purchaseParams.put("purchase_type", "FRESH");
                    }
                    else {
                        purchaseParams.put("purchase_type", "Additional");
                    }

                    purchaseParams.put("payment_type", "IMMEDIATE");
                    purchaseParams.put("payment_mode", "Net Banking");
                    purchaseParams.put("nfo_flag", firstOrderFlag);

                    // Only Lumpsum starts a request from this handler. Within it, the default
                    // scheme has its own endpoints, and every other scheme goes to the
                    // nseLumpsumPurchase endpoint through LumpsumPurchase.
                    if(invest_type.equalsIgnoreCase("Lumpsum")) {

                        // Compared case-insensitively with the same string that onCreate uses as
                        // the default scheme.
                        if(scheme.equalsIgnoreCase("Reliance Liquid Fund -Growth Plan")) {

                            // The payment-mode choice is offered only when the user has a
                            // non-empty nse_ach1 value and an existing folio is selected.
                            // Otherwise the order goes straight to the gateway endpoint, the same
                            // one the "Payment Gateway" choice uses.
                            if (user.getNse_ach1()!=null && !user.getNse_ach1().isEmpty() && selectedFolio != null && !selectedFolio.isEmpty())
                            {
                                Log.d(Utils.LOG_TAG, user.getNse_ach1());

                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                                builder.setTitle("Please select your mode of payment?");

                                //Fill the list using ArrayList
                                List<String> arrayList = new ArrayList<String>();

                                //Add items to ArrayList
                                arrayList.add("Mandate");
                                arrayList.add("Payment Gateway");

                                // toArray fills this array in place because it has exactly the
                                // list's size. strarray[which] therefore maps tapped index 0 to
                                // "Mandate" and index 1 to "Payment Gateway".
                                final String[] strarray=new String[arrayList.size()];

                                // Reset because the field keeps its value from earlier dialogs. It
                                // matches the item preselected by checked index 0, so tapping OK
                                // without touching the list sends a mandate order.
                                payment_mode = "Mandate";
                                builder.setSingleChoiceItems(arrayList.toArray(strarray), 0, new DialogInterface.OnClickListener(
                                ) {
                                    public void onClick(DialogInterface dialog, int which) {

                                        Log.d(Utils.LOG_TAG, "which = "+which);

                                        payment_mode = strarray[which];

                                        Log.d(Utils.LOG_TAG, "selected - "+payment_mode);
                                    }
                                });

                                // Reads purchaseParams and payment_mode when OK is tapped. Any
                                // label other than "Mandate" goes to the gateway endpoint.
                                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {

                                        Log.d(Utils.LOG_TAG, "choosed - "+payment_mode);

                                        if(payment_mode.equalsIgnoreCase("Mandate"))
                                        {
                                            String url = ApiAccessor.getFormattedUrl(Urls.purchaseRelianceLiquidFundByMandate, purchaseParams);

                                            RelianceLiquidPurchaseByMandate relianceLiquidPurchaseByMandate = new RelianceLiquidPurchaseByMandate();
                                            relianceLiquidPurchaseByMandate.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);

                                            Log.d(Utils.LOG_TAG, url);
                                        }
                                        else
                                        {
                                            String url = ApiAccessor.getFormattedUrl(Urls.purchaseRelianceLiquidFund, purchaseParams);
                                            RelianceLiquidPurchase relianceLiquidPurchase = new RelianceLiquidPurchase();
                                            relianceLiquidPurchase.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);

                                            Log.d(Utils.LOG_TAG, url);
                                        }
                                    }
                                });

                                // Cancel sends nothing. The map built for this click stays in
                                // purchaseParams until the next click replaces it.
                                builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {

                                    }
                                });

                                builder.create().show();
                            }
                            else {
                                String url = ApiAccessor.getFormattedUrl(Urls.purchaseRelianceLiquidFund, purchaseParams);
                                RelianceLiquidPurchase relianceLiquidPurchase = new RelianceLiquidPurchase();
                                relianceLiquidPurchase.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);

                                Log.d(Utils.LOG_TAG, url);
                            }
                        }
                        else
                        {
                            /***********************for immediate purchase*********************/
                            String url = ApiAccessor.getFormattedUrl(Urls.nseLumpsumPurchase, purchaseParams);
                            LumpsumPurchase lumpsumPurchase = new LumpsumPurchase();
                            lumpsumPurchase.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);

                            Log.d(Utils.LOG_TAG, url);
                        }
                    }
                }
                else
                {
                    // Sends the typed amount and the selected folio, not the values from the
                    // arguments, so the status screen receives what the user entered here.
                    Fragment fragment = new RegisterStatusFragment();

                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

                    Bundle args = new Bundle();
                    args.putString("location", "InvestFragment");
                    args.putString("scheme", scheme);
                    args.putString("amount", amount);
                    args.putString("folio", selectedFolio);
                    args.putString("invest_type", invest_type);

                    fragment.setArguments(args);

                    fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }

            }
        });

        // The texts depend on invest_type. In Lumpsum mode the spinner's visibility is left to
        // GetUserFolio, which shows it only after a successful lookup. In SIP mode the spinner is
        // hidden and the first-order checkbox is shown.
        if(invest_type.equalsIgnoreCase("Lumpsum")) {
            txt_invest_text1.setText(getResources().getString(R.string.just_enter_the_amount_you_want_to_deposit));
            txt_invest_text2.setText(getResources().getString(R.string.lumpsum_Investment));
            btn_smartsaver3.setText(getResources().getString(R.string.deposit_money));
            chk_invest_firstOrderFlag.setVisibility(View.GONE);

            // Without a stored user no folio lookup runs, so the spinner never gets an adapter and
            // the click handler reads an empty folio.
            if(user!=null) {
                // A local map, so this folio request does not disturb the order parameters built
                // on click.
                HashMap<String, String> folioParams = new HashMap<String, String>();
                folioParams.put("pan", user.getPan());
                folioParams.put("scheme", scheme);
                folioParams.put("bse_nse_flag", "NSE");

                String url = ApiAccessor.getFormattedUrl(Urls.getUserFolio, folioParams);
                GetUserFolio getUserFolio = new GetUserFolio();
                getUserFolio.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);

                Log.d(Utils.LOG_TAG, url);
            }
        }
        else {
            chk_invest_firstOrderFlag.setVisibility(View.VISIBLE);
            spinner_invest_lumpsum.setVisibility(View.GONE);
            txt_invest_text1.setText(getResources().getString(R.string.just_enter_the_monthly_sip_amount_you_want_to_invest));
            txt_invest_text2.setText(getResources().getString(R.string.sip_Investment));
            btn_smartsaver3.setText(getResources().getString(R.string.start_sip));
        }

        // For a stored user the record is fetched again by mobile number, so the click handler can
        // see current flags. GetUser and GetUserFolio run concurrently and share progressDialog,
        // so the first to finish dismisses it while the other may still be loading.
        if(user!=null) {
            HashMap<String, String> userParams = new HashMap<String, String>();
            userParams.put("mobile",user.getMobile());

            String url=ApiAccessor.getFormattedUrl(Urls.getUser, userParams);
            GetUser getUser=new GetUser();
            getUser.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,url);

            Log.d(Utils.LOG_TAG,url);
        }
    }

    /**
     * Sends a SIP order. On success it shows the server message, and OK then opens
     * SmartSaver4Fragment with the payment-gateway HTML when the reply carries any. Otherwise OK
     * clears the back stack and shows MainFragment.
     */
    private class SIPPurchase extends AsyncTask<String, String, ApiCommonResponse> {

        @Override
        protected void onPreExecute() {

            progressDialog.setMessage( getResources().getString(R.string.processing));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... arg0) {

            // If the request or parsing throws, or the body is not a JSON object (e.g. empty), a
            // response with the failure message is returned.
            ApiCommonResponse apiCommonResponse=null;

            try {

                apiCommonResponse=new ApiCommonResponse();
                String response= HttpPost.SendHttpPost(arg0[0]);

                Log.d(Utils.LOG_TAG,response);

                new JSONObject(response);
                apiCommonResponse = new Gson().fromJson(response, ApiCommonResponse.class);

            } catch (Exception e) {
                apiCommonResponse = ApiCommonResponse.requestFailed();

                // The stack trace is written into a string so it can go through Log.d. Nothing is
                // logged unless Utils.IsLogsVisible is set.
                if(Utils.IsLogsVisible){
                    Writer writer = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(writer);
                    e.printStackTrace(printWriter);
                    Log.d(Utils.LOG_TAG, writer.toString());
                }
            }
            return apiCommonResponse;
        }

        @Override
        protected void onPostExecute(final ApiCommonResponse apiCommonResponse) {
            try {
                progressDialog.dismiss();
                // Any status other than Utils.SUCCESS shows the server message in a dialog whose
                // OK does nothing, so the user stays on this screen.
                if(apiCommonResponse.getStatus()== Utils.SUCCESS) {

                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("swarajfinpro.com");
                    builder.setMessage(apiCommonResponse.getMsg());
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            // A missing or empty HTML string falls back to the MainFragment
                            // branch.
                            if(apiCommonResponse.getPaymentGatewayHtml()!=null && !apiCommonResponse.getPaymentGatewayHtml().isEmpty()) {

                                Fragment fragment = new SmartSaver4Fragment();

                                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

                                Bundle args = new Bundle();
                                Log.d(Utils.LOG_TAG, "apiCommonResponse.getPaymentGatewayHtml() = " + apiCommonResponse.getPaymentGatewayHtml());
                                args.putString("html", apiCommonResponse.getPaymentGatewayHtml());
                                fragment.setArguments(args);
                                fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            }
                            else
                            {
                                Fragment fragment = new MainFragment();

                                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

                                fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);

                                // popBackStack with a null name and POP_BACK_STACK_INCLUSIVE
                                // removes every back-stack entry. The replace committed next is
                                // not added to the stack, so Back from MainFragment does not
                                // return to the order screens.
                                getFragmentManager().popBackStack(null,
                                        FragmentManager.POP_BACK_STACK_INCLUSIVE);

                                fragmentTransaction.commit();
                            }
                        }
                    });

                    builder.create().show();

                }
                else {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage(apiCommonResponse.getMsg());
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    });

                    builder.create().show();
                }
            }catch(Exception e){
                // Any exception while acting on the reply is logged only when Utils.IsLogsVisible
                // is set, and is otherwise dropped without a message to the user.
                if(Utils.IsLogsVisible){
                    Writer writer = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(writer);
                    e.printStackTrace(printWriter);
                    Log.d(Utils.LOG_TAG, writer.toString());
                }
            }
        }
    }

    /**
     * Sends an order for the default scheme by mandate. On success it shows the server message,
     * and OK opens SmartSaver1Fragment on the back stack. On failure it shows the message only.
     */
    private class RelianceLiquidPurchaseByMandate extends AsyncTask<String, String, ApiCommonResponse> {

        @Override
        protected void onPreExecute() {

            progressDialog.setMessage( getResources().getString(R.string.processing));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... arg0) {

            ApiCommonResponse apiCommonResponse=null;

            try {

                apiCommonResponse=new ApiCommonResponse();
                String response= HttpPost.SendHttpPost(arg0[0]);

                // Parsing with JSONObject first makes a body that is not a JSON object throw here.
                // Gson is never reached, and a response with the failure message is returned.
                new JSONObject(response);
                apiCommonResponse = new Gson().fromJson(response, ApiCommonResponse.class);
            } catch (Exception e) {
                apiCommonResponse = ApiCommonResponse.requestFailed();
                if(Utils.IsLogsVisible){
                    Writer writer = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(writer);
                    e.printStackTrace(printWriter);
                    Log.d(Utils.LOG_TAG, writer.toString());
                }
            }
            return apiCommonResponse;
        }

        @Override
        protected void onPostExecute(final ApiCommonResponse apiCommonResponse) {
            try {
                progressDialog.dismiss();
                if(apiCommonResponse.getStatus()== Utils.SUCCESS)
                {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage(apiCommonResponse.getMsg());
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1)
                        {
                            Fragment fragment = new SmartSaver1Fragment();
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                    });

                    builder.create().show();
                }
                else
                {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage(apiCommonResponse.getMsg());
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    });

                    builder.create().show();
                }
            }catch(Exception e){
                if(Utils.IsLogsVisible){
                    Writer writer = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(writer);
                    e.printStackTrace(printWriter);
                    Log.d(Utils.LOG_TAG, writer.toString());
                }
            }
        }
    }

    /**
     * Sends an order for the default scheme through the payment gateway. On success there is no
     * dialog: the reply's msg is taken as the address to open and is passed as "url" to the
     * purchase fragment created below.
     */
    private class RelianceLiquidPurchase extends AsyncTask<String, String, ApiCommonResponse> {

        @Override
        protected void onPreExecute() {

            progressDialog.setMessage( getResources().getString(R.string.processing));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... arg0) {

            ApiCommonResponse apiCommonResponse=null;

            try {

                apiCommonResponse=new ApiCommonResponse();
                String response= HttpPost.SendHttpPost(arg0[0]);

                new JSONObject(response);
                apiCommonResponse = new Gson().fromJson(response, ApiCommonResponse.class);
            } catch (Exception e) {
                apiCommonResponse = ApiCommonResponse.requestFailed();
                if(Utils.IsLogsVisible){
                    Writer writer = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(writer);
                    e.printStackTrace(printWriter);
                    Log.d(Utils.LOG_TAG, writer.toString());
                }
            }
            return apiCommonResponse;
        }

        @Override
        protected void onPostExecute(final ApiCommonResponse apiCommonResponse) {
            try {
                progressDialog.dismiss();
                if(apiCommonResponse.getStatus()== Utils.SUCCESS)
                {
                    Fragment fragment = new SmartSaverReliancePurchaseFragment();

                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

                    Bundle args = new Bundle();
                    Log.d(Utils.LOG_TAG,"Url = "+apiCommonResponse.getMsg());
                    // The msg field carries the address on success and the error text on failure,
                    // so the same getter feeds both branches.
                    args.putString("url", apiCommonResponse.getMsg());
                    fragment.setArguments(args);
                    fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                else
                {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage(apiCommonResponse.getMsg());
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    });

                    builder.create().show();
                }
            }catch(Exception e){
                if(Utils.IsLogsVisible){
                    Writer writer = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(writer);
                    e.printStackTrace(printWriter);
                    Log.d(Utils.LOG_TAG, writer.toString());
                }
            }
        }
    }

    /**
     * Sends a lump-sum order for any other scheme. On success the message is passed as "url" to
     * SmartSaver4Fragment.
     */
    private class LumpsumPurchase extends AsyncTask<String, String, ApiCommonResponse> {

        @Override
        protected void onPreExecute() {

            progressDialog.setMessage( getResources().getString(R.string.processing));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... arg0) {

            ApiCommonResponse apiCommonResponse=null;

            try {

                apiCommonResponse=new ApiCommonResponse();
                String response= HttpPost.SendHttpPost(arg0[0]);

                new JSONObject(response);
                apiCommonResponse = new Gson().fromJson(response, ApiCommonResponse.class);
            } catch (Exception e) {
                apiCommonResponse = ApiCommonResponse.requestFailed();
                if(Utils.IsLogsVisible){
                    Writer writer = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(writer);
                    e.printStackTrace(printWriter);
                    Log.d(Utils.LOG_TAG, writer.toString());
                }
            }
            return apiCommonResponse;
        }

        @Override
        protected void onPostExecute(final ApiCommonResponse apiCommonResponse) {
            try {
                progressDialog.dismiss();
                // On failure the dialog shows the server message. When the request or parsing
                // threw, it shows the failure message from ApiCommonResponse.requestFailed()
                // instead.
                if(apiCommonResponse.getStatus()== Utils.SUCCESS)
                {
                    Fragment fragment = new SmartSaver4Fragment();

                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

                    Bundle args = new Bundle();
                    Log.d(Utils.LOG_TAG,"Url = "+apiCommonResponse.getMsg());
                    args.putString("url", apiCommonResponse.getMsg());
                    fragment.setArguments(args);
                    fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                else
                {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage(apiCommonResponse.getMsg());
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    });

                    builder.create().show();
                }
            }catch(Exception e){
                if(Utils.IsLogsVisible){
                    Writer writer = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(writer);
                    e.printStackTrace(printWriter);
                    Log.d(Utils.LOG_TAG, writer.toString());
                }
            }
        }
    }

    /**
     * Fetches the user record. On success it replaces both the user field and the "User"
     * preference with it, so later clicks read the refreshed account.
     */
    private class GetUser extends AsyncTask<String, String, ApiCommonResponse> {

        @Override
        protected void onPreExecute() {

            progressDialog.setMessage( getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... arg0) {

            ApiCommonResponse apiCommonResponse=null;

            try {

                apiCommonResponse=new ApiCommonResponse();
                String response= HttpPost.SendHttpPost(arg0[0]);

                Log.d(Utils.LOG_TAG,response);

                // Unlike the purchase tasks, there is no JSONObject check and no failure response
                // here. If the request throws, the blank object created above is returned as it
                // is.
                apiCommonResponse = new Gson().fromJson(response, ApiCommonResponse.class);

            } catch (Exception e) {

                if(Utils.IsLogsVisible){
                    Writer writer = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(writer);
                    e.printStackTrace(printWriter);
                    Log.d(Utils.LOG_TAG, writer.toString());
                }
            }
            return apiCommonResponse;
        }

        @Override
        protected void onPostExecute(final ApiCommonResponse apiCommonResponse) {
            try {
                progressDialog.dismiss();
                if(apiCommonResponse.getStatus()== Utils.SUCCESS)
                {

                    gson = new Gson();

                    sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);

                    SharedPreferences.Editor editor = sharedpreferences.edit();

                    // From here the click handler uses the refreshed nse_active, pan, mobile and
                    // nse_ach1 values.
                    user = apiCommonResponse.getUser();

                    editor.putString("User", gson.toJson(user));
                    // commit() writes synchronously, so the preference holds the new JSON before
                    // this method returns.
                    editor.commit();
                }
                else
                {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage(apiCommonResponse.getMsg());
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    });

                    builder.create().show();
                }
            }catch(Exception e){
                if(Utils.IsLogsVisible){
                    Writer writer = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(writer);
                    e.printStackTrace(printWriter);
                    Log.d(Utils.LOG_TAG, writer.toString());
                }
            }
        }
    }

    /**
     * Loads the user's folios for the scheme and fills the spinner. The click handler later reads
     * the selected item as the folio to buy into.
     */
    private class GetUserFolio extends AsyncTask<String, String, ApiCommonResponse> {

        @Override
        protected void onPreExecute() {

            progressDialog.setMessage( "Loading Folios...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... arg0) {

            ApiCommonResponse apiCommonResponse=null;

            try {

                apiCommonResponse=new ApiCommonResponse();
                String response= HttpPost.SendHttpPost(arg0[0]);

                Log.d(Utils.LOG_TAG,response);

                // As in GetUser, a request that throws returns the blank object with no failure
                // message.
                apiCommonResponse = new Gson().fromJson(response, ApiCommonResponse.class);

            } catch (Exception e) {

                if(Utils.IsLogsVisible){
                    Writer writer = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(writer);
                    e.printStackTrace(printWriter);
                    Log.d(Utils.LOG_TAG, writer.toString());
                }
            }
            return apiCommonResponse;
        }

        @Override
        protected void onPostExecute(final ApiCommonResponse apiCommonResponse) {
            try {
                progressDialog.dismiss();
                if(apiCommonResponse.getStatus()== Utils.SUCCESS)
                {
                    spinner_invest_lumpsum.setVisibility(View.VISIBLE);
                    gson = new Gson();

                    List<String> list = new ArrayList<String>();

                    // With no folio from the arguments, the list is "New Folio" followed by the
                    // server's folios, for example "New Folio", "123", "456". The spinner selects
                    // the first entry, which gives a FRESH order unless the user picks another.
                    // With a folio from the arguments, only that folio is offered, so the order is
                    // Additional into it.
                    if(folio.isEmpty()) {
                        list.add("New Folio");
                        if(apiCommonResponse.getFolioList().size()>0)
                            list.addAll(apiCommonResponse.getFolioList());
                    }

                    else
                        list.add(folio);

                    arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_grey, list);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_grey_dropdown);

                    spinner_invest_lumpsum.setAdapter(arrayAdapter);
                }
                else
                {
                    // A failed lookup hides the spinner and sets no adapter, so the click handler
                    // reads an empty folio and sends a FRESH order.
                    spinner_invest_lumpsum.setVisibility(View.GONE);
                }
            }catch(Exception e){
                if(Utils.IsLogsVisible){
                    Writer writer = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(writer);
                    e.printStackTrace(printWriter);
                    Log.d(Utils.LOG_TAG, writer.toString());
                }
            }
        }
    }
}
