/*
 * Shows one article: the id argument is read on creation, the article is requested from the remote
 * endpoint on a background thread, and the returned HTML is loaded into a WebView before the
 * progress bar is hidden. The action bar is shown and given a title each time the view is built.
 * An inner WebViewClient subclass is also declared that hands clicked links to an ACTION_VIEW
 * intent and hides the progress bar when a page finishes.
 */
package com.ixlevia.fragment_backend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixlevia.R;
import com.ixlevia.response.ArticleDetailsResponse;
import com.ixlevia.utils.ApiAccessor;
import com.ixlevia.utils.HttpPost;
import com.ixlevia.utils.Urls;
import com.ixlevia.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import org.json.JSONObject;

public class ArticleDetailsFragment extends Fragment {

    /**
     * Last response delivered by FetchArticlesDetailsTask, or null if that task returned null.
     */
    ArticleDetailsResponse advisorkhojArticleDetailsResponse_outer;

    String id;

    WebView webView1;
    ProgressBar progressBar;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment was created with a Bundle, so it must be
        // created with one holding "id", as the article list does when a row is tapped.
        id = getArguments().getString("id");
        Log.d(Utils.LOG_TAG, "id = " + id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.article_details, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro");

        webView1 = (WebView) getView().findViewById(R.id.webView1);
        // With a plain WebViewClient set, links clicked in the page load inside this WebView
        // rather than being handed to another app.
        webView1.setWebViewClient(new WebViewClient());

        progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("id", id);

        // The article id is the only parameter sent.
        String url = ApiAccessor.getFormattedUrl(Urls.getBlogById, parameters);

        new FetchArticlesDetailsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    private class FetchArticlesDetailsTask extends AsyncTask<String, String, ArticleDetailsResponse> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected ArticleDetailsResponse doInBackground(String... params) {
            ArticleDetailsResponse advisorkhojArticleDetailsResponse = null;
            try {
                advisorkhojArticleDetailsResponse = new ArticleDetailsResponse();

                JSONObject jsonObject = new JSONObject(HttpPost.SendHttpPost(params[0]));

                advisorkhojArticleDetailsResponse.setStatus(jsonObject.getInt("status"));
                advisorkhojArticleDetailsResponse.setStatus_msg(jsonObject.getString("status_msg"));
                advisorkhojArticleDetailsResponse.setMsg(jsonObject.getString("msg"));

                // id, url and android_content are read only on success; on any other status the
                // content stays unset.
                if (advisorkhojArticleDetailsResponse.getStatus() == Utils.SUCCESS) {
                    advisorkhojArticleDetailsResponse.setId(jsonObject.getInt("id"));
                    advisorkhojArticleDetailsResponse.setUrl(jsonObject.getString("url"));
                    advisorkhojArticleDetailsResponse.setAndroid_content(jsonObject.getString("android_content"));
                }

            } catch (Exception e) {
                if(Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
            // Null only if the constructor itself throws; after a failed request or parse this
            // returns the partly filled object.
            return advisorkhojArticleDetailsResponse;
        }

        @Override
        protected void onPostExecute(ArticleDetailsResponse advisorkhojArticleDetailsResponse) {
            try {
                advisorkhojArticleDetailsResponse_outer = advisorkhojArticleDetailsResponse;
                webView1.getSettings().setDefaultTextEncodingName("utf-8");
                // A null response throws here, before the bar is hidden, so the progress bar stays
                // visible and the error is only logged.
                Log.d(Utils.LOG_TAG, "advisorkhojArticleDetailsResponse.getAndroid_content() = " + advisorkhojArticleDetailsResponse.getAndroid_content());
                // The HTML string is loaded with no base URL as UTF-8 text/html, so relative links
                // in the content have nothing to resolve against.
                webView1.loadDataWithBaseURL(null, advisorkhojArticleDetailsResponse.getAndroid_content(), "text/html", "UTF-8", null);
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                if(Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
        }
    }


    public class myWebClient extends WebViewClient {

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after starting the intent stops the WebView from loading the URL
            // itself, so each clicked link opens in whatever app handles ACTION_VIEW for it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the progress bar once any page loaded through this client has finished.
            progressBar.setVisibility(View.GONE);
        }
    }

}
