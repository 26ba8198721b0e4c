/*
 * Picks the first screen at launch. After a two-second pause it opens InternetActivity when
 * NetworkHelper reports no network access. Otherwise it parses the Users profile saved as JSON
 * under "User" in the private UserPreference preferences, then opens BackendActivity when a
 * profile results or RegistrationActivity when none does. Every route finishes this activity so it
 * does not stay beneath the next screen.
 */
package com.ixlevia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.gson.Gson;
import com.ixlevia.pojo.Users;
import com.ixlevia.utils.NetworkHelper;
import com.ixlevia.utils.Utils;

import java.util.Locale;

/**
 * @performs User login/registration flow
 */
public class SplashActivity extends AppCompatActivity {
    SharedPreferences sharedpreferences;
    Gson gson;
    private Locale myLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedpreferences = getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
        String userString = sharedpreferences.getString("User", "");
        gson = new Gson();
        // The stored profile is parsed once here, and only whether the result is null decides
        // between the backend and registration screens below.
        Users users = gson.fromJson(userString, Users.class);
        String isAppLoadedForFirstTime = sharedpreferences.getString("isAppLoadedForFirstTime", "");
        try {
            // The pause blocks the thread running onCreate. If it is interrupted, the catch only
            // prints the trace, so no screen is started and this activity stays open.
            Thread.sleep(2000);
            Log.d(Utils.LOG_TAG, "NetworkHelper.hasNetworkAccess(getApplicationContext()) = " + NetworkHelper.hasNetworkAccess(getApplicationContext()));
            if (!NetworkHelper.hasNetworkAccess(getApplicationContext())) {
                Intent internetIntent = new Intent(this, InternetActivity.class);
                internetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(internetIntent);
                finish();
            } else {
                Log.d(Utils.LOG_TAG, "Users in Splash Activity = " + users);
                if (users != null) {
                    Log.d(Utils.LOG_TAG, "Name = " + users.getName());
                    Intent backEnd = new Intent(this, BackendActivity.class);
                    backEnd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(backEnd);
                    finish();
                } else {
                    Intent registrationIntent = new Intent(this, RegistrationActivity.class);
                    registrationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(registrationIntent);
                    finish();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
