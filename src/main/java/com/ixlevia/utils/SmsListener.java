package com.ixlevia.utils;

/**
 * Receives the OTP code read from an SMS by SmsBroadcastReceiver.
 */
public interface SmsListener {
    void messageReceived(String message);
}
