/*
 * Shows a payment page in a WebView and turns its completion into a screen change through a local
 * broadcast that this fragment both sends and receives. onCreate reads the arguments, and
 * onActivityCreated configures and loads the WebView. onStart and onStop register and unregister
 * the receiver, so the broadcast is handled only while the fragment is started. The
 * WebViewClient's onPageFinished sends the broadcast, and the receiver performs the fragment
 * transaction.
 */
package com.ixlevia.fragment_backend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixlevia.R;
import com.ixlevia.utils.Utils;

/**
 * Loads the "url" argument, or the gateway page given as "html", in a WebView. When a page whose
 * URL contains "nseLumpsumPurchaseResult" finishes, a local broadcast is sent and the receiver
 * switches to PaymentCompleteFragment.
 */
public class SmartSaver4Fragment extends Fragment {

    WebView webview_payment;
    /**
     * Defaults to empty, but becomes null if the arguments bundle lacks "url", since
     * Bundle.getString returns null for a missing key.
     */
    String url = "";
    /**
     * Stays null unless passed; when set it takes priority over url.
     */
    String html;

    /**
     * popBackStack with a null name and POP_BACK_STACK_INCLUSIVE drops every back-stack entry. The
     * replacement is committed without addToBackStack, so Back from the confirmation screen cannot
     * return to the payment pages.
     */
    BroadcastReceiver paymentCompleteBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String message = intent.getStringExtra("PAYMENT_MESSAGE");
            Log.d(Utils.LOG_TAG, "PAYMENT_MESSAGE = " + message);

            // Payment complete, clear the back stack and show the confirmation screen
            Fragment fragment = new PaymentCompleteFragment();
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame_content_backend, fragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentTransaction.commit();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Bundle parameter recieve here
        if (getArguments() != null) {
            url = getArguments().getString("url");
            html = getArguments().getString("html");
            Log.d(Utils.LOG_TAG, "url = " + url);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_smartsaver4, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Hides the support action bar so the page gets the whole screen; the casts require an
        // AppCompatActivity host.
        super.onActivityCreated(savedInstanceState);

        //Hide Toolbar
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro");

        webview_payment = (WebView)getView().findViewById(R.id.webview_payment);

        webview_payment.getSettings().setJavaScriptEnabled(true);

        // Wide viewport with overview mode lays the page out at its own width and zooms out to fit
        // the screen; the zoom settings let the user zoom back in.
        webview_payment.getSettings().setUseWideViewPort(true);
        webview_payment.getSettings().setLoadWithOverviewMode(true);

        webview_payment.getSettings().setAllowFileAccess(true);
        webview_payment.getSettings().setAllowContentAccess(true);
        webview_payment.setScrollbarFadingEnabled(false);

        webview_payment.getSettings().setBuiltInZoomControls(true);
        webview_payment.getSettings().setSupportZoom(true);
        webview_payment.setWebChromeClient(new WebChromeClient());

        webview_payment.setWebViewClient(new WebViewClient() {

            // Returning the default keeps every navigation inside this WebView instead of handing
            // it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                try {

                    Log.d(Utils.LOG_TAG, "On Page Load Finished");
                    Log.d(Utils.LOG_TAG, url);

                    // Matching is a substring test on the finished URL. On a match, clearing
                    // history leaves the WebView with no back entries into the payment pages. The
                    // broadcast is then delivered to this fragment's own receiver while it is
                    // started.
                    if(url.contains("nseLumpsumPurchaseResult")){

                        webview_payment.clearCache(true);
                        webview_payment.clearHistory();

                        Intent intent = new Intent("PAYMENTSERVICEMESSAGE");
                        intent.putExtra("PAYMENT_MESSAGE", "Success");
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        Log.d(Utils.LOG_TAG, "intent called message sent");
                    }
                    else{
                        Log.d(Utils.LOG_TAG, "others");
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }
        });


        // A null base URL makes the markup load as about:blank, so any relative links in it have
        // no site to resolve against.
        if (html != null) {
            webview_payment.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        } else {
            webview_payment.loadUrl(url);
        }
    }

    /**
     * Registration here and removal in onStop form a pair. A broadcast sent while the fragment is
     * stopped is not delivered to it, and the receiver does not stay registered after the fragment
     * stops.
     */
    @Override
    public void onStart() {
        super.onStart();

        // BroadCast receiver intent assigned
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                paymentCompleteBroadcastReceiver, new IntentFilter("PAYMENTSERVICEMESSAGE")
        );
        Log.d(Utils.LOG_TAG, "On Start Payment Complete Service Registered");
    }

    @Override
    public void onStop() {
        super.onStop();

        // BroadCast receiver unregistered
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(
                paymentCompleteBroadcastReceiver);
        Log.d(Utils.LOG_TAG, "On Stop Payment Complete Service UnRegistered");
    }
}
