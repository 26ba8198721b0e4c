package com.ixlevia.pojo;

/**
 * City and state of a pincode, from the "pincode" object of the pincode lookup.
 */
public class Pincode {

    private String city;
    private String state;
    private String state_code;

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getState_code() {
        return state_code;
    }
}
