/*
 * Lists the schemes of the category passed in its arguments and lets the user buy one or open its
 * details. After a network check, one task fetches the category's schemes and fills NfoAdaptor
 * with their names. A tap on a row's purchase icon posts a validity check for that scheme, and
 * only a successful check opens a dialog choosing Lumpsum or SIP that leads to InvestFragment or
 * InvestSipFragment. Both tasks share one progress dialog and the static post helper, and the
 * stored user supplies the PAN for the check. The fields scheme and invest_type carry the dialog's
 * choice from its callbacks to the OK button.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixlevia.InternetActivity;
import com.ixlevia.R;
import com.ixlevia.adaptor.NfoAdaptor;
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
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the open new fund offers (getCategorySchemes of the NFO category). A row's purchase icon
 * starts an investment after the server check, its name opens the scheme details.
 */
public class CategoryNfoFragment extends Fragment
{
    /**
     * Shared by both tasks; each shows it in onPreExecute and dismisses it first in onPostExecute.
     */
    ProgressDialog progressDialog;
    ListView list_category_nfo;
    NfoAdaptor nfoAdaptor;
    SharedPreferences sharedpreferences;
    /**
     * Filled from the stored JSON in onActivityCreated; the purchase click reads its PAN, so that
     * step must have run first.
     */
    Users user = null;
    String category = "";
    /**
     * Written by the dialog's choice callback and read when OK is pressed; reset to "Lumpsum" each
     * time a new dialog is built.
     */
    String invest_type = "Lumpsum";
    String scheme = "";

    public CategoryNfoFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments holding "category"; without a Bundle
        // getArguments returns null and this line throws.
        category = getArguments().getString("category");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_category_nfo, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro");

        progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        progressDialog.setIndeterminate(true);

        sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
        user = new Gson().fromJson(sharedpreferences.getString("User",""), Users.class);

        list_category_nfo = (ListView) getView().findViewById(R.id.list_category_nfo);
        // The adapter starts empty and is filled only when GetNfoSchemes succeeds.
        nfoAdaptor = new NfoAdaptor(getActivity(), R.layout.nfo_funds, new ArrayList<String>());
        list_category_nfo.setAdapter(nfoAdaptor);
        list_category_nfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // The id of the clicked view decides the action; a click whose view is neither the
                // purchase icon nor the name does nothing.
                String schemeName = nfoAdaptor.getItem(position);

