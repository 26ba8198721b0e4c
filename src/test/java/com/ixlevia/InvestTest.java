/*
 * Exercises scheme info, lump-sum purchase with its gateway page, the liquid-fund purchase and SIP
 * registration under Robolectric. It checks screen text, dialogs, fragment arguments and the
 * records App.server keeps per user. schemeInfo is the common start: it reaches the large-cap list
 * and opens its second row, and sip and invest build from there. Payment is played by
 * gatewayReturns, which tells the payment WebView's client that a server page finished loading.
 * lastTransaction reads the newest order for the RAVI mobile, and CartTest reuses RAVI, INACTIVE
 * and HDFC.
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlevia.fragment_backend.Category1Fragment;
import com.ixlevia.fragment_backend.Category2Fragment;
import com.ixlevia.fragment_backend.Category3Fragment;
import com.ixlevia.fragment_backend.InvestFragment;
import com.ixlevia.fragment_backend.InvestSipFragment;
import com.ixlevia.fragment_backend.MainFragment;
import com.ixlevia.fragment_backend.PaymentCompleteFragment;
import com.ixlevia.fragment_backend.RegisterStatusFragment;
import com.ixlevia.fragment_backend.SchemeInfoFragment;
import com.ixlevia.fragment_backend.SmartSaver1Fragment;
import com.ixlevia.fragment_backend.SmartSaver4Fragment;
import com.ixlevia.fragment_backend.SmartSaverReliancePurchaseFragment;
import com.ixlevia.fragment_registration.LoginFragment;
import com.ixlevia.fragment_registration.RegisterFragment;
import com.ixlevia.utils.ApiAccessor;
import com.ixlevia.utils.HttpPost;
import com.ixlevia.utils.Urls;
import com.ixlevia.utils.Utils;
import com.jjoe64.graphview.GraphView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;
import java.util.HashMap;

/** Issue 7 jobs 1 to 3: scheme details, lump sum with its payment, and SIP. */
@RunWith(RobolectricTestRunner.class)
public class InvestTest {
    /**
     * RAVI has folios, an approved first mandate and an unapproved second one; INACTIVE is sent to
     * registration instead of ordering.
     */
    static final String RAVI = "9000000001", INACTIVE = "9000000004";
    static final String HDFC = "HDFC Top 200 Fund - Growth Option", LIQUID = "Reliance Liquid Fund -Growth Plan";

    /**
     * Runs before every test, so each one starts from App.reset's state.
     */
    @Before
    public void reset() {
        App.reset();
    }

    /** Job 1: facts, the yearly-returns chart labelled with its years, the NAV graph, the tabs, and Invest. */
    @Test
    public void schemeInfoShowsFactsAndChartsAndStartsInvesting() {
        AppCompatActivity a = schemeInfo(RAVI);
        assertEquals("NAV(11/12/2026) - 108.1398", App.text(a, R.id.txt_scheme_price));
        assertEquals("Prashant Jain", App.text(a, R.id.txt_schemeinfo_manager));
        assertEquals("Equity: Large Cap", App.text(a, R.id.txt_schemeinfo_category));

        HashMap<String, String> params = new HashMap<>();
        params.put("scheme_name", HDFC);
        // Fetches the yearly performance for the same scheme_name from the server, so the chart is
        // checked against the server's own reply.
        JsonObject years = JsonParser.parseString(HttpPost.SendHttpPost(
                ApiAccessor.getAdvisorkhojMfApiFormattedUrl(Urls.schemeYearlyPerformanceGraph, params))).getAsJsonObject();
        LineChart chart = App.view(a, R.id.performanceChart);
        // The chart has two data sets, and the first holds the scheme.
        assertEquals(2, chart.getData().getDataSets().size());
        ILineDataSet scheme = chart.getData().getDataSets().get(0);
        // Entries 0 to 4 are the years 2012 to 2016. For example, index 3 must be labelled "2015"
        // and hold scheme_returns_2015.
        for (int i = 0; i < 5; i++) {
            Entry e = scheme.getEntryForIndex(i);
            String year = String.valueOf(2012 + i);
            assertEquals(year, chart.getXAxis().getValueFormatter().getFormattedValue(e.getX(), chart.getXAxis()));
            assertEquals(years.get("scheme_returns_" + year).getAsFloat(), e.getY(), 0.001);
        }
        GraphView graph = App.view(a, R.id.lineGraph);
        // The NAV graph's peak equals the NAV shown in the price text.
        assertEquals(108.1398, graph.getSeries().get(0).getHighestValueY(), 1e-6);

        // Each tab hides the other tab's graph.
        App.click(a, R.id.txt_lineGraph);
        assertEquals(View.GONE, App.view(a, R.id.rel_barGraph).getVisibility());
        App.click(a, R.id.txt_barGraph);
        assertEquals(View.GONE, App.view(a, R.id.rel_lineGraph).getVisibility());

        // Type 1 opens the SIP screen and type 0 the lump-sum screen, and both carry the scheme
        // name.
        invest(a, 1);
        assertEquals(HDFC, App.waitForScreen(a, InvestSipFragment.class).getArguments().getString("scheme"));
        back(a, SchemeInfoFragment.class);
        invest(a, 0);
        assertEquals(HDFC, App.waitForScreen(a, InvestFragment.class).getArguments().getString("scheme"));
    }

