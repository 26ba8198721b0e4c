/*
 * Robolectric tests for the model portfolio flow reached from the home menu. portfolios opens the
 * list of risk profiles, and purchase taps a profile tile, answers the regular-income and
 * investment-type alerts, and waits until the scheme list has rows. The tests then check the
 * heading, the default amount and each scheme's allocation against the split shown in the
 * subheading. They also check the projected returns and their chart, and what the purchase button
 * does for a visitor, a registered user and a user still registering. Tests that change user open
 * a fresh home screen for each one.
 */
package com.ixlevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.ixlevia.fragment_backend.ModelPortfolio1Fragment;
import com.ixlevia.fragment_backend.ModelPortfolioPurchaseFragment;
import com.ixlevia.fragment_backend.ModelPortfolioReturnsFragment;
import com.ixlevia.fragment_backend.RegisterStatusFragment;
import com.ixlevia.fragment_registration.RegisterFragment;
import com.ixlevia.pojo.ModelPortfolioSchemes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ModelPortfolioTest {
    /**
     * Text of the confirmation alert shown before a purchase, passed to App.alert to find that
     * dialog.
     */
    static final String CONFIRM = "Are you sure to invest the specified amount?";

    @Before
    public void reset() {
        App.reset();
    }

    @Test
    public void eachRiskProfileListsSchemesWhoseAllocationsMatchTheSplitShown() {
        AppCompatActivity a = portfolios("9000000001");
        String[] profiles = {"Aggressive", "Moderate", "Conservative",
                "Regular Income Aggressive", "Regular Income Moderate", "Regular Income Conservative"};
        // The three regular income profiles share one tile. purchase tells them apart by the
        // income choice p - 3, which is negative (no income alert) for the first three and 0, 1, 2
        // for the rest.
        int[] tiles = {R.id.rel_aggressive, R.id.rel_moderate, R.id.rel_conservative, R.id.rel_mrp, R.id.rel_mrp, R.id.rel_mrp};
        for (int p = 0; p < profiles.length; p++) {
            // p % 2 alternates the investment type: even profiles pick option 0 (Lumpsum) and odd
            // ones pick option 1 (SIP).
            ListView lv = purchase(a, tiles[p], p - 3, p % 2);
            assertEquals(profiles[p] + " - " + (p % 2 == 0 ? "Lumpsum" : "SIP"), App.text(a, R.id.txt_heading));
            // Lumpsum defaults to 100000, while SIP defaults to 5000 per listed scheme, e.g. 4
            // schemes give 20000.
            assertEquals(p % 2 == 0 ? "100000" : String.valueOf(lv.getCount() * 5000), App.text(a, R.id.etxt_amount));
            // Rows are fetched for the layout's 100000. Consecutive rows of one kind (any equity
            // category counts as one) add up to the subheading's percentages, in order.
            List<Integer> split = new ArrayList<>();
            String kind = "";
            for (int i = 0; i < lv.getCount(); i++) {
                ModelPortfolioSchemes s = (ModelPortfolioSchemes) lv.getItemAtPosition(i);
                int pct = s.getAllocation_percentage().intValue();
                // Each allocation amount is its percentage of 100000, so 25 percent must be
                // 25000.0.
                assertEquals(pct * 1000.0, s.getAllocation_amount(), 0.001);
                assertEquals(pct + "%", App.text(App.row(a, R.id.lv_mp_schemes, i), R.id.txt_allocation_percentage));
                String k = s.getScheme_category().startsWith("Equity") ? "Equity" : s.getScheme_category();
                if (k.equals(kind)) {
                    // A row of the same kind as the previous one adds to the last total. A kind
                    // that reappears after a different kind starts a new entry, e.g. equity 30 and
                    // 20 then debt 50 give [50, 50].
                    split.set(split.size() - 1, split.get(split.size() - 1) + pct);
                } else {
                    split.add(pct);
                }
                kind = k;
            }
            List<Integer> shown = new ArrayList<>();
            // Every number followed by % in the subheading, in reading order, forms the expected
            // split.
            Matcher m = Pattern.compile("(\\d+)%").matcher(App.text(a, R.id.txt_subheading));
            while (m.find()) {
                shown.add(Integer.parseInt(m.group(1)));
            }
            assertEquals(shown, split);
            // The test must be back on the profile list before the next iteration taps another
            // tile.
            App.back(a, ModelPortfolio1Fragment.class);
        }
    }

    @Test
    public void returnsShowTheProjectedValuesAndTheirChart() {
        AppCompatActivity a = portfolios("9000000001");
        purchase(a, R.id.rel_moderate, -1, 0);
        App.click(a, R.id.btn_mp_returns);
        App.waitForScreen(a, ModelPortfolioReturnsFragment.class);
        // The returns section becomes visible once its values load, so reading the text any
        // earlier could race that load.
        App.waitFor(() -> a.findViewById(R.id.linear_layout_1).getVisibility() == View.VISIBLE);
        assertEquals("Moderate 100,000", App.text(a, R.id.txt_heading));
        assertEquals("Rs 100,000 Invested", App.text(a, R.id.txt_head));
        int[] rets = {R.id.txt_1yr_ret, R.id.txt_3yr_ret, R.id.txt_5yr_ret};
        int[] vals = {R.id.txt_1yr_val, R.id.txt_3yr_val, R.id.txt_5yr_val};
        int[] years = {1, 3, 5};
        // The chart's first data set holds the invested amount, then the 1, 3 and 5 year values,
        // hence four entries starting at 100000.
        ILineDataSet line = ((LineChart) App.view(a, R.id.performanceChart)).getData().getDataSets().get(0);
        assertEquals(4, line.getEntryCount());
        assertEquals(100000f, line.getEntryForIndex(0).getY(), 0.01);
        for (int i = 0; i < 3; i++) {
            double value = Double.parseDouble(App.text(a, vals[i]).replace(",", ""));
            // Each value is 100000 grown at its yearly return (given to two decimals).
            double grown = 100000 * Math.pow(1 + Double.parseDouble(App.text(a, rets[i])) / 100, years[i]);
            // The tolerance covers the two-decimal rounding of the shown return plus 1, e.g.
            // 133100 * 0.0001 + 1 = 14.31.
            assertEquals(grown, value, grown * 0.0001 + 1);
            // Chart entry i + 1 follows the invested amount at index 0.
            assertEquals(value, line.getEntryForIndex(i + 1).getY(), 1);
            assertTrue(value > 100000);
        }
    }

    @Test
    public void purchaseChecksTheMinimumThenActsForEachKindOfUser() {
        // The registration status screen saves the user it loads, so that case comes last.
        AppCompatActivity a = portfolios(null);
        // A null mobile opens home as a visitor. The purchase button then asks to choose an
        // option, and the negative button leads to registration.
        purchase(a, R.id.rel_moderate, -1, 0);
        App.click(a, R.id.btn_mp_purchase);
        App.press(App.alert("Please choose an option."), DialogInterface.BUTTON_NEGATIVE);
        App.waitForScreen(a, RegisterFragment.class);

        a = portfolios("9000000001");
        purchase(a, R.id.rel_aggressive, -1, 1);
        App.click(a, R.id.btn_mp_purchase);
        App.ok(App.alert(CONFIRM));
        // The minimum-amount message appears only after the confirmation is accepted. Entering
        // 25000 lets the same purchase go on to the admin-contact message.
        App.waitForText(a, "Please enter amount > 25000");
        App.type(a, R.id.etxt_amount, "25000");
        App.click(a, R.id.btn_mp_purchase);
        App.ok(App.alert(CONFIRM));
        App.waitForText(a, "Please contact admin to complete the transaction.");

        a = portfolios("9000000004");
        purchase(a, R.id.rel_conservative, -1, 0);
        App.click(a, R.id.btn_mp_purchase);
        // This user is sent to the registration status screen instead of the confirmation alert.
        App.waitForScreen(a, RegisterStatusFragment.class);
    }

    /** Model portfolios from the home menu, as this user or as a visitor when mobile is null. */
    private static AppCompatActivity portfolios(String mobile) {
        AppCompatActivity a = App.home(mobile);
        // clickMenuItem returns whether the activity handled the item, so a false result fails the
        // test here instead of during the screen wait.
        assertTrue(shadowOf(a).clickMenuItem(R.id.menu_model_portfolios));
        App.waitForScreen(a, ModelPortfolio1Fragment.class);
        return a;
    }

    /** Taps a tile, picks the regular income kind (when 0..2) and the investment type, and waits for the schemes. */
    private static ListView purchase(AppCompatActivity a, int tile, int income, int type) {
        App.click(a, tile);
        // A negative income skips the regular-income alert, for tiles that do not ask it.
        if (income >= 0) {
            App.pick(App.alert("What type of regular income?"), income);
        }
        App.pick(App.alert("What is your investment type?"), type);
        App.waitForScreen(a, ModelPortfolioPurchaseFragment.class);
        ListView lv = App.view(a, R.id.lv_mp_schemes);
        // Schemes load asynchronously, and waiting for a non-empty list keeps callers from reading
        // rows before they arrive.
        App.waitFor(() -> lv.getCount() > 0);
        return lv;
    }
}
