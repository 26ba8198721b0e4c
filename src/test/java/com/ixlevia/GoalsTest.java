/*
 * Walks the goal-planning flow under Robolectric. A goal tile opens the form, and the form or the
 * quick risk test sets a risk band. The next screen shows the inflation-adjusted target and the
 * monthly SIP that reaches it, and the last screen splits that SIP across suggested schemes and
 * starts it. The form, fill, showSip and goals5 helpers run in that order, so each test can jump
 * to the step it checks. Assertions read screen text, fragment arguments, the scheme adapter's
 * items and toasts, while grows recomputes the SIP arithmetic apart from the app.
 */
package com.ixlevia;

import static com.ixlevia.App.alert;
import static com.ixlevia.App.back;
import static com.ixlevia.App.click;
import static com.ixlevia.App.home;
import static com.ixlevia.App.ok;
import static com.ixlevia.App.pick;
import static com.ixlevia.App.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.ixlevia.adaptor.GoalSipSchemeAdaptor;
import com.ixlevia.fragment_backend.Goals1Fragment;
import com.ixlevia.fragment_backend.Goals2Fragment;
import com.ixlevia.fragment_backend.Goals3Fragment;
import com.ixlevia.fragment_backend.Goals4Fragment;
import com.ixlevia.fragment_backend.Goals5Fragment;
import com.ixlevia.fragment_backend.RegisterStatusFragment;
import com.ixlevia.fragment_backend.SchemeInfoFragment;
import com.ixlevia.fragment_registration.LoginFragment;
import com.ixlevia.pojo.GoalSipSchemeList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoalsTest {
    /**
     * The confirmation shown before a suggested scheme is removed.
     */
    static final String REMOVE = "Are you sure to remove the scheme?";

    /**
     * Runs before every test, so each one starts from App.reset's state.
     */
    @Before
    public void reset() {
        App.reset();
    }

    @Test
    public void eachGoalTileOpensTheFormWithItsGoal() {
        // The same mobile as InvestTest.RAVI.
        AppCompatActivity a = home("9000000001");
        App.click(a, R.id.img_main_2);
        App.waitForScreen(a, Goals1Fragment.class);
        // tiles[i] must open the form headed goals[i], and Back after each tile returns to the
        // tile screen for the next click.
        int[] tiles = {R.id.rel_holiday, R.id.rel_home, R.id.rel_education, R.id.rel_marriage, R.id.rel_others, R.id.rel_retire};
        String[] goals = {"Holiday", "Home Buying", "Child Education", "Marriage", "Others", "Retirement"};
        for (int i = 0; i < tiles.length; i++) {
            App.click(a, tiles[i]);
            App.waitForScreen(a, Goals2Fragment.class);
            assertEquals(goals[i], App.text(a, R.id.txt_goals2_heading));
            back(a, Goals1Fragment.class);
        }
    }

    @Test
    public void formNeedsEveryFieldThenShowsTheTargetAndTheSipThatReachesIt() {
        AppCompatActivity a = home("9000000001");
        form(a, R.id.rel_home);
        // Done with every field empty shows the fill-all message and the form stays on screen.
        App.click(a, R.id.btn_goals2_done);
        App.waitForText(a, "Please fill all fields");
        assertTrue(App.screen(a) instanceof Goals2Fragment);

        fill(a, "Moderate");
        showSip(a);
        // The goal money inflated at 7% a year for 5 years: 200000 × 1.07^5 ≈ 280510.35.
        double target = 200000 * Math.pow(1.07, 5);
        assertEquals(target, Double.parseDouble(App.text(a, R.id.txt_goals4_amount)), 0.01);
        assertEquals("5", App.text(a, R.id.txt_goals4_years));
        assertEquals("Your targeted Amount (Inflation adjusted 7% per annum)", App.text(a, R.id.txt_goals4_text));
        // Paid at the start of each month for 60 months at Moderate's 10% a year, the shown SIP
        // is the smallest whole amount that grows to the target.
        long sip = Long.parseLong(App.text(a, R.id.txt_goals4_sip_amount));
        // Each rupee a month grows to about 78.08 over the 60 months, so these two checks pin the
        // SIP at about 3593.
        assertTrue(grows(sip) >= target);
        assertTrue(grows(sip - 1) < target);
    }

    @Test
    public void quickTestScoresTheThreeBandsAndKeepsARetirementForm() {
        AppCompatActivity a = home("9000000001");
        form(a, R.id.rel_retire);
        // Choosing the quick test as the risk sends the filled retirement form to the test screen
        // instead of the SIP screen.
        fill(a, "Not sure? Take a quick test");
        App.waitForScreen(a, Goals3Fragment.class);
        String[] bands = {"Aggressive", "Moderate", "Conservative"};
        for (int band = 0; band < 3; band++) {
            for (int q = 1; q <= 12; q++) {
                // There is one answer spinner per question, found by name from spinner_goals3_a1
                // to spinner_goals3_a12.
                Spinner s = App.view(a, a.getResources().getIdentifier("spinner_goals3_a" + q, "id", a.getPackageName()));
                // Question 6 has three answers and the rest have four, so the last answer is index
                // 2 there and index 3 elsewhere.
                assertEquals(q == 6 ? 3 : 4, s.getCount());
                // All first answers score 6.1, all third answers 2.2, all last answers 0.
                s.setSelection(band == 0 ? 0 : band == 1 ? 2 : s.getCount() - 1);
            }
            // Done returns to the form with the scored band selected and every earlier field kept.
            // Back then reopens the test for the next band.
            App.click(a, R.id.btn_goals3_done);
            App.waitForScreen(a, Goals2Fragment.class);
            assertEquals(bands[band], ((Spinner) App.view(a, R.id.spinner_goals2_risk)).getSelectedItem());
            assertEquals("Retirement", App.text(a, R.id.txt_goals2_heading));
            assertEquals("30", App.text(a, R.id.etxt_goals2_age));
            assertEquals("200000", App.text(a, R.id.etxt_goals2_money));
            assertEquals("5", App.text(a, R.id.etxt_goals2_years));
            back(a, Goals3Fragment.class);
        }
    }

    @Test
    public void schemesCanBeTickedReAmountedSwappedDeletedAndExplained() {
        AppCompatActivity a = home("9000000001");
        ListView lv = goals5(a);
        GoalSipSchemeAdaptor schemes = (GoalSipSchemeAdaptor) lv.getAdapter();
        // The suggested SIP is read from the screen's sip_amount argument.
        long sip = Long.parseLong(App.screen(a).getArguments().getString("sip_amount"));
        assertEquals(3, schemes.getCount());
        double[] split = {35, 40, 25};
        long sum = 0;
        for (int i = 0; i < 3; i++) {
            // Each share may round by up to a rupee, for example 35% of 3593 is 1257.55, but the
            // shares must add back to the whole SIP.
            assertEquals(sip * split[i] / 100, schemes.getItem(i).getAllocation_amount(), 1);
            sum += schemes.getItem(i).getAllocation_amount();
        }
        assertEquals(sip, sum);
        assertTotal(a, sum);
        Spinner mandates = App.view(a, R.id.spinner_mandate);
        assertEquals("HDFC Bank - MND1001", mandates.getItemAtPosition(0));
        assertEquals("State Bank of India - MND1002", mandates.getItemAtPosition(1));

        // The later checks read the screen's changes through these same adapter items. secondWas
        // keeps the amount from before the edit.
        GoalSipSchemeList first = schemes.getItem(0), second = schemes.getItem(1);
        long secondWas = second.getAllocation_amount();
        click(row(a, R.id.lv_sip_fund, 0), R.id.chk_goal);
        // Unticking row 0 takes its amount out of the total.
        assertTotal(a, sum - first.getAllocation_amount());
        // Scrolling rebinds the unticked first row's view to the ticked second row, which is no click.
        int[] clicks = {0};
        AdapterView.OnItemClickListener host = lv.getOnItemClickListener();
        lv.setOnItemClickListener((list, v, position, id) -> {
            clicks[0]++;
            host.onItemClick(list, v, position, id);
        });
        // A fresh view is built for row 0 and then rebound to row 1. clicks[0] stays 0 only if
        // rebinding fires no item click.
        schemes.getView(1, schemes.getView(0, null, lv), lv);
        assertEquals(0, clicks[0]);

        click(row(a, R.id.lv_sip_fund, 1), R.id.etxt_goal_sip_amount);
        amountDialog(second, "100");
        // 100 is below the 500 minimum, so a toast names the scheme and the amount is kept.
        assertEquals("The minimum SIP amount for " + second.getScheme_name() + " is 500", ShadowToast.getTextOfLatestToast());
        click(row(a, R.id.lv_sip_fund, 1), R.id.etxt_goal_sip_amount);
        amountDialog(second, "2000");
        assertEquals(2000L, (long) second.getAllocation_amount());
        // The accepted 2000 replaces secondWas in the total, while row 0 stays unticked.
        assertTotal(a, sum - first.getAllocation_amount() - secondWas + 2000);

        GoalSipSchemeList third = schemes.getItem(2);
        String before = third.getScheme_name();
        click(row(a, R.id.lv_sip_fund, 2), R.id.img_goal_scheme_refresh);
        AlertDialog swap = (AlertDialog) alert("Please select scheme");
        // The swap list puts the current scheme first, so pick 1 chooses a different scheme, which
        // becomes the item's name.
        assertEquals(before, swap.getListView().getItemAtPosition(0));
        String other = (String) swap.getListView().getItemAtPosition(1);
        pick(swap, 1);
        assertEquals(other, third.getScheme_name());

        click(row(a, R.id.lv_sip_fund, 2), R.id.img_goal_scheme_delete);
        ok(alert(REMOVE));
        assertEquals(2, schemes.getCount());
        // Deleting the third row leaves the unticked first row and the 2000 second row, so the
        // total is 2000.
        assertTotal(a, 2000);

        // Clicking the name, not the row, opens scheme info.
        click(row(a, R.id.lv_sip_fund, 1), R.id.txt_goal_scheme);
        SchemeInfoFragment info = App.waitForScreen(a, SchemeInfoFragment.class);
        assertEquals(second.getScheme_name(), info.getArguments().getString("scheme"));
    }

    @Test
    public void startChecksSchemesAndInstallmentsThenConfirms() {
        AppCompatActivity a = home("9000000001");
        goals5(a);
        // Installments default to 60, that is 5 years × 12.
        assertEquals("60", App.text(a, R.id.etxt_installment));
        // A count below 6 and a blank field each give their own message.
        App.type(a, R.id.etxt_installment, "5");
        App.click(a, R.id.btn_goals5_start);
        App.waitForText(a, "Please enter no of installment months greater than or equal to 6.");
        App.type(a, R.id.etxt_installment, "");
        App.click(a, R.id.btn_goals5_start);
        App.waitForText(a, "Please enter valid number of SIP installments.");

        App.type(a, R.id.etxt_installment, "6");
        // Unticking all three rows makes Start stop at the select-one alert, which is dismissed
        // rather than confirmed.
        for (int i = 0; i < 3; i++) {
            click(row(a, R.id.lv_sip_fund, i), R.id.chk_goal);
        }
        App.click(a, R.id.btn_goals5_start);
        alert(a.getString(R.string.please_select_atleast_one_scheme_to_invest)).dismiss();

        // One ticked row is enough, and after confirming, the active user gets the contact-admin
        // text.
        click(row(a, R.id.lv_sip_fund, 0), R.id.chk_goal);
        App.click(a, R.id.btn_goals5_start);
        ok(alert("Are you sure to register the SIP investment?"));
        App.waitForText(a, "Please contact admin to complete the transaction");

        for (int i = 0; i < 3; i++) {
            // Row 0 is deleted each time because the list shifts up after every removal. With no
            // rows left, Start shows the no-schemes text.
            click(row(a, R.id.lv_sip_fund, 0), R.id.img_goal_scheme_delete);
            ok(alert(REMOVE));
        }
        App.click(a, R.id.btn_goals5_start);
        App.waitForText(a, a.getString(R.string.their_are_no_schemes_to_invest));
    }

    @Test
    public void startSendsEachOtherKindOfUserWhereTheCodeSays() {
        // The registration status screen saves the user it loads, so that case comes last.
        AppCompatActivity a = home(null);
        goals5(a);
        App.click(a, R.id.btn_goals5_start);
        // A visitor's OK on the choice alert opens login.
        ok(alert("Please choose an option."));
        App.waitForScreen(a, LoginFragment.class);

        a = home("9000000002");
        goals5(a);
        // 9000000002 has no mandate, so the spinner shows Not Available and Start asks for mandate
        // registration.
        assertEquals("Not Available", ((Spinner) App.view(a, R.id.spinner_mandate)).getSelectedItem());
        App.click(a, R.id.btn_goals5_start);
        App.waitForText(a, "Before starting an SIP, you should do Bank Mandate registration through website.");

        a = home("9000000004");
        goals5(a);
        App.click(a, R.id.btn_goals5_start);
        // 9000000004 is sent to the registration-status screen.
        App.waitForScreen(a, RegisterStatusFragment.class);
    }

    @Test
    public void goalScreensOpenedWithoutTheirArgumentsPlanAHoliday() {
        AppCompatActivity a = home("9000000001");
        for (Fragment screen : new Fragment[]{new Goals4Fragment(), new Goals5Fragment()}) {
            // An empty Bundle gives each screen none of its usual arguments. commitNow followed by
            // App.settled lets the screen load before its heading is read.
            screen.setArguments(new Bundle());
            a.getSupportFragmentManager().beginTransaction().replace(R.id.frame_content_backend, screen).commitNow();
            App.settled();
            assertEquals("Holiday", App.text(a, screen instanceof Goals4Fragment ? R.id.txt_goals4_heading : R.id.txt_goals5_heading));
        }
        // With no years there is no installment count to offer.
        assertEquals("", App.text(a, R.id.etxt_installment));
    }

    /**
     * Home's goals tile and then the given goal tile, waiting for each screen in turn.
     */
    private static void form(AppCompatActivity a, int tile) {
        App.click(a, R.id.img_main_2);
        App.waitForScreen(a, Goals1Fragment.class);
        App.click(a, tile);
        App.waitForScreen(a, Goals2Fragment.class);
    }

    /**
     * Fills in age 30, 200000 over 5 years and 7% inflation, then presses Done; where Done leads
     * depends on risk.
     */
    private static void fill(Activity a, String risk) {
        App.type(a, R.id.etxt_goals2_name, "Dream");
        App.type(a, R.id.etxt_goals2_age, "30");
        App.type(a, R.id.etxt_goals2_money, "200000");
        App.type(a, R.id.etxt_goals2_years, "5");
        select(a, R.id.spinner_goals2_inflation, "7%");
        select(a, R.id.spinner_goals2_risk, risk);
        App.click(a, R.id.btn_goals2_done);
    }

    /**
     * Selects the item equal to the given text. With no match the spinner is left as it was, and
     * with duplicates the last match wins.
     */
    private static void select(Activity a, int id, String item) {
        Spinner s = App.view(a, id);
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).equals(item)) {
                s.setSelection(i);
            }
        }
    }

    /**
     * Waits past the screen itself until linear_goals4 is visible, because the SIP texts are read
     * from it.
     */
    private static void showSip(AppCompatActivity a) {
        App.waitForScreen(a, Goals4Fragment.class);
        App.waitFor(() -> a.findViewById(R.id.linear_goals4).getVisibility() == View.VISIBLE);
    }

    /** A Moderate Holiday goal from home to its suggested schemes. */
    private static ListView goals5(AppCompatActivity a) {
        // Holiday is used because the goal-5 tests need no particular goal. Returning only once
        // the list has a row lets callers read rows and the adapter at once.
        form(a, R.id.rel_holiday);
        fill(a, "Moderate");
        showSip(a);
        App.click(a, R.id.btn_goals4_proceed);
        App.waitForScreen(a, Goals5Fragment.class);
        ListView lv = App.view(a, R.id.lv_sip_fund);
        App.waitFor(() -> lv.getCount() > 0);
        return lv;
    }

    /** What a monthly SIP paid at the start of each month for 5 years at 10% a year grows to. */
    private static double grows(long sip) {
        // Adding the SIP before each month's interest of 10/1200 makes every payment earn that
        // month's growth. For example, 1 a month ends near 78.08.
        double value = 0;
        for (int m = 0; m < 60; m++) {
            value = (value + sip) * (1 + 10.0 / 1200);
        }
        return value;
    }

    /**
     * The screen prints the total as a Java double, so 2000 is expected as "Rs 2000.0".
     */
    private static void assertTotal(Activity a, long total) {
        assertEquals("Total Monthly Investment - Rs " + (double) total + " / month", App.text(a, R.id.txt_goal_total_amount));
    }

    /** Types the amount into the SIP amount alert of this scheme and presses OK. */
    private static void amountDialog(GoalSipSchemeList scheme, String amount) {
        // The amount alert is titled with the scheme's name, and the amount goes into the EditText
        // found in the dialog's view tree.
        Dialog d = alert(scheme.getScheme_name());
        App.find(d.getWindow().getDecorView(), EditText.class, null).setText(amount);
        ok(d);
    }
}
