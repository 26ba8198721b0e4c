/*
 * Starts a background IntentService job that receives a PAN and a name. startActionAOF packs both
 * into an explicit intent with the ACTION_AOF action, onHandleIntent checks that action on the
 * worker thread, and handleActionAOF logs the two values. sendMessage posts a local broadcast with
 * the AOFSERVICEMESSAGE action for in-app receivers.
 */
package com.ixlevia.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ixlevia.utils.Utils;

public class AOFUploadService extends IntentService {
    public static final String AOFSERVICEMESSAGE = "AOFSERVICEMESSAGE";
    private static final String ACTION_AOF = "ACTION_AOF";
    private static final String PAN = "PAN";
    private static final String NAME = "NAME";

    public AOFUploadService() {
        super("AOFUploadService");
    }

    public static void startActionAOF(Context context, String pan, String name) {
        Intent intent = new Intent(context, AOFUploadService.class);
        intent.setAction(ACTION_AOF);
        intent.putExtra(PAN, pan);
        intent.putExtra(NAME, name);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, or one with another action, is dropped without logging.
        if (intent != null && ACTION_AOF.equals(intent.getAction())) {
            handleActionAOF(intent.getStringExtra(PAN), intent.getStringExtra(NAME));
        }
    }

    private void handleActionAOF(String pan, String name) {
        Log.d(Utils.LOG_TAG, "pan = " + pan);
        Log.d(Utils.LOG_TAG, "name = " + name);
    }

    public void sendMessage(String msg) {
        Intent intent = new Intent(AOFSERVICEMESSAGE);
        // The extra key is the literal "AOF_MESSAGE", so receivers must use that exact string.
        intent.putExtra("AOF_MESSAGE", msg);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }
}
