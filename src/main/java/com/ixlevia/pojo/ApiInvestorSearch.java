package com.ixlevia.pojo;

/**
 * One investor in the admin search list. aum is shown as it comes, so it is kept as text.
 */
public class ApiInvestorSearch {

    private String name;
    private String pan;
    private String mobile;
    private String aum;

    public String getName() {
        return name;
    }

    public String getPan() {
        return pan;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAum() {
        return aum;
    }
}
