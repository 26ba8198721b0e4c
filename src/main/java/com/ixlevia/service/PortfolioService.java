/*
 * Fetches an investor's portfolio for a mobile number in the background and stores it.
 * startActionPortfolio starts the service with the number as an extra, and onHandleIntent passes
 * it to handleActionPortfolio. That method builds the URL, posts it, parses the reply with Gson
 * and, on success, saves two JSON strings to the "UserPreference" preferences. Each outcome ends
 * with a local broadcast on PORTFOLIOSERVICEMESSAGE whose PORTFOLIO_MESSAGE extra is the server
 * message or Utils.REQUEST_FAILED.
 */
package com.ixlevia.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.ixlevia.response.ApiCommonResponse;
import com.ixlevia.utils.ApiAccessor;
import com.ixlevia.utils.HttpPost;
import com.ixlevia.utils.Urls;
import com.ixlevia.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public class PortfolioService extends IntentService {
    public static final String PORTFOLIOSERVICEMESSAGE = "PORTFOLIOSERVICEMESSAGE";
    public static final String PORTFOLIO_MESSAGE = "PORTFOLIO_MESSAGE";
    private static final String ACTION_PORTFOLIO = "ACTION_PORTFOLIO";
    private static final String MOBILE = "MOBILE";
    /**
     * Both fields are set only on the success path of handleActionPortfolio.
     */
    Gson gson;
    SharedPreferences sharedpreferences;

    public PortfolioService() {
        super("PortfolioService");
    }

    public static void startActionPortfolio(Context context, String mobile) {
        Intent intent = new Intent(context, PortfolioService.class);
        intent.setAction(ACTION_PORTFOLIO);
        intent.putExtra(MOBILE, mobile);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null && ACTION_PORTFOLIO.equals(intent.getAction())) {
            handleActionPortfolio(intent.getStringExtra(MOBILE));
        }
    }

    private void handleActionPortfolio(String mobile) {
        Log.d(Utils.LOG_TAG, "mobile inside service = " + mobile);
        try {
            ApiCommonResponse apiCommonResponse = new ApiCommonResponse();
            HashMap<String, String> propMap = new HashMap<>();
            propMap.put("mobile", mobile);

            String url = ApiAccessor.getFormattedUrl(Urls.getInvestorPortfolio, propMap);
            Log.d(Utils.LOG_TAG, url);

            // onHandleIntent runs on the IntentService worker thread, so this blocking network
            // call stays off the main thread.
            String response = HttpPost.SendHttpPost(url);
            // A null response makes Log.d throw. Gson returns null for an empty or null string,
            // and getStatus then throws. Either way the catch below reports the failure.
            Log.d(Utils.LOG_TAG, response);

            apiCommonResponse = new Gson().fromJson(response, ApiCommonResponse.class);

            // Any status other than Utils.SUCCESS leaves the previously saved portfolio untouched.
            if (apiCommonResponse.getStatus() == Utils.SUCCESS) {
                gson = new Gson();
                sharedpreferences = getSharedPreferences("UserPreference", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                // Gson writes a null value as the text "null", so a missing list is stored as that
                // string rather than removed.
                editor.putString("Portfolio", gson.toJson(apiCommonResponse.getInvestorPortfolioResponse()));
                editor.putString("PortfolioTotalList", gson.toJson(apiCommonResponse.getUsersPortfolioTotalList()));
                // commit writes synchronously before the broadcast, so a receiver that reads the
                // preferences on the message sees the new data.
                editor.commit();
                sendMessage(apiCommonResponse.getMsg());
            } else {
                // If getMsg returns null, Log.d throws and the catch broadcasts
                // Utils.REQUEST_FAILED instead of the server message.
                Log.d(Utils.LOG_TAG, apiCommonResponse.getMsg());
                sendMessage(apiCommonResponse.getMsg());
            }
        } catch (Exception e) {
            // The stack trace is logged only when IsLogsVisible is set. Listeners still learn
            // that the request ended.
            sendMessage(Utils.REQUEST_FAILED);
            if (Utils.IsLogsVisible) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                Log.d(Utils.LOG_TAG, sw.toString());
            }
        }
    }

    /**
     * Swallows its own exceptions, so calling it from the catch above cannot raise a second
     * failure out of handleActionPortfolio.
     */
    public void sendMessage(String msg) {
        try {
            Intent intent = new Intent(PORTFOLIOSERVICEMESSAGE);
            intent.putExtra(PORTFOLIO_MESSAGE, msg);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        } catch (Exception e) {
            if (Utils.IsLogsVisible) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                Log.d(Utils.LOG_TAG, sw.toString());
            }
        }
    }
}
