/*
 * Read-only record of one basket scheme, filled only by deserialization; each Double stays null
 * when its key is missing, so format or add them only after a null check.
 */
package com.ixlevia.pojo;

/**
 * One scheme of a model portfolio basket with its share of the amount and its past returns.
 */
public class ModelPortfolioSchemes {

    private String scheme_amfi;
    private String scheme_category;
    /**
     * Percentage and amount are separate values from the reply; nothing here derives one from the
     * other.
     */
    private Double allocation_percentage;
    private Double allocation_amount;
    private Double returns_abs_1year;
    private Double returns_cmp_3year;
    private Double returns_cmp_5year;

    public String getScheme_amfi() {
        return scheme_amfi;
    }

    public String getScheme_category() {
        return scheme_category;
    }

    public Double getAllocation_percentage() {
        return allocation_percentage;
    }

    public Double getAllocation_amount() {
        return allocation_amount;
    }

    public Double getReturns_abs_1year() {
        return returns_abs_1year;
    }

    public Double getReturns_cmp_3year() {
        return returns_cmp_3year;
    }

    public Double getReturns_cmp_5year() {
        return returns_cmp_5year;
    }
}
