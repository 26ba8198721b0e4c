/*
 * Read-only member record with identity fields as text and the two totals as boxed Doubles that
 * are null when the reply omits them.
 */
package com.ixlevia.pojo;

/**
 * One family member with the totals of the member's holdings.
 */
public class RmInvestorResponse {

    private String name;
    private String pan;
    private String mobile;
    private String email;
    private String aadhaar;
    /**
     * Neither total is computed here; both arrive as sent.
     */
    private Double invested_amount;
    private Double current_value;

    public String getName() {
        return name;
    }

    public String getPan() {
        return pan;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getAadhaar() {
        return aadhaar;
    }

    public Double getInvested_amount() {
        return invested_amount;
    }

    public Double getCurrent_value() {
        return current_value;
    }
}
