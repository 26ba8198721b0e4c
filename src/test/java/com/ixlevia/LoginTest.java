/*
 * Robolectric tests drive the login screen through the shared App helpers. Each test launches the
 * app, waits for LoginFragment, types into its fields and clicks Login. It then checks the dialogs
 * and snackbars shown, the User preference and the next started activity. App.reset runs before
 * every test, so each one starts from the state it sets up.
 */
package com.ixlevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.ixlevia.fragment_registration.LoginFragment;
import com.ixlevia.pojo.Users;
import com.ixlevia.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void reset() {
        App.reset();
    }

    /** Issue 3 item 6 and job 1: a failed request and a wrong password show their messages, the right one opens BackendActivity. */
    @Test
    public void wrongPasswordThenRightOneLogsIn() {
        AppCompatActivity activity = App.launch();
        App.waitForScreen(activity, LoginFragment.class);
        App.type(activity, R.id.etxt_login_username, "9000000001");
        App.type(activity, R.id.etxt_login_password, "wrong");
        // The first click runs inside App.offline, so the request fails and the shared
        // request-failed message appears. The typed username and wrong password stay in place for
        // the next click, which reaches the server and is rejected.
        App.offline(() -> {
            App.click(activity, R.id.btn_login);
            App.dialog(Utils.REQUEST_FAILED).dismiss();
        });
        App.click(activity, R.id.btn_login);
        App.dialog("Invalid password.").dismiss();
        // Neither failed attempt may store a user, so the User preference still reads as its
        // default.
        assertEquals("", App.prefs().getString("User", ""));

        App.type(activity, R.id.etxt_login_password, "pass123");
        App.click(activity, R.id.btn_login);
        // The next activity starts asynchronously after the login reply. peekNextStartedActivity
        // does not consume the intent, so it is polled first and then taken with
        // getNextStartedActivity.
        App.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BackendActivity.class.getName(), next.getComponent().getClassName());
        // The stored user is the JSON form of Users, so decoding it with Gson proves the login
        // reply was saved, not only that navigation happened.
        Users saved = new Gson().fromJson(App.prefs().getString("User", ""), Users.class);
        assertEquals("Ravi Kumar", saved.getName());
        assertTrue(App.follow(next) instanceof BackendActivity);
    }

    /** Empty mobile, then empty password, each show their snackbar and send nothing. */
    @Test
    public void emptyFieldsShowSnackbars() {
        AppCompatActivity activity = App.launch();
        App.waitForScreen(activity, LoginFragment.class);
        App.click(activity, R.id.btn_login);
        assertTrue(App.shows(activity, activity.getString(R.string.please_enter_valid_10_digit_mobile_number)));
        App.type(activity, R.id.etxt_login_username, "9000000001");
        App.click(activity, R.id.btn_login);
        assertTrue(App.shows(activity, activity.getString(R.string.please_enter_your_password)));
        // Neither validation failure may start another activity.
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }
}
