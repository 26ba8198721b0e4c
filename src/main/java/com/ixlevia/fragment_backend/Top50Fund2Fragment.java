/*
 * Shows one category's top-50 fund list and lets the user open a fund's details, add it to a cart
 * kept in SharedPreferences, or start an investment. The lifecycle order matters: onCreate reads
 * the category argument, onViewCreated builds the progress dialog, adapter and row click handling,
 * and onActivityCreated loads the saved user, sets the heading and calls loadData. loadData runs
 * GetTop50SmartMoneyFunds, whose result reaches the list through displayData. The invest button
 * runs CheckIfSchemeValidForPurchase, whose dialog opens InvestFragment or InvestSipFragment. Both
 * tasks share the one progressDialog, and the purchase dialog shares the scheme and invest_type
 * fields with its listeners.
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
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andremion.counterfab.CounterFab;
import com.google.gson.Gson;
import com.ixlevia.R;
import com.ixlevia.adaptor.Top50FundAdaptor;
import com.ixlevia.pojo.Top50SmartMoneyFunds;
import com.ixlevia.pojo.Users;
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

import static com.ixlevia.utils.Utils.IsLogsVisible;
import static com.ixlevia.utils.Utils.LOG_TAG;

public class Top50Fund2Fragment extends Fragment
{
    DecimalFormat df1 = new DecimalFormat("0.00");
    String category;
    ListView lv_top50_fund;
    Top50FundAdaptor top50FundAdaptor;
    /**
     * Opened from the "UserPreference" file in onActivityCreated and again on each cart click.
     * That file holds both the saved user and the cart.
     */
    SharedPreferences sharedpreferences = null;
    /**
     * Parsed from the "User" JSON string in onActivityCreated. Its PAN is sent when the invest
     * button is tapped.
     */
    Users user = null;
    Gson gson;
    /**
     * Built in onViewCreated, then shown and dismissed by both background tasks, so it must exist
     * before loadData runs.
     */
    ProgressDialog progressDialog ;
    /**
     * Written by the purchase dialog. scheme holds the checked fund's name and invest_type the
     * chosen option, and the dialog's OK listener reads both later.
     */
    String invest_type = "Lumpsum",scheme = "";
    TextView txt_top_heading ;
    RelativeLayout rel_top_1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The caller must supply a "category" argument. It selects the heading and is sent as the
        // query by loadData.
        category = getArguments().getString("category");
        Log.d(LOG_TAG,"category ss = "+category);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_top50fund2, container, false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        // Created here because loadData, called from onActivityCreated, shows this dialog, and
        // onViewCreated runs before onActivityCreated.
        progressDialog = new ProgressDialog(getActivity(),R.style.MyDialogTheme);
        progressDialog.setIndeterminate(true);

        // The cart counter button sits in the hosting activity's layout, not this fragment's, so
        // it is looked up on the activity.
        final CounterFab fab = (CounterFab) getActivity().findViewById(R.id.fab);
        lv_top50_fund = (ListView) getView().findViewById(R.id.lv_top50_fund);
        // The adapter starts empty. Rows arrive only when displayData is called after the list
        // request succeeds.
        top50FundAdaptor = new Top50FundAdaptor(getActivity(),R.layout.top50_funds,new ArrayList<Top50SmartMoneyFunds>());
        lv_top50_fund.setAdapter(top50FundAdaptor);

        lv_top50_fund.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The fund is taken from the adapter by position, so every branch below acts on
                // the tapped row.
                final Top50SmartMoneyFunds top50SmartMoneyFunds =  top50FundAdaptor.getItem(position);

                // The branch below is chosen by the id of the clicked view: the scheme name or
                // details icon, the cart button, the invest button, or anything else.
                long viewId = view.getId();
                Log.d(LOG_TAG,"viewId = "+viewId+" -> "+(viewId == R.id.btn_top50_cart));

                if(viewId == R.id.txt_top50_scheme_name || viewId == R.id.img_portfolio_scheme_details)
                {
                    // Opens SchemeInfoFragment for this row's scheme name in the content frame and
                    // adds the change to the back stack, so Back returns to this list.
                    Fragment fragment = new SchemeInfoFragment();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    Bundle b = new Bundle();
                    b.putString("scheme",top50SmartMoneyFunds.getScheme_name());
                    fragment.setArguments(b);
                    fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                else if(viewId != R.id.btn_top50_cart && viewId != R.id.btn_top50_invest)
                {
                    // Any other part of the row opens the scheme details
                    Fragment fragment = new SchemeInfoFragment();
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    Bundle b = new Bundle();
                    b.putString("scheme",top50SmartMoneyFunds.getScheme_name());
                    fragment.setArguments(b);
                    fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                else if(viewId == R.id.btn_top50_cart)
                {
                    // The cart is one pipe-separated string of scheme names under "cart_schemes",
                    // for example "A|B".
                    sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    String cart_schemes = sharedpreferences.getString("cart_schemes","");
                    String schemes[];
                    Pattern singlePipe = Pattern.compile("\\|");

                    // Splitting an empty string gives one empty element, so an empty cart yields
                    // length 1, not 0. The isEmpty test below, not the length, detects the empty
                    // cart.
                    schemes = singlePipe.split(cart_schemes);

                    // With five names stored, for example "A|B|C|D|E", the add is refused and the
                    // cart is left unchanged.
                    if(schemes.length == 5)
                    {
                        Snackbar.make(view, "You can only add a maximum of 5 schemes to the cart", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }
                    else
                    {
                        // The first item is stored on its own, with no leading pipe.
                        if(cart_schemes.isEmpty())
                            cart_schemes = top50SmartMoneyFunds.getScheme_name();
                        else
                        {
                            // Each stored name is compared whole, so a name that only appears
                            // inside a name already stored is not taken as present.
                            if(Arrays.asList(schemes).contains(top50SmartMoneyFunds.getScheme_name()))
                            {
                                // The duplicate case shows a dialog with only an OK button, whose
                                // listener does nothing, so tapping it just closes the dialog.
                                AlertDialog.Builder builder =
                                        new AlertDialog.Builder(getActivity(),R.style.MyDialogTheme);

                                builder.setTitle("");
                                builder.setMessage(top50SmartMoneyFunds.getScheme_name() + " is already present in the cart");

                                builder.setPositiveButton(getResources().getString(R.string.ok),
                                        new DialogInterface.OnClickListener()
                                        {
                                            public void onClick(DialogInterface dialog, int which)
                                            {

                                            }
                                        });

                                AlertDialog alert = builder.create();
                                alert.show();
                                // Returning here leaves both the stored cart and the counter
                                // unchanged.
                                return;
                            }
                            // For example, "A|B" plus C becomes "A|B|C".
                            cart_schemes = cart_schemes+"|"+top50SmartMoneyFunds.getScheme_name();
                        }
                        editor.putString("cart_schemes",cart_schemes);
                        // commit writes synchronously, so the string is saved before the counter
                        // is updated below.
                        editor.commit();
                        // The string is split again so the counter shows the new total, for
                        // example 3 after adding C to "A|B".
                        schemes = singlePipe.split(cart_schemes);

                        Log.d(LOG_TAG,String.valueOf(schemes.length));
                        Log.d(LOG_TAG,cart_schemes);
                        // show makes the cart button visible in case it was hidden, and setCount
                        // displays the new count.
                        fab.show();
                        fab.setCount(schemes.length);

                        // The confirmation dialog only informs the user. OK does nothing beyond
                        // closing it.
                        AlertDialog.Builder builder =
                                new AlertDialog.Builder(getActivity(),R.style.MyDialogTheme);

                        builder.setTitle("");
                        builder.setMessage(top50SmartMoneyFunds.getScheme_name() + " added to cart. To remove / view / checkout from the cart, please click on the cart icon.");

                        builder.setPositiveButton(getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {

                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();

                    }
                }
                else if(viewId == R.id.btn_top50_invest)
                {

                    // The request URL carries the user's PAN and the scheme name. The name is also
                    // passed to the task as a second parameter so it comes back with the response.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("pan", user.getPan());
                    map.put("scheme",top50SmartMoneyFunds.getScheme_name());
                    String scheme_url = ApiAccessor.getFormattedUrl(Urls.checkIfSchemeValidForPurchase,map);

                    CheckIfSchemeValidForPurchase checkIfSchemeValidForPurchase = new CheckIfSchemeValidForPurchase();
                    // Runs on the thread pool so it does not wait behind AsyncTasks queued on the
                    // default serial executor.
                    checkIfSchemeValidForPurchase.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{scheme_url,top50SmartMoneyFunds.getScheme_name()});
                    Log.d(LOG_TAG,scheme_url);
                }
            }
        });
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Acme Funds");

        sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
        String userString = sharedpreferences.getString("User", "");
        gson = new Gson();
        // Gson maps the saved "User" JSON onto Users. An empty string gives null.
        user = gson.fromJson(userString, Users.class);

        txt_top_heading = (TextView)getView().findViewById(R.id.txt_top_heading);

        // Each check is separate and ignores case. A category that matches none of the four leaves
        // the heading text set by the layout.
        if(category.equalsIgnoreCase("Equity"))
        {
            txt_top_heading.setText(getResources().getString(R.string.top_50)+" "+getResources().getString(R.string.equity_funds));
        }
        if(category.equalsIgnoreCase("Balanced"))
        {
            txt_top_heading.setText(getResources().getString(R.string.top_50)+" "+getResources().getString(R.string.balanced_funds));
        }
        if(category.equalsIgnoreCase("Debt"))
        {
            txt_top_heading.setText(getResources().getString(R.string.top_50)+" "+getResources().getString(R.string.debt_funds));
        }
        if(category.equalsIgnoreCase("Tax Saving"))
        {
            txt_top_heading.setText(getResources().getString(R.string.top_50)+" "+getResources().getString(R.string.tax_saving_funds));
        }
        rel_top_1 = (RelativeLayout)getView().findViewById(R.id.rel_top_1);
        // Tapping the top bar pops the back stack immediately, returning to the previous screen.
        rel_top_1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getFragmentManager().popBackStackImmediate();
            }
        });
        // Called last so the user, the heading and the adapter are all set before the request
        // starts.
        loadData();
    }
    /**
     * Builds the top-50 URL with the category as its only parameter and starts
     * GetTop50SmartMoneyFunds. The list is filled later, on the main thread, through displayData.
     */
    public void loadData()
    {
        HashMap<String, String> map = new HashMap<>();
        map.put("category", category);
        String schemes_url = ApiAccessor.getFormattedUrl(Urls.getTop50SmartMoneyFunds,map);

        GetTop50SmartMoneyFunds getTop50SmartMoneyFunds = new GetTop50SmartMoneyFunds();
        getTop50SmartMoneyFunds.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{schemes_url});
        Log.d(LOG_TAG,schemes_url);
    }
    /**
     * Appends the given funds to the rows the adapter already holds; nothing here clears them
     * first. notifyDataSetChanged then redraws the list.
     */
    public void displayData(List<Top50SmartMoneyFunds> top50SmartMoneyFunds)
    {
        top50FundAdaptor.addAll(top50SmartMoneyFunds);
        top50FundAdaptor.notifyDataSetChanged();
    }
    /**
     * Fetches the fund list off the main thread, then on the main thread either fills the list or
     * shows the server's message.
     */
    private class GetTop50SmartMoneyFunds extends AsyncTask<String, String, ApiCommonResponse>
    {
        @Override
        protected void onPreExecute()
        {
            // Made non-cancelable so the user cannot close it while the request runs.
            // onPostExecute dismisses it.
            progressDialog.setMessage(getResources().getString(R.string.processing));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected ApiCommonResponse doInBackground(String... params)
        {
            ApiCommonResponse apiCommonResponse = null;
            try
            {
                // If SendHttpPost throws, this empty response is the one returned. If the call
                // succeeds, the object Gson parses replaces it.
                apiCommonResponse = new ApiCommonResponse();
                String result = HttpPost.SendHttpPost(params[0]);
                Log.d(LOG_TAG,result);
                Gson gson = new Gson();

                // Gson builds the response from the JSON reply. Its status, message and fund list
                // are read in onPostExecute.
                apiCommonResponse = gson.fromJson(result, ApiCommonResponse.class);

            }
            catch (Exception e)
            {
                if(IsLogsVisible)
                {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(LOG_TAG, errors.toString());
                }
            }
            return(apiCommonResponse);
        }
        @Override
        protected void onPostExecute(ApiCommonResponse apiCommonResponse)
        {
            try
            {
                // Dismissed first so the dialog closes even when reading the response below
                // throws.
                progressDialog.dismiss();
                // A status equal to Utils.SUCCESS fills the list. Any other status shows getMsg in
                // a dialog with only an OK button.
                if(apiCommonResponse.getStatus() == Utils.SUCCESS)
                {
                    displayData(apiCommonResponse.getTop50SmartMoneyFunds());
                }
                else
                {
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(Top50Fund2Fragment.this.getActivity(),R.style.MyDialogTheme);

                    builder.setTitle("");
                    builder.setMessage(apiCommonResponse.getMsg());

                    builder.setPositiveButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {

                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
            catch (Exception e)
            {
                // Exceptions here, including a null response, end the method. Their stack trace is
                // logged only when IsLogsVisible is set.
                if(IsLogsVisible)
                {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(LOG_TAG, errors.toString());
                }
            }
        }
    }
    /**
     * Asks the server whether the user can buy the scheme, then offers Lumpsum or SIP and opens
     * the matching invest screen.
     */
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
        protected ApiCommonResponse doInBackground(String... params)
        {
            ApiCommonResponse apiCommonResponse = null;
            try
            {
                apiCommonResponse = new ApiCommonResponse();
                // params[0] is the URL built in the invest branch, carrying the PAN and the scheme
                // name.
                String result = HttpPost.SendHttpPost(params[0]);
                Log.d(LOG_TAG,result);
                Gson gson = new Gson();

                apiCommonResponse = gson.fromJson(result, ApiCommonResponse.class);
                // The scheme name from params[1] is stored on the response so onPostExecute knows
                // which fund the answer is for.
                apiCommonResponse.setScheme(params[1]);

            }
            catch (Exception e)
            {
                if(IsLogsVisible)
                {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(LOG_TAG, errors.toString());
                }
            }
            return(apiCommonResponse);
        }
        @Override
        protected void onPostExecute(ApiCommonResponse apiCommonResponse)
        {
            try
            {
                // Dismissed before the status is read, so the dialog closes even if reading the
                // response throws.
                progressDialog.dismiss();

                // On success the user picks Lumpsum or SIP. Otherwise the server's message is
                // shown with only an OK button.
                if(apiCommonResponse.getStatus() == Utils.SUCCESS)
                {
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(Top50Fund2Fragment.this.getActivity(),R.style.MyDialogTheme);

                    builder.setTitle(getResources().getString(R.string.what_is_your_investment_type));

                    List<String> types = new ArrayList<>();
                    types.add("Lumpsum");
                    types.add("SIP");

                    // toArray fills and returns this same array when its size already fits, so
                    // the choice listener can index strarray with the picked position.
                    final String[] strarray = new String[types.size()];
                    // Both fields are reset each time the dialog is built so they match its
                    // preselected item 0, even if an earlier dialog left SIP chosen.
                    scheme = apiCommonResponse.getScheme();
                    invest_type = "Lumpsum";

                    builder.setSingleChoiceItems(types.toArray(strarray), 0,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    Log.d(LOG_TAG,"which = "+which);
                                    // Only the field changes here. Switching screens waits for OK.
                                    invest_type = strarray[which];
                                    Log.d(LOG_TAG,invest_type);
                                }
                            });

                    builder.setPositiveButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    Log.d(LOG_TAG,"in positive "+invest_type);

                                    // Any choice other than SIP opens InvestFragment. Either
                                    // screen receives the scheme and the chosen type as arguments
                                    // and is added to the back stack.
                                    Fragment fragment = new InvestFragment();
                                    if(invest_type.equalsIgnoreCase("SIP"))
                                        fragment = new InvestSipFragment();
                                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

                                    Bundle b = new Bundle();
                                    b.putString("scheme",scheme);
                                    b.putString("invest_type",invest_type);
                                    fragment.setArguments(b);
                                    fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                }
                            });

                    // Cancel only closes the dialog. The fields keep their values until the next
                    // dialog resets them.
                    builder.setNegativeButton(getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {

                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
                else
                {
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(Top50Fund2Fragment.this.getActivity(),R.style.MyDialogTheme);

                    builder.setTitle("");
                    builder.setMessage(apiCommonResponse.getMsg());

                    builder.setPositiveButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {

                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
            catch (Exception e)
            {
                // Exceptions here, including a null response, end the method. Their stack trace is
                // logged only when IsLogsVisible is set.
                if(IsLogsVisible)
                {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(LOG_TAG, errors.toString());
                }
            }
        }
    }
}
