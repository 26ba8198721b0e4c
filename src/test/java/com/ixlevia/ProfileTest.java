/*
 * Robolectric tests for the profile and family screens, run against users seeded in App.server.
 * Each test opens the home screen of a mobile number and picks a drawer menu item through `menu`.
 * It then visits profile rows through `row` and checks the text the fragments fill from the
 * server's user record. The offline tests check that a failed request brings up the REQUEST_FAILED
 * message. The family test adds the members' amounts itself and compares the totals against its
 * own Indian digit grouping in `indian`.
 */
package com.ixlevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ixlevia.fragment_backend.FamilyMembersFragment;
import com.ixlevia.fragment_backend.FamilyPortfolioFragment;
import com.ixlevia.fragment_backend.ProfileBankFragment;
import com.ixlevia.fragment_backend.ProfileCenterFragment;
import com.ixlevia.fragment_backend.ProfileContactFragment;
import com.ixlevia.fragment_backend.ProfileInvestorFragment;
import com.ixlevia.fragment_backend.ProfileNomineeFragment;
import com.ixlevia.fragment_backend.ProfilePersonalFragment;
import com.ixlevia.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Before
    public void reset() {
        App.reset();
    }

    /**
     * Opens the home activity for a seeded mobile and clicks a menu item. The item must exist,
     * because clickMenuItem returns false otherwise and the assert fails. App.idle then lets the
     * menu's fragment change run before the caller looks at the screen.
     */
    private AppCompatActivity menu(String mobile, int item) {
        AppCompatActivity a = App.home(mobile);
        assertTrue(shadowOf(a).clickMenuItem(item));
        App.idle();
        return a;
    }

    /** Opens one profile row and waits until its getUser reply has been handled. */
    private void row(AppCompatActivity a, int id, Class<? extends Fragment> screen) {
        // Rows are only reachable from ProfileCenterFragment, so when a previous call left a
        // detail screen showing, Back returns to the center first. This lets one test call `row`
        // several times in sequence.
        if (!(App.screen(a) instanceof ProfileCenterFragment)) {
            a.onBackPressed();
        }
        App.waitForScreen(a, ProfileCenterFragment.class);
        App.click(a, id);
        App.waitForScreen(a, screen);
        // Without App.settled the text asserts could run before the fragment's reply has filled
        // its fields.
        App.settled();
    }

    @Test
    public void profileRowsFillFromTheServersUser() {
        AppCompatActivity a = menu("9000000001", R.id.menu_profile);
        row(a, R.id.relative_profile_investor, ProfileInvestorFragment.class);
        assertEquals("ABCPK1234F", App.text(a, R.id.txt_step1pan_pan));
        assertEquals("Ravi Kumar", App.text(a, R.id.txt_step1pan_name));
        assertEquals("14-03-1984", App.text(a, R.id.txt_step1pan_dob));
        assertEquals("Individual", App.text(a, R.id.txt_profile_tax_status));
        assertEquals("ravi.kumar@example.com", App.text(a, R.id.txt_step1pan_email));

        row(a, R.id.relative_profile_personal, ProfilePersonalFragment.class);
        assertEquals("Male", App.text(a, R.id.etxt_profile_gender));
        assertEquals("Married", App.text(a, R.id.etxt_profile_marital));
        assertEquals("Mohan Kumar", App.text(a, R.id.etxt_profile_father_name));
        assertEquals("10 - 25 Lakhs", App.text(a, R.id.etxt_profile_salary));

        row(a, R.id.relative_profile_bank, ProfileBankFragment.class);
        assertEquals("HDFC0000001", App.text(a, R.id.etxt_register_step6_ifsc));
        assertEquals("HDFC Bank", App.text(a, R.id.etxt_register_step6_bank));
        assertEquals("Savings Account", App.text(a, R.id.etxt_profile_bank_type));
        assertEquals("50100012345678", App.text(a, R.id.etxt_register_step6_account_no));

        row(a, R.id.relative_profile_contact, ProfileContactFragment.class);
        assertEquals("411001", App.text(a, R.id.etxt_step3_pincode));
        assertEquals("12 MG Road", App.text(a, R.id.etxt_step3_address1));
        assertEquals("Maharashtra", App.text(a, R.id.etxt_step3_state));

        row(a, R.id.relative_profile_nominee, ProfileNomineeFragment.class);
        // The nominee screen is read-only, so the "no nominee" box is always disabled. When the
        // user has a nominee, it is unchecked and the name and relation fields are filled.
        CheckBox none = App.view(a, R.id.chk_register_step5_nominee);
        assertFalse(none.isChecked());
        assertFalse(none.isEnabled());
        assertEquals("Priya Kumar", App.text(a, R.id.etxt_register_step5_nominee_name));
        assertEquals("Spouse", App.text(a, R.id.etxt_register_step5_nominee_relation));
    }

    @Test
    public void femaleWithNoNomineeShowsSo() {
        AppCompatActivity a = menu("9000000002", R.id.menu_profile);
        row(a, R.id.relative_profile_personal, ProfilePersonalFragment.class);
        assertEquals("Female", App.text(a, R.id.etxt_profile_gender));

        row(a, R.id.relative_profile_nominee, ProfileNomineeFragment.class);
        CheckBox none = App.view(a, R.id.chk_register_step5_nominee);
        // User 9000000002 has no nominee, so the box is checked and the name field stays empty.
        assertTrue(none.isChecked());
        assertFalse(none.isEnabled());
        assertEquals("", App.text(a, R.id.etxt_register_step5_nominee_name));
    }

    @Test
    public void userWithoutStepsSeesEmptyScreens() {
        // Mobile 9000000004 has a name but no completed steps, so every step field reads as an
        // empty string rather than a placeholder.
        AppCompatActivity a = menu("9000000004", R.id.menu_profile);
        row(a, R.id.relative_profile_investor, ProfileInvestorFragment.class);
        assertEquals("Neha Sharma", App.text(a, R.id.txt_step1pan_name));
        for (int id : new int[]{R.id.txt_step1pan_pan, R.id.txt_step1pan_dob, R.id.txt_profile_tax_status}) {
            assertEquals("", App.text(a, id));
        }
        row(a, R.id.relative_profile_contact, ProfileContactFragment.class);
        for (int id : new int[]{R.id.etxt_step3_pincode, R.id.etxt_step3_address1, R.id.etxt_step3_city, R.id.etxt_step3_state}) {
            assertEquals("", App.text(a, id));
        }
    }

    /** Issue 23 finds 18 and 19: a profile load whose request fails says so. */
    @Test
    public void failedLoadSaysSo() {
        AppCompatActivity a = menu("9000000001", R.id.menu_profile);
        // Inside App.offline requests fail. Each row must raise its own REQUEST_FAILED dialog,
        // which is dismissed so that the next row's Back and click reach the activity.
        App.offline(() -> {
            row(a, R.id.relative_profile_personal, ProfilePersonalFragment.class);
            App.dialog(Utils.REQUEST_FAILED).dismiss();
            row(a, R.id.relative_profile_nominee, ProfileNomineeFragment.class);
            App.dialog(Utils.REQUEST_FAILED).dismiss();
        });
    }

    @Test
    public void familyTotalsAndAMembersHoldings() {
        AppCompatActivity a = menu("9000000001", R.id.menu_family);
        App.waitForScreen(a, FamilyMembersFragment.class);
        ListView lv = App.view(a, R.id.lv_top50_fund);
        // The member list loads asynchronously, and this user has exactly two family members. The
        // loop below reads both rows by building them through the adapter.
        App.waitFor(() -> lv.getAdapter().getCount() == 2);
        double invested = 0, current = 0;
        View priya = null;
        for (int i = 0; i < 2; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            // Row amounts are plain decimal text, while the header totals use Indian grouping. The
            // header values are compared after truncating the sums to whole numbers.
            invested += Double.parseDouble(App.text(row, R.id.txt_invested_amount));
            current += Double.parseDouble(App.text(row, R.id.txt_current_value));
            if (App.text(row, R.id.txt_name).equals("Priya Kumar")) {
                priya = row;
            }
        }
        // The sum must exceed 1000 so that the grouping in `indian` actually inserts a comma and
        // the comparison tests it.
        assertTrue(invested > 1000);
        assertEquals(indian((long) invested), App.text(a, R.id.txt_invested_amount));
        assertEquals(indian((long) current), App.text(a, R.id.txt_current_value));

        // priya stays null if no row is named "Priya Kumar", and the click then throws.
        priya.findViewById(R.id.btn_family).performClick();
        App.waitForScreen(a, FamilyPortfolioFragment.class);
        assertEquals("Priya Kumar - ABCPK5678G", App.text(a, R.id.txt_portfolio_user));
        ListView holdings = App.view(a, R.id.lv_portfolio);
        App.waitFor(() -> holdings.getAdapter().getCount() > 0);
        // Once holdings have loaded, the status text (used for empty or failed states) is hidden.
        assertEquals(View.GONE, App.view(a, R.id.txt_portfolio_status).getVisibility());
    }

    @Test
    public void familySaysWhenItCannotLoad() {
        AppCompatActivity a = App.home("9000000001");
        App.offline(() -> {
            // The menu click happens inside offline, so the family request fails at once. The
            // failure is reported through App.alert, not through the dialog used by profile rows.
            assertTrue(shadowOf(a).clickMenuItem(R.id.menu_family));
            App.alert(Utils.REQUEST_FAILED);
        });
    }

    /** Indian grouping, worked out here: the last three digits, then pairs. */
    private static String indian(long n) {
        // Numbers of up to three digits get no comma. For example, 999 is returned as "999".
        String s = Long.toString(n);
        if (s.length() <= 3) {
            return s;
        }
        // The last three digits are split off, and commas go into the rest every two digits from
        // the right. For 1234567 the head "1234" becomes "12,34", which gives "12,34,567". The \B
        // stops a comma at the very start, so 12345 gives "12,345".
        return s.substring(0, s.length() - 3).replaceAll("\\B(?=(\\d{2})+$)", ",") + "," + s.substring(s.length() - 3);
    }
}
