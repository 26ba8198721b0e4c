/*
 * Robolectric tests that drive the app's screens through the App helpers and check them against
 * the portfolio the test server reports, fetched directly with HttpPost. The dashboard and the
 * PortfolioService both fill the "Portfolio" and "PortfolioTotalList" preferences. The portfolio,
 * SIP holdings and smart saver screens show what those preferences hold, so most tests reach them
 * through portfolio() or runPortfolioService() first. Redemption tests read units from App.server
 * before and after, and confirm through the REDEEM alert. The transaction tests wait for
 * AsyncTask's pool to go idle before changing the year, so a late reply cannot overwrite the list.
 */
package com.ixlevia;

import static com.ixlevia.App.alert;
import static com.ixlevia.App.back;
import static com.ixlevia.App.click;
import static com.ixlevia.App.home;
import static com.ixlevia.App.ok;
import static com.ixlevia.App.pick;
import static com.ixlevia.App.row;
import static com.ixlevia.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlevia.fragment_backend.DashboardFragment;
import com.ixlevia.fragment_backend.InvestFragment;
import com.ixlevia.fragment_backend.InvestSipFragment;
import com.ixlevia.fragment_backend.MainFragment;
import com.ixlevia.fragment_backend.MonthlyTransactionsFragment;
import com.ixlevia.fragment_backend.PortfolioFragment;
import com.ixlevia.fragment_backend.PortfolioSipFragment;
import com.ixlevia.fragment_backend.RedemptionCompleteFragment;
import com.ixlevia.fragment_backend.RedemptionFragment;
import com.ixlevia.fragment_backend.SchemeInfoFragment;
import com.ixlevia.fragment_backend.SmartSaver1Fragment;
import com.ixlevia.fragment_backend.SmartSaverRelianceRedemptionCompleteFragment;
import com.ixlevia.fragment_backend.SmartSaverRelianceRedemptionFragment;
import com.ixlevia.service.PortfolioService;
import com.ixlevia.utils.ApiAccessor;
import com.ixlevia.utils.HttpPost;
import com.ixlevia.utils.Urls;
import com.ixlevia.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * RobolectricTestRunner runs the Android framework on the JVM, which makes shadowOf,
 * buildIntentService and RuntimeEnvironment usable here.
 */
@RunWith(RobolectricTestRunner.class)
public class PortfolioTest {
    /**
     * Mobile number of the user whose holdings most tests use; "9000000004" is used where the
     * dashboard shows Rs.0 and no smart saver fund.
     */
    static final String RAVI = "9000000001";
    static final String ASTER = "Aster Large Cap Fund - Growth";
    /**
     * Scheme that the smart saver screens list, both for a user who holds it and for one offered
     * to buy it.
     */
    static final String LIQUID = "Reliance Liquid Fund -Growth Plan";
    /**
     * Confirmation text that both redemption screens show before sending a request; tests accept
     * it with ok() or only check that it appears.
     */
    static final String REDEEM = "Are you sure to redeem from the scheme?";

    /**
     * Runs before every test, because the tests below write preferences, change the default locale
     * and reduce server units, and each expects to start from App.reset()'s state.
     */
    @Before
    public void reset() {
        App.reset();
    }

