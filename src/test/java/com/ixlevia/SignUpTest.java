/*
 * Robolectric tests for sign-up, OTP entry, forgot-password and the links between the login
 * screens. Each flow goes through RegistrationActivity's fragments with App helpers. The tests
 * read the OTP that App.server generated and type it into, or broadcast it to, the dialog found by
 * `otpDialog`. Outcomes are checked on the server's user records, the saved "User" preference and
 * the intents the activity starts, which `started` drains from the shadow activity. The SMS,
 * phone-hint and signature tests drive the Play services paths with hand-built intents.
 */
package com.ixlevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.ixlevia.fragment_backend.MainFragment;
import com.ixlevia.fragment_backend.RegisterStartFragment;
import com.ixlevia.fragment_registration.ChangePasswordFragment;
import com.ixlevia.fragment_registration.ForgotPasswordFragment;
import com.ixlevia.fragment_registration.LoginFragment;
import com.ixlevia.fragment_registration.RegisterFragment;
import com.ixlevia.utils.AppSignatureHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    /**
     * A mobile with no user in App.server before each test; `wrongOtpShowsMessage` relies on this
     * when it asserts that no user exists after a failed attempt.
     */
    static final String NEW_MOBILE = "9876543210";

    @Before
    public void reset() {
        App.reset();
    }

    /** Job 2: sign-up with the OTP typed into the dialog creates the user and opens the registration start. */
    @Test
    public void signUpWithTypedOtp() {
        AppCompatActivity activity = openRegister();
        fillAndRegister(activity, "Asha Rao", NEW_MOBILE, "secret1", "secret1");
        otpDialog();
        // App.server records the OTP it issued per mobile, so the test types the exact code the
        // server expects.
        enterOtp(App.server.lastOtp(NEW_MOBILE));
        // The success dialog must be confirmed before the activity starts BackendActivity and
        // finishes itself.
        App.ok(App.dialog(activity.getString(R.string.registration_success)));
        Intent next = started(activity, BackendActivity.class);
        assertEquals("registration_complete", next.getStringExtra("source"));
        assertTrue(activity.isFinishing());
        assertEquals("Asha Rao", App.server.user(NEW_MOBILE).get("name").getAsString());
        // The logged-in user is saved as a string under "User" in the app's preferences; the test
        // only checks that it contains the mobile.
        assertTrue(App.prefs().getString("User", "").contains(NEW_MOBILE));
        // Follows the started intent into a real BackendActivity. Its "registration_complete"
        // source leads to RegisterStartFragment rather than the home screen.
        App.waitForScreen(App.follow(next), RegisterStartFragment.class);
    }

    /** The SMS_RETRIEVED broadcast reaches SmsBroadcastReceiver, which passes on only the 4-digit code. */
    @Test
    public void otpFromSmsBroadcastVerifiesAndRegisters() {
        AppCompatActivity activity = openRegister();
        fillAndRegister(activity, "Asha Rao", NEW_MOBILE, "secret1", "secret1");
        EditText otpField = otpField(otpDialog());
        String otp = App.server.lastOtp(NEW_MOBILE);
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        sms.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        // The message carries extra words and a trailing app hash around the code. The assert
        // below shows that the field receives the code alone.
        sms.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> " + otp + " is your OTP, valid for 10 minutes. FA+9qCX9VSu");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        App.idle();
        assertEquals(otp, otpField.getText().toString());
        // No OK is pressed here, so the registration must go ahead from the broadcast by itself.
        App.waitForText(activity, activity.getString(R.string.registration_success));
        assertTrue(App.server.user(NEW_MOBILE) != null);
    }

    /** A wrong OTP shows the server's message and creates no user. */
    @Test
    public void wrongOtpShowsMessage() {
        AppCompatActivity activity = openRegister();
        fillAndRegister(activity, "Asha Rao", NEW_MOBILE, "secret1", "secret1");
        otpDialog();
        String otp = App.server.lastOtp(NEW_MOBILE);
        // Picks a code that cannot match: "1111" if the real code is "0000", otherwise "0000".
        enterOtp(otp.equals("0000") ? "1111" : "0000");
        App.waitForText(activity, "Invalid OTP.");
        assertNull(App.server.user(NEW_MOBILE));
    }

    /** Each field check shows its message; a mobile that is already registered is refused after its OTP. */
    @Test
    public void fieldChecksAndDuplicateMobile() {
        AppCompatActivity activity = openRegister();
        fillAndRegister(activity, "", NEW_MOBILE, "secret1", "secret1");
        assertTrue(App.shows(activity, activity.getString(R.string.name_as_on_pan)));
        fillAndRegister(activity, "Asha Rao", "98765", "secret1", "secret1");
        assertEquals("Please enter valid 10 digit mobile number.", ((EditText) App.view(activity, R.id.etxt_register_mobile)).getError().toString());
        fillAndRegister(activity, "Asha Rao", NEW_MOBILE, "secret1", "secret2");
        assertTrue(App.shows(activity, activity.getString(R.string.password_and_confirm_password_is_not_matching)));
        assertNull(App.server.lastOtp(NEW_MOBILE));

        // A seeded mobile passes local checks and gets an OTP. The duplicate is only refused when
        // verifying, and the stored password "pass123" is left unchanged.
        fillAndRegister(activity, "Ravi Kumar", "9000000001", "x1", "x1");
        otpDialog();
        enterOtp(App.server.lastOtp("9000000001"));
        App.waitForText(activity, "This mobile number is already registered. Please login.");
        assertEquals("pass123", App.server.user("9000000001").get("password").getAsString());
    }

    /** Job 3: forgot password -> OTP -> change password; the new password logs in and the old one no longer does. */
    @Test
    public void forgotPasswordThenChangePassword() {
        AppCompatActivity activity = App.launch();
        App.waitForScreen(activity, LoginFragment.class);
        App.click(activity, R.id.txt_forgot_password);
        App.waitForScreen(activity, ForgotPasswordFragment.class);
        App.type(activity, R.id.etxt_forgot_password_mobile, "9000000004");
        App.click(activity, R.id.btn_forgot_password_send_otp);
        otpDialog();
        String otp = App.server.lastOtp("9000000004");
        enterOtp(otp);
        // The mobile and the verified OTP are handed to ChangePasswordFragment as arguments, which
        // it needs to authorise the password change.
        ChangePasswordFragment change = App.waitForScreen(activity, ChangePasswordFragment.class);
        assertEquals("9000000004", change.getArguments().getString("mobile"));
        assertEquals(otp, change.getArguments().getString("otp"));
        App.type(activity, R.id.etxt_change_password, "newpass9");
        App.type(activity, R.id.etxt_conf_change_password, "newpass9");
        App.click(activity, R.id.btn_change_password);
        App.waitForScreen(activity, LoginFragment.class);
        // After a change the back stack is cleared, so Back from login cannot return to the OTP or
        // change screens.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());

        App.type(activity, R.id.etxt_login_username, "9000000004");
        App.type(activity, R.id.etxt_login_password, "pass123");
        App.click(activity, R.id.btn_login);
        // The old password is refused with the server's message, which has to be dismissed before
        // the second attempt.
        App.dialog("Invalid password.").dismiss();
        App.type(activity, R.id.etxt_login_password, "newpass9");
        App.click(activity, R.id.btn_login);
        started(activity, BackendActivity.class);
    }

    /** Job 4: Login, Register and Forgot password link to each other and Back returns, in both host activities. */
    @Test
    public void linksBetweenScreensInBothHosts() {
        AppCompatActivity registration = App.launch();
        App.waitForScreen(registration, LoginFragment.class);
        walkLinks(registration);

        // Invest, cart, goal and model-portfolio screens open LoginFragment in BackendActivity for a logged-out user.
        AppCompatActivity backend = App.follow(new Intent(RuntimeEnvironment.getApplication(), BackendActivity.class));
        App.waitForScreen(backend, MainFragment.class);
        // Recreates how backend screens push LoginFragment onto frame_content_backend with a
        // back-stack entry. Walking the links there must end with Back returning to MainFragment.
        backend.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_content_backend, new LoginFragment()).addToBackStack(null).commit();
        App.waitForScreen(backend, LoginFragment.class);
        walkLinks(backend);
        App.back(backend, MainFragment.class);
    }

    /** The phone-number hint picker is started through Play services; a returned Credential fills the mobile. */
    @Test
    public void phoneNumberHintFillsMobile() {
        AppCompatActivity activity = openRegister();
        // Opening the register screen starts the phone-number hint picker for a result straight
        // away. The test takes that request from the shadow and answers it.
        ShadowActivity.IntentForResult hint = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.api.credentials.PICKER", hint.intent.getAction());
        Intent data = new Intent().putExtra(Credential.EXTRA_KEY, new Credential.Builder("+91" + NEW_MOBILE).build());
        shadowOf(activity).receiveResult(hint.intent, Activity.RESULT_OK, data);
        App.idle();
        // The credential's "+91" prefix is removed, leaving the 10-digit number in the field.
        assertEquals(NEW_MOBILE, App.text(activity, R.id.etxt_register_mobile));
    }

    /** The SMS hash is the first 11 base64 characters of SHA-256 over "package signature". */
    @Test
    public void appSignatureHashFromPackageAndSignature() {
        Activity activity = App.launch();
        // Replaces the package's signatures with one fixed signature, so the computed hash is
        // deterministic and can be compared against a fixed value.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.ixlevia").signatures =
                new Signature[]{new Signature("3082019a30820103a003020102")};
        assertEquals(Collections.singletonList("dMqgOEVITZq"), new AppSignatureHelper(activity).getAppSignatures());
    }

    // ---- helpers ----

    private static AppCompatActivity openRegister() {
        AppCompatActivity activity = App.launch();
        App.waitForScreen(activity, LoginFragment.class);
        App.click(activity, R.id.txt_login_register);
        App.waitForScreen(activity, RegisterFragment.class);
        return activity;
    }

    private static void fillAndRegister(Activity activity, String name, String mobile, String password, String confirm) {
        App.type(activity, R.id.etxt_register_name, name);
        App.type(activity, R.id.etxt_register_mobile, mobile);
        App.type(activity, R.id.etxt_register_password, password);
        App.type(activity, R.id.etxt_register_confpassword, confirm);
        App.click(activity, R.id.btn_register_register);
    }

    /** Waits for the OTP dialog, the showing one with a field, whatever dialog shows above it. */
    private static Dialog otpDialog() {
        // Other dialogs may be showing at the same time, so the OTP dialog is picked as the one
        // whose window holds an EditText.
        return App.dialog(d -> otpField(d) != null);
    }

    private static EditText otpField(Dialog d) {
        // Returns the first EditText under the dialog's decor view, or null when there is none.
        return App.find(d.getWindow().getDecorView(), EditText.class, null);
    }

    /** Types the code into the shown OTP dialog and presses OK. */
    private static void enterOtp(String otp) {
        Dialog d = otpDialog();
        otpField(d).setText(otp);
        App.ok(d);
    }

    /** Waits for the activity to start one of the given class and returns its intent. */
    private static Intent started(Activity activity, Class<? extends Activity> cls) {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        App.waitFor(() -> {
            Intent i;
            // Consumes started intents one by one until one targets the class. Intents that do not
            // match, or have no component, are discarded and will not be seen by a later call.
            while (found[0] == null && (i = shadowOf(activity).getNextStartedActivity()) != null) {
                if (cls.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Each link adds a back-stack entry. After Register, Login and Forgot, Back unwinds Forgot to
     * Login, then Login to Register, then Register to Login, ending where it began.
     */
    private static void walkLinks(AppCompatActivity activity) {
        App.click(activity, R.id.txt_login_register);
        App.waitForScreen(activity, RegisterFragment.class);
        App.click(activity, R.id.txt_register_login);
        App.waitForScreen(activity, LoginFragment.class);
        App.click(activity, R.id.txt_forgot_password);
        App.waitForScreen(activity, ForgotPasswordFragment.class);
        App.back(activity, LoginFragment.class);
        App.back(activity, RegisterFragment.class);
        App.back(activity, LoginFragment.class);
        App.click(activity, R.id.txt_login_register);
        App.waitForScreen(activity, RegisterFragment.class);
        App.back(activity, LoginFragment.class);
    }
}
