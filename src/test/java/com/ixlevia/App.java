package com.ixlevia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/** Test helper: starts the backend stand-in once, launches the app from SplashActivity and waits for its tasks. */
public final class App {
    public static final BackendServer server = BackendServer.start(0);

    static {
        System.setProperty("ixlevia.server", "http://localhost:" + server.port());
    }

    private App() {
    }

    /** Puts the stand-in's state back to its seed; each test class calls it before each test. */
    public static void reset() {
        try {
            server.reset();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
    }

    /** Saves the server's user for this mobile as the logged-in user, as LoginFragment does. */
    public static void loginAs(String mobile) {
        prefs().edit().putString("User", server.user(mobile).toString()).commit();
    }

    /** Starts SplashActivity as Android launches it and returns the activity that it opens. */
    public static AppCompatActivity launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return follow(next);
    }

    /** Starts the activity that an intent names and lets its first screen settle. */
    @SuppressWarnings("unchecked")
    public static AppCompatActivity follow(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, while AsyncTasks run on their threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen shown in the activity's fragment container. */
    public static Fragment screen(AppCompatActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.frame_content_backend);
        return f != null ? f : activity.getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }

    /** Waits until the shown screen is of the given class. */
    public static <T extends Fragment> T waitForScreen(AppCompatActivity activity, Class<T> cls) {
        waitFor(() -> cls.isInstance(screen(activity)) && screen(activity).getView() != null);
        return cls.cast(screen(activity));
    }

    public static <T extends View> T view(Activity activity, int id) {
        T v = activity.findViewById(id);
        assertTrue("no view " + activity.getResources().getResourceEntryName(id), v != null);
        return v;
    }

    public static void type(Activity activity, int id, String text) {
        EditText e = view(activity, id);
        e.setText(text);
        idle();
    }

    public static void click(Activity activity, int id) {
        view(activity, id).performClick();
        idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** The newest dialog, once one shows. */
    public static Dialog dialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Whether any TextView under the root shows this text (in dialogs, snackbars and screens alike). */
    public static boolean shows(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text) && root.isShown()) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** Waits until the activity's screen or the newest dialog shows the text. */
    public static void waitForText(Activity activity, String text) {
        waitFor(() -> shows(activity, text) || (ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text)));
    }
}
