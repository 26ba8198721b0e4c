/*
 * Carries a scheme-information reply: an int status with its message, then descriptive and numeric
 * scheme data held entirely as Strings, plus JSON text for NAV movement. Every field is public and
 * has a plain getter and setter with no validation, so values are stored exactly as given. Unset
 * fields stay null, or 0 for status. Yearly figures sit in three parallel series (scheme,
 * benchmark and category), each with one field per year from 2012 to 2016, matched across series
 * only by their year suffix.
 */
package com.ixlevia.response;

public class SchemeInfoResponse {

    /**
     * Being a primitive int, status defaults to 0 and cannot express "absent", so an object never
     * given a status reads as 0.
     */
    public int status;
    /**
     * status_msg and msg are separate fields, and setting one never changes the other.
     */
    public String status_msg;

    public String msg;
    public String scheme;
    /**
     * NAV figures are text, so arithmetic needs parsing first. An empty or non-numeric value makes
     * a parse such as Double.parseDouble throw NumberFormatException.
     */
    public String nav;
    public String nav_date;
    public String nav_change;
    /**
     * Kept independently of nav_change. Nothing recomputes one from the other or from nav.
     */
    public String nav_change_percentage;
    public String scheme_inception_return;
    /**
     * Held as text with no range check here.
     */
    public String riskometer_value;
    public String asset_class;
    /**
     * scheme_asset_date and scheme_assets are set by separate setters, so updating one leaves the
     * other unchanged and the two can fall out of step.
     */
    public String scheme_asset_date;
    public String scheme_assets;
    /**
     * Each year has its own field rather than a list. Covering another year means adding a field
     * with its getter and setter here, and the same again in the benchmark and category series.
     */
    public String scheme_returns_2012;
    public String scheme_returns_2013;
    public String scheme_returns_2014;
    public String scheme_returns_2015;
    public String scheme_returns_2016;
    /**
     * Benchmark returns line up with the scheme returns above only by year suffix; for example,
     * scheme_returns_2014 pairs with scheme_benchmark_returns_2014.
     */
    public String scheme_benchmark_returns_2012;
    public String scheme_benchmark_returns_2013;
    public String scheme_benchmark_returns_2014;
    public String scheme_benchmark_returns_2015;
    public String scheme_benchmark_returns_2016;
    /**
     * scheme_category_name and scheme_category are distinct fields with no link between them in
     * this class.
     */
    public String scheme_category_name;
    /**
     * Category returns follow the same one-field-per-year layout, 2012 through 2016.
     */
    public String scheme_category_returns_2012;
    public String scheme_category_returns_2013;
    public String scheme_category_returns_2014;
    public String scheme_category_returns_2015;
    public String scheme_category_returns_2016;
    public String scheme_inception_date;
    public String scheme_category;
    public String scheme_manager;
    /**
     * The percentage is kept as text, with its date in expense_ratio_date set separately.
     */
    public String expense_ratio_percentage;
    public String expense_ratio_date;
    public String scheme_benchmark;
    /**
     * Minimum amounts are text and are null when never set. A caller comparing an entered amount
     * must parse these first.
     */
    public String minimum_investment;
    public String minimum_topup;

    /**
     * Holds NAV movement as a raw JSON string. This class never parses it, so readers must decode
     * it themselves and handle null or malformed text.
     */
    public String navMovementJson;

    /**
     * These accessors sit apart from the others but behave the same way, returning whatever string
     * was last set.
     */
    public String getNavMovementJson() {
        return navMovementJson;
    }

