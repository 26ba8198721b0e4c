package com.ixlevia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevia.fragment_backend.MainFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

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

    /** The text that a screen shows when its request fails. */
    public static final String FAILED = "The request could not be completed. Please check your connection and try again.";

    /**
     * Runs the steps as without a network: every request goes through a proxy on a loopback port
     * that nothing listens on, so it is refused.
     */
    public static void offline(Runnable steps) {
        int port;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        Proxy refused = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        ProxySelector online = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(refused);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            steps.run();
        } finally {
            ProxySelector.setDefault(online);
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

    /**
     * The newest showing dialog that passes the test, or null. It looks beneath any dialog shown above it:
     * on the register screen Play services' notice can show at any time over the dialog that a test means.
     */
    public static Dialog shown(Predicate<Dialog> test) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && test.test(dialogs.get(i))) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The newest showing dialog that passes the test, once one shows. */
    public static Dialog dialog(Predicate<Dialog> test) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> (found[0] = shown(test)) != null);
        return found[0];
    }

    /** The newest showing dialog with this text, once one shows. */
    public static Dialog dialog(String text) {
        return dialog(d -> shows(d.getWindow().getDecorView(), text));
    }

    /** Waits until no progress dialog shows. */
    public static void settled() {
        waitFor(() -> shown(ProgressDialog.class::isInstance) == null);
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

    /** Waits until the activity's screen or a showing dialog shows the text. */
    public static void waitForText(Activity activity, String text) {
        waitFor(() -> shows(activity, text) || shown(d -> shows(d.getWindow().getDecorView(), text)) != null);
    }

    /** Home as this user, or as a visitor with no saved user when mobile is null. */
    public static AppCompatActivity home(String mobile) {
        AppCompatActivity a;
        if (mobile == null) {
            prefs().edit().remove("User").commit();
            a = follow(new Intent(RuntimeEnvironment.getApplication(), BackendActivity.class));
        } else {
            loginAs(mobile);
            a = launch();
        }
        waitForScreen(a, MainFragment.class);
        return a;
    }

    /** Goes back to the screen of the given class once the shown one has stopped loading, closing any dialog. */
    public static void back(AppCompatActivity a, Class<? extends Fragment> to) {
        settled();
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        a.onBackPressed();
        waitForScreen(a, to);
    }

    /** Row i of a list, laid out once the list has it. */
    public static View row(Activity a, int list, int i) {
        ListView lv = view(a, list);
        waitFor(() -> lv.getAdapter().getCount() > i);
        shadowOf(lv).populateItems();
        return lv.getChildAt(i);
    }

    /** Clicks a view inside a row as a user taps it; the adapter passes it on to the list. */
    public static void click(View row, int id) {
        row.findViewById(id).performClick();
        idle();
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The newest alert (v7 or framework, not a progress dialog) once it shows; it must show the text. */
    public static Dialog alert(String text) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return (d instanceof AlertDialog || d instanceof android.app.AlertDialog && !(d instanceof ProgressDialog)) && d.isShowing();
        });
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("dialog lacks: " + text, shows(d.getWindow().getDecorView(), text));
        return d;
    }

    /** Presses a button (DialogInterface.BUTTON_...) of a v7 or framework alert. */
    public static void press(Dialog d, int which) {
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((android.app.AlertDialog) d).getButton(which)).performClick();
        idle();
    }

    public static void ok(Dialog d) {
        press(d, DialogInterface.BUTTON_POSITIVE);
    }

    /** Taps item i of a single-choice alert, then OK. */
    public static void pick(Dialog d, int i) {
        (d instanceof AlertDialog ? ((AlertDialog) d).getListView() : ((android.app.AlertDialog) d).getListView()).performItemClick(null, i, i);
        idle();
        ok(d);
    }

    /** The first shown view of the type under root (with this text, if given), or null. */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && root.isShown() && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Touches a date field and sets the date in the picker that opens. */
    public static void pickDate(Activity a, int id, int year, int month, int day) {
        view(a, id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        DatePickerDialog picker = (DatePickerDialog) dialog(DatePickerDialog.class::isInstance);
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
