/*
 * Shows a paged list of articles for one category, loading each page from a remote endpoint on a
 * background thread and appending it to the list as the user scrolls to the bottom.
 * onActivityCreated wires the scroll and click listeners and, on first creation, builds the
 * adapter and requests page 1. FetchAllArticles parses the JSON and then, on the main thread,
 * advances pageid, records the page count and appends the items. isLoading, pageid and
 * pageTotalCount are shared by the scroll listener and that task. Tapping a row opens
 * ArticleDetailsFragment, and a second task turns a category list into submenu entries under the
 * sort menu item.
 */
package com.ixlevia.fragment_backend;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ixlevia.R;
import com.ixlevia.adaptor.ArticleCenterAdapter;
import com.ixlevia.pojo.ArticleCenter;
import com.ixlevia.response.ApiCommonResponse;
import com.ixlevia.response.ArticleCenterResponse;
import com.ixlevia.utils.ApiAccessor;
import com.ixlevia.utils.HttpPost;
import com.ixlevia.utils.Urls;
import com.ixlevia.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleCenterFragment extends Fragment {

    ListView articleCenterListView;
    ArticleCenterAdapter articleCenterAdapter;

    boolean isLoading = false;
    /**
     * Total number of articles the server reports, taken from the latest page response and used to
     * choose the summary message.
     */
    int totalCount;

    /**
     * Category list from the most recent FetchArticleCategories result, replaced each time that
     * task finishes.
     */
    ApiCommonResponse advisorkhojCategoryResponse;
    /**
     * Read by FetchArticleCategories to find the sort item; if it is null when that task finishes,
     * findItem throws, the exception is only logged and no submenu entries are added.
     */
    Menu actionMenu;

    /**
     * Sent as the category parameter with every page request; the value "All" (any case) also
     * selects the shorter summary message.
     */
    String category = "All";

    /**
     * Next page to request, starting at 1. It goes up by one after each page arrives, so it always
     * points one past the last page loaded. A failed request leaves it as it is.
     */
    int pageid = 1;
    /**
     * Page count from the latest response. It is 0 until the first page arrives, so with pageid at
     * 1 the scroll check (1 <= 0) fails and only the request from onActivityCreated runs.
     */
    int pageTotalCount = 0;

    private ProgressBar progressBar;
    private boolean isConnected;

    public ArticleCenterFragment() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.article_center, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreate because getView() returns the layout
        // only after onCreateView has run.
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);

        articleCenterListView = (ListView) getView().findViewById(R.id.listView);

        articleCenterListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is on screen. Example: 10 rows, first visible 6, 4
                // visible gives 6 + 4 == 10; with pageid 2 and pageTotalCount 3 page 2 is
                // requested. onScroll is called many times, and pageid only changes when a page
                // arrives, so isLoading is what stops repeated requests for the same page. An
                // empty list never starts a load from here.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount && !isLoading && (totalItemCount != 0) && (pageid <= pageTotalCount)) {
                    HashMap<String, String> parameters = new HashMap<>();
                    parameters.put("pageid", String.valueOf(pageid));
                    parameters.put("category", category);

                    String url = ApiAccessor.getFormattedUrl(Urls.getAllBlogs, parameters);
                    new FetchAllArticles().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                }
            }
        });

        articleCenterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's article supplies the id and title arguments; spaces in the title
                // become hyphens, so "Tax Tips" is passed as "Tax-Tips".
                ArticleCenter articleCenterObject = articleCenterAdapter.getItem(position);

                ArticleDetailsFragment advisorkhojArticleDetailsFragment = new ArticleDetailsFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("id", String.valueOf(articleCenterObject.getId()));
                bundle.putString("title", String.valueOf(articleCenterObject.getTitle().replaceAll(" ", "-")));
                advisorkhojArticleDetailsFragment.setArguments(bundle);
                // Replaces whatever is in the content frame and adds the step to the back stack,
                // so Back returns to this list.
                fragmentTransaction.replace(R.id.frame_content_backend, advisorkhojArticleDetailsFragment);
                fragmentTransaction.addToBackStack("Blog Center Page");
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                fragmentTransaction.commit();
            }
        });

        // When the fragment comes back from the back stack, the same instance keeps its fields but
        // its view is rebuilt. The existing adapter, with every page already loaded, is reattached
        // instead of requesting page 1 again.
        if (articleCenterAdapter == null) {
            articleCenterAdapter = new ArticleCenterAdapter(getActivity(), R.layout.article_center_results, new ArrayList<ArticleCenter>());

            articleCenterListView.setAdapter(articleCenterAdapter);

            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("pageid", String.valueOf(pageid));
            parameters.put("category", category);

            String url = ApiAccessor.getFormattedUrl(Urls.getAllBlogs, parameters);
            new FetchAllArticles().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        } else {
            articleCenterListView.setAdapter(articleCenterAdapter);

        }
    }


    /**
     * Fetches a JSON object whose "list" is an array of category names. The catch does not reset
     * the result, so after a failed request or parse the task still returns the object created
     * first, with only the fields set before the failure.
     */
    private class FetchArticleCategories extends AsyncTask<String, String, ApiCommonResponse> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected ApiCommonResponse doInBackground(String... params) {
            ApiCommonResponse advisorkhojArticleCategoriesResponse = null;
            try {
                advisorkhojArticleCategoriesResponse = new ApiCommonResponse();

                JSONObject jsonRootObject = new JSONObject(HttpPost.SendHttpPost(params[0]));

                advisorkhojArticleCategoriesResponse.setStatus(jsonRootObject.getInt("status"));
                advisorkhojArticleCategoriesResponse.setStatus_msg(jsonRootObject.getString("status_msg"));
                advisorkhojArticleCategoriesResponse.setMsg(jsonRootObject.getString("msg"));

                JSONArray jsonArray = jsonRootObject.getJSONArray("list");
                List<String> list = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.getString(i));
                }
                advisorkhojArticleCategoriesResponse.setList(list);
            } catch (Exception e) {
                if(Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
            return advisorkhojArticleCategoriesResponse;
        }

        @Override
        protected void onPostExecute(ApiCommonResponse advisorkhojCategoryResponse) {
            try {
                ArticleCenterFragment.this.advisorkhojCategoryResponse = advisorkhojCategoryResponse;
                MenuItem item = actionMenu.findItem(R.id.action_sort);
                // Entries are added only while the submenu is empty, so a second result never
                // duplicates them; a null list from a failed fetch throws here and is only logged.
                if (item.getSubMenu().size() == 0 && ArticleCenterFragment.this.advisorkhojCategoryResponse != null) {
                    item.getSubMenu().clear();
                    List<String> itemList = ArticleCenterFragment.this.advisorkhojCategoryResponse.getList();
                    for (int index = 0; index < itemList.size(); index++) {
                        item.getSubMenu().add(itemList.get(index));
                    }
                }
            } catch (Exception e) {
                if(Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
        }
    }


    /**
     * Fetches one page of articles from the given URL and appends it to the adapter.
     */
    private class FetchAllArticles extends AsyncTask<String, String, ArticleCenterResponse> {
        @Override
        protected void onPreExecute() {
            // Set on the main thread before the background work starts, so the next onScroll call
            // already sees a load in progress.
            isLoading = true;
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArticleCenterResponse doInBackground(String... params) {
            ArticleCenterResponse advisorkhojBlogResultsResponse = null;
            try {
                advisorkhojBlogResultsResponse = new ArticleCenterResponse();

                Log.d(Utils.LOG_TAG, params[0]);
                JSONObject jsonRootObject = new JSONObject(HttpPost.SendHttpPost(params[0]));

                // getInt and getString throw on a missing key, which skips every later field. The
                // exception is caught below, and null is returned.
                advisorkhojBlogResultsResponse.setStatus(jsonRootObject.getInt("status"));
                // Example: a body with status, status_msg and msg but no pageid stops here, so
                // pageCount, totalCount and the list are never read.
                advisorkhojBlogResultsResponse.setStatus_msg(jsonRootObject.getString("status_msg"));
                advisorkhojBlogResultsResponse.setMsg(jsonRootObject.getString("msg"));
                advisorkhojBlogResultsResponse.setPageid(jsonRootObject.getInt("pageid"));
                advisorkhojBlogResultsResponse.setPageCount(jsonRootObject.getInt("pageCount"));
                advisorkhojBlogResultsResponse.setTotalCount(jsonRootObject.getInt("totalCount"));

                // Read before the status check, so any response without a "list" array fails and
                // the task returns null.
                JSONArray jsonArray = jsonRootObject.getJSONArray("list");
                // Items are parsed only on success; otherwise the article list on the response
                // stays unset.
                if (advisorkhojBlogResultsResponse.getStatus() == Utils.SUCCESS) {
                    List<ArticleCenter> list = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        ArticleCenter articleCenterObject = new ArticleCenter();
                        // A missing key in any single item throws and discards the whole page, not
                        // just that item.
                        articleCenterObject.setId(jsonArray.getJSONObject(i).getInt("id"));
                        articleCenterObject.setTitle(jsonArray.getJSONObject(i).getString("title"));
                        articleCenterObject.setAuthorName(jsonArray.getJSONObject(i).getString("authorName"));
                        articleCenterObject.setCategoryName(jsonArray.getJSONObject(i).getString("categoryName"));
                        articleCenterObject.setViewedCount(jsonArray.getJSONObject(i).getInt("viewedCount"));
                        articleCenterObject.setCreateDate(jsonArray.getJSONObject(i).getString("createDate"));
                        articleCenterObject.setShortContent(jsonArray.getJSONObject(i).getString("shortContent"));
                        articleCenterObject.setImage(jsonArray.getJSONObject(i).getString("image"));
                        list.add(articleCenterObject);
                    }

                    advisorkhojBlogResultsResponse.setArticleCenterList(list);
                }

                // The result reaches the main thread four seconds after parsing, and the progress
                // bar stays visible and isLoading stays true for that time.
                Thread.sleep(4000);
            } catch (Exception e) {
                advisorkhojBlogResultsResponse = null;
                if(Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
            return advisorkhojBlogResultsResponse;
        }

        @Override
        protected void onPostExecute(ArticleCenterResponse advisorkhojBlogResultsResponse) {

            try {
                // Cleared before the response is touched, so even a null result, which throws on
                // the following lines, re-enables scroll loading and hides the progress bar.
                isLoading = false;
                progressBar.setVisibility(View.GONE);

                // Caps scroll loading. Example: pageCount 3; after pages 1, 2 and 3 arrive pageid
                // is 4, and 4 <= 3 fails, so no further requests are made.
                pageTotalCount = advisorkhojBlogResultsResponse.getPageCount();
                pageid = pageid + 1;

                articleCenterAdapter.addAll(advisorkhojBlogResultsResponse.getArticleCenterList());
                articleCenterAdapter.notifyDataSetChanged();
                totalCount = advisorkhojBlogResultsResponse.getTotalCount();
                // Message choice: totalCount 0 gives the "not found" text naming the category;
                // non-zero with category "All" gives only the count; otherwise count and category,
                // for example 12 and "Tax" reads "found 12 Articles in the category Tax".
                String htmlString = "";
                if (totalCount != 0) {
                    if (category.equalsIgnoreCase("All")) {
                        htmlString = "Hey! Look I have found <b> " + totalCount + " <font color='#D59526'> Articles </font>" +
                                "</b>";
                    } else {
                        htmlString = "Hey! Look I have found <b> " + totalCount + " <font color='#D59526'> Articles </font>" +
                                "</b> in the category <b><font color='#D59526'> " + category + " </font></b>";
                    }
                } else {
                    htmlString = "<b>OOPS!</b> We do not have any <b> <font color='#D59526'> Articles </font>" +
                            "</b> in the category <b><font color='#D59526'> " + category + " </font></b>";
                }

            } catch (Exception e) {
                if(Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
        }
    }

}