    /**
     * Runs the PortfolioService that BackendActivity started, as Android runs it on its worker
     * thread, and returns the message it broadcasts when done.
     */
    private static String runPortfolioService() {
        // The receiver's broadcasts are collected in this list, which the wait below polls.
        List<String> messages = new ArrayList<>();
        // Registered before the service is built, so a message sent while the service runs is not
        // missed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                messages.add(intent.getStringExtra(PortfolioService.PORTFOLIO_MESSAGE));
            }
        }, new IntentFilter(PortfolioService.PORTFOLIOSERVICEMESSAGE));
        // Takes the intent the activity started; if no service was started it is null and the next
        // line throws, failing the test.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PortfolioService.class.getName(), intent.getComponent().getClassName());
        // startCommand hands the captured intent to the service, as the system would after
        // create().
        Robolectric.buildIntentService(PortfolioService.class, intent).create().startCommand(0, 1);
        // Blocks until at least one broadcast arrives; only the first is returned, e.g. "Portfolio
        // loaded." or Utils.REQUEST_FAILED.
        App.waitFor(() -> !messages.isEmpty());
        return messages.get(0);
    }

    /** Home, dashboard (which fills the cache), then its button to the portfolio. */
    private static AppCompatActivity portfolio() {
        AppCompatActivity a = home(RAVI);
        App.click(a, R.id.img_main_1);
        App.waitForScreen(a, DashboardFragment.class);
        // A value starting with "Rs." means the portfolio reply has been shown; the portfolio
        // screen is opened only after that, so it reads a filled cache.
        App.waitFor(() -> App.text(a, R.id.txt_invested_value).startsWith("Rs."));
        App.click(a, R.id.btn_dashboard);
        App.waitForScreen(a, PortfolioFragment.class);
        return a;
    }

    /** The portfolio the server reports now. */
    private static JsonObject serverPortfolio(String mobile) {
        // The request carries only the mobile parameter; the reply is unwrapped to the same
        // investorPortfolioResponse object the screens display, and serves as the expected values.
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        String reply = HttpPost.SendHttpPost(ApiAccessor.getFormattedUrl(Urls.getInvestorPortfolio, params));
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("investorPortfolioResponse");
    }

    /**
     * Linear search by exact scheme name returning the first match; an unknown name fails the test
     * with an AssertionError naming the scheme.
     */
    private static JsonObject holding(JsonObject portfolio, String scheme) {
        for (JsonElement e : portfolio.getAsJsonArray("investorSchemeWisePortfolioResponses")) {
            if (e.getAsJsonObject().get("scheme").getAsString().equals(scheme)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no holding of " + scheme);
    }

    /**
     * The radio is clicked before typing so the entered value is read as units or amount, then the
     * redeem button runs the screen's checks.
     */
    private static void redeem(AppCompatActivity a, int radio, String value) {
        App.click(a, radio);
        App.type(a, R.id.etxt_redeem, value);
        App.click(a, R.id.btn_redeem);
    }

    @Test
    public void dashboardFetchesThePortfolioOnceThenShowsItFromTheCache() {
        AppCompatActivity a = home(RAVI);
        App.click(a, R.id.img_main_1);
        App.waitForScreen(a, DashboardFragment.class);
        App.waitFor(() -> App.text(a, R.id.txt_invested_value).startsWith("Rs."));
        JsonObject p = serverPortfolio(RAVI);
        // The (int) cast truncates, so a cost of 1234.9 is expected as "Rs.1234"; the dashboard
        // shows whole rupees.
        assertEquals("Rs." + (int) p.get("totalCurrentcost").getAsDouble(), App.text(a, R.id.txt_invested_value));
        assertEquals("Rs." + (int) p.get("totalCurrentValue").getAsDouble(), App.text(a, R.id.txt_current_value));
        assertEquals("Rs." + (int) p.get("totalUnReliasedGain").getAsDouble(), App.text(a, R.id.txt_gain_value));
        // Returns are checked as a truncated whole percent, for example 12.7 becomes "12%".
        assertEquals((int) p.get("totalCAGR").getAsDouble() + "%", App.text(a, R.id.txt_returns_value));
        // One chart entry per cached month is expected in the second data set; the check below
        // that months exceeds one keeps this from passing on a single point.
        int months = JsonParser.parseString(App.prefs().getString("PortfolioTotalList", "")).getAsJsonArray().size();
        LineChart chart = App.view(a, R.id.chart);
        assertEquals(2, chart.getData().getDataSets().size());
        assertEquals(months, chart.getData().getDataSets().get(1).getEntryCount());
        assertTrue(months > 1);

        // Opened again, the dashboard shows what the cache holds, also where numbers take a decimal comma.
        JsonObject cached = JsonParser.parseString(App.prefs().getString("Portfolio", "")).getAsJsonObject();
        // 1234.5 is chosen so that under Locale.GERMANY a decimal formatter would write "1234,5";
        // the expected "Rs.1234" shows the screen still truncates it.
        cached.addProperty("totalCurrentcost", 1234.5);
        App.prefs().edit().putString("Portfolio", cached.toString()).commit();
        // Changes the JVM-wide default, so every screen opened afterwards in this test formats
        // under it.
        Locale.setDefault(Locale.GERMANY);
        back(a, MainFragment.class);
        App.click(a, R.id.img_main_1);
        App.waitForScreen(a, DashboardFragment.class);
        assertEquals("Rs.1234", App.text(a, R.id.txt_invested_value));
        App.click(a, R.id.btn_dashboard);
        App.waitForScreen(a, PortfolioFragment.class);
        // Under the German locale, a units value of 10 must still pass the redemption checks and
        // reach the confirmation alert.
        click(row(a, R.id.lv_portfolio, 0), R.id.btn_portfolio_redeem);
        App.waitForScreen(a, RedemptionFragment.class);
        redeem(a, R.id.radio_redeem_units, "10");
        alert(REDEEM);
    }

    @Test
    public void userWithoutHoldingsSeesNoDataOnTheDashboard() {
        // The "Rs.0" wait shows the dashboard finished loading for this user, who has no holdings.
        AppCompatActivity a = home("9000000004");
        App.click(a, R.id.img_main_1);
        App.waitForScreen(a, DashboardFragment.class);
        App.waitFor(() -> App.text(a, R.id.txt_invested_value).equals("Rs.0"));
        LineChart chart = App.view(a, R.id.chart);
        // With no holdings the chart gets no data; drawing it on a shadow canvas records the
        // chart's empty-state text as the first drawn text event.
        assertNull(chart.getData());
        Canvas canvas = new Canvas();
        chart.draw(canvas);
        assertEquals("No data available", shadowOf(canvas).getDrawnTextEvent(0).text);
    }

    @Test
    public void portfolioRowsOpenSchemeInfoRedemptionAndInvestMore() {
        AppCompatActivity a = portfolio();
        JsonObject p = serverPortfolio(RAVI);
        ListView lv = App.view(a, R.id.lv_portfolio);
        // One list row per scheme in the server's portfolio.
        assertEquals(p.getAsJsonArray("investorSchemeWisePortfolioResponses").size(), lv.getAdapter().getCount());
        assertEquals("Ravi Kumar - ABCPK1234F", App.text(a, R.id.txt_portfolio_user));
        JsonObject aster = holding(p, ASTER);
        View row = row(a, R.id.lv_portfolio, 0);
        assertEquals(ASTER, text(row, R.id.txt_portfolio_scheme_name));
        // Units are appended by Java's double-to-string, so 25 units shows "25.0" and 12.5 shows
        // "12.5".
        assertEquals("Folio #: 5060708090    Units : " + aster.get("totalUnits").getAsDouble(), text(row, R.id.txt_portfolio_folio));
        assertEquals(aster.get("cagr").getAsDouble() + "", text(row, R.id.txt_portfolio_returns));

        // Tapping the scheme name opens scheme info with that scheme name as its "scheme"
        // argument.
        click(row, R.id.txt_portfolio_scheme_name);
        assertEquals(ASTER, App.waitForScreen(a, SchemeInfoFragment.class).getArguments().getString("scheme"));
        back(a, PortfolioFragment.class);

        click(row(a, R.id.lv_portfolio, 0), R.id.btn_portfolio_redeem);
        assertEquals("5060708090", App.waitForScreen(a, RedemptionFragment.class).getArguments().getString("folio"));
        back(a, PortfolioFragment.class);

        click(row(a, R.id.lv_portfolio, 0), R.id.btn_portfolio_invest);
        // Choice 1 of the investment-type dialog opens the SIP screen, while ok() on the same
        // dialog, in the SIP holdings test, opens lumpsum.
        pick(alert("What is your investment type?"), 1);
        InvestSipFragment sip = App.waitForScreen(a, InvestSipFragment.class);
        assertEquals("5060708090", sip.getArguments().getString("folio"));
        assertEquals(ASTER, sip.getArguments().getString("scheme"));
    }

    @Test
    public void sipHoldingsListOnlySipSchemesWithWorkingButtons() {
        AppCompatActivity a = home(RAVI);
        // The SIP holdings screen reads the cache, so the service runs first to fill it.
        runPortfolioService();
        shadowOf(a).clickMenuItem(R.id.menu_sip_holdings);
        App.waitForScreen(a, PortfolioSipFragment.class);
        ListView lv = App.view(a, R.id.lv_portfolio);
        // Of the user's holdings only two are SIP schemes, in this order.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(ASTER, text(row(a, R.id.lv_portfolio, 0), R.id.txt_portfolio_scheme_name));
        assertEquals("Banyan Mid Cap Fund - Growth", text(row(a, R.id.lv_portfolio, 1), R.id.txt_portfolio_scheme_name));

        // Row 1 must redeem its own folio, not row 0's, which the folio argument checks.
        click(row(a, R.id.lv_portfolio, 1), R.id.btn_portfolio_redeem);
        assertEquals("6070809010", App.waitForScreen(a, RedemptionFragment.class).getArguments().getString("folio"));
        back(a, PortfolioSipFragment.class);

        click(row(a, R.id.lv_portfolio, 1), R.id.img_portfolio_scheme_details);
        App.waitForScreen(a, SchemeInfoFragment.class);
        back(a, PortfolioSipFragment.class);

        click(row(a, R.id.lv_portfolio, 0), R.id.btn_portfolio_invest);
        ok(alert("What is your investment type?"));
        InvestFragment lumpsum = App.waitForScreen(a, InvestFragment.class);
        assertEquals("5060708090", lumpsum.getArguments().getString("folio"));
        assertEquals("Lumpsum", lumpsum.getArguments().getString("invest_type"));
    }

    @Test
    public void transactionsListEachYearGroupedByScheme() {
        AppCompatActivity a = home(RAVI);
        shadowOf(a).clickMenuItem(R.id.menu_transactions);
        App.waitForScreen(a, MonthlyTransactionsFragment.class);
        Spinner years = App.view(a, R.id.spinner_years);
        ExpandableListView lv = App.view(a, R.id.lvExp);
        // The first year loads twice, from the years' reply and from the spinner's own selection:
        // both replies land before another year is picked.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waiting for both a set adapter and no running AsyncTask, then idling the main looper,
        // lets both first-year replies apply before the selection changes.
        App.waitFor(() -> lv.getExpandableListAdapter() != null && pool.getActiveCount() == 0);
        App.idle();
        assertEquals(2, years.getCount());
        // The first spinner entry is the current financial year and is selected initially.
        assertEquals("2026-2027", years.getSelectedItem());
        ExpandableListAdapter current = lv.getExpandableListAdapter();
        assertEquals(5, current.getGroupCount());
        assertEquals(ASTER, current.getGroup(0));

        // The year's new reply replaces the adapter object, so the wait compares identity with the
        // previous one.
        years.setSelection(1);
        App.waitFor(() -> lv.getExpandableListAdapter() != current);
        ExpandableListAdapter last = lv.getExpandableListAdapter();
        assertEquals(6, last.getGroupCount());
        // Groups are scheme names; LIQUID is group 2 for that year and has two transactions.
        assertEquals(LIQUID, last.getGroup(2));
        assertEquals(2, last.getChildrenCount(2));
        // A null convertView makes the adapter build a fresh child row, which is searched for its
        // label.
        TextView child = last.getChildView(2, 0, false, null, lv).findViewById(R.id.lblListItem);
        assertTrue(child.getText().toString(), child.getText().toString().contains("Folio - 2030405060 | Trxn Date - 01/07/2025"));
        assertTrue(child.getText().toString(), child.getText().toString().contains("Trxn Type - Purchase"));
    }

    @Test
    public void aYearWithoutTransactionsSaysSo() {
        // This user has no transactions in the current year, so the status text appears first.
        AppCompatActivity a = home("9000000011");
        shadowOf(a).clickMenuItem(R.id.menu_transactions);
        App.waitForScreen(a, MonthlyTransactionsFragment.class);
        App.waitForText(a, "No transactions found");
        Spinner years = App.view(a, R.id.spinner_years);
        assertEquals("2026-2027", years.getSelectedItem());

        // Picked after a year with transactions, it clears their list.
        ExpandableListView lv = App.view(a, R.id.lvExp);
        View none = App.view(a, R.id.txt_portfolio_status);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waiting for the pool to go idle keeps the initial year's load from landing after the
        // selection below and undoing it.
        App.waitFor(() -> pool.getActiveCount() == 0);
        years.setSelection(1);
        // Year 1 has transactions for this user, so the list fills and the status text hides.
        App.waitFor(() -> lv.getExpandableListAdapter() != null && none.getVisibility() == View.GONE);
        // Going back to the empty year must both show the status and remove the earlier adapter,
        // as the null check confirms.
        years.setSelection(0);
        App.waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertNull(lv.getExpandableListAdapter());
    }

    @Test
    public void failedRequestsSaySo() {
        AppCompatActivity a = portfolio();
        // Inside the offline block the service broadcasts the failure text, and the invest
        // button's request ends in an alert with the same text.
        App.offline(() -> {
            assertEquals(Utils.REQUEST_FAILED, runPortfolioService());
            click(row(a, R.id.lv_portfolio, 0), R.id.btn_portfolio_invest);
            alert(Utils.REQUEST_FAILED);
        });
    }

    @Test
    public void redeemingUnitsIsRecordedAndTheHoldingShrinks() {
        AppCompatActivity a = portfolio();
        // Units are read from the test server itself, so the check after confirming does not
        // depend on any cache.
        double before = App.server.units(RAVI, ASTER, "5060708090");
        click(row(a, R.id.lv_portfolio, 0), R.id.btn_portfolio_redeem);
        App.waitForScreen(a, RedemptionFragment.class);
        assertEquals("Folio : 5060708090", App.text(a, R.id.txt_redeem_folio));
        redeem(a, R.id.radio_redeem_units, "10");
        ok(alert(REDEEM));
        App.waitForScreen(a, RedemptionCompleteFragment.class);
        assertEquals("Your request for redemption of Units 10 in scheme : " + ASTER + ", Folio : 5060708090 is confirmed.",
                App.text(a, R.id.txt_redemptioncomplete));
        // Exactly 10 units leave the folio once the confirmation screen appears.
        assertEquals(before - 10, App.server.units(RAVI, ASTER, "5060708090"), 1e-6);
        App.click(a, R.id.btn_redeptioncomplete);
        App.waitForScreen(a, MainFragment.class);

        // The next start refreshes the cache, and the portfolio then shows the fewer units.
        AppCompatActivity again = home(RAVI);
        // The service run refreshes the cache, so the portfolio screen opened from this second
        // activity shows the reduced units.
        runPortfolioService();
        App.click(again, R.id.img_main_1);
        App.waitForScreen(again, DashboardFragment.class);
        App.click(again, R.id.btn_dashboard);
        App.waitForScreen(again, PortfolioFragment.class);
        double units = holding(serverPortfolio(RAVI), ASTER).get("totalUnits").getAsDouble();
        assertEquals(before - 10, units, 1e-4);
        // The row text must match the server's unit count through the same double-to-string form.
        assertEquals("Folio #: 5060708090    Units : " + units, text(row(again, R.id.lv_portfolio, 0), R.id.txt_portfolio_folio));
    }

    @Test
    public void redemptionChecksShowTheirMessages() {
        AppCompatActivity a = portfolio();
        click(row(a, R.id.lv_portfolio, 0), R.id.btn_portfolio_redeem);
        App.waitForScreen(a, RedemptionFragment.class);
        // Amount checks come first: empty input, then more than the holding's current value.
        redeem(a, R.id.radio_redeem_amount, "");
        App.waitForText(a, "Please enter a valid amount");
        redeem(a, R.id.radio_redeem_amount, "99999999");
        App.waitForText(a, "Entered amount is greater than current value");
        // Units checks: a non-number, then more than the units held.
        redeem(a, R.id.radio_redeem_units, "ten");
        App.waitForText(a, "Please enter valid units");
        redeem(a, R.id.radio_redeem_units, "99999999");
        App.waitForText(a, "Entered units are greater than holding units");
        // A value the screen lets through is refused by the server, whose message shows.
        redeem(a, R.id.radio_redeem_units, "-5");
        ok(alert(REDEEM));
        App.waitForText(a, "Please enter a valid number of units.");
        // After the server refuses, the screen stays on redemption instead of moving on to the
        // completion screen.
        assertTrue(App.screen(a) instanceof RedemptionFragment);
    }

    @Test
    public void smartSaverShowsTheLiquidFundAndRedeemsFromIt() {
        AppCompatActivity a = home(RAVI);
        runPortfolioService();
        App.click(a, R.id.img_main_4);
        App.waitForScreen(a, SmartSaver1Fragment.class);
        // When the user holds the fund, the scroll view is hidden and the list shows the single
        // LIQUID row.
        assertEquals(View.GONE, App.view(a, R.id.scrollView).getVisibility());
        assertEquals(1, ((ListView) App.view(a, R.id.lv_portfolio)).getAdapter().getCount());
        assertEquals(LIQUID, text(row(a, R.id.lv_portfolio, 0), R.id.txt_portfolio_scheme_name));

        // This layout opens a purchase of LIQUID, passing the scheme name as the "scheme"
        // argument.
        App.click(a, R.id.rel_layout_2);
        assertEquals(LIQUID, App.waitForScreen(a, InvestFragment.class).getArguments().getString("scheme"));
        back(a, SmartSaver1Fragment.class);

        click(row(a, R.id.lv_portfolio, 0), R.id.btn_portfolio_invest);
        assertEquals("2030405060", App.waitForScreen(a, InvestFragment.class).getArguments().getString("folio"));
        back(a, SmartSaver1Fragment.class);

        click(row(a, R.id.lv_portfolio, 0), R.id.txt_portfolio_scheme_name);
        App.waitForScreen(a, SchemeInfoFragment.class);
        back(a, SmartSaver1Fragment.class);

        double before = App.server.units(RAVI, LIQUID, "2030405060");
        click(row(a, R.id.lv_portfolio, 0), R.id.btn_portfolio_redeem);
        App.waitForScreen(a, SmartSaverRelianceRedemptionFragment.class);
        // The smart saver screen adds a minimum: amounts below 100 are refused before the other
        // checks.
        redeem(a, R.id.radio_redeem_amount, "99.5");
        App.waitForText(a, "Enter redemption amount greater than or equal 100");
        redeem(a, R.id.radio_redeem_amount, "99999999");
        App.waitForText(a, "Entered amount is greater than current value");
        redeem(a, R.id.radio_redeem_units, "");
        App.waitForText(a, "Please enter valid units");
        redeem(a, R.id.radio_redeem_amount, "1000");
        ok(alert(REDEEM));
        App.waitForScreen(a, SmartSaverRelianceRedemptionCompleteFragment.class);
        assertEquals("Your request for redemption of Amount 1000 in scheme : " + LIQUID + ", Folio : 2030405060 is confirmed.",
                App.text(a, R.id.txt_redemptioncomplete));
        // An amount redemption removes units worth 1000 at the current price, so only a decrease
        // is asserted, not an exact count.
        assertTrue(App.server.units(RAVI, LIQUID, "2030405060") < before);
        App.click(a, R.id.btn_redeptioncomplete);
        App.waitForScreen(a, MainFragment.class);
    }

    @Test
    public void smartSaverWithoutTheFundOffersToStart() {
        AppCompatActivity a = home("9000000004");
        runPortfolioService();
        App.click(a, R.id.img_main_4);
        App.waitForScreen(a, SmartSaver1Fragment.class);
        // Without the fund the list is hidden and the purchase button offers LIQUID instead.
        assertEquals(View.GONE, App.view(a, R.id.lv_portfolio).getVisibility());
        App.click(a, R.id.btn_purchase);
        assertEquals(LIQUID, App.waitForScreen(a, InvestFragment.class).getArguments().getString("scheme"));
    }

    @Test
    public void portfolioServiceRefreshesTheCacheThatDashboardAndSmartSaverShow() {
        // A cache left from an earlier session, with no holdings.
        App.prefs().edit().putString("Portfolio", "{\"totalCurrentcost\":1.0,\"totalCurrentValue\":1.0,\"totalUnReliasedGain\":0.0,"
                + "\"totalReliasedGain\":0.0,\"totalCAGR\":0.0,\"investorSchemeWisePortfolioResponses\":[]}")
                .putString("PortfolioTotalList", "[]").commit();
        AppCompatActivity a = home(RAVI);
        // Success broadcasts "Portfolio loaded."; the screens below then show the server's values
        // instead of the stale cache's empty holdings and cost of 1.0.
        assertEquals("Portfolio loaded.", runPortfolioService());

        JsonObject p = serverPortfolio(RAVI);
        App.click(a, R.id.img_main_4);
        App.waitForScreen(a, SmartSaver1Fragment.class);
        assertEquals("Folio #: 2030405060    Units : " + holding(p, LIQUID).get("totalUnits").getAsDouble(),
                text(row(a, R.id.lv_portfolio, 0), R.id.txt_portfolio_folio));
        back(a, MainFragment.class);
        App.click(a, R.id.img_main_1);
        App.waitForScreen(a, DashboardFragment.class);
        // The dashboard shows the refreshed cost, not the stale cache's "Rs.1".
        assertEquals("Rs." + (int) p.get("totalCurrentcost").getAsDouble(), App.text(a, R.id.txt_invested_value));
    }
}
