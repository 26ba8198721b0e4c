/*
 * Read-only holder with no setters, so its values arrive only by filling the fields directly, as a
 * JSON mapper does; every number and flag is a boxed type and stays null when the reply leaves its
 * key out.
 */
package com.ixlevia.pojo;

import java.util.List;

/**
 * The holding in one scheme and folio. In the transactions reply the same object carries the
 * scheme's transactions instead of the figures.
 */
public class InvestorSchemeWisePortfolioResponse {

    private String scheme;
    private String foliono;
    private Double totalUnits;
    private Double purchaseNav;
    private Double currentCostOfInvestment;
    private Double totalCurrentValue;
    private Double unrealisedProfitLoss;
    private Double realisedProfitLoss;
    private Double cagr;
    /**
     * getIsSipScheme() returns a Boolean that may be null, so using it directly in an if unboxes
     * it and throws on null.
     */
    private Boolean isSipScheme;
    /**
     * Null when the reply carries no transaction list, so check before iterating.
     */
    private List<InvestorSchemeWiseTransactionResponse> investorSchemeWiseTransactionResponses;

    public String getScheme() {
        return scheme;
    }

    public String getFoliono() {
        return foliono;
    }

    public Double getTotalUnits() {
        return totalUnits;
    }

    public Double getPurchaseNav() {
        return purchaseNav;
    }

    public Double getCurrentCostOfInvestment() {
        return currentCostOfInvestment;
    }

    public Double getTotalCurrentValue() {
        return totalCurrentValue;
    }

    public Double getUnrealisedProfitLoss() {
        return unrealisedProfitLoss;
    }

    public Double getRealisedProfitLoss() {
        return realisedProfitLoss;
    }

    public Double getCagr() {
        return cagr;
    }

    public Boolean getIsSipScheme() {
        return isSipScheme;
    }

    public List<InvestorSchemeWiseTransactionResponse> getInvestorSchemeWiseTransactionResponses() {
        return investorSchemeWiseTransactionResponses;
    }
}