    public void setNavMovementJson(String navMovementJson) {
        this.navMovementJson = navMovementJson;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Overwrites status with any int; no value is rejected.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_msg() {
        return status_msg;
    }

    public void setStatus_msg(String status_msg) {
        this.status_msg = status_msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getNav() {
        return nav;
    }

    public void setNav(String nav) {
        this.nav = nav;
    }

    public String getNav_date() {
        return nav_date;
    }

    public void setNav_date(String nav_date) {
        this.nav_date = nav_date;
    }

    public String getNav_change() {
        return nav_change;
    }

    public void setNav_change(String nav_change) {
        this.nav_change = nav_change;
    }

    public String getNav_change_percentage() {
        return nav_change_percentage;
    }

    public void setNav_change_percentage(String nav_change_percentage) {
        this.nav_change_percentage = nav_change_percentage;
    }

    public String getScheme_inception_return() {
        return scheme_inception_return;
    }

    public void setScheme_inception_return(String scheme_inception_return) {
        this.scheme_inception_return = scheme_inception_return;
    }

    public String getRiskometer_value() {
        return riskometer_value;
    }

    public void setRiskometer_value(String riskometer_value) {
        this.riskometer_value = riskometer_value;
    }

    public String getAsset_class() {
        return asset_class;
    }

    public void setAsset_class(String asset_class) {
        this.asset_class = asset_class;
    }

    public String getScheme_assets() {
        return scheme_assets;
    }

    public void setScheme_assets(String scheme_assets) {
        this.scheme_assets = scheme_assets;
    }

    /**
     * Getters return the stored reference as is, so a null from any of these means the value was
     * never set or was set to null.
     */
    public String getScheme_returns_2012() {
        return scheme_returns_2012;
    }

    public void setScheme_returns_2012(String scheme_returns_2012) {
        this.scheme_returns_2012 = scheme_returns_2012;
    }

    public String getScheme_returns_2013() {
        return scheme_returns_2013;
    }

    public void setScheme_returns_2013(String scheme_returns_2013) {
        this.scheme_returns_2013 = scheme_returns_2013;
    }

    public String getScheme_returns_2014() {
        return scheme_returns_2014;
    }

    public void setScheme_returns_2014(String scheme_returns_2014) {
        this.scheme_returns_2014 = scheme_returns_2014;
    }

    public String getScheme_returns_2015() {
        return scheme_returns_2015;
    }

    public void setScheme_returns_2015(String scheme_returns_2015) {
        this.scheme_returns_2015 = scheme_returns_2015;
    }

    public String getScheme_returns_2016() {
        return scheme_returns_2016;
    }

    public void setScheme_returns_2016(String scheme_returns_2016) {
        this.scheme_returns_2016 = scheme_returns_2016;
    }

    /**
     * Benchmark getters and setters mirror the scheme-return ones year for year, so renaming or
     * adding a year must touch all three series to keep them aligned.
     */
    public String getScheme_benchmark_returns_2012() {
        return scheme_benchmark_returns_2012;
    }

    public void setScheme_benchmark_returns_2012(String scheme_benchmark_returns_2012) {
        this.scheme_benchmark_returns_2012 = scheme_benchmark_returns_2012;
    }

    public String getScheme_benchmark_returns_2013() {
        return scheme_benchmark_returns_2013;
    }

    public void setScheme_benchmark_returns_2013(String scheme_benchmark_returns_2013) {
        this.scheme_benchmark_returns_2013 = scheme_benchmark_returns_2013;
    }

    public String getScheme_benchmark_returns_2014() {
        return scheme_benchmark_returns_2014;
    }

    public void setScheme_benchmark_returns_2014(String scheme_benchmark_returns_2014) {
        this.scheme_benchmark_returns_2014 = scheme_benchmark_returns_2014;
    }

    public String getScheme_benchmark_returns_2015() {
        return scheme_benchmark_returns_2015;
    }

    public void setScheme_benchmark_returns_2015(String scheme_benchmark_returns_2015) {
        this.scheme_benchmark_returns_2015 = scheme_benchmark_returns_2015;
    }

    public String getScheme_benchmark_returns_2016() {
        return scheme_benchmark_returns_2016;
    }

    public void setScheme_benchmark_returns_2016(String scheme_benchmark_returns_2016) {
        this.scheme_benchmark_returns_2016 = scheme_benchmark_returns_2016;
    }

    public String getScheme_category_name() {
        return scheme_category_name;
    }

    public void setScheme_category_name(String scheme_category_name) {
        this.scheme_category_name = scheme_category_name;
    }

    public String getScheme_category_returns_2012() {
        return scheme_category_returns_2012;
    }

    public void setScheme_category_returns_2012(String scheme_category_returns_2012) {
        this.scheme_category_returns_2012 = scheme_category_returns_2012;
    }

    public String getScheme_category_returns_2013() {
        return scheme_category_returns_2013;
    }

    public void setScheme_category_returns_2013(String scheme_category_returns_2013) {
        this.scheme_category_returns_2013 = scheme_category_returns_2013;
    }

    public String getScheme_category_returns_2014() {
        return scheme_category_returns_2014;
    }

    public void setScheme_category_returns_2014(String scheme_category_returns_2014) {
        this.scheme_category_returns_2014 = scheme_category_returns_2014;
    }

    public String getScheme_category_returns_2015() {
        return scheme_category_returns_2015;
    }

    public void setScheme_category_returns_2015(String scheme_category_returns_2015) {
        this.scheme_category_returns_2015 = scheme_category_returns_2015;
    }

    public String getScheme_category_returns_2016() {
        return scheme_category_returns_2016;
    }

    public void setScheme_category_returns_2016(String scheme_category_returns_2016) {
        this.scheme_category_returns_2016 = scheme_category_returns_2016;
    }

    public String getScheme_asset_date() {
        return scheme_asset_date;
    }

    public void setScheme_asset_date(String scheme_asset_date) {
        this.scheme_asset_date = scheme_asset_date;
    }

    public String getScheme_inception_date() {
        return scheme_inception_date;
    }

    public void setScheme_inception_date(String scheme_inception_date) {
        this.scheme_inception_date = scheme_inception_date;
    }

    /**
     * getScheme_category returns scheme_category, not scheme_category_name. The two getters read
     * different fields.
     */
    public String getScheme_category() {
        return scheme_category;
    }

    public void setScheme_category(String scheme_category) {
        this.scheme_category = scheme_category;
    }

    public String getScheme_manager() {
        return scheme_manager;
    }

    public void setScheme_manager(String scheme_manager) {
        this.scheme_manager = scheme_manager;
    }

    public String getExpense_ratio_percentage() {
        return expense_ratio_percentage;
    }

    public void setExpense_ratio_percentage(String expense_ratio_percentage) {
        this.expense_ratio_percentage = expense_ratio_percentage;
    }

    public String getExpense_ratio_date() {
        return expense_ratio_date;
    }

    public void setExpense_ratio_date(String expense_ratio_date) {
        this.expense_ratio_date = expense_ratio_date;
    }

    public String getScheme_benchmark() {
        return scheme_benchmark;
    }

    public void setScheme_benchmark(String scheme_benchmark) {
        this.scheme_benchmark = scheme_benchmark;
    }

    public String getMinimum_investment() {
        return minimum_investment;
    }

    public void setMinimum_investment(String minimum_investment) {
        this.minimum_investment = minimum_investment;
    }

    public String getMinimum_topup() {
        return minimum_topup;
    }

    /**
     * Like every setter here, it accepts null and empty text.
     */
    public void setMinimum_topup(String minimum_topup) {
        this.minimum_topup = minimum_topup;
    }
}
