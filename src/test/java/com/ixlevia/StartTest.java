/*
 * Robolectric tests of where launching from SplashActivity lands. It reaches
 * RegistrationActivity's login for a new user, BackendActivity's home for a saved login made with
 * App.loginAs before launch, and InternetActivity when there is no network.
 */
package com.ixlevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.app.AppCompatActivity;


import com.ixlevia.fragment_backend.MainFragment;
import com.ixlevia.fragment_registration.LoginFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void reset() {
        App.reset();
    }

    @Test
    public void newUserReachesLogin() {
        AppCompatActivity activity = App.launch();
        assertTrue(activity instanceof RegistrationActivity);
        App.waitForScreen(activity, LoginFragment.class);
    }

    @Test
    public void savedUserReachesHomeWithTilesAndCart() {
        // The saved user must be in place before App.launch, because the start-up route is chosen
        // when launching.
        App.loginAs("9000000001");
        AppCompatActivity activity = App.launch();
        assertTrue(activity instanceof BackendActivity);
        App.waitForScreen(activity, MainFragment.class);
        assertTrue(activity.getSupportActionBar().isShowing());
        // The six home tiles and the cart button only need to exist; their content is not checked.
        for (int id : new int[]{R.id.img_main_1, R.id.img_main_2, R.id.img_main_3, R.id.img_main_4, R.id.img_main_5, R.id.img_main_6}) {
            assertNotNull(activity.findViewById(id));
        }
        assertNotNull(activity.findViewById(R.id.fab));
    }

    @Test
    public void noNetworkReachesInternetScreen() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app's connectivity check fail, so start-up routes to
        // InternetActivity.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppCompatActivity activity = App.launch();
        assertEquals(InternetActivity.class, activity.getClass());
        assertTrue(App.shows(activity, "No internet connection"));
    }
}
