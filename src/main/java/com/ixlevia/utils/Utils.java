package com.ixlevia.utils;

import android.content.res.Resources;

/**
 * Shared constants and small helpers used across the app.
 */
public class Utils {

    public static final String LOG_TAG = "ixlevia";

    // Values of the "status" key in server replies.
    public static final int SUCCESS = 1;
    public static final int FAILURE = 0;

    public static boolean IsLogsVisible = true;

    // The message of a request that failed or whose reply could not be read.
    public static final String REQUEST_FAILED = "The request could not be completed. Please check your connection and try again.";

    /**
     * Returns the localized string resource named after the server message key, or the message
     * itself when there is no such resource.
     */
    public static String getMultilingualString(Resources res, String message) {
        if (message == null || !message.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            return message;
        }
        int id = res.getIdentifier(message, "string", "com.ixlevia");
        return id != 0 ? res.getString(id) : message;
    }

    /**
     * Maps a BSE tax status code ("01", "02", "03") to the label of the step 1 spinner. Any other
     * value (such as a label stored as sent) is returned as it is.
     */
    public static String getTaxStatusFromTaxCode(String taxCode) {
        if (taxCode == null) {
            return "";
        }
        switch (taxCode.trim()) {
            case "01":
            case "1":
                return "Individual";
            case "02":
            case "2":
                return "On behalf of minor";
            case "03":
            case "3":
                return "HUF";
            default:
                return taxCode;
        }
    }
}
