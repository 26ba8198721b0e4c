/*
 * Read-only fund record filled directly from the reply; category and riskometer are plain text,
 * and every figure is a boxed Double that is null when its key is missing.
 */
package com.ixlevia.pojo;

/**
 * One fund in the top-50, category and cart lists. scheme_assets is in crores; returns and the
 * day's change are percentages.
 */
public class Top50SmartMoneyFunds {

    private String scheme_name;
    private String scheme_category;
    private String scheme_category_class;
    /**
     * Unboxing a missing scheme_assets, for example in a sort comparison, throws.
     */
    private Double scheme_assets;
    private Double scheme_returns_inception;
    private Double scheme_returns_3yr;
    private String riskometer;
    /**
     * price_change_onday and price_change_percent_onday are separate fields, so a screen showing
     * both reads two values rather than deriving one.
     */
    private Double price;
    private Double price_change_onday;
    private Double price_change_percent_onday;

    public String getScheme_name() {
        return scheme_name;
    }

    public String getScheme_category() {
        return scheme_category;
    }

    public String getScheme_category_class() {
        return scheme_category_class;
    }

    public Double getScheme_assets() {
        return scheme_assets;
    }

    public Double getScheme_returns_inception() {
        return scheme_returns_inception;
    }

    public Double getScheme_returns_3yr() {
        return scheme_returns_3yr;
    }

    public String getRiskometer() {
        return riskometer;
    }

    public Double getPrice() {
        return price;
    }

    public Double getPrice_change_onday() {
        return price_change_onday;
    }

    public Double getPrice_change_percent_onday() {
        return price_change_percent_onday;
    }
}
