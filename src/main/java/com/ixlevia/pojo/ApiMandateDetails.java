package com.ixlevia.pojo;

/**
 * One bank mandate of the investor. mandate_approved is 1 once the bank has approved it.
 */
public class ApiMandateDetails {

    private String mandate_id;
    private String bank_name;
    private int mandate_approved;

    public String getMandate_id() {
        return mandate_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public int getMandate_approved() {
        return mandate_approved;
    }
}