                if(view.getId() == R.id.img_nfo_purchase)
                {
                    HashMap<String,String> urlParams = new HashMap<String,String>();
                    urlParams.put("pan", user.getPan());
                    urlParams.put("scheme", schemeName);
                    String url_check = ApiAccessor.getFormattedUrl(Urls.checkIfSchemeValidForPurchase, urlParams);
                    // The scheme name is passed as a second argument so the response can carry it
                    // back to onPostExecute; the thread pool executor keeps the check from queuing
                    // behind other AsyncTasks on the default serial one.
                    new CheckIfSchemeValidForPurchase().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url_check, schemeName);
                    Log.d(Utils.LOG_TAG, url_check);
                }
                else if(view.getId() == R.id.txt_top50_scheme_name)
                {
                    Fragment schemeInfoFragment = new SchemeInfoFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("scheme", schemeName);
                    schemeInfoFragment.setArguments(bundle);

                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // Added to the back stack, so Back returns to this list.
                    fragmentTransaction.replace(R.id.frame_content_backend, schemeInfoFragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });

        // Without a network the activity hands over to InternetActivity and finishes, and no
        // request is sent.
        if (!NetworkHelper.hasNetworkAccess(getContext()))
        {
            Intent intent = new Intent(getActivity(), InternetActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();
        }
        else
        {
            HashMap<String,String> urlParams = new HashMap<String,String>();
            urlParams.put("category", category);
            // The category is the only parameter of the getCategorySchemes URL.
            String url = ApiAccessor.getFormattedUrl(Urls.getCategorySchemes, urlParams);
            new GetNfoSchemes().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
            Log.d(Utils.LOG_TAG, url);
        }
    }

    private void showMessage(String message)
    {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        adb.setTitle("");
        adb.setMessage(message);
        adb.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });
        adb.create().show();
    }

    /**
     * Sends the URL and parses the body into ApiCommonResponse. If sending or parsing throws, the
     * blank instance made before the call is returned, with none of its fields set from the
     * server.
     */
    private static ApiCommonResponse post(String url)
    {
        ApiCommonResponse res = null;
        try
        {
            res = new ApiCommonResponse();
            String retSrc = HttpPost.SendHttpPost(url);
            Log.d(Utils.LOG_TAG, retSrc);
            res = new Gson().fromJson(retSrc, ApiCommonResponse.class);
        }
        catch (Exception e)
        {
            // Stack traces reach the log only when Utils.IsLogsVisible is set; otherwise the
            // failure is silent.
            if(Utils.IsLogsVisible) {
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                Log.d(Utils.LOG_TAG, sw.toString());
            }
        }
        return res;
    }

    /**
     * Fetches the NFO schemes as Category3 fetches a category, and lists their names.
     */
    private class GetNfoSchemes extends AsyncTask<String, String, ApiCommonResponse>
    {
        @Override
        protected void onPreExecute()
        {
            progressDialog.setMessage("Loading schemes...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... param)
        {
            return post(param[0]);
        }

        @Override
        protected void onPostExecute(ApiCommonResponse result)
        {
            try
            {
                // Dismissed before any check so the dialog closes even when the result cannot be
                // used and the catch below is reached.
                progressDialog.dismiss();
                if(result.getStatus() == Utils.SUCCESS){
                    // Each returned fund adds its scheme_name; nothing in this fragment clears the
                    // adapter, so each successful run appends to the rows already there.
                    for (Top50SmartMoneyFunds fund : result.getTop50SmartMoneyFunds()) {
                        nfoAdaptor.add(fund.getScheme_name());
                    }
                    nfoAdaptor.notifyDataSetChanged();
                }else{
                    // On any status other than SUCCESS the server's msg is shown and the list
                    // stays as it was.
                    showMessage(result.getMsg());
                }
            }
            catch (Exception e)
            {
                // Exceptions thrown while reading the result end here and are only logged.
                if(Utils.IsLogsVisible) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    Log.d(Utils.LOG_TAG, sw.toString());
                }
            }
        }
    }

    /**
     * As in Category3Fragment: if the scheme may be bought, offers Lumpsum or SIP and opens the
     * matching invest screen.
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
        protected ApiCommonResponse doInBackground(String... param)
        {
            // The name is attached only when post returned an object; it is the name the row
            // showed when the check started.
            ApiCommonResponse res = post(param[0]);
            if (res != null) {
                res.setScheme(param[1]);
            }
            return res;
        }

        @Override
        protected void onPostExecute(ApiCommonResponse result)
        {
            try
            {
                progressDialog.dismiss();
                if(result.getStatus() == Utils.SUCCESS){
                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    adb.setTitle("What is your investment type?");

                    final String[] strarray = {"Lumpsum", "SIP"};
                    // Copied to a field because the OK callback runs later, after this result is
                    // gone.
                    scheme = result.getScheme();
                    // Matches the preselected index 0 below; without the reset a SIP choice from
                    // an earlier dialog would carry over while the dialog shows Lumpsum checked.
                    invest_type = "Lumpsum";
                    adb.setSingleChoiceItems(strarray, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // which indexes strarray, so 0 gives "Lumpsum" and 1 gives "SIP".
                            invest_type = strarray[which];
                        }
                    });
                    adb.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Fragment fragment = new InvestFragment();
                            // Only "SIP", in any letter case, switches to InvestSipFragment;
                            // otherwise InvestFragment is used, and both get the same two
                            // arguments.
                            if(invest_type.equalsIgnoreCase("SIP")){
                                fragment = new InvestSipFragment();
                            }

                            Bundle bundle = new Bundle();
                            bundle.putString("scheme", scheme);
                            bundle.putString("invest_type", invest_type);
                            fragment.setArguments(bundle);

                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                            // On the back stack so Back returns to the list.
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                    });
                    // Cancel closes the dialog and sends nothing.
                    adb.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    });
                    adb.create().show();
                }else{
                    // A failed check shows the server's msg and opens no dialog.
                    showMessage(result.getMsg());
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
