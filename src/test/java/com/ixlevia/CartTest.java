/*
 * Drives the app under Robolectric through the top-50 fund lists, the fund categories and new fund
 * offers, the cart, and the cart's purchase plan. Tests assert on screens, dialogs, list rows and
 * the stored cart. Each test starts from App.reset. Where a test needs a cart, it seeds the
 * cart_schemes preference with scheme names joined by "|" before opening home for a mobile number,
 * or for null as a visitor. Screens are reached by clicks and awaited with App.waitForScreen, and
 * the returned fragment's arguments show what the next screen was opened with. The plan helper
 * builds on the cart helper, and count reads any list's adapter.
 */
package com.ixlevia;

import static com.ixlevia.App.alert;
import static com.ixlevia.App.back;
import static com.ixlevia.App.click;
import static com.ixlevia.App.home;
import static com.ixlevia.App.ok;
import static com.ixlevia.App.pick;
import static com.ixlevia.App.press;
import static com.ixlevia.App.row;
import static com.ixlevia.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.andremion.counterfab.CounterFab;
import com.ixlevia.fragment_backend.CartFragment;
import com.ixlevia.fragment_backend.CartPurchaseFragment;
import com.ixlevia.fragment_backend.Category1Fragment;
import com.ixlevia.fragment_backend.Category2Fragment;
import com.ixlevia.fragment_backend.Category3Fragment;
import com.ixlevia.fragment_backend.CategoryNfoFragment;
import com.ixlevia.fragment_backend.InvestFragment;
import com.ixlevia.fragment_backend.InvestSipFragment;
import com.ixlevia.fragment_backend.RegisterStatusFragment;
import com.ixlevia.fragment_backend.SchemeInfoFragment;
import com.ixlevia.fragment_backend.Top50Fund1Fragment;
import com.ixlevia.fragment_backend.Top50Fund2Fragment;
import com.ixlevia.fragment_registration.LoginFragment;
import com.ixlevia.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7 jobs 4 to 6: top 50 funds, categories and NFO, the cart and its purchase plan. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    /**
     * Reuses InvestTest's user mobile and large-cap scheme name, so both classes check the same
     * server data.
     */
    static final String RAVI = InvestTest.RAVI, HDFC = InvestTest.HDFC;
    /**
     * ASTER is row 0 and MERIDIAN row 2 of the Equity: Large Cap list, as the category test shows.
     */
    static final String ASTER = "Aster Large Cap Fund - Growth", MERIDIAN = "Meridian Bluechip Fund - Growth";

    /**
     * Runs before every test, so each one starts from App.reset's state instead of what an earlier
     * test stored.
     */
    @Before
    public void reset() {
        App.reset();
    }

    /** Job 4: the four groups list their funds; a row opens scheme info, goes into the cart once, and invests by SIP. */
    @Test
    public void top50GroupsListFundsAndRowsOpenInfoAddToCartAndInvest() {
        AppCompatActivity a = home(RAVI);
        // tiles[i] must head its list with "Top 50 " + groups[i] + " Funds"; for example, rel_debt
        // gives "Top 50 Debt Funds".
        int[] tiles = {R.id.rel_equity, R.id.rel_balanced, R.id.rel_debt, R.id.rel_tax};
        String[] groups = {"Equity", "Balanced", "Debt", "Tax Saving"};
        // clickMenuItem returns whether the item was handled, so the assert also proves the menu
        // offers the top-50 entry.
        assertTrue(shadowOf(a).clickMenuItem(R.id.menu_top50));
        for (int i = 0; i < tiles.length; i++) {
            App.waitForScreen(a, Top50Fund1Fragment.class);
            App.click(a, tiles[i]);
            App.waitForScreen(a, Top50Fund2Fragment.class);
            row(a, R.id.lv_top50_fund, 0);
            assertEquals("Top 50 " + groups[i] + " Funds", App.text(a, R.id.txt_top_heading));
            // Back is skipped after the last tile, so the rest of the test works on the Tax Saving
            // list.
            if (i < tiles.length - 1) {
                back(a, Top50Fund1Fragment.class);
            }
        }
        // The first row's name is read once and checked in turn against the info screen's
        // argument, both cart alerts and the stored cart.
        String name = text(row(a, R.id.lv_top50_fund, 0), R.id.txt_top50_scheme_name);
        click(row(a, R.id.lv_top50_fund, 0), R.id.txt_top50_scheme_name);
        assertEquals(name, App.waitForScreen(a, SchemeInfoFragment.class).getArguments().getString("scheme"));
        back(a, Top50Fund2Fragment.class);

        // Adding the same row twice must leave a single entry: the first press adds it, and the
        // second only warns.
        click(row(a, R.id.lv_top50_fund, 0), R.id.btn_top50_cart);
        ok(alert(name + " added to cart."));
        click(row(a, R.id.lv_top50_fund, 0), R.id.btn_top50_cart);
        ok(alert(name + " is already present in the cart"));
        // With one entry the stored cart is the bare name with no "|" separator, and the fab
        // counter reads 1.
        assertEquals(name, App.prefs().getString("cart_schemes", ""));
        assertEquals(1, ((CounterFab) App.view(a, R.id.fab)).getCount());

        click(row(a, R.id.lv_top50_fund, 0), R.id.btn_top50_invest);
        // Choice 1 of the investment-type list opens the SIP screen; pressing OK with no pick, as
        // later tests do, opens the lump-sum screen instead.
        pick(alert("What is your investment type"), 1);
        assertEquals(name, App.waitForScreen(a, InvestSipFragment.class).getArguments().getString("scheme"));
    }

    /** Job 5 and the cart's limit of five: ELSS lists at once, a sub-category lists its schemes, a row adds, shows info, invests. */
    @Test
    public void categoriesListSchemesAndRowsAddToCartShowInfoAndInvest() {
        // The last name holds Aster's whole name, yet Aster is not in the cart.
        String four = "Banyan Mid Cap Fund - Growth|Cedar Mid Cap Opportunities Fund - Growth|Deccan Small Cap Fund - Growth|" + ASTER + " - Direct Plan";
        // Four seeded names leave room for one more under the five-scheme limit.
        App.prefs().edit().putString("cart_schemes", four).commit();
        AppCompatActivity a = home(RAVI);
        CounterFab fab = App.view(a, R.id.fab);
        // The fab count comes from the seeded preference alone, before any screen adds to it.
        assertEquals(4, fab.getCount());
        App.click(a, R.id.img_main_3);
        App.waitForScreen(a, Category1Fragment.class);
        App.click(a, R.id.rel_tax);
        App.waitForScreen(a, Category3Fragment.class);
        assertEquals("Aster Tax Saver (ELSS) - Growth", text(row(a, R.id.lv_top50_fund, 0), R.id.txt_top50_scheme_name));
        // The Tax Saving tile skips the sub-category screen and lists three schemes.
        assertEquals(3, count(a, R.id.lv_top50_fund));
        back(a, Category1Fragment.class);

        App.click(a, R.id.rel_equity);
        App.waitForScreen(a, Category2Fragment.class);
        App.click(a, R.id.rel_equity_large_cap);
        App.waitForScreen(a, Category3Fragment.class);
        assertEquals("Equity: Large Cap", App.text(a, R.id.txt_category3_heading));
        assertEquals(MERIDIAN, text(row(a, R.id.lv_top50_fund, 2), R.id.txt_top50_scheme_name));
        // Row 0 becomes the fifth entry, so it is accepted and the fab reaches 5.
        click(row(a, R.id.lv_top50_fund, 0), R.id.btn_top50_cart);
        ok(alert(ASTER + " added to cart."));
        assertEquals(5, fab.getCount());
        // Row 1 would be a sixth entry, so it is refused. The refusal is on-screen text rather
        // than an alert, and neither the stored names nor the fab change.
        click(row(a, R.id.lv_top50_fund, 1), R.id.btn_top50_cart);
        assertTrue(App.shows(a, "You can only add a maximum of 5 schemes to the cart"));
        // New names are appended after a "|", keeping the seeded order.
        assertEquals(four + "|" + ASTER, App.prefs().getString("cart_schemes", ""));
        assertEquals(5, fab.getCount());

        // The details icon, not the name, opens scheme info for the row-1 scheme shared with
        // InvestTest.
        click(row(a, R.id.lv_top50_fund, 1), R.id.img_portfolio_scheme_details);
        assertEquals(HDFC, App.waitForScreen(a, SchemeInfoFragment.class).getArguments().getString("scheme"));
        back(a, Category3Fragment.class);
        click(row(a, R.id.lv_top50_fund, 1), R.id.btn_top50_invest);
        // OK with no pick takes the first investment type, which is the lump-sum InvestFragment
        // rather than the SIP screen.
        ok(alert("What is your investment type?"));
        assertEquals(HDFC, App.waitForScreen(a, InvestFragment.class).getArguments().getString("scheme"));
    }

    /** Job 5: the NFO tile lists the open offers; the purchase icon invests and the name shows scheme info. */
    @Test
    public void nfoListsOpenOffersThatCanBeBought() {
        AppCompatActivity a = home(RAVI);
        App.click(a, R.id.img_main_3);
        App.waitForScreen(a, Category1Fragment.class);
        App.click(a, R.id.rel_nfo);
        // The NFO list has its own list id and a purchase icon instead of cart and invest buttons,
        // but reuses the shared scheme-name view.
        App.waitForScreen(a, CategoryNfoFragment.class);
        String offer = "Aster Innovation Opportunities Fund - NFO - Growth";
        assertEquals(offer, text(row(a, R.id.list_category_nfo, 0), R.id.txt_top50_scheme_name));
        assertEquals(3, count(a, R.id.list_category_nfo));

        click(row(a, R.id.list_category_nfo, 0), R.id.txt_top50_scheme_name);
        assertEquals(offer, App.waitForScreen(a, SchemeInfoFragment.class).getArguments().getString("scheme"));
        back(a, CategoryNfoFragment.class);
        // The purchase icon leads to the same type dialog, and plain OK again means lump sum.
        click(row(a, R.id.list_category_nfo, 0), R.id.img_nfo_purchase);
        ok(alert("What is your investment type?"));
        assertEquals(offer, App.waitForScreen(a, InvestFragment.class).getArguments().getString("scheme"));
    }

    /** Job 6: the cart lists its schemes; delete asks first, then the stored cart and the fab follow. */
    @Test
    public void cartListsSchemesAndDeleteRemovesThemAfterAsking() {
        AppCompatActivity a = cart(RAVI);
        CounterFab fab = App.view(a, R.id.fab);
        // The cart rows follow the order of names in cart_schemes.
        assertEquals(HDFC, text(row(a, R.id.lv_cart_fund, 0), R.id.txt_top50_scheme_name));
        assertEquals(ASTER, text(row(a, R.id.lv_cart_fund, 1), R.id.txt_top50_scheme_name));

        click(row(a, R.id.lv_cart_fund, 0), R.id.img_cart_delete);
        // The negative button cancels, so both rows stay.
        press(alert("Are you sure to remove the scheme?"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, count(a, R.id.lv_cart_fund));
        click(row(a, R.id.lv_cart_fund, 0), R.id.img_cart_delete);
        ok(alert("Are you sure to remove the scheme?"));
        assertEquals(1, count(a, R.id.lv_cart_fund));
        // Removing the first entry leaves only the second name, stored with no leading "|".
        assertEquals(ASTER, App.prefs().getString("cart_schemes", ""));
        assertEquals(1, fab.getCount());
        // A plan opened after Back from one holds only what is left, as does the list.
        App.click(a, R.id.btn_cart_lumpsum);
        App.waitForScreen(a, CartPurchaseFragment.class);
        back(a, CartFragment.class);
        assertEquals(ASTER, text(row(a, R.id.lv_cart_fund, 0), R.id.txt_top50_scheme_name));
        assertEquals(1, count(a, R.id.lv_cart_fund));
        App.click(a, R.id.btn_cart_lumpsum);
        App.waitForScreen(a, CartPurchaseFragment.class);
        assertEquals(1, count(a, R.id.lv_sip_fund));
        back(a, CartFragment.class);

        // Deleting the last scheme drops the fab to 0 and shows the empty-cart status text.
        click(row(a, R.id.lv_cart_fund, 0), R.id.img_cart_delete);
        ok(alert("Are you sure to remove the scheme?"));
        assertEquals(0, fab.getCount());
        assertEquals(View.VISIBLE, App.view(a, R.id.txt_cart_status).getVisibility());
        // With the cart empty, the lump-sum button only alerts and does not open a plan.
        App.click(a, R.id.btn_cart_lumpsum);
        alert("There are no schemes present in the cart");
    }

    /** Job 6: a cart that can't be fetched says so. */
    @Test
    public void cartThatCannotLoadSaysSo() {
        // The cart is seeded so the fab opens a cart that has schemes to fetch.
        App.prefs().edit().putString("cart_schemes", HDFC + "|" + ASTER).commit();
        AppCompatActivity a = home(RAVI);
        // Only the fab click and the cart's load run inside App.offline, so home itself loads
        // normally.
        App.offline(() -> {
            App.view(a, R.id.fab).performClick();
            App.waitForScreen(a, CartFragment.class);
            alert(Utils.REQUEST_FAILED);
        });
    }

    /** Job 6: in the plan a row is ticked (the total follows), its amount changed, its scheme swapped, or removed. */
    @Test
    public void purchasePlanRowsTickChangeAmountSwapAndRemove() {
        AppCompatActivity a = cart(RAVI);
        App.click(a, R.id.btn_cart_sip);
        App.waitForScreen(a, CartPurchaseFragment.class);
        // The SIP button gives the monthly plan, with a heading of its own.
        assertEquals("Monthly SIP Investment Plan", App.text(a, R.id.txt_cart_purchase_type));
        // Two seeded schemes start at Rs 10000.0 in total, and unticking row 0 removes 5000, so
        // each row starts at 5000 here. The total is printed as a double, hence the ".0".
        assertEquals("Total Monthly Investment - Rs 10000.0 / month", App.text(a, R.id.txt_goal_total_amount));
        click(row(a, R.id.lv_sip_fund, 0), R.id.chk_goal);
        assertEquals("Total Monthly Investment - Rs 5000.0 / month", App.text(a, R.id.txt_goal_total_amount));
        // A row's view bound to another scheme, as scrolling does, takes that scheme's box with no click.
        ListView lv = App.view(a, R.id.lv_sip_fund);
        // The original listener is wrapped, not replaced, so real item clicks still work while
        // clicks[0] counts them.
        AdapterView.OnItemClickListener listener = lv.getOnItemClickListener();
        int[] clicks = {0};
        lv.setOnItemClickListener((parent, v, i, id) -> {
            clicks[0]++;
            listener.onItemClick(parent, v, i, id);
        });
        // Row 1's view is rebound to position 0, which is unticked, and back to position 1, which
        // is ticked, as a recycling ListView would do.
        View recycled = row(a, R.id.lv_sip_fund, 1);
        lv.getAdapter().getView(0, recycled, lv);
        lv.getAdapter().getView(1, recycled, lv);
        assertEquals(0, clicks[0]);
        // Restoring the original listener keeps the counting wrapper out of the rest of the test.
        lv.setOnItemClickListener(listener);

        click(row(a, R.id.lv_sip_fund, 1), R.id.etxt_goal_sip_amount);
        Dialog amount = alert(ASTER);
        App.find(amount.getWindow().getDecorView(), EditText.class, null).setText("7000");
        ok(amount);
        // Row 0 is still unticked, so the total is row 1's new 7000 alone, and the row's field
        // shows "7000" without a decimal.
        assertEquals("Total Monthly Investment - Rs 7000.0 / month", App.text(a, R.id.txt_goal_total_amount));
        assertEquals("7000", text(row(a, R.id.lv_sip_fund, 1), R.id.etxt_goal_sip_amount));
        // OK on an empty field keeps the amount.
        click(row(a, R.id.lv_sip_fund, 1), R.id.etxt_goal_sip_amount);
        ok(alert(ASTER));
        assertEquals("7000", text(row(a, R.id.lv_sip_fund, 1), R.id.etxt_goal_sip_amount));

        click(row(a, R.id.lv_sip_fund, 1), R.id.img_goal_scheme_refresh);
        // Choice 2 of the scheme list makes row 1 the MERIDIAN scheme.
        pick(alert("Please select scheme"), 2);
        assertEquals(MERIDIAN, text(row(a, R.id.lv_sip_fund, 1), R.id.txt_goal_scheme));

        // Deleting row 1 leaves only the unticked row 0, so the total falls to Rs 0.0 even though
        // a row remains.
        click(row(a, R.id.lv_sip_fund, 1), R.id.img_goal_scheme_delete);
        ok(alert("Are you sure to remove the scheme?"));
        assertEquals(1, count(a, R.id.lv_sip_fund));
        assertEquals(HDFC, text(row(a, R.id.lv_sip_fund, 0), R.id.txt_goal_scheme));
        assertEquals("Total Monthly Investment - Rs 0.0 / month", App.text(a, R.id.txt_goal_total_amount));
    }

    /** Job 6: Start offers a visitor Login / Register, sends an inactive user to registration, and answers an active one. */
    @Test
    public void startAnswersEachKindOfUser() {
        AppCompatActivity a = plan(null);
        // A visitor's OK on the choice alert opens login, and its location argument names the plan
        // screen it came from.
        ok(alert("Please choose an option."));
        assertEquals("CartPurchaseFragment", App.waitForScreen(a, LoginFragment.class).getArguments().getString("location"));

        a = plan(RAVI);
        // An active user with every row ticked gets the contact-admin message. Unticking both rows
        // then makes Start stop with the select-one alert.
        ok(alert("Please contact admin to complete the transaction"));
        click(row(a, R.id.lv_sip_fund, 0), R.id.chk_goal);
        click(row(a, R.id.lv_sip_fund, 1), R.id.chk_goal);
        App.click(a, R.id.btn_goals5_start);
        alert("Please select at least one scheme to invest");

        // Last, since RegisterStatusFragment saves the user it loads whenever its reply comes.
        a = plan(InvestTest.INACTIVE);
        // This plan came from the lump-sum button, which the register-status screen receives as
        // invest_type "lumpsum".
        assertEquals("lumpsum", App.waitForScreen(a, RegisterStatusFragment.class).getArguments().getString("invest_type"));
    }

    // ---- helpers ----

    /** Home with HDFC and Aster in the cart, then the fab, once the cart lists both. */
    private static AppCompatActivity cart(String mobile) {
        // The preference must be written before home opens, because the fab count and the cart
        // list come from it.
        App.prefs().edit().putString("cart_schemes", HDFC + "|" + ASTER).commit();
        AppCompatActivity a = home(mobile);
        App.view(a, R.id.fab).performClick();
        App.waitForScreen(a, CartFragment.class);
        row(a, R.id.lv_cart_fund, 1);
        return a;
    }

    /** The lump-sum plan of that cart, then Start. */
    private static AppCompatActivity plan(String mobile) {
        AppCompatActivity a = cart(mobile);
        App.click(a, R.id.btn_cart_lumpsum);
        App.waitForScreen(a, CartPurchaseFragment.class);
        // Start is pressed before returning, so each caller's first dialog or screen is that
        // press's outcome.
        App.click(a, R.id.btn_goals5_start);
        return a;
    }

    /**
     * Counts through the adapter rather than child views, so rows that are not drawn are counted
     * too.
     */
    private static int count(AppCompatActivity a, int list) {
        return ((ListView) App.view(a, list)).getAdapter().getCount();
    }
}
