package com.ixlevia.pojo;

/**
 * Past returns of a model portfolio basket (percent) and what the amount invested 1, 3 or 5 years
 * ago is worth now. The reply is this object alone, with no status.
 */
public class ModelPortfolioReturns {

    private Double returns_1year;
    private Double returns_3year;
    private Double returns_5year;
    private Double lumpsum_1year_current_value;
    private Double lumpsum_3year_current_value;
    private Double lumpsum_5year_current_value;

    public Double getReturns_1year() {
        return returns_1year;
    }

    public Double getReturns_3year() {
        return returns_3year;
    }

    public Double getReturns_5year() {
        return returns_5year;
    }

    public Double getLumpsum_1year_current_value() {
        return lumpsum_1year_current_value;
    }

    public Double getLumpsum_3year_current_value() {
        return lumpsum_3year_current_value;
    }

    public Double getLumpsum_5year_current_value() {
        return lumpsum_5year_current_value;
    }
}
