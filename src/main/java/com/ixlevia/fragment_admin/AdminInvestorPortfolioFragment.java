/*
 * Shows the scheme-wise portfolio of one investor, chosen by the mobile number passed in the
 * fragment arguments. onCreate reads pan, name and mobile. onActivityCreated sets up the views and
 * writes the name and pan header. If the device has network access it starts GetInvestorPortfolio
 * with a URL built from the mobile; otherwise it hands over to InternetActivity. The task shows
 * the shared progress dialog, sends the request on a background thread and parses the reply into
 * an ApiCommonResponse; back on the UI thread it either fills a new PortfolioAdapter through
 * displayData or shows an alert. portfolioAdapter is set only after a successful reply, so
 * displayData must run after that.
 */
package com.ixlevia.fragment_admin;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlevia.InternetActivity;
import com.ixlevia.R;
import com.ixlevia.adaptor.PortfolioAdapter;
import com.ixlevia.pojo.InvestorSchemeWisePortfolioResponse;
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
import java.util.HashMap;
import java.util.List;

public class AdminInvestorPortfolioFragment extends Fragment
{
    TextView txt_portfolio_user;
    ProgressDialog progressDialog;
    DecimalFormat df1 = new DecimalFormat("0.00");
    Gson gson;
    String userJson = "";
    ListView lv_portfolio;
    DecimalFormat df2 = new DecimalFormat(".##");
    String name = "";
    String pan = "";
    String mobile = "";
    TextView txt_portfolio_status;
    PortfolioAdapter portfolioAdapter;
    Users user;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Arguments are optional: without a Bundle the three fields keep their initial values and
        // the request is still built from mobile.
        if (getArguments() != null)
        {
            pan = getArguments().getString("pan");
            name = getArguments().getString("name");
            mobile = getArguments().getString("mobile");
        }

        Log.d(Utils.LOG_TAG, "pan = " + pan);
        Log.d(Utils.LOG_TAG, "name = " + name);
        Log.d(Utils.LOG_TAG, "mobile = " + mobile);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_portfolio, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("   Swaraj Wealth");

        gson = new Gson();

        // The dialog is shared with GetInvestorPortfolio, which shows it in onPreExecute and
        // dismisses it in onPostExecute, so it has to exist before the task starts.
        progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        progressDialog.setIndeterminate(true);

        txt_portfolio_user = (TextView) getView().findViewById(R.id.txt_portfolio_user);
        lv_portfolio = (ListView) getView().findViewById(R.id.lv_portfolio);
        txt_portfolio_status = (TextView) getView().findViewById(R.id.txt_portfolio_status);

        gson = new Gson();

        txt_portfolio_user.setText(name + " - " + pan);

        // Without network the fragment does not stay: InternetActivity is started with
        // FLAG_ACTIVITY_CLEAR_TASK and the host activity is finished, so no request is made.
        if (NetworkHelper.hasNetworkAccess(getContext()))
        {
            HashMap<String, String> pairs = new HashMap<>();
            // Only the mobile identifies the investor in the request; name and pan are used just
            // for the header.
            pairs.put("mobile", mobile);
            String request = ApiAccessor.getFormattedUrl(Urls.getInvestorPortfolio, pairs);
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // waiting behind them on the default serial executor.
            new GetInvestorPortfolio().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{request});
            Log.d(Utils.LOG_TAG, request);
        }
        else
        {
            Intent intent = new Intent(getActivity(), InternetActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();
        }

        lv_portfolio.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // The tapped row is looked up, and the log records whether the tapped view is the
                // history view; no navigation happens here.
                InvestorSchemeWisePortfolioResponse investorSchemeWisePortfolioResponse = portfolioAdapter.getItem(i);
                long viewId = view.getId();
                Log.d(Utils.LOG_TAG, "viewId = " + viewId + " -> " + (viewId == R.id.txt_view_history));
            }
        });
    }

    /**
     * Appends to the adapter rather than replacing its contents, so it relies on onPostExecute
     * having just set a fresh, empty portfolioAdapter. The status text is hidden only when rows
     * arrive; with an empty list it keeps the visibility the layout gives it.
     */
    public void displayData(List<InvestorSchemeWisePortfolioResponse> userList)
    {
        portfolioAdapter.addAll(userList);
        portfolioAdapter.notifyDataSetChanged();

        if (userList.size() > 0)
        {
            txt_portfolio_status.setVisibility(View.GONE);
        }
    }

    private class GetInvestorPortfolio extends AsyncTask<String, String, ApiCommonResponse>
    {
        @Override
        protected void onPreExecute()
        {
            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            progressDialog.setMessage("Loading portfolio...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... params)
        {
            ApiCommonResponse apiCommonResponse = null;
            try
            {
                // A failed request or an unreadable reply gives null: Gson returns null for the
                // empty body of a failed request, and the catch below sets it.
                apiCommonResponse = new ApiCommonResponse();
                // params[0] is the complete URL built in onActivityCreated; this call runs on the
                // background thread.
                String response = HttpPost.SendHttpPost(params[0]);
                Log.d(Utils.LOG_TAG, response);
                Gson gson = new Gson();
                apiCommonResponse = gson.fromJson(response, ApiCommonResponse.class);
            }
            catch (Exception e)
            {
                apiCommonResponse = null;
                if (Utils.IsLogsVisible)
                {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }

            return apiCommonResponse;
        }

        @Override
        protected void onPostExecute(ApiCommonResponse apiCommonResponse)
        {
            // The dialog is dismissed before anything that can throw. A missing portfolio is then
            // only logged, and the dialog never stays on screen.
            try
            {
                progressDialog.dismiss();

                // A null reply, or any status other than Utils.SUCCESS, goes to the alert branch.
                if (apiCommonResponse != null && apiCommonResponse.getStatus() == Utils.SUCCESS)
                {
                    List<InvestorSchemeWisePortfolioResponse> list = apiCommonResponse.getInvestorPortfolioResponse().getInvestorSchemeWisePortfolioResponses();
                    // A new empty adapter is made on every successful load, so rows from an
                    // earlier load never carry over.
                    portfolioAdapter = new PortfolioAdapter(getActivity(), R.layout.portfolio_schemes, new ArrayList<InvestorSchemeWisePortfolioResponse>(), "NO");
                    lv_portfolio.setAdapter(portfolioAdapter);
                    displayData(list);
                }
                else
                {
                    AlertDialog.Builder ab = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    ab.setTitle("");
                    // The server's message is shown when a reply was parsed; a null reply shows
                    // Utils.REQUEST_FAILED instead.
                    ab.setMessage(apiCommonResponse != null ? apiCommonResponse.getMsg() : Utils.REQUEST_FAILED);
                    // The OK handler is empty; tapping the button only closes the alert, as the
                    // builder's buttons do by default.
                    ab.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    });
                    ab.create().show();
                }
            }
            catch (Exception e)
            {
                if (Utils.IsLogsVisible)
                {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
        }
    }
}
