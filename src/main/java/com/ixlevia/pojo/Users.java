/*
 * Read-only record of the signed-in user's profile, address, bank details and registration
 * progress, filled by JSON deserialization both from the server reply and from the stored copy.
 * Because the field names are the keys in both places, renaming a field makes previously stored
 * JSON read that field as null or 0. Text fields stay null when their key is absent, while the int
 * flags fall back to 0, so a missing flag reads the same as a step not done.
 */
package com.ixlevia.pojo;

/**
 * The signed-in user as the server sends it under "user". The same JSON is kept in
 * SharedPreferences "UserPreference" under "User". Field names are the JSON keys.
 */
public class Users {

    private String name;
    private String mobile;
    private String pan;
    private String email;
    private String aadhaar;
    /**
     * date_of_birth is kept as text exactly as sent; nothing here parses it.
     */
    private String date_of_birth;
    private String tax_status;
    private String gender;
    private String marital_status;
    private String father_name;
    private String place_of_birth;
    private String country_of_birth;
    private String occupation;
    /**
     * Income and wealth are kept as text, so no arithmetic is done on them here.
     */
    private String annual_income;
    private String source_of_wealth;
    private String political;
    /**
     * pincode stays text, so its digits are kept as written with no numeric conversion.
     */
    private String pincode;
    private String street_1;
    private String street_2;
    private String street_3;
    private String city;
    private String state;
    /**
     * The bank fields all carry the suffix 1 and describe one account, each read through its own
     * getter.
     */
    private String bank_ifsc_code1;
    private String bank_micr_code1;
    private String bank_name1;
    private String bank_branch1;
    private String bank_address1;
    private String bank_account_type1;
    /**
     * The account number is text, so its length is not bound by a numeric type and leading zeros
     * survive.
     */
    private String bank_account_number1;
    /**
     * Registration step flags, 1 when the step is done.
     */
    private int bse_investor_info;
    private int bse_contact_info;
    private int bse_nominee_info;
    private int bse_bank_info;
    /**
     * 1 when the user named a nominee, 0 when the user declined one.
     */
    private int bse_nominee_required;
    /**
     * Nominee name and relationship are plain text; this class does not tie them to
     * bse_nominee_required.
     */
    private String bse_nominee_name;
    private String bse_nominee_relationship;
    /**
     * 1 once the investor is registered with the exchange; investing needs it.
     */
    private int nse_active;
    private String nse_ach1;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPan() {
        return pan;
    }

    public String getEmail() {
        return email;
    }

    public String getAadhaar() {
        return aadhaar;
    }

    public String getDate_of_birth() {
        return date_of_birth;
    }

    public String getTax_status() {
        return tax_status;
    }

    public String getGender() {
        return gender;
    }

    public String getMarital_status() {
        return marital_status;
    }

    public String getFather_name() {
        return father_name;
    }

    public String getPlace_of_birth() {
        return place_of_birth;
    }

    public String getCountry_of_birth() {
        return country_of_birth;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getAnnual_income() {
        return annual_income;
    }

    public String getSource_of_wealth() {
        return source_of_wealth;
    }

    public String getPolitical() {
        return political;
    }

    public String getPincode() {
        return pincode;
    }

    public String getStreet_1() {
        return street_1;
    }

    public String getStreet_2() {
        return street_2;
    }

    public String getStreet_3() {
        return street_3;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getBank_ifsc_code1() {
        return bank_ifsc_code1;
    }

    public String getBank_micr_code1() {
        return bank_micr_code1;
    }

    public String getBank_name1() {
        return bank_name1;
    }

    public String getBank_branch1() {
        return bank_branch1;
    }

    public String getBank_address1() {
        return bank_address1;
    }

    public String getBank_account_type1() {
        return bank_account_type1;
    }

    public String getBank_account_number1() {
        return bank_account_number1;
    }

    /**
     * Each flag getter returns the stored int unchanged, with no mapping to a boolean.
     */
    public int getBse_investor_info() {
        return bse_investor_info;
    }

    public int getBse_contact_info() {
        return bse_contact_info;
    }

    public int getBse_nominee_info() {
        return bse_nominee_info;
    }

    public int getBse_bank_info() {
        return bse_bank_info;
    }

    public int getBse_nominee_required() {
        return bse_nominee_required;
    }

    public String getBse_nominee_name() {
        return bse_nominee_name;
    }

    public String getBse_nominee_relationship() {
        return bse_nominee_relationship;
    }

    /**
     * Returns the raw int; callers compare it with 1 themselves.
     */
    public int getNse_active() {
        return nse_active;
    }

    public String getNse_ach1() {
        return nse_ach1;
    }
}
