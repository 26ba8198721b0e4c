package com.ixlevia;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: runs the app from SplashActivity under Robolectric, against the
 * backend stand-in, and prints the screen that it reaches. -Dstart.user=MOBILE starts with that
 * seeded user saved, as after a login.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        String mobile = System.getProperty("start.user");
        if (mobile != null && !mobile.isEmpty()) {
            App.loginAs(mobile);
        }
        AppCompatActivity activity = App.launch();
        Fragment screen = App.screen(activity);
        System.out.println("Reached " + activity.getClass().getSimpleName()
                + (screen != null ? ", showing " + screen.getClass().getSimpleName() : "")
                + (activity.getSupportActionBar() != null ? ", title \"" + activity.getSupportActionBar().getTitle() + "\"" : ""));
    }
}
