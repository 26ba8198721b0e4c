/*
 * Declares an IntentService whose onHandleIntent does nothing, so a started intent is received and
 * dropped. The public constants name a broadcast action and an extra key for other classes.
 */
package com.ixlevia.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

/**
 * Service for the payment response.
 */
public class PaymentCompleteService extends IntentService {

    public static final String PAYMENTSERVICEMESSAGE = "PAYMENTSERVICEMESSAGE";
    public static final String PAYMENT_MESSAGE = "PAYMENT_MESSAGE";
    private static final String ACTION_PAYMENT_COMPLETE = "ACTION_PAYMENT_COMPLETE";

    public PaymentCompleteService() {
        super("PortfolioService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
    }
}
