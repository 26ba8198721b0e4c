package com.ixlevia.pojo;

import java.util.List;

/**
 * One investor's portfolio: the totals over all holdings and the holdings scheme by scheme.
 * Totals come computed from the server. Field names are the JSON keys.
 */
public class InvestorPortfolioResponse {

    private String investorName;
    private Double totalCurrentcost;
    private Double totalCurrentValue;
    private Double totalUnReliasedGain;
    private Double totalReliasedGain;
    private Double totalCAGR;
    private List<InvestorSchemeWisePortfolioResponse> investorSchemeWisePortfolioResponses;

    public String getInvestorName() {
        return investorName;
    }

    public Double getTotalCurrentcost() {
        return totalCurrentcost;
    }

    public Double getTotalCurrentValue() {
        return totalCurrentValue;
    }

    public Double getTotalUnReliasedGain() {
        return totalUnReliasedGain;
    }

    public Double getTotalReliasedGain() {
        return totalReliasedGain;
    }

    public Double getTotalCAGR() {
        return totalCAGR;
    }

    public List<InvestorSchemeWisePortfolioResponse> getInvestorSchemeWisePortfolioResponses() {
        return investorSchemeWisePortfolioResponses;
    }
}