    /** Job 2 with a failed order: amount checks, the order, its payment page, the played result page, and home. */
    @Test
    public void lumpSumOrderPaysOnTheGatewayPage() {
        AppCompatActivity a = schemeInfo(RAVI);
        invest(a, 0);
        App.waitForScreen(a, InvestFragment.class);
        // The folio spinner starts with New Folio, followed by the user's existing folio for this
        // scheme.
        assertEquals("New Folio|1020304050", items(a, R.id.spinner_invest_lumpsum));
        App.click(a, R.id.btn_smartsaver3);
        assertTrue(App.shows(a, "Please enter amount"));
        // The second is past the int range.
        for (String amount : new String[] {"50.5", "3000000000"}) {
            App.type(a, R.id.etxt_smartsaver3_amount, amount);
            App.click(a, R.id.btn_smartsaver3);
            assertTrue(App.shows(a, "Please enter a valid amount"));
        }
        App.type(a, R.id.etxt_smartsaver3_amount, "100");
        App.click(a, R.id.btn_smartsaver3);
        // 100 parses but is below the scheme's minimum of 1,000, which comes as an alert rather
        // than screen text.
        ok(alert("The minimum amount for " + HDFC + " is Rs 1,000.00."));

        App.type(a, R.id.etxt_smartsaver3_amount, "5000");
        App.click(a, R.id.btn_smartsaver3);
        App.waitForScreen(a, SmartSaver4Fragment.class);
        // The server's newest transaction for this user holds the amount just ordered.
        assertEquals(5000, lastTransaction().get("amount").getAsDouble(), 0);
        assertPaymentPageOpens(a);
        gatewayReturns(a, "/nseLumpsumPurchaseResult");
        App.waitForScreen(a, PaymentCompleteFragment.class);
        // The complete button returns to MainFragment with an empty back stack, so Back can't
        // return to the paid order.
        App.click(a, R.id.btn_paymentcomplete);
        App.waitForScreen(a, MainFragment.class);
        assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** Job 2, the liquid fund: by mandate the units are allotted at once; by gateway its own page opens. */
    @Test
    public void liquidFundByMandateOrByGateway() {
        AppCompatActivity a = home(RAVI);
        App.click(a, R.id.img_main_4);
        App.waitForScreen(a, SmartSaver1Fragment.class);
        // Units are read before the order, so the mandate purchase can be seen adding units to
        // folio 2030405060.
        double before = App.server.units(RAVI, LIQUID, "2030405060");
        liquidOrder(a);
        // OK on the payment-mode list takes the first choice, the mandate, and the next alert
        // names mandate MND1001.
        ok(alert("Please select your mode of payment?"));
        ok(alert("is debited through mandate MND1001"));
        // The folio picked in the spinner is an existing one, so the purchase is an additional one.
        String sent = ShadowLog.getLogsForTag(Utils.LOG_TAG).stream().map(l -> l.msg)
                .filter(m -> m.startsWith(Urls.purchaseRelianceLiquidFundByMandate + "?")).reduce((x, y) -> y).get();
        assertTrue(sent, sent.contains("purchase_type=Additional"));
        App.waitForScreen(a, SmartSaver1Fragment.class);
        assertTrue(App.server.units(RAVI, LIQUID, "2030405060") > before);

        liquidOrder(a);
        // Choice 1 is the gateway, which opens the liquid fund's own purchase page; its success
        // page leads to payment complete.
        pick(alert("Please select your mode of payment?"), 1);
        App.waitForScreen(a, SmartSaverReliancePurchaseFragment.class);
        assertPaymentPageOpens(a);
        gatewayReturns(a, "/paymentSuccess");
        App.waitForScreen(a, PaymentCompleteFragment.class);
    }

    /** Jobs 2 and 3: a visitor gets Login / Register on both invest screens; a user without nse_active registers. */
    @Test
    public void visitorsLogInOrRegisterAndInactiveUsersRegisterWithNse() {
        AppCompatActivity a = schemeInfo(null);
        invest(a, 0);
        App.waitForScreen(a, InvestFragment.class);
        App.type(a, R.id.etxt_smartsaver3_amount, "5000");
        App.click(a, R.id.btn_smartsaver3);
        // A visitor's OK opens login with the location and amount, so the order can resume after
        // login.
        ok(alert("Please choose an option."));
        Bundle login = App.waitForScreen(a, LoginFragment.class).getArguments();
        assertEquals("InvestFragment", login.getString("location"));
        assertEquals("5000", login.getString("amount"));

        // Two Backs return to scheme info to try the SIP route.
        back(a, InvestFragment.class);
        back(a, SchemeInfoFragment.class);
        invest(a, 1);
        App.waitForScreen(a, InvestSipFragment.class);
        App.type(a, R.id.etxt_sip_amount, "2000");
        App.click(a, R.id.btn_smartsaver3);
        // The negative button leads to registration, which is told the order was an SIP.
        press(alert("Please choose an option."), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("SIP", App.waitForScreen(a, RegisterFragment.class).getArguments().getString("invest_type"));

        a = schemeInfo(INACTIVE);
        invest(a, 0);
        App.waitForScreen(a, InvestFragment.class);
        App.type(a, R.id.etxt_smartsaver3_amount, "5000");
        App.click(a, R.id.btn_smartsaver3);
        // INACTIVE passes the amount checks but goes to register-status, carrying the scheme.
        assertEquals(HDFC, App.waitForScreen(a, RegisterStatusFragment.class).getArguments().getString("scheme"));
    }

    /** Job 3: folios, mandates, rules and a picked start date; the SIP is registered and its first installment paid. */
    @Test
    public void sipRegistersAndPaysTheFirstInstallmentOnTheGatewayPage() {
        AppCompatActivity a = sip();
        assertEquals("New Folio|1020304050", items(a, R.id.spinner_folio));
        assertEquals("HDFC Bank - MND1001|State Bank of India - MND1002", items(a, R.id.spinner_mandate));
        assertEquals("( Minimum SIP Amount - 500.0 )", App.text(a, R.id.txt_min_amount));
        assertEquals("( Min No of Installments - 6, Max No of Installments - 1200 )", App.text(a, R.id.txt_min_installment));
        assertEquals("( Allowed Dates - 1 to 28 )", App.text(a, R.id.txt_sip_dates));

        // The 10th of next month lies inside the allowed 1 to 28. Setting the day after adding the
        // month keeps the date valid whatever today is.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, 1);
        day.set(Calendar.DAY_OF_MONTH, 10);
        App.pickDate(a, R.id.etxt_start_date, day.get(Calendar.YEAR), day.get(Calendar.MONTH), 10);
        // Calendar months count from 0, so the expected text adds 1 and reads dd-MM-yyyy.
        String start = String.format("10-%02d-%d", day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR));
        assertEquals(start, App.text(a, R.id.etxt_start_date));

        App.type(a, R.id.etxt_sip_amount, "2000");
        // The first-order flag asks for the first installment to be paid right after registration.
        App.click(a, R.id.chk_invest_firstOrderFlag);
        App.click(a, R.id.btn_smartsaver3);
        ok(alert("Are you sure to register the SIP investment?"));
        ok(alert("Your SIP SIP601 of Rs 2,000.00 a month in " + HDFC + " starts on " + start));
        // The stored SIP uses the first mandate and the 1200-installment maximum, since no fixed
        // count was chosen. The first installment waits as a pending transaction.
        JsonObject sip = last(App.server.user(RAVI).getAsJsonArray("sips"));
        assertEquals("MND1001", sip.get("ach_mandate_id").getAsString());
        assertEquals("1200", sip.get("installment").getAsString());
        assertEquals("Payment Pending", lastTransaction().get("status").getAsString());

        App.waitForScreen(a, SmartSaver4Fragment.class);
        WebView web = App.view(a, R.id.webview_payment);
        // This payment page is loaded as HTML data rather than from a URL, unlike the lump-sum
        // page.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Pay the first installment of Rs 2,000.00."));
        gatewayReturns(a, "/nseLumpsumPurchaseResult");
        App.waitForScreen(a, PaymentCompleteFragment.class);
    }

    /** Job 3: each SIP rule shows its message; an approved mandate without a first payment goes home. */
    @Test
    public void sipRulesShowTheirMessages() {
        AppCompatActivity a = sip();
        // The 10th of January next year is always in the future and within 1 to 28.
        String start = "10-01-" + (Calendar.getInstance().get(Calendar.YEAR) + 1);
        App.type(a, R.id.etxt_start_date, start);
        // Each rule is tripped alone and the field restored before the next: an amount below 500,
        // day 30 beyond 28, 3 installments below 6, a blank count, then the unapproved second
        // mandate.
        App.type(a, R.id.etxt_sip_amount, "100");
        App.click(a, R.id.btn_smartsaver3);
        App.waitForText(a, "Please enter the SIP amount between Rs 500.0 and Rs 1000000.0");
        App.type(a, R.id.etxt_sip_amount, "2000");
        App.type(a, R.id.etxt_start_date, "30-01-" + (Calendar.getInstance().get(Calendar.YEAR) + 1));
        App.click(a, R.id.btn_smartsaver3);
        App.waitForText(a, "SIP start date must be selected from the list of dates allowed for the scheme.");
        App.type(a, R.id.etxt_start_date, start);
        App.click(a, R.id.radio_installment_fixed);
        App.type(a, R.id.etxt_installment, "3");
        App.click(a, R.id.btn_smartsaver3);
        App.waitForText(a, "Please enter the no of installment between 6 and 1200");
        App.type(a, R.id.etxt_installment, "");
        App.click(a, R.id.btn_smartsaver3);
        App.waitForText(a, "Please enter valid SIP installment no.");
        App.type(a, R.id.etxt_installment, "12");
        ((Spinner) App.view(a, R.id.spinner_mandate)).setSelection(1);
        App.click(a, R.id.btn_smartsaver3);
        App.waitForText(a, "The selected mandate  State Bank of India - MND1002 is not yet Approved.");

        ((Spinner) App.view(a, R.id.spinner_mandate)).setSelection(0);
        // Without the first-order flag the confirmed SIP goes home, and the fixed count of 12 is
        // stored.
        App.click(a, R.id.btn_smartsaver3);
        ok(alert("Are you sure to register the SIP investment?"));
        ok(alert("Your SIP SIP601"));
        App.waitForScreen(a, MainFragment.class);
        assertEquals("12", last(App.server.user(RAVI).getAsJsonArray("sips")).get("installment").getAsString());
    }

    /** Job 3: a SIP screen whose data can't load, and a SIP order that can't be sent, say so. */
    @Test
    public void failedSipRequestsSaySo() {
        AppCompatActivity a = schemeInfo(RAVI);
        App.click(a, R.id.btn_schemeinfo_invest);
        Dialog type = alert("What is your investment type");
        // Only the SIP screen's load runs offline, so it shows the failure alert.
        App.offline(() -> {
            pick(type, 1);
            App.waitForScreen(a, InvestSipFragment.class);
            ok(alert(Utils.REQUEST_FAILED));
        });
        // With the load failed there are no mandates, so submitting asks for mandate registration.
        App.type(a, R.id.etxt_sip_amount, "2000");
        App.click(a, R.id.btn_smartsaver3);
        App.waitForText(a, "Before starting an SIP, you should do Bank Mandate registration through website.");

        // A second activity loads normally, and only the confirmed order's request runs offline.
        AppCompatActivity b = sip();
        App.type(b, R.id.etxt_start_date, "10-01-" + (Calendar.getInstance().get(Calendar.YEAR) + 1));
        App.type(b, R.id.etxt_sip_amount, "2000");
        App.click(b, R.id.btn_smartsaver3);
        Dialog sure = alert("Are you sure to register the SIP investment?");
        App.offline(() -> {
            ok(sure);
            alert(Utils.REQUEST_FAILED);
        });
    }

    // ---- helpers ----

    /** Home, fund categories, Equity, Large Cap, then the HDFC row's name. */
    static AppCompatActivity schemeInfo(String mobile) {
        AppCompatActivity a = home(mobile);
        App.click(a, R.id.img_main_3);
        App.waitForScreen(a, Category1Fragment.class);
        App.click(a, R.id.rel_equity);
        App.waitForScreen(a, Category2Fragment.class);
        App.click(a, R.id.rel_equity_large_cap);
        App.waitForScreen(a, Category3Fragment.class);
        // Row 1 of the large-cap list is the scheme named by the shared constant that the rest of
        // the tests check.
        click(row(a, R.id.lv_top50_fund, 1), R.id.txt_top50_scheme_name);
        App.waitForScreen(a, SchemeInfoFragment.class);
        // Returns only once the scheme name is shown, so callers read loaded facts.
        App.waitFor(() -> App.text(a, R.id.txt_schemeinfo_scheme_name).equals(HDFC));
        return a;
    }

    /** The SIP screen of HDFC for Ravi, once its mandates are loaded. */
    private static AppCompatActivity sip() {
        AppCompatActivity a = schemeInfo(RAVI);
        invest(a, 1);
        App.waitForScreen(a, InvestSipFragment.class);
        // The mandates are waited on because SIP orders are checked against them.
        App.waitFor(() -> ((Spinner) App.view(a, R.id.spinner_mandate)).getAdapter() != null);
        return a;
    }

    /** Smart saver's purchase button, Ravi's liquid-fund folio and 2000 rupees. */
    private static void liquidOrder(AppCompatActivity a) {
        App.click(a, R.id.btn_purchase);
        App.waitForScreen(a, InvestFragment.class);
        assertEquals("New Folio|2030405060", items(a, R.id.spinner_invest_lumpsum));
        ((Spinner) App.view(a, R.id.spinner_invest_lumpsum)).setSelection(1);
        App.type(a, R.id.etxt_smartsaver3_amount, "2000");
        App.click(a, R.id.btn_smartsaver3);
    }

    /** Scheme info's Invest, then Lumpsum (0) or SIP (1) and OK. */
    static void invest(AppCompatActivity a, int type) {
        App.click(a, R.id.btn_schemeinfo_invest);
        // Types are listed as 0 for lump sum and 1 for SIP.
        pick(alert("What is your investment type"), type);
    }

    /** The spinner's items joined by "|", once it has them. */
    static String items(AppCompatActivity a, int id) {
        Spinner s = App.view(a, id);
        // Waits only for an adapter, not for items, so an empty adapter gives "".
        App.waitFor(() -> s.getAdapter() != null);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            b.append(i == 0 ? "" : "|").append(s.getAdapter().getItem(i));
        }
        return b.toString();
    }

