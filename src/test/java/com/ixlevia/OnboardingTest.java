/*
 * Robolectric tests for investor registration after sign-up. The status screen lists five steps
 * (1, 2, 3, 5 and 6). Each row opens a step form whose save goes to the test server and returns to
 * the status screen with that row ticked. Most tests enter through status(), move to a step with
 * open() and read the ticked rows with ticks(), then check the stored record through
 * App.server.user. stepsButPan and resume post steps straight over HTTP so that later states can
 * be set up without driving each form.
 */
package com.ixlevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlevia.fragment_backend.InvestFragment;
import com.ixlevia.fragment_backend.InvestSipFragment;
import com.ixlevia.fragment_backend.MainFragment;
import com.ixlevia.fragment_backend.RegisterCompleteFragment;
import com.ixlevia.fragment_backend.RegisterStartFragment;
import com.ixlevia.fragment_backend.RegisterStatusFragment;
import com.ixlevia.fragment_backend.RegisterStep1PanFragment;
import com.ixlevia.fragment_backend.RegisterStep2InvestorFragment;
import com.ixlevia.fragment_backend.RegisterStep3ContactFragment;
import com.ixlevia.fragment_backend.RegisterStep5NomineeFragment;
import com.ixlevia.fragment_backend.RegisterStep6BankFragment;
import com.ixlevia.fragment_registration.LoginFragment;
import com.ixlevia.fragment_registration.RegisterFragment;
import com.ixlevia.utils.ApiAccessor;
import com.ixlevia.utils.HttpPost;
import com.ixlevia.utils.Urls;
import com.ixlevia.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;

