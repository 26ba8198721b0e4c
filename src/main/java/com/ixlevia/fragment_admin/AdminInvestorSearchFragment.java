/*
 * Lists investors for an admin user, with a keyword search and page-by-page loading as the list
 * scrolls, and opens a portfolio screen for a tapped row. The signed-in user is read from shared
 * preferences in onCreate, and its mobile goes into every request together with pageid and the
 * current keyword. Three triggers build the same getAllInvestors URL: the first showing of the
 * view, scrolling to the end, and a pause in typing. The first two run FetchAllInvestors, which
 * appends a page and advances pageid; typing runs FetchInvestorsByKeyword, which replaces the list
 * and restarts paging. The tasks and the scroll listener share pageid, pageTotalCount and
 * isLoading.
 */
package com.ixlevia.fragment_admin;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixlevia.R;
import com.ixlevia.adaptor.AdminInvestorSearchAdapter;
import com.ixlevia.pojo.ApiInvestorSearch;
import com.ixlevia.pojo.Users;
import com.ixlevia.response.ApiCommonResponse;
import com.ixlevia.utils.ApiAccessor;
import com.ixlevia.utils.HttpPost;
import com.ixlevia.utils.Urls;
import com.ixlevia.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AdminInvestorSearchFragment extends Fragment
{
    AdminInvestorSearchAdapter adminInvestorSearchAdapter;
    int totalCount;
    ListView listView;
    ProgressDialog progressDialog;
    ProgressDialog progressDialog1;
    SharedPreferences sharedpreferences;
    EditText txt_keyword;
    /**
     * Holds the pending search timer; onTextChanged cancels it and afterTextChanged schedules a
     * new one, so only the last edit in a burst starts a search.
     */
    private Timer timer;
    Users user = null;
    String userJson = null;
    Gson gson;
    /**
     * The next page to request, starting at 1 for the first load.
     */
    int pageid = 1;
    /**
     * Page count from the latest reply. It stays 0 until a reply arrives, so onScroll cannot start
     * a load before then: pageid 1 <= 0 is false.
     */
    int pageTotalCount = 0;
    /**
     * True from a task's onPreExecute to its onPostExecute; onScroll checks it, so a fling that
     * fires many scroll events starts only one page load.
     */
    boolean isLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        gson = new Gson();
        // The user saved under "User" is parsed here because its mobile is needed by every request
        // built later in onActivityCreated.
        sharedpreferences = getActivity().getSharedPreferences("UserPreference", getActivity().MODE_PRIVATE);
        userJson = sharedpreferences.getString("User", "");
        user = gson.fromJson(userJson, Users.class);

        Log.d(Utils.LOG_TAG, "Backend Activity Users = " + user);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_admin_investor_search, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("   Swaraj Wealth");

        progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        progressDialog.setIndeterminate(true);

        txt_keyword = (EditText) getView().findViewById(R.id.txt_keyword);
        txt_keyword.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (timer != null)
                {
                    timer.cancel();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(final Editable s)
            {
                // search only once typing has paused for a moment
                timer = new Timer();
                // The task fires 600 ms after the last edit on the timer's own thread, so reading
                // the field, building the request and starting the AsyncTask are posted to the UI
                // thread. For example, typing four letters in quick succession cancels three
                // timers and sends one search.
                timer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // A new keyword starts from page 1; FetchInvestorsByKeyword then
                                // sets pageid to 2 for the next scroll.
                                pageid = 1;
                                HashMap<String, String> pairs = new HashMap<>();
                                pairs.put("mobile", user.getMobile());
                                pairs.put("pageid", String.valueOf(pageid));
                                pairs.put("keyword", txt_keyword.getText().toString());
                                String request = ApiAccessor.getFormattedUrl(Urls.getAllInvestors, pairs);
                                new FetchInvestorsByKeyword().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{request});
                            }
                        });
                    }
                }, 600);
            }
        });

        listView = (ListView) getView().findViewById(R.id.list_view);
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i)
            {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // For example, firstVisibleItem 10 and visibleItemCount 8 give lastInScreen 18;
                // with totalItemCount 18 the end of the list is on screen.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                Log.d(Utils.LOG_TAG, "firstVisibleItem = " + firstVisibleItem);
                Log.d(Utils.LOG_TAG, "visibleItemCount = " + visibleItemCount);
                Log.d(Utils.LOG_TAG, "totalItemCount = " + totalItemCount);
                Log.d(Utils.LOG_TAG, "lastInScreen = " + lastInScreen);
                Log.d(Utils.LOG_TAG, "pageid = " + pageid);
                Log.d(Utils.LOG_TAG, "pageTotalCount = " + pageTotalCount);
                // Load the next page only when all of these hold: the end is visible, no request
                // is running, the list is not empty, and pages remain. With pageid 3 and
                // pageTotalCount 3 the last page is loaded.
                if ((lastInScreen == totalItemCount) && (!isLoading) && (totalItemCount != 0) && (pageid <= pageTotalCount))
                {
                    HashMap<String, String> pairs = new HashMap<>();
                    pairs.put("mobile", user.getMobile());
                    pairs.put("pageid", String.valueOf(pageid));
                    // Later pages send the current keyword, so they continue the same search
                    // rather than the full list.
                    pairs.put("keyword", txt_keyword.getText().toString());
                    String request = ApiAccessor.getFormattedUrl(Urls.getAllInvestors, pairs);
                    new FetchAllInvestors().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{request});
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Position i indexes the adapter directly; no header views are added to this list
                // here.
                ApiInvestorSearch apiInvestorSearch = adminInvestorSearchAdapter.getItem(i);
                Fragment fragment = new AdminInvestorPortfolioFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("name", apiInvestorSearch.getName());
                bundle.putString("pan", apiInvestorSearch.getPan());
                bundle.putString("mobile", apiInvestorSearch.getMobile());
                fragment.setArguments(bundle);
                // The portfolio screen replaces this one in frame_content_backend and goes on the
                // back stack, so Back returns here.
                fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        // Back from the portfolio screen recreates the view but keeps this fragment instance, so
        // the adapter and paging state survive and the list is reattached without a new request.
        // Only the first view creation loads page 1.
        if (adminInvestorSearchAdapter == null)
        {
            adminInvestorSearchAdapter = new AdminInvestorSearchAdapter(getActivity(), R.layout.admin_investor_search, new ArrayList<ApiInvestorSearch>());
            listView.setAdapter(adminInvestorSearchAdapter);

            HashMap<String, String> pairs = new HashMap<>();
            pairs.put("mobile", user.getMobile());
            pairs.put("pageid", String.valueOf(pageid));
            pairs.put("keyword", txt_keyword.getText().toString());
            String request = ApiAccessor.getFormattedUrl(Urls.getAllInvestors, pairs);
            // The first load uses FetchAllInvestors, which appends its page to the empty adapter
            // made just above.
            new FetchAllInvestors().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{request});
        }
        else
        {
            listView.setAdapter(adminInvestorSearchAdapter);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // A search still waiting for the typing pause is dropped with the screen.
        if (timer != null)
        {
            timer.cancel();
        }
    }

    private class FetchInvestorsByKeyword extends AsyncTask<String, String, ApiCommonResponse>
    {
        protected void onPreExecute()
        {
            isLoading = true;
            progressDialog.setMessage("Searching Investors...");
            // Cancelable: Back closes the dialog, but the task keeps running and still updates the
            // list.
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... params)
        {
            ApiCommonResponse apiCommonResponse = null;
            try
            {
                // If the request throws, this empty object is returned rather than null, since the
                // catch below leaves it as it is.
                apiCommonResponse = new ApiCommonResponse();
                Log.d(Utils.LOG_TAG, "Request - " + params[0]);
                String response = HttpPost.SendHttpPost(params[0]);
                Log.d(Utils.LOG_TAG, "Response - " + response);
                Gson gson = new Gson();
                apiCommonResponse = gson.fromJson(response, ApiCommonResponse.class);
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
            return apiCommonResponse;
        }

        @Override
        protected void onPostExecute(ApiCommonResponse apiCommonResponse)
        {
            try
            {
                // hide keeps the dialog for the next task's onPreExecute. isLoading is cleared
                // before the reply is read, so a reply that throws below still lets scrolling load
                // again.
                progressDialog.hide();
                isLoading = false;

                // Paging restarts from this response. Page 1 is loaded, so the next scroll asks
                // for page 2.
                pageTotalCount = apiCommonResponse.getPageCount();
                pageid = 2;
                totalCount = apiCommonResponse.getTotalCount();

                // Clearing first makes the search result replace whatever pages were shown.
                adminInvestorSearchAdapter.clear();
                adminInvestorSearchAdapter.addAll(apiCommonResponse.getUser_list());

                // The list is already cleared at this point, so the alert appears over an empty
                // list.
                if (apiCommonResponse.getUser_list().size() == 0)
                {
                    AlertDialog.Builder ab = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    ab.setTitle("Swaraj Wealth");
                    ab.setMessage("No results found for the search.");
                    ab.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    });
                    ab.create().show();
                }

                listView.deferNotifyDataSetChanged();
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

    private class FetchAllInvestors extends AsyncTask<String, String, ApiCommonResponse>
    {
        protected void onPreExecute()
        {
            progressDialog.setMessage("Loading Investors...");
            progressDialog.setCancelable(true);
            progressDialog.show();

            // Set on the UI thread before the request starts, so onScroll calls from now until
            // onPostExecute skip loading.
            isLoading = true;
        }

        @Override
        protected ApiCommonResponse doInBackground(String... params)
        {
            ApiCommonResponse apiCommonResponse = null;
            try
            {
                apiCommonResponse = new ApiCommonResponse();
                Log.d(Utils.LOG_TAG, "Request - " + params[0]);
                String response = HttpPost.SendHttpPost(params[0]);
                Log.d(Utils.LOG_TAG, "Response - " + response);
                Gson gson = new Gson();
                apiCommonResponse = gson.fromJson(response, ApiCommonResponse.class);
            }
            catch (Exception e)
            {
                // A failed page leaves pageid and pageTotalCount as they are.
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
            try
            {
                progressDialog.hide();
                isLoading = false;

                // pageid advances only after a reply is read. For example, with pageTotalCount 3,
                // replies for pages 1, 2 and 3 move pageid to 2, 3 and 4; 4 <= 3 then fails, so
                // scrolling stops loading.
                pageTotalCount = apiCommonResponse.getPageCount();
                pageid = pageid + 1;
                totalCount = apiCommonResponse.getTotalCount();

                // Appends the page, unlike FetchInvestorsByKeyword, which replaces the list.
                adminInvestorSearchAdapter.addAll(apiCommonResponse.getUser_list());

                listView.deferNotifyDataSetChanged();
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