    /** Plays the gateway: the payment WebView finishes loading this page of the server. */
    static void gatewayReturns(AppCompatActivity a, String page) {
        WebView web = App.view(a, R.id.webview_payment);
        // Only onPageFinished is called, with BASE plus the page path, and App.idle then runs the
        // work that follows it.
        shadowOf(web).getWebViewClient().onPageFinished(web, Urls.BASE + page);
        App.idle();
    }

    /** The WebView shows the payment page of the order just placed, which waits for its payment. */
    private static void assertPaymentPageOpens(AppCompatActivity a) {
        JsonObject order = lastTransaction();
        assertEquals("Payment Pending", order.get("status").getAsString());
        WebView web = App.view(a, R.id.webview_payment);
        // The page is BASE/pay/ followed by the newest order's order_id.
        assertEquals(Urls.BASE + "/pay/" + order.get("order_id").getAsString(), shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Always reads the RAVI user's transactions, so it matches orders only in tests run as RAVI.
     */
    private static JsonObject lastTransaction() {
        return last(App.server.user(RAVI).getAsJsonArray("transactions"));
    }

    /**
     * Takes the final element; on an empty array, list.get(-1) throws.
     */
    private static JsonObject last(JsonArray list) {
        return list.get(list.size() - 1).getAsJsonObject();
    }
}
