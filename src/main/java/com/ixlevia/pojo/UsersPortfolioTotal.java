package com.ixlevia.pojo;

/**
 * One month of the portfolio chart: amount invested and value at that month.
 */
public class UsersPortfolioTotal {

    private Double invested_amount;
    private Double current_value;
    /**
     * The month's label on the chart, e.g. "Apr 2018".
     */
    private String aum_month_str;

    public Double getInvested_amount() {
        return invested_amount;
    }

    public Double getCurrent_value() {
        return current_value;
    }

    public String getAum_month_str() {
        return aum_month_str;
    }
}