/** Issue 5: investor registration from the start screen through the steps to NSE registration. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    /**
     * Mobile number of the registering test user, whose saved record the assertions read.
     */
    static final String NEHA = "9000000004";

    @Before
    public void reset() {
        App.reset();
    }

    /** Jobs 1 and 2: after a sign-up the start screen leads to the status screen, with no step done. */
    @Test
    public void signUpOpensStartThenStatusWithNoStepDone() {
        AppCompatActivity r = App.launch();
        App.waitForScreen(r, LoginFragment.class);
        App.click(r, R.id.txt_login_register);
        App.waitForScreen(r, RegisterFragment.class);
        App.type(r, R.id.etxt_register_name, "Asha Rao");
        App.type(r, R.id.etxt_register_mobile, "9000000555");
        App.type(r, R.id.etxt_register_password, "pass123");
        App.type(r, R.id.etxt_register_confpassword, "pass123");
        App.click(r, R.id.btn_register_register);
        // The OTP field is filled with the code the test server last issued for this number.
        Dialog otp = App.dialog(r.getString(R.string.otp_verification));
        App.find(otp.getWindow().getDecorView(), EditText.class, null).setText(App.server.lastOtp("9000000555"));
        App.ok(otp);
        App.ok(App.dialog(r.getString(R.string.registration_success)));
        Intent next = shadowOf(r).getNextStartedActivity();
        // Only an intent with a component can be followed into an activity, so implicit intents
        // started earlier are drained first.
        while (next.getComponent() == null) {
            next = shadowOf(r).getNextStartedActivity();  // the phone-number hint picker, started first
        }
        AppCompatActivity a = App.follow(next);
        App.waitForScreen(a, RegisterStartFragment.class);
        App.click(a, R.id.btn_register_start);
        App.waitForScreen(a, RegisterStatusFragment.class);
        // App.settled lets the status load finish, so the tick images reflect the server's data.
        App.settled();
        // A new investor has no step ticked and the register button is hidden, and the status
        // screen sits at the root with nothing on the back stack.
        assertEquals("", ticks(a));
        assertEquals(View.INVISIBLE, App.view(a, R.id.btn_register_steps_status).getVisibility());
        assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** Job 3: the PAN fills the name, the date comes from the picker; Save stores them and ticks step 1. */
    @Test
    public void step1SavesPanAndTicksIt() {
        AppCompatActivity a = open(status(), R.id.rel_step1_pan, RegisterStep1PanFragment.class);
        fillPan(a);
        ((Spinner) App.view(a, R.id.spinner_step1pan_tax_status)).setSelection(2);
        App.click(a, R.id.btn_register_step1_pan);
        App.waitForScreen(a, RegisterStatusFragment.class);
        App.settled();
        assertEquals("1", ticks(a));
        JsonObject u = App.server.user(NEHA);
        assertEquals("KLMPA1111A", u.get("pan").getAsString());
        assertEquals("NEHA SHARMA", u.get("name").getAsString());
        // The picker's month is zero-based, so 1990, 2, 5 is stored as 05-03-1990.
        assertEquals("05-03-1990", u.get("date_of_birth").getAsString());
        assertEquals("neha@example.com", u.get("email").getAsString());
        assertEquals("03", u.get("tax_status").getAsString());
    }

    /** Job 3: a short or unknown PAN, an empty date of birth and a bad email each show their message. */
    @Test
    public void step1ShowsItsMessages() {
        AppCompatActivity a = open(status(), R.id.rel_step1_pan, RegisterStep1PanFragment.class);
        // Nine characters is too short, so validation stops the click before any lookup.
        App.type(a, R.id.txt_step1pan_pan, "KLMPA1111");
        App.click(a, R.id.btn_register_step1_pan);
        App.waitForText(a, a.getString(R.string.please_enter_valid_pan));
        // Typing a full ten-character PAN starts the KYC lookup without a click, and this PAN is
        // unknown to the server.
        App.type(a, R.id.txt_step1pan_pan, "ZZZPZ9999Z");
        App.dialog("PAN ZZZPZ9999Z is not found in the KYC records.").dismiss();
        App.type(a, R.id.txt_step1pan_pan, "KLMPA1111A");
        App.waitFor(() -> App.text(a, R.id.txt_step1pan_name).equals("NEHA SHARMA"));
        App.click(a, R.id.btn_register_step1_pan);
        App.waitForText(a, a.getString(R.string.please_enter_DOB));
        App.pickDate(a, R.id.txt_step1pan_dob, 1990, 2, 5);
        App.type(a, R.id.txt_step1pan_email, "neha@");
        App.click(a, R.id.btn_register_step1_pan);
        App.waitForText(a, a.getString(R.string.please_enter_valid_Email_address));
        // None of the rejected saves reached the server, so its date_of_birth is unchanged.
        assertEquals("", App.server.user(NEHA).get("date_of_birth").getAsString());
    }

    /** Job 4 and the GetUser seam: step 2 saves, ticks, and shows the saved values when opened again. */
    @Test
    public void step2SavesPersonalInfoAndRefillsIt() {
        AppCompatActivity a = open(status(), R.id.rel_step2_investor, RegisterStep2InvestorFragment.class);
        ((Spinner) App.view(a, R.id.spinner_register_step2_gender)).setSelection(1);
        ((Spinner) App.view(a, R.id.spinner_register_step2_marital)).setSelection(1);
        App.type(a, R.id.etxt_register_step2_father_name, "Rakesh Sharma");
        App.click(a, R.id.etxt_register_step2_place_birth);
        // The place-of-birth field opens a search dialog, found by its type because it has no
        // fixed title.
        BaseSearchDialogCompat<?> cities = (BaseSearchDialogCompat<?>) App.dialog(BaseSearchDialogCompat.class::isInstance);
        cities.getSearchBox().setText("na");
        ListView list = App.find(cities.getWindow().getDecorView(), ListView.class, null);
        // Typing na filters the list to two cities, and the second one (position 1) is picked and
        // later stored as place_of_birth.
        App.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Nagpur", list.getAdapter().getItem(0));
        list.performItemClick(null, 1, 1);
        App.idle();
        // Picking an item must also close the search dialog.
        assertFalse(cities.isShowing());
        App.type(a, R.id.etxt_register_step2_country_birth, "India");
        ((Spinner) App.view(a, R.id.spinner_register_step2_occupation)).setSelection(2);
        App.click(a, R.id.radio_register_political_3);
        App.click(a, R.id.btn_register_step2_inv);
        App.waitForScreen(a, RegisterStatusFragment.class);
        App.settled();
        assertEquals("2", ticks(a));
        JsonObject u = App.server.user(NEHA);
        // Gender position 1 is stored as F, and occupation position 2 as Professional.
        assertEquals("F", u.get("gender").getAsString());
        assertEquals("Nashik", u.get("place_of_birth").getAsString());
        assertEquals("Professional", u.get("occupation").getAsString());
        assertEquals("Not applicable", u.get("political").getAsString());

        // Reopening the step must refill the form from the saved user: the spinners, the text
        // fields and the radio button all show the stored values.
        open(a, R.id.rel_step2_investor, RegisterStep2InvestorFragment.class);
        assertEquals("Female", ((Spinner) App.view(a, R.id.spinner_register_step2_gender)).getSelectedItem());
        assertEquals("Married", ((Spinner) App.view(a, R.id.spinner_register_step2_marital)).getSelectedItem());
        assertEquals("Rakesh Sharma", App.text(a, R.id.etxt_register_step2_father_name));
        assertEquals("Nashik", App.text(a, R.id.etxt_register_step2_place_birth));
        assertTrue(((RadioButton) App.view(a, R.id.radio_register_political_3)).isChecked());
    }

    /** Job 5: an unknown pincode shows the server's message; a known one fills city and state. */
    @Test
    public void step3FillsCityFromPincodeAndSaves() {
        AppCompatActivity a = open(status(), R.id.rel_step3_contact, RegisterStep3ContactFragment.class);
        // Typing the pincode is enough to start the lookup; no button is pressed.
        App.type(a, R.id.etxt_step3_pincode, "999999");
        App.dialog("Pincode 999999 is not found.").dismiss();
        App.type(a, R.id.etxt_step3_pincode, "411001");
        App.waitFor(() -> App.text(a, R.id.etxt_step3_city).equals("Pune"));
        assertEquals("Maharashtra", App.text(a, R.id.etxt_step3_state));
        App.type(a, R.id.etxt_step3_address1, "7 Mall Road");
        App.click(a, R.id.btn_register_step3_contact);
        App.waitForScreen(a, RegisterStatusFragment.class);
        App.settled();
        assertEquals("3", ticks(a));
        JsonObject u = App.server.user(NEHA);
        assertEquals("7 Mall Road", u.get("street_1").getAsString());
        // The state name filled from the pincode is saved as its two-letter code.
        assertEquals("MH", u.get("state_code").getAsString());
    }

    /** Job 6: no nominee, then (Back to the form) a major nominee, then a minor one with a guardian. */
    @Test
    public void step5SavesNoneMajorAndMinorNominee() {
        AppCompatActivity a = open(status(), R.id.rel_step5_nominee, RegisterStep5NomineeFragment.class);
        // The first click on the checkbox selects no nominee, and a later click toggles it back to
        // show the nominee fields.
        App.click(a, R.id.chk_register_step5_nominee);
        App.click(a, R.id.btn_register_step5_nominee);
        App.waitForScreen(a, RegisterStatusFragment.class);
        App.settled();
        assertEquals("5", ticks(a));
        assertEquals(0, App.server.user(NEHA).get("bse_nominee_required").getAsInt());

        // Back returns to the nominee form, which is still on the back stack.
        App.back(a, RegisterStep5NomineeFragment.class);
        App.click(a, R.id.chk_register_step5_nominee);
        App.type(a, R.id.etxt_register_step5_nominee_name, "Rakesh Sharma");
        App.type(a, R.id.etxt_register_step5_nominee_relation, "Father");
        App.pickDate(a, R.id.etxt_register_step5_nominee_dob, 1960, 0, 1);
        // The nominee address reuses the contact step's pincode, city and address view ids.
        App.type(a, R.id.etxt_step3_pincode, "400001");
        App.waitFor(() -> App.text(a, R.id.etxt_step3_city).equals("Mumbai"));
        App.type(a, R.id.etxt_step3_address1, "2 Marine Drive");
        App.click(a, R.id.btn_register_step5_nominee);
        App.waitForScreen(a, RegisterStatusFragment.class);
        JsonObject u = App.server.user(NEHA);
        assertEquals(1, u.get("bse_nominee_required").getAsInt());
        assertEquals("Rakesh Sharma", u.get("bse_nominee_name").getAsString());
        // Nominee details beyond the required flag live in the first entry of the nominees array.
        assertEquals("Major", nominee().get("nominee_type").getAsString());

        App.back(a, RegisterStep5NomineeFragment.class);
        ((Spinner) App.view(a, R.id.spinner_register_step5_nominee_type)).setSelection(1);
        App.waitFor(() -> App.view(a, R.id.linear_g1).isShown());
        App.click(a, R.id.btn_register_step5_nominee);
        App.waitForText(a, "Please enter Nominee Guardian Name");
        // Guardian name and PAN reuse the step 1 view ids, and the lower-case PAN is stored
        // upper-cased.
        App.type(a, R.id.txt_step1pan_name, "Rakesh Sharma");
        App.type(a, R.id.txt_step1pan_pan, "klmpa1111a");
        App.click(a, R.id.btn_register_step5_nominee);
        App.waitForScreen(a, RegisterStatusFragment.class);
        assertEquals("Minor", nominee().get("nominee_type").getAsString());
        assertEquals("KLMPA1111A", nominee().get("nominee_guard_pan").getAsString());
    }

    /** Issue 23 finds 33 and 34: a nominee save, then the status load, whose requests fail say so. */
    @Test
    public void failedRequestsSaySo() {
        AppCompatActivity a = open(status(), R.id.rel_step5_nominee, RegisterStep5NomineeFragment.class);
        App.click(a, R.id.chk_register_step5_nominee);
        // The nominee save and the status reload after Skip both run offline, so each one shows
        // the request-failed dialog. Skip is used because the failed save stays on the form.
        App.offline(() -> {
            App.click(a, R.id.btn_register_step5_nominee);
            App.dialog(Utils.REQUEST_FAILED).dismiss();
            App.find(a.getWindow().getDecorView(), TextView.class, "Skip").performClick();
            App.waitForScreen(a, RegisterStatusFragment.class);
            App.dialog(Utils.REQUEST_FAILED).dismiss();
        });
    }

    /** Job 7: an unknown IFSC asks for manual entry; a known one fills the bank; Save ticks step 6. */
    @Test
    public void step6LooksUpIfscAndSavesBank() {
        AppCompatActivity a = open(status(), R.id.rel_step6_bank, RegisterStep6BankFragment.class);
        // This IFSC is unknown, so the lookup made on typing fails and asks for manual entry.
        App.type(a, R.id.etxt_register_step6_ifsc, "HDFC0000999");
        App.dialog("Unable to fetch bank details for the provided IFSC code. Please enter them manually").dismiss();
        // A lower-case IFSC is accepted, and it is stored upper-cased as bank_ifsc_code1.
        App.type(a, R.id.etxt_register_step6_ifsc, "hdfc0000240");
        App.waitFor(() -> App.text(a, R.id.etxt_register_step6_bank).equals("HDFC Bank"));
        assertEquals("400240015", App.text(a, R.id.etxt_register_step6_micr));
        assertEquals("Fort", App.text(a, R.id.etxt_register_step6_branch));
        assertEquals("Manekji Wadia Building, Fort, Mumbai 400001", App.text(a, R.id.etxt_register_step6_address));
        ((Spinner) App.view(a, R.id.spinner_register_step6_bank_type)).setSelection(1);
        App.type(a, R.id.etxt_register_step6_account_no, "50100099998888");
        App.click(a, R.id.btn_register_step6_bank);
        App.waitForScreen(a, RegisterStatusFragment.class);
        App.settled();
        assertEquals("6", ticks(a));
        JsonObject u = App.server.user(NEHA);
        assertEquals("HDFC0000240", u.get("bank_ifsc_code1").getAsString());
        assertEquals("CB", u.get("bank_account_type1").getAsString());
        assertEquals("50100099998888", u.get("bank_account_number1").getAsString());
    }

    /** Job 8: Skip shows only on a step, and from each step it returns to the status screen. */
    @Test
    public void skipFromEachStepReturnsToStatus() {
        AppCompatActivity a = status();
        // App.find gives null when no TextView has that text, so Skip must be absent on the status
        // screen.
        assertEquals(null, App.find(a.getWindow().getDecorView(), TextView.class, "Skip"));
        Class<?>[] steps = {RegisterStep1PanFragment.class, RegisterStep2InvestorFragment.class, RegisterStep3ContactFragment.class,
                RegisterStep5NomineeFragment.class, RegisterStep6BankFragment.class};
        int[] rows = {R.id.rel_step1_pan, R.id.rel_step2_investor, R.id.rel_step3_contact, R.id.rel_step5_nominee, R.id.rel_step6_bank};
        for (int i = 0; i < rows.length; i++) {
            open(a, rows[i], steps[i].asSubclass(android.support.v4.app.Fragment.class));
            // Skip appears only after the step loads, so the test waits for it before clicking.
            App.waitFor(() -> App.find(a.getWindow().getDecorView(), TextView.class, "Skip") != null);
            App.find(a.getWindow().getDecorView(), TextView.class, "Skip").performClick();
            App.waitForScreen(a, RegisterStatusFragment.class);
            App.settled();
            // Skip must not leave the step on the back stack.
            assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
        }
    }

    /**
     * Job 9 and the stale pan/name seam: with step 1 done last, the register button sends the saved
     * PAN and name, NSE registration succeeds, and with no pending investment Continue goes home.
     */
    @Test
    public void registersWithNseWhenPanStepIsDoneLast() {
        stepsButPan();
        AppCompatActivity a = status();
        // The steps saved over HTTP show their ticks, yet the register button stays hidden until
        // step 1 is saved as well.
        assertEquals("2356", ticks(a));
        assertEquals(View.INVISIBLE, App.view(a, R.id.btn_register_steps_status).getVisibility());
        open(a, R.id.rel_step1_pan, RegisterStep1PanFragment.class);
        fillPan(a);
        App.click(a, R.id.btn_register_step1_pan);
        App.waitForScreen(a, RegisterStatusFragment.class);
        App.settled();
        assertEquals("12356", ticks(a));
        assertEquals(View.VISIBLE, App.view(a, R.id.btn_register_steps_status).getVisibility());
        App.click(a, R.id.btn_register_steps_status);
        App.waitForScreen(a, RegisterCompleteFragment.class);
        // The server record is checked directly, so a complete screen shown without activation
        // would fail here.
        assertEquals(1, App.server.user(NEHA).get("nse_active").getAsInt());
        App.click(a, R.id.btn_register_complete);
        // With no pending investment in preferences, Continue restarts BackendActivity, which
        // opens on MainFragment.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BackendActivity.class.getName(), next.getComponent().getClassName());
        App.waitForScreen(App.follow(next), MainFragment.class);
    }

    /** Job 9: Continue resumes a pending SIP in InvestSipFragment and a pending lump sum in InvestFragment. */
    @Test
    public void completeResumesPendingInvestment() {
        assertTrue(resume("SIP") instanceof InvestSipFragment);
        // The second case needs fresh state, because resume saves every step again and registers
        // the same user.
        App.reset();
        assertTrue(resume("") instanceof InvestFragment);
    }

    // ---- helpers ----

    /** Opens BackendActivity as sign-up does, then the status screen from the start screen. */
    private static AppCompatActivity status() {
        // The user is logged in before the activity opens, because the status screen loads that
        // user's saved steps.
        App.loginAs(NEHA);
        AppCompatActivity a = App.follow(new Intent(RuntimeEnvironment.getApplication(), BackendActivity.class)
                .putExtra("source", "registration_complete"));
        App.waitForScreen(a, RegisterStartFragment.class);
        App.click(a, R.id.btn_register_start);
        App.waitForScreen(a, RegisterStatusFragment.class);
        App.settled();
        return a;
    }

    /** Clicks a status row and waits for its step to load. */
    private static AppCompatActivity open(AppCompatActivity a, int row, Class<? extends android.support.v4.app.Fragment> step) {
        App.click(a, row);
        App.waitForScreen(a, step);
        App.settled();
        return a;
    }

    /** The steps whose row shows a tick, e.g. "25". */
    private static String ticks(Activity a) {
        // Rows are in status-screen order and map by index to the characters of steps, so index 3
        // is step 5, as there is no step 4 row.
        int[] ids = {R.id.img_step1_pan_status, R.id.img_step2_investor_status, R.id.img_step3_contact_status,
                R.id.img_step5_nominee_status, R.id.img_step6_bank_status};
        String steps = "12356", done = "";
        for (int i = 0; i < ids.length; i++) {
            // A row counts as ticked when its image has any drawable set.
            if (((ImageView) App.view(a, ids[i])).getDrawable() != null) {
                done += steps.charAt(i);
            }
        }
        return done;
    }

    /**
     * Fills every step 1 field except tax status: it types the PAN, waits for the name lookup,
     * then picks the date and types the email.
     */
    private static void fillPan(AppCompatActivity a) {
        App.type(a, R.id.txt_step1pan_pan, "KLMPA1111A");
        App.waitFor(() -> App.text(a, R.id.txt_step1pan_name).equals("NEHA SHARMA"));
        App.pickDate(a, R.id.txt_step1pan_dob, 1990, 2, 5);
        // Confirms that the zero-based month 2 shows as March.
        assertEquals("05-03-1990", App.text(a, R.id.txt_step1pan_dob));
        App.type(a, R.id.txt_step1pan_email, "neha@example.com");
    }

    private static JsonObject nominee() {
        // Reads the first stored nominee; this fails with an exception if the nominees array is
        // missing or empty.
        return App.server.user(NEHA).getAsJsonArray("nominees").get(0).getAsJsonObject();
    }

    /** Saves one step for Neha straight through the server, as its screen would. */
    private static void save(String url, String... keysAndValues) {
        // keysAndValues alternate key and value, so an odd count would throw on the last key.
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", NEHA);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // The request runs synchronously on the test thread, and the reply must contain a status
        // of 1; the reply text becomes the failure message.
        String reply = HttpPost.SendHttpPost(ApiAccessor.getFormattedUrl(url, params));
        assertTrue(reply, reply.contains("\"status\":1"));
    }

    private static void stepsButPan() {
        // Saves steps 2, 3, 5 (with an empty nominee list) and 6, leaving step 1 for the test to
        // complete on screen.
        save(Urls.saveInvestorInfo, "gender", "Female", "marital", "Single", "father_name", "Rakesh Sharma", "place_birth", "Pune",
                "country_birth", "India", "occupation", "Service", "income", "5 - 10 Lakhs", "source_wealth", "Salary",
                "political_status", "Not applicable");
        save(Urls.saveContactInfo, "pincode", "411001", "address1", "7 Mall Road", "city", "Pune", "state", "Maharashtra");
        save(Urls.saveNseNomineeInfo, "nominee", "[]");
        save(Urls.saveBankInfo, "ifsc", "HDFC0000001", "account_no", "50100099998888", "account_type", "SB");
    }

    /** Registers Neha with a pending investment kept as LoginFragment keeps it, and clicks Continue. */
    private static android.support.v4.app.Fragment resume(String investType) {
        stepsButPan();
        // Step 1 is saved too, so all five rows are ticked and the register button shows.
        save(Urls.savePanDetails, "pan", "KLMPA1111A", "name", "NEHA SHARMA", "dob", "05-03-1990", "email", "neha@example.com",
                "tax_status", "Individual");
        // These preferences record a pending investment. invest_type SIP resumes in
        // InvestSipFragment, and an empty value resumes in InvestFragment.
        App.prefs().edit().putString("location", "InvestFragment").putString("scheme", "Aster Large Cap Fund - Growth")
                .putString("amount", "5000").putString("folio", "").putString("invest_type", investType).commit();
        AppCompatActivity a = status();
        App.click(a, R.id.btn_register_steps_status);
        App.waitForScreen(a, RegisterCompleteFragment.class);
        App.click(a, R.id.btn_register_complete);
        // The switch away from the complete screen happens asynchronously, so the test waits for a
        // different screen whose view already exists.
        App.waitFor(() -> !(App.screen(a) instanceof RegisterCompleteFragment) && App.screen(a).getView() != null);
        // The resumed screen must carry the saved scheme as its argument.
        assertEquals("Aster Large Cap Fund - Growth", App.screen(a).getArguments().getString("scheme"));
        return App.screen(a);
    }
}
