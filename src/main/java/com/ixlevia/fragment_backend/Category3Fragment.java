/*
 * Lists the schemes of one fund category fetched from a server, and lets the user open a scheme's
 * details, add it to a cart kept in shared preferences, or start an investment. onCreate reads the
 * category argument, onViewCreated builds the list and its click handler, and onActivityCreated
 * loads the stored user and starts GetTop50SmartMoneyFunds, whose result reaches the list through
 * displayData. The invest button runs CheckIfSchemeValidForPurchase, whose dialog sets the scheme
 * and invest_type fields that its OK handler then reads. Both tasks share one progress dialog,
 * which must exist before either task starts.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.andremion.counterfab.CounterFab;
import com.google.gson.Gson;
import com.ixlevia.InternetActivity;
import com.ixlevia.R;
import com.ixlevia.adaptor.Top50FundAdaptor;
import com.ixlevia.pojo.Top50SmartMoneyFunds;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class Category3Fragment extends Fragment
{
    /**
     * Shared by both background tasks; it is created in onViewCreated, which runs before
     * onActivityCreated starts the first load.
     */
    ProgressDialog progressDialog;
    ImageView img_category3;
    TextView txt_category3_heading;
    ListView lv_top50_fund;
    Top50FundAdaptor top50FundAdaptor;
    Gson gson;
    DecimalFormat df1 = new DecimalFormat("0.00");
    /**
     * Assigned in onActivityCreated to read the user, and again on each cart click to read and
     * write the cart.
     */
    SharedPreferences sharedpreferences = null;

    /**
     * Sent as the category query value and shown as the heading text.
     */
    String category = "";

    /**
     * Parsed from the stored "User" JSON in onActivityCreated; the invest branch reads its pan
     * value, so that parse has to have produced an object first.
     */
    Users user = null;

    /**
     * Together with scheme, written when the investment type dialog opens and when an option is
     * picked, and read by that dialog's OK handler.
     */
    String invest_type = "Lumpsum";
    String scheme = "";

    /**
     * The framework re-creates fragments through a public no-argument constructor, so inputs come
     * in through the arguments bundle instead.
     */
    public Category3Fragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The caller must supply an arguments bundle holding a non-null "category" string, since
        // isEmpty is called on it next.
        category = getArguments().getString("category");

        // An empty category falls back to the ELSS category, so the heading and the request always
        // carry a name.
        if(category.isEmpty()){
            category = "Equity Linked Savings Schemes (ELSS)";
        }

        Log.d(Utils.LOG_TAG, "CATEGIRY = " + category);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_category3, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        progressDialog.setIndeterminate(true);

        // Both the back image and the heading pop this fragment off the back stack, returning to
        // the previous screen.
        img_category3 = (ImageView) getView().findViewById(R.id.img_category3);
        img_category3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                getFragmentManager().popBackStackImmediate();
            }
        });

        txt_category3_heading = (TextView) getView().findViewById(R.id.txt_category3_heading);
        txt_category3_heading.setText(category);
        txt_category3_heading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                getFragmentManager().popBackStackImmediate();
            }
        });
        {
            // The cart button lives in the activity layout, not this fragment's view; it is
            // captured final so the click handler can update its badge.
            final CounterFab fab = (CounterFab) getActivity().findViewById(R.id.fab);

            lv_top50_fund = (ListView) getView().findViewById(R.id.lv_top50_fund);

            // The adapter starts empty; displayData fills it once the category load succeeds.
            top50FundAdaptor = new Top50FundAdaptor(getActivity(), R.layout.top50_funds, new ArrayList<Top50SmartMoneyFunds>());
            lv_top50_fund.setAdapter(top50FundAdaptor);
            lv_top50_fund.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
                {
                    Top50SmartMoneyFunds fund = top50FundAdaptor.getItem(position);

                    // The branch is chosen by the id of the view handed in as the clicked item:
                    // the cart or invest button ids pick those actions, and any other view opens
                    // the scheme's details.
                    long viewId = view.getId();
                    Log.d(Utils.LOG_TAG, "viewId = " + viewId + " -> " + (viewId == R.id.btn_top50_cart));

                    if(viewId == R.id.btn_top50_cart)
                    {
                        sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpreferences.edit();

                        // The cart is one string of scheme names joined by "|". For example "A|B"
                        // splits into two names, while an empty cart splits into a single empty
                        // entry, so its length is 1, not 0.
                        String cart_schemes = sharedpreferences.getString("cart_schemes", "");
                        Pattern pattern = Pattern.compile("\\|");
                        String[] tempSchemes = pattern.split(cart_schemes);

                        // Exactly five stored names block the add; with "A|B|C|D|E" the split
                        // length is 5 and only the snackbar is shown, leaving the cart unchanged.
                        if(tempSchemes.length == 5){
                            Snackbar.make(view, "You can only add a maximum of 5 schemes to the cart", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }
                        else{
                            // The first name is stored without a separator, so a one-name cart
                            // splits back into exactly one entry.
                            if(cart_schemes.isEmpty()){
                                cart_schemes = fund.getScheme_name();
                            }else{
                                // Each stored name is compared whole, so a name that only
                                // appears inside a stored entry is not taken as present.
                                if(Arrays.asList(tempSchemes).contains(fund.getScheme_name())){
                                    // A duplicate shows a notice and returns before anything is
                                    // written, so the cart and badge stay as they were.
                                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                                    adb.setTitle("");
                                    adb.setMessage(fund.getScheme_name() + " is already present in the cart");
                                    adb.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // do nothing
                                        }
                                    });
                                    adb.create().show();
                                    return;
                                }
                                // Appending keeps insertion order; for example a cart "A|B" plus
                                // "C" becomes "A|B|C".
                                cart_schemes += "|" + fund.getScheme_name();

                            }

                            // commit writes synchronously, so the cart is saved before the badge
                            // count is recomputed below.
                            editor.putString("cart_schemes", cart_schemes);
                            editor.commit();

                            // The new string is split again to get the badge count; "A|B|C" gives
                            // 3.
                            tempSchemes = pattern.split(cart_schemes);
                            Log.d(Utils.LOG_TAG, String.valueOf(tempSchemes.length));
                            Log.d(Utils.LOG_TAG, cart_schemes);
                            fab.show();
                            fab.setCount(tempSchemes.length);


                            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                            adb.setTitle("");
                            adb.setMessage(fund.getScheme_name()+" added to cart. To remove / view / checkout from the cart, please click on the cart icon.");
                            adb.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // do nothing
                                }
                            });
                            adb.create().show();
                        }
                    }
                    else if(viewId == R.id.btn_top50_invest)
                    {
                        // The purchase check URL carries the user's pan and the scheme name; the
                        // name is also passed as the task's second parameter so it can be attached
                        // to the response.
                        HashMap<String,String> urlParams = new HashMap<String,String>();
                        urlParams.put("pan", user.getPan());
                        urlParams.put("scheme", fund.getScheme_name());
                        String url_check = ApiAccessor.getFormattedUrl(Urls.checkIfSchemeValidForPurchase, urlParams);

                        CheckIfSchemeValidForPurchase checkIfSchemeValidForPurchase = new CheckIfSchemeValidForPurchase();
                        checkIfSchemeValidForPurchase.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url_check, fund.getScheme_name());

                        Log.d(Utils.LOG_TAG, url_check);
                    }
                    else
                    {
                        // A plain row tap replaces the content frame with the scheme's details and
                        // adds the change to the back stack, so Back returns to this list.
                        Fragment schemeInfoFragment = new SchemeInfoFragment();
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                        Bundle bundle = new Bundle();
                        bundle.putString("scheme", fund.getScheme_name());

                        schemeInfoFragment.setArguments(bundle);

                        fragmentTransaction.replace(R.id.frame_content_backend, schemeInfoFragment);
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                        fragmentTransaction.addToBackStack(null);

                        fragmentTransaction.commit();
                    }

                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro");

        // The user is loaded here, after the view exists, and is needed later by the invest
        // branch.
        sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
        String str_user = sharedpreferences.getString("User","");
        gson = new Gson();
        user = gson.fromJson(str_user, Users.class);

        // Without network access the app switches to InternetActivity with a cleared task and
        // finishes this activity, so no category load is started.
        if (!NetworkHelper.hasNetworkAccess(getContext()))
        {
            Intent intent = new Intent(getActivity(), InternetActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();
        }
        else
        {
            // The category value becomes a query parameter of the category schemes URL.
            HashMap<String,String> urlParams = new HashMap<String,String>();
            urlParams.put("category",category);
            String url = ApiAccessor.getFormattedUrl(com.ixlevia.utils.Urls.getCategorySchemes, urlParams);

            GetTop50SmartMoneyFunds getTop50SmartMoneyFunds = new GetTop50SmartMoneyFunds();
            getTop50SmartMoneyFunds.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);

            Log.d(Utils.LOG_TAG, url);
        }
    }

    /**
     * Items are appended to what the adapter already holds rather than replacing it, so each
     * successful load adds its funds to the existing list.
     */
    public void displayData(List<Top50SmartMoneyFunds> result)
    {
        top50FundAdaptor.addAll(result);
        top50FundAdaptor.notifyDataSetChanged();
    }

    private class GetTop50SmartMoneyFunds extends AsyncTask<String, String, ApiCommonResponse>
    {
        @Override
        protected void onPreExecute()
        {
            // The dialog is made non-cancelable so the user cannot dismiss it while the request is
            // in flight.
            progressDialog.setMessage("Loading schemes...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected com.ixlevia.response.ApiCommonResponse doInBackground(String... param)
        {
            ApiCommonResponse res = null;
            try
            {
                // res starts as an empty response, so a failure in the HTTP call returns that
                // object; only a null parse result makes res null.
                res = new ApiCommonResponse();
                String retSrc = HttpPost.SendHttpPost(param[0]);
                Log.d(Utils.LOG_TAG,retSrc);
                res = new Gson().fromJson(retSrc, ApiCommonResponse.class);
            }
            catch (Exception e)
            {
                if(Utils.IsLogsVisible) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    Log.d(Utils.LOG_TAG, sw.toString());
                }
            }
            return res;
        }

        @Override
        protected void onPostExecute(ApiCommonResponse result)
        {
            try
            {
                // The dialog is dismissed first, so it closes even when result is null and the
                // status check below throws into the catch.
                progressDialog.dismiss();
                // On success the funds are shown; any other status shows the server's message in a
                // dialog.
                if(result.getStatus() == Utils.SUCCESS){
                    displayData(result.getTop50SmartMoneyFunds());
                }else{
                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    adb.setTitle("");
                    adb.setMessage(result.getMsg());
                    adb.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    });
                    adb.create().show();
                }
            }
            catch (Exception e)
            {
                if(Utils.IsLogsVisible) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    Log.d(Utils.LOG_TAG,sw.toString());
                }
            }
        }
    }

    private class CheckIfSchemeValidForPurchase extends AsyncTask<String, String, ApiCommonResponse>
    {
        @Override
        protected void onPreExecute()
        {
            progressDialog.setMessage(getResources().getString(R.string.processing));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected com.ixlevia.response.ApiCommonResponse doInBackground(String... param)
        {
            ApiCommonResponse res = null;
            try
            {
                // As in the category load, a failed HTTP call leaves an empty response object
                // rather than null.
                res = new ApiCommonResponse();
                String retSrc = HttpPost.SendHttpPost(param[0]);
                Log.d(Utils.LOG_TAG,retSrc);
                res = new Gson().fromJson(retSrc, ApiCommonResponse.class);
                // The scheme name from the click is stored on the response so onPostExecute knows
                // which scheme was checked; it is skipped if parsing throws.
                res.setScheme(param[1]);
            }
            catch (Exception e)
            {
                if(Utils.IsLogsVisible) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    Log.d(Utils.LOG_TAG, sw.toString());
                }
            }
            return res;
        }

        @Override
        protected void onPostExecute(ApiCommonResponse result)
        {
            try
            {
                // Dismissing before reading the result closes the dialog even when result is null.
                progressDialog.dismiss();
                // Only a successful check opens the investment type choice; otherwise the server's
                // message is shown.
                if(result.getStatus() == Utils.SUCCESS){
                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    adb.setTitle("What is your investment type?");

                    List<String> list = new ArrayList<String>();
                    list.add("Lumpsum");
                    list.add("SIP");

                    // The options are copied into an array because the single-choice dialog and
                    // its handler index into an array by position.
                    final String[] strarray = new String[list.size()];
                    list.toArray(strarray);

                    // Both fields are reset on each check so the stored type matches the dialog's
                    // preselected index 0, "Lumpsum", when the user presses OK without picking.
                    scheme = result.getScheme();
                    invest_type = "Lumpsum";
                    adb.setSingleChoiceItems(strarray, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Log.d(Utils.LOG_TAG, "which = " + which);
                            // which is the index of the tapped option, 0 for Lumpsum and 1 for
                            // SIP.
                            invest_type = strarray[which];
                            Log.d(Utils.LOG_TAG, invest_type);
                        }
                    });
                    adb.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Log.d(Utils.LOG_TAG, "in positive " + invest_type);

                            // InvestFragment is the default; a case-insensitive "SIP" choice
                            // switches to InvestSipFragment.
                            Fragment fragment = new InvestFragment();
                            if(invest_type.equalsIgnoreCase("SIP")){
                                fragment = new InvestSipFragment();
                            }

                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                            // The target fragment receives the checked scheme and the chosen
                            // investment type as arguments.
                            Bundle bundle = new Bundle();
                            bundle.putString("scheme", scheme);
                            bundle.putString("invest_type", invest_type);

                            fragment.setArguments(bundle);
                            fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                            // Adding to the back stack lets Back return from the investment screen
                            // to this list.
                            fragmentTransaction.addToBackStack(null);

                            fragmentTransaction.commit();
                        }

                    });
                    // Cancel only closes the dialog; no navigation happens and the fields keep
                    // their values until the next check.
                    adb.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    });
                    adb.create().show();
                }else{
                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    adb.setTitle("");
                    // The server's message is shown as-is when the scheme is not valid for
                    // purchase.
                    adb.setMessage(result.getMsg());
                    adb.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    });
                    adb.create().show();
                }
            }
            catch (Exception e)
            {
                if(Utils.IsLogsVisible) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    Log.d(Utils.LOG_TAG, sw.toString());
                }
            }
        }
    }
}
