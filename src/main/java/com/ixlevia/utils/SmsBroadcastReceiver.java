package com.ixlevia.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the SMS Retriever broadcast and passes the 4-digit OTP of the message to the bound
 * listener.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {

    private static final Pattern OTP = Pattern.compile("\\b\\d{4}\\b");

    private static SmsListener mListener;

    public static void bindListener(SmsListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null || status.getStatusCode() != CommonStatusCodes.SUCCESS) {
            return;
        }
        String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
        if (Utils.IsLogsVisible) Log.d(Utils.LOG_TAG, "SMS = " + message);
        if (message == null) {
            return;
        }
        Matcher m = OTP.matcher(message);
        if (m.find() && mListener != null) {
            mListener.messageReceived(m.group());
        }
    }
}
