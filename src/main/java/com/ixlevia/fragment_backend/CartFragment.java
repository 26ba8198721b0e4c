/*
 * Shows the schemes named in the "schemes" argument as a cart list and lets the user open a
 * scheme's details, add a scheme to the cart, remove one, or go on to a purchase screen. The cart
 * itself is a pipe-separated string kept under "cart_schemes" in the "UserPreference" shared
 * preferences. onCreateView reads the argument, onViewCreated builds the views and the empty
 * cartAdaptor, and onActivityCreated starts GetTop50SmartMoneyFunds, whose result reaches
 * displayData and fills the adaptor. Row clicks and both buttons work from cartAdaptor's items,
 * and the activity's fab counter is set from the number of names stored in preferences.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.andremion.counterfab.CounterFab;
import com.google.gson.Gson;
import com.ixlevia.R;
import com.ixlevia.adaptor.CartAdaptor;
import com.ixlevia.pojo.CartPurchaseSchemes;
import com.ixlevia.pojo.Top50SmartMoneyFunds;
import com.ixlevia.response.ApiCommonResponse;
import com.ixlevia.utils.ApiAccessor;
import com.ixlevia.utils.HttpPost;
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

import org.json.JSONObject;

public class CartFragment extends Fragment {

    ListView lv_cart_fund;
    CartAdaptor cartAdaptor;
    /**
     * Created in onViewCreated, shown by the task's onPreExecute and dismissed in its
     * onPostExecute.
     */
    ProgressDialog progressDialog;
    Button btn_cart_lumpsum,btn_cart_sip;
    Gson gson;
    DecimalFormat df1 = new DecimalFormat("0.00");
    /**
     * Reassigned from the "UserPreference" store on each add or remove, so it holds no state
     * between clicks.
     */
    SharedPreferences sharedpreferences=null;
    /**
     * The names to fetch, never null once onCreateView has run: a missing or empty argument
     * becomes "".
     */
    String schemes="";
    /**
     * Starts invisible; shown when the fetched list is empty or the last row is removed.
     */
    TextView txt_cart_status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null or empty argument both end as "", so the request map in onActivityCreated always
        // gets a non-null value.
        if (getArguments() != null) {
            schemes = getArguments().getString("schemes");
        }
        if(schemes == null || schemes.isEmpty()){
            schemes="";
        }
        Log.d(Utils.LOG_TAG, "CART - " + schemes);
        return inflater.inflate(R.layout.fragment_cart, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Built here, before onActivityCreated starts the task whose onPreExecute needs it.
        progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        progressDialog.setIndeterminate(true);

        // The fab belongs to the activity's layout, not this fragment's view, so it is looked up
        // through getActivity.
        final CounterFab fab = (CounterFab) getActivity().findViewById(R.id.fab);
        lv_cart_fund = (ListView) getView().findViewById(R.id.lv_cart_fund);
        txt_cart_status=(TextView)getView().findViewById(R.id.txt_cart_status);
        txt_cart_status.setVisibility(View.INVISIBLE);

        // Starts empty; displayData fills it when the request returns.
        cartAdaptor = new CartAdaptor(getActivity(), R.layout.top50_funds, new ArrayList<Top50SmartMoneyFunds>());
        lv_cart_fund.setAdapter(cartAdaptor);

        lv_cart_fund.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept final so the delete dialog's callback can later remove this exact row
                // object.
                final Top50SmartMoneyFunds top50SmartMoneyFunds = cartAdaptor.getItem(position);

                // The id of the clicked view picks the action; any id not listed falls to the
                // default branch.
                switch (view.getId()) {
                    // Both the name and the details icon open the info screen; addToBackStack lets
                    // Back return here, which rebuilds this view and runs the request again.
                    case R.id.txt_top50_scheme_name:
                    case R.id.img_portfolio_scheme_details:
                        Fragment schemeInfoFragment = new SchemeInfoFragment();
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        Bundle bundle = new Bundle();
                        bundle.putString("scheme", top50SmartMoneyFunds.getScheme_name());
                        schemeInfoFragment.setArguments(bundle);
                        fragmentTransaction.replace(R.id.frame_content_backend, schemeInfoFragment);
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                        break;
                    case R.id.btn_add:
                        // Adds the row's scheme to the stored cart string.
                        sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        String cartSchemes = sharedpreferences.getString("cart_schemes", "");
                        // The pipe is escaped because split takes a regular expression; "A|B|C"
                        // splits into three names.
                        Pattern splitPattern = Pattern.compile("\\|");
                        String[] storedSchemes = splitPattern.split(cartSchemes);
                        // The count is taken before the new name is added, so five stored names
                        // refuse a sixth. An empty store splits into one empty entry, so it counts
                        // as 1 here.
                        if(storedSchemes.length==5){
                            Snackbar.make(view, getResources().getString(R.string.you_can_only_add_a_maximum_of_5_schemes_to_the_cart), Snackbar.LENGTH_LONG)
                                    .setAction(getResources().getString(R.string.close), null).show();
                            break;
                        }
                        // "" plus "X" gives "X", and "X" plus "Y" gives "X|Y". Names already in
                        // the cart are not checked, so the same scheme can be stored twice.
                        if(cartSchemes.isEmpty()){
                            cartSchemes =top50SmartMoneyFunds.getScheme_name();
                        }else{
                            cartSchemes=cartSchemes+"|"+top50SmartMoneyFunds.getScheme_name();
                        }
                        editor.putString("cart_schemes", cartSchemes);
                        // commit writes at once, so the string split below matches what is stored.
                        editor.commit();
                        // Split again to set the fab count; "X|Y" gives 2.
                        String[] savedSchemes = splitPattern.split(cartSchemes);
                        Log.d(Utils.LOG_TAG, String.valueOf(savedSchemes.length));
                        Log.d(Utils.LOG_TAG, cartSchemes);
                        fab.show();
                        fab.setCount(savedSchemes.length);
                        break;
                    // Asks first; the cart changes only when OK is pressed.
                    case R.id.img_cart_delete:
                        AlertDialog.Builder RemoveCartItemDialogbuilder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                        RemoveCartItemDialogbuilder.setTitle("");
                        RemoveCartItemDialogbuilder.setMessage(getResources().getString(R.string.are_you_sure_to_remove_the_scheme));
                        RemoveCartItemDialogbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Preferences are read again inside the callback, so the removal
                                // works on the stored string as it is when OK is pressed.
                                sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
                                String remainingSchemes = sharedpreferences.getString("cart_schemes", "");
                                Log.d(Utils.LOG_TAG, "before - "+remainingSchemes);

                                Pattern pipePattern = Pattern.compile("\\|");
                                String[] schemeNames = pipePattern.split(remainingSchemes);

                                // Copied into an ArrayList because the list from Arrays.asList is
                                // fixed-size and would throw UnsupportedOperationException on
                                // remove.
                                List<String> schemeList = new ArrayList<>(Arrays.asList(schemeNames));
                                // remove(Object) drops only the first equal name; ["A","B","A"]
                                // without "A" gives ["B","A"].
                                schemeList.remove(top50SmartMoneyFunds.getScheme_name());

                                // Removing the last name joins to "", which the empty test below
                                // relies on.
                                remainingSchemes = TextUtils.join("|", schemeList);
                                Log.d(Utils.LOG_TAG, "after - "+remainingSchemes);

                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                editor.putString("cart_schemes", remainingSchemes);
                                editor.commit();
                                // Keeps the argument in step, so the list rebuilt on Back fetches
                                // only what is left.
                                getArguments().putString("schemes", remainingSchemes);

                                // Removes the row object from the adaptor, not a name, so only
                                // this row leaves the list.
                                cartAdaptor.remove(top50SmartMoneyFunds);
                                fab.setCount(schemeList.size());
                                cartAdaptor.notifyDataSetChanged();
                                // Empty cart: show the status text and hide the fab; otherwise
                                // keep the fab visible.
                                if(remainingSchemes.isEmpty()){
                                    txt_cart_status.setVisibility(View.VISIBLE);
                                    fab.hide();
                                }else{
                                    fab.show();
                                }
                            }
                        });
                        // Cancel leaves preferences and the list unchanged.
                        RemoveCartItemDialogbuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Do nothing
                            }
                        });
                        RemoveCartItemDialogbuilder.create().show();
                        break;
                    // Any other clicked view opens the same info screen as a name click, but
                    // through the activity's support fragment manager.
                    default: {
                        Fragment infoFragment = new SchemeInfoFragment();
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        Bundle args = new Bundle();
                        args.putString("scheme", top50SmartMoneyFunds.getScheme_name());
                        infoFragment.setArguments(args);
                        transaction.replace(R.id.frame_content_backend, infoFragment);
                        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                        transaction.addToBackStack(null);
                        transaction.commit();
                        break;
                    }
                }
            }
        });

        // Both buttons share moveToCartPurchase and differ only in the invest_type they pass.
        btn_cart_lumpsum = (Button)getView().findViewById(R.id.btn_cart_lumpsum);
        btn_cart_lumpsum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToCartPurchase("lumpsum");
            }
        });

        btn_cart_sip = (Button)getView().findViewById(R.id.btn_cart_sip);
        btn_cart_sip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToCartPurchase("sip");
            }
        });
    }

    /**
     * Builds the purchase list from the adaptor's rows, not from preferences, so only what is on
     * screen is passed on.
     */
    public void moveToCartPurchase(String investType){
        Integer count = cartAdaptor.getCount();
        Log.d(Utils.LOG_TAG, "count = "+count);
        // An empty list shows an alert and does not navigate.
        if (count==0){
            AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
            builder1.setTitle("");
            builder1.setMessage(getResources().getString(R.string.their_are_no_schemes_present_in_the_cart));
            builder1.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing
                }
            });
            builder1.create().show();
        }else{
            Log.d(Utils.LOG_TAG, "came here = ");
            List<CartPurchaseSchemes> cartPurchaseSchemesList = new ArrayList<>();
            // Every row becomes an entry that starts checked with an allocation of 5000 and
            // carries the row's name and category.
            for(int i=0;i<cartAdaptor.getCount();i++){
                CartPurchaseSchemes cartPurchaseSchemes = new CartPurchaseSchemes();
                cartPurchaseSchemes.setScheme_name(cartAdaptor.getItem(i).getScheme_name());
                cartPurchaseSchemes.setCategory(cartAdaptor.getItem(i).getScheme_category());
                cartPurchaseSchemes.setSchemeChecked(true);
                cartPurchaseSchemes.setAllocation_amount(5000L);
                cartPurchaseSchemesList.add(cartPurchaseSchemes);
            }
            gson= new Gson();
            // The list travels as a JSON string under "json", with the investment type under
            // "invest_type".
            String json = gson.toJson(cartPurchaseSchemesList);
            Log.d(Utils.LOG_TAG, "json = "+json);
            Fragment cartPurchaseFragment = new CartPurchaseFragment();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putString("json", json);
            bundle.putString("invest_type", investType);
            cartPurchaseFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.frame_content_backend, cartPurchaseFragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    /**
     * Runs after onViewCreated, so progressDialog and cartAdaptor already exist when the task
     * starts. It runs again each time the view is rebuilt, such as after Back.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro");
        String urlToSend;
        HashMap<String, String> hashMap = new HashMap<>();
        // The whole pipe-separated string, for example "A|B", goes to the URL formatter as the
        // "schemes" parameter.
        hashMap.put("schemes", schemes);
        urlToSend = ApiAccessor.getFormattedUrl(Urls.getCartSchemes, hashMap);
        // THREAD_POOL_EXECUTOR lets the request run alongside other tasks instead of waiting on
        // AsyncTask's serial default executor.
        new GetTop50SmartMoneyFunds().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlToSend);
        Log.d(Utils.LOG_TAG, urlToSend);
    }

    /**
     * addAll appends to whatever the adaptor already holds. The status text is shown only for an
     * empty result.
     */
    public void displayData(List<Top50SmartMoneyFunds> top50SmartMoneyFundsList) {
        if(top50SmartMoneyFundsList.size()==0){
            txt_cart_status.setVisibility(View.VISIBLE);
        }else{
            txt_cart_status.setVisibility(View.GONE);
        }
        cartAdaptor.addAll(top50SmartMoneyFundsList);
        cartAdaptor.notifyDataSetChanged();
    }

    private class GetTop50SmartMoneyFunds extends AsyncTask<String, String, ApiCommonResponse> {

        /**
         * Runs on the UI thread; the dialog cannot be cancelled, so it stays up until
         * onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... arg) {
            // Runs off the UI thread. Any exception from the request, the JSON check or Gson
            // replaces the result with ApiCommonResponse.requestFailed().
            ApiCommonResponse apiCommonResponse = null;
            try {
                apiCommonResponse = new ApiCommonResponse();
                String url = arg[0];
                String response = HttpPost.SendHttpPost(url);
                Log.d(Utils.LOG_TAG, response);
                // Throws if the response is not valid JSON, such as the empty text of a failed
                // request.
                new JSONObject(response);
                Gson gson = new Gson();
                apiCommonResponse = gson.fromJson(response, ApiCommonResponse.class);
            } catch (Exception ex) {
                apiCommonResponse = ApiCommonResponse.requestFailed();
                // The stack trace is logged only when Utils.IsLogsVisible is set.
                if (Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
            return apiCommonResponse;
        }

        /**
         * The dialog is dismissed first, so it closes on success and on failure. Any other status
         * shows the response's message in an alert. Any exception here, for example from
         * getResources when the fragment is no longer attached, is only logged.
         */
        @Override
        protected void onPostExecute(ApiCommonResponse apiCommonResponse) {
            try {
                progressDialog.dismiss();
                if (apiCommonResponse.getStatus() == Utils.SUCCESS) {
                    List<Top50SmartMoneyFunds> top50SmartMoneyFundsList = apiCommonResponse.getTop50SmartMoneyFunds();
                    displayData(top50SmartMoneyFundsList);
                } else {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder1.setTitle("");
                    builder1.setMessage(apiCommonResponse.getMsg());
                    builder1.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Do nothing
                        }
                    });
                    builder1.create().show();
                }
            } catch (Exception ex) {
                if (Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
        }

    }
}
