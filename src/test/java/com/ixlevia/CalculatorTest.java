/*
 * Exercises each calculator end to end: open walks from a fresh home screen through the
 * calculators grid to one position, and calc sets fields by id, presses Calculate and gathers the
 * result screen's texts. collect walks the result view depth first, so each expected list follows
 * the layout's order of non-button TextViews. Expected values come from the same formulas worked
 * out in the tests and are formatted by rs and n with grouping and no decimals. Further tests
 * cover Reset, validation toasts, a number field holding only a decimal point and a locale that
 * writes a decimal comma.
 */
package com.ixlevia;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixlevia.fragment_calculator.FragmentCalculator;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/** The twelve calculators, each opened from the home screen's calculators tile; expected figures are worked out here. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    /**
     * Set by each open call and read by calc, texts and the share clicks, so it always refers to
     * the most recently opened calculator.
     */
    private AppCompatActivity activity;

    @Before
    public void reset() {
        App.reset();
    }

    @Test
    public void crorepati() {
        // Arguments alternate between a view id and the value for that view.
        List<String> texts = calc(0, R.id.edittext_wealth_amount, "10000000", R.id.edittext_current_age, "30",
                R.id.edittext_wealth_age, "40", R.id.edittext_price_increase_rate, "6", R.id.edittext_rate_of_return, "12",
                R.id.edittext_saving_amount, "500000");
        // f grows the wealth target for 6% inflation over 40 - 30 = 10 years. saved is today's
        // 500,000 grown at 12%, and need is what is left to save.
        double f = Math.pow(1.06, 10), wealth = Math.round(1e7 * f), saved = Math.round(5e5 * Math.pow(1.12, 10)), need = wealth - saved;
        // The divisor is the future value of ten start-of-year payments at 12%: (1.12^10 - 1) /
        // 0.12 is about 17.55, times 1.12 is about 19.65. Dividing by 12 gives the monthly saving.
        double monthly = need / (1.12 * (Math.pow(1.12, 10) - 1) / 0.12) / 12;
        // 120 is 10 years of months; the last figure is the growth earned over the amount paid in.
        assertEquals(asList(rs(wealth), rs(saved), rs(need), "10 Years", rs(monthly), rs(monthly * 120), rs(need - monthly * 120)), texts);
    }

    @Test
    public void sip() {
        List<String> texts = calc(1, R.id.edittext_sip_amount, "10000", R.id.edittext_sip_months, "60",
                R.id.edittext_sip_months_end, "60", R.id.edittext_sip_return, "12");
        // 60 + 60 = 120 months at 1% a month, paid at the start of each month. 1,200,000 is 10,000
        // × 120 paid in.
        double fv = 10000 * (Math.pow(1.01, 120) - 1) / 0.01 * 1.01;
        assertEquals(asList(rs(1200000), rs(fv - 1200000), rs(fv)), texts);

        // At no return the 200 opening months of 25,000 just add up.
        assertEquals(asList(rs(5e6), rs(0), rs(5e6)), calc(1, R.id.edittext_sip_return, "0"));
    }

    @Test
    public void retirement() {
        List<String> texts = calc(2, R.id.edittext_retireAmount, "5000000", R.id.edittext_currentAge, "30", R.id.edittext_retireAge, "60",
                R.id.edittext_inflation, "6", R.id.edittext_rate, "12", R.id.edittext_savingsAmount, "500000",
                R.id.edittext_monthlySavingsAmt, "20000");
        // 30 years run from age 30 to 60; pending is the target less grown savings.
        double target = 5e6 * Math.pow(1.06, 30), grown = 5e5 * Math.pow(1.12, 30), pending = target - grown;
        // m is the monthly factor equal to 12% a year, about 1.00949. annuity is the value after
        // 360 end-of-month payments of 1.
        double m = Math.pow(1.12, 1 / 12.0), annuity = (Math.pow(m, 360) - 1) / (m - 1);
        long sip = Math.round(pending / annuity);
        // The last figure is what the 20,000 monthly savings and the grown lump sum reach
        // together.
        assertEquals(asList(rs(target), rs(grown), rs(pending), "30 Years", rs(sip), rs(sip * 360), rs(pending - sip * 360),
                rs(20000 * annuity + grown)), texts);

        // At no return the SIP spreads the target over the 600 months, and the savings just add up.
        texts = calc(2, R.id.edittext_rate, "0");
        // The opening form gives 7.5% inflation over 50 years, as these expected values use.
        target = 5e6 * Math.pow(1 + 7.5 / 100, 50);
        sip = Math.round(target / 600);
        assertEquals(asList(rs(target), rs(0), rs(target), "50 Years", rs(sip), rs(sip * 600), rs(target - sip * 600), rs(25000 * 600)), texts);
    }

    @Test
    public void assetAllocation() {
        // Over 60, very low risk, under 2 years, big companies: debt 30+15+15, +5+5 for risk, +5+5 for horizon.
        int debt = 30 + 15 + 15 + 10 + 10;
        // Progress 99 is the top of the age bar, and 0 the lowest risk and shortest horizon,
        // giving 70% debt and 30% equity.
        List<String> texts = calc(3, R.id.seekbar_age, 99, R.id.seekbar_risk, 0, R.id.seekbar_horizon, 0);
        assertEquals(asList("Based on your profile it is suggested to invest " + debt + " % in Debt and " + (100 - debt) + " % in Equity"), texts);
    }

    @Test
    public void emi() {
        List<String> texts = calc(4, R.id.edittext_principal, "1000000", R.id.edittext_rate, "10", R.id.edittext_period, "10");
        // i is the monthly rate: 10% a year over 12 months, in percent.
        double i = 10 / 1200.0;
        long emi = Math.round(1e6 * i / (1 - Math.pow(1 + i, -120)));
        assertEquals(asList(rs(emi), rs(emi * 120 - 1e6), rs(emi * 120)), texts);

        // At no interest the opening 2,500,000 is split over the 240 months.
        emi = Math.round(2.5e6 / 240);
        // At no interest emi × 240 - 2,500,000 is only the rounding remainder of the split.
        assertEquals(asList(rs(emi), rs(emi * 240 - 2.5e6), rs(emi * 240)), calc(4, R.id.edittext_rate, "0"));
    }

    @Test
    public void epfTableHasOneRowPerAge() {
        List<String> texts = calc(5, R.id.edittext_age, "30", R.id.edittext_retage, "32", R.id.edittext_epf, "100000",
                R.id.edittext_empc, "2000", R.id.edittext_emprc, "2500", R.id.edittext_GrthRate, "10", R.id.edittext_Rate, "8.5",
                R.id.edittext_cpf, "10000");
        List<String> rows = new ArrayList<>();
        // r is the monthly rate and g is one year of monthly compounding, about 1.0884.
        double open = 100000, empc = 2000, emprc = 2500, r = 8.5 / 1200, g = Math.pow(1 + r, 12);
        for (int age = 30; age <= 32; age++) {
            // The employer's share above 541 goes to EPF; the pension fund gains 541 x 12 a year.
            double close = open * g + (empc + emprc - 541) * (g - 1) / r;
            // The pension column starts from 10,000 and gains 6,492 each year, so the age-30 row
            // shows 16,492.
            rows.addAll(asList(n(age), n(open), n(empc), n(emprc - 541), n(close), n(10000 + 6492 * (age - 29))));
            open = close;
            // Both contributions rise 10% a year, matching the growth-rate field.
            empc *= 1.1;
            emprc *= 1.1;
        }
        assertEquals(rows, texts);
    }

    @Test
    public void expenseAndItsShare() {
        List<String> texts = calc(6, R.id.edittext_dream_amount, "5000000", R.id.edittext_year, "10", R.id.edittext_inflation, "6",
                R.id.edittext_rate_of_return, "12", R.id.edittext_savings_amount, "200000");
        double f = Math.pow(1.06, 10), dream = Math.round(5e6 * f), saved = Math.round(2e5 * Math.pow(1.12, 10)), target = dream - saved;
        double monthly = target / (1.12 * (Math.pow(1.12, 10) - 1) / 0.12) / 12;
        // Same method as crorepati, with 10 years from the year field.
        assertEquals(asList(rs(dream), rs(saved), rs(target), "10 years", rs(monthly), rs(monthly * 120), rs(target - monthly * 120)), texts);

        App.click(activity, R.id.share);
        // The started intent is a chooser whose EXTRA_INTENT holds the actual send.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // 5,000,000 appears as 0.5 crore and 200,000 as 2.0 lakh, in those units.
        assertTrue(text, text.contains("cost you Rs. 0.5 crore") && text.contains("you have only 2.0 Lacs")
                && text.contains("start saving " + rs(monthly) + " per month"));
    }

    @Test
    public void education() {
        List<String> texts = calc(7, R.id.edittext_name, "Asha", R.id.edittext_age, "5", R.id.edittext_profage, "18",
                R.id.edittext_educost, "1000000", R.id.edittext_price, "8", R.id.edittext_rate, "12.5", R.id.edittext_investment, "100000");
        // 18 - 5 = 13 years of 8% cost inflation; the monthly amount is rounded before formatting.
        double f = Math.pow(1.08, 13), cost = Math.round(1e6 * f);
        double monthly = Math.round((cost - Math.round(1e5 * Math.pow(1.125, 13))) / (1.125 * (Math.pow(1.125, 13) - 1) / 0.125) / 12);
        // The name and ages are not shown back; the list has the cost today, the years, the rate
        // as typed, the future cost, the investment and the monthly saving.
        assertEquals(asList(rs(1e6), "13 Years", "12.5", rs(cost), rs(1e5), rs(monthly)), texts);
    }

    @Test
    public void networth() {
        // Empty fields count as zero: assets 625,000, liabilities 825,000 and net worth -200,000.
        List<String> texts = calc(8, R.id.edittext_growth_assets, "300000", R.id.edittext_income_assets, "150000",
                R.id.edittext_cash_liquid_assets, "50000", R.id.edittext_hard_assets, "", R.id.edittext_gold_assets, "100000",
                R.id.edittext_other_assets, "25000", R.id.edittext_credit_card_balance, "15000", R.id.edittext_income_tax, "5000",
                R.id.edittext_outstanding_bills, "5000", R.id.edittext_home_loan, "800000", R.id.edittext_personal_loan, "",
                R.id.edittext_other_liabilities, "");
        // Only the asset total carries the Rs. prefix; the liabilities and net figures use plain
        // n.
        assertEquals(asList(rs(625000), n(825000), n(-200000)), texts);
    }

    @Test
    public void compounding() {
        List<String> texts = calc(9, R.id.edittext_principal, "100000", R.id.edittext_rate, "7.5", R.id.edittext_period, "10",
                R.id.seekbar_interval, 66);
        // Bar progress 66 is the setting the expected value treats as quarterly: 0.075 / 4 per
        // period over 40 periods.
        assertEquals(asList(rs(1e5), "7.5", "10", rs(1e5 * Math.pow(1 + 0.075 / 4, 40))), texts);
    }

    @Test
    public void spendingLessOverOneYearAndItsShare() {
        // The ten amounts keep their layout sample values, 960,000 in all.
        List<String> texts = calc(10, R.id.edittext_current_age, "30", R.id.edittext_retire_age, "31",
                R.id.edittext_savings_interest_rate, "10", R.id.edittext_income_tax_rate, "30", R.id.edittext_inflation_rate, "5");
        // 1.07 is the 10% savings rate after 30% tax, 10 × 0.7 = 7, set against 5% inflation over
        // the one year.
        assertEquals(asList(rs(960000), "1", rs(960000 * 1.07 / 1.05)), texts);

        App.click(activity, R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text carries the first and third results as formatted on screen.
        assertTrue(text, text.contains(texts.get(0)) && text.contains(" 1 yrs") && text.contains(texts.get(2)));
    }

    @Test
    public void futureValue() {
        List<String> texts = calc(11, R.id.edittext_current_amount, "100000", R.id.edittext_inflation, "7.5", R.id.edittext_year, "3");
        // 100,000 at 7.5% for 3 years is about 124,230.
        assertEquals(asList(rs(1e5), "7.5", "3", rs(1e5 * Math.pow(1.075, 3))), texts);
    }

    @Test
    public void resetPutsBackTheOpeningValuesEvenOverTypedText() {
        open(1);
        int[] sip = {R.id.edittext_sip_amount, R.id.edittext_sip_months, R.id.edittext_sip_months_end, R.id.edittext_sip_return};
        List<String> sample = asList("25000", "50", "150", "12.5");
        // A fresh form shows these SIP opening values.
        assertEquals(sample, texts(sip));
        for (int bar : new int[]{R.id.seekbar_sip_amount, R.id.seekbar_sip_months, R.id.seekbar_sip_months_end, R.id.seekbar_sip_return}) {
            ((SeekBar) App.view(activity, bar)).setProgress(7);
        }
        // Each bar has its own mapping from progress into its field, so the same progress 7 gives
        // different texts.
        assertEquals(asList("1007", "7", "7", "8.5"), texts(sip));
        App.click(activity, R.id.reset);
        assertEquals(sample, texts(sip));
        // Typed text, with each bar already at its opening place.
        for (int field : sip) {
            // Typing changes the fields without moving any bar. Reset has to rewrite the text
            // itself here, since each bar is already at its opening place.
            App.type(activity, field, "9");
        }
        App.click(activity, R.id.reset);
        assertEquals(sample, texts(sip));

        // Net worth has no bars: Reset puts back every field's opening text.
        open(8);
        int[] worth = {R.id.edittext_growth_assets, R.id.edittext_income_assets, R.id.edittext_cash_liquid_assets, R.id.edittext_hard_assets,
                R.id.edittext_gold_assets, R.id.edittext_other_assets, R.id.edittext_credit_card_balance, R.id.edittext_income_tax,
                R.id.edittext_outstanding_bills, R.id.edittext_home_loan, R.id.edittext_personal_loan, R.id.edittext_other_liabilities};
        // The opening texts are read from the form, not written into the test.
        List<String> opening = texts(worth);
        for (int field : worth) {
            App.type(activity, field, "9");
        }
        App.click(activity, R.id.reset);
        assertEquals(opening, texts(worth));
    }

    @Test
    public void invalidInputStaysOnTheFormWithAToast() {
        // Equal ages leave no year to save in.
        Fragment form = open(0);
        // 75 matches the form's opening target age, leaving no year to save in.
        App.type(activity, R.id.edittext_current_age, "75");
        App.click(activity, R.id.calculate);
        // assertSame shows Calculate did not move to a result screen.
        assertSame(form, App.screen(activity));
        assertEquals("Age at when you want to be an crorepati cannot be less than current age", ShadowToast.getTextOfLatestToast());

        form = open(2);
        App.type(activity, R.id.edittext_currentAge, "75");
        App.click(activity, R.id.calculate);
        assertSame(form, App.screen(activity));
        assertEquals("Retirement age cannot be less than current age", ShadowToast.getTextOfLatestToast());

        form = open(7);
        // The name is checked first, so the empty name field gives the first toast.
        App.click(activity, R.id.calculate);
        assertSame(form, App.screen(activity));
        assertEquals("Enter child name", ShadowToast.getTextOfLatestToast());
        App.type(activity, R.id.edittext_name, "Asha");
        App.click(activity, R.id.calculate);
        assertSame(form, App.screen(activity));
        // With a name present, the opening ages then fail the education-age rule.
        assertEquals("Age for higher education must be more than current age", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFieldHoldingNoNumberStaysOnTheFormWithAToast() {
        // Calculator position, then a field where the number pad lets a lone decimal point through.
        int[][] fields = {{0, R.id.edittext_wealth_amount}, {1, R.id.edittext_sip_amount}, {2, R.id.edittext_rate}, {4, R.id.edittext_rate},
                {5, R.id.edittext_epf}, {6, R.id.edittext_year}, {7, R.id.edittext_age}, {8, R.id.edittext_gold_assets},
                {9, R.id.edittext_principal}, {10, R.id.edittext_inflation_rate}, {11, R.id.edittext_year}};
        for (int[] field : fields) {
            Fragment form = open(field[0]);
            // On the education form the name has to be filled in, or the name toast would show in
            // place of the number toast.
            if (field[0] == 7) {
                App.type(activity, R.id.edittext_name, "Asha");
            }
            App.type(activity, field[1], ".");
            App.click(activity, R.id.calculate);
            assertSame(form, App.screen(activity));
            assertEquals("Please enter valid numbers", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theOpeningValuesCalculateWhereTheLocaleWritesADecimalComma() {
        Locale locale = Locale.getDefault();
        // Under the German locale the bars write rates such as 12,5, which Calculate must still
        // accept.
        Locale.setDefault(Locale.GERMANY);
        try {
            // The calculators whose bars write a rate with one decimal into its field.
            for (int position : new int[]{0, 1, 2, 4, 6, 9, 11}) {
                Fragment form = open(position);
                App.click(activity, R.id.calculate);
                // assertNotSame shows Calculate left the form for a result.
                assertNotSame(form, App.screen(activity));
            }
        } finally {
            // Restores the default locale so that later tests format numbers as before.
            Locale.setDefault(locale);
        }
    }

    /** Opens the calculator at this grid position from the home screen's calculators tile. */
    private Fragment open(int position) {
        // Each open starts from a new home activity, so the fields begin at their opening values.
        activity = App.home("9000000004");
        App.click(activity, R.id.img_main_6);
        GridView grid = App.waitForScreen(activity, FragmentCalculator.class).getView().findViewById(R.id.gridview1);
        assertEquals(12, grid.getAdapter().getCount());
        // The grid row view and position are passed as the click target; the id is the position
        // too.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // Lets the pending screen change finish before the new screen is read.
        App.idle();
        return App.screen(activity);
    }

    /** Sets fields (id, then text for an EditText or progress for a SeekBar), clicks Calculate and returns the result screen's texts. */
    private List<String> calc(int position, Object... fields) {
        Fragment form = open(position);
        for (int i = 0; i < fields.length; i += 2) {
            View v = App.view(activity, (Integer) fields[i]);
            if (v instanceof SeekBar) {
                ((SeekBar) v).setProgress((Integer) fields[i + 1]);
            } else {
                ((EditText) v).setText((String) fields[i + 1]);
            }
        }
        App.click(activity, R.id.calculate);
        // Calculate must have replaced the form with a result screen.
        assertNotEquals(form, App.screen(activity));
        View result = App.screen(activity).getView();
        View chart = result.findViewById(R.id.chart);
        // The chart container is optional, but when present its first child must be an
        // achartengine GraphicalView.
        assertTrue(chart == null || ((ViewGroup) chart).getChildAt(0) instanceof GraphicalView);
        List<String> texts = new ArrayList<>();
        collect(result, texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        // Button extends TextView, so buttons are excluded by name; the texts are gathered in
        // pre-order, matching the expected lists.
        if (v instanceof TextView && !(v instanceof Button)) {
            texts.add(((TextView) v).getText().toString());
        }
        // The loop condition also guards views that are not groups, which have no children to
        // visit.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }

    private List<String> texts(int... ids) {
        return Arrays.stream(ids).mapToObj(id -> App.text(activity, id)).collect(Collectors.toList());
    }

    private static String n(double x) {
        // Rounds to whole numbers with grouping, for example 1,234,567.6 as "1,234,568" and
        // -200000 as "-200,000".
        return new DecimalFormat("#,##0").format(x);
    }

    private static String rs(double x) {
        // The currency prefix matches how the result screens label amounts.
        return "Rs. " + n(x);
    }
}
