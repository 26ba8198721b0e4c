package com.ixlevia.pojo;

/**
 * One bank branch from the IFSC lookup (the first element of its JSON array).
 */
public class IfscBank {

    private String micr;
    private String bank;
    private String branch;
    private String address;

    public String getMicr() {
        return micr;
    }

    public String getBank() {
        return bank;
    }

    public String getBranch() {
        return branch;
    }

    public String getAddress() {
        return address;
    }
}
