/*
 * Holds one nominee's details as twelve public String fields, each paired with a getter and setter
 * that read or write the field directly with no checks. Because the fields are public, callers can
 * also skip the accessors. Either way, null, empty or malformed text passes through unchanged, and
 * nothing ties one field to another.
 */
package com.ixlevia.response;

public class NseNomineeDetails {

    public String nominee_type;
    public String nominee_name;
    /**
     * The date of birth is plain text. No format is parsed or enforced here, so any caller that
     * needs a date must parse it itself.
     */
    public String nominee_dob;
    public String nominee_address1;
    public String nominee_address2;
    public String nominee_address3;
    /**
     * Kept as a String, so leading zeros survive where a numeric type would drop them.
     */
    public String nominee_pincode;
    public String nominee_city;
    public String nominee_state;
    public String nominee_relation;
    /**
     * The two guard fields are set independently of the rest. No code here requires them or clears
     * them when other fields change.
     */
    public String nominee_guard_name;
    public String nominee_guard_pan;

    /**
     * Leaves every field null until a setter or direct assignment fills it.
     */
    public NseNomineeDetails() {
    }

    public String getNominee_type() {
        return nominee_type;
    }

    public void setNominee_type(String nominee_type) {
        this.nominee_type = nominee_type;
    }

    public String getNominee_name() {
        return nominee_name;
    }

    public void setNominee_name(String nominee_name) {
        this.nominee_name = nominee_name;
    }

    public String getNominee_dob() {
        return nominee_dob;
    }

    public void setNominee_dob(String nominee_dob) {
        this.nominee_dob = nominee_dob;
    }

    public String getNominee_address1() {
        return nominee_address1;
    }

    public void setNominee_address1(String nominee_address1) {
        this.nominee_address1 = nominee_address1;
    }

    public String getNominee_address2() {
        return nominee_address2;
    }

    public void setNominee_address2(String nominee_address2) {
        this.nominee_address2 = nominee_address2;
    }

    public String getNominee_address3() {
        return nominee_address3;
    }

    public void setNominee_address3(String nominee_address3) {
        this.nominee_address3 = nominee_address3;
    }

    public String getNominee_pincode() {
        return nominee_pincode;
    }

    public void setNominee_pincode(String nominee_pincode) {
        this.nominee_pincode = nominee_pincode;
    }

    public String getNominee_city() {
        return nominee_city;
    }

    public void setNominee_city(String nominee_city) {
        this.nominee_city = nominee_city;
    }

    public String getNominee_state() {
        return nominee_state;
    }

    public void setNominee_state(String nominee_state) {
        this.nominee_state = nominee_state;
    }

    public String getNominee_relation() {
        return nominee_relation;
    }

    public void setNominee_relation(String nominee_relation) {
        this.nominee_relation = nominee_relation;
    }

    public String getNominee_guard_name() {
        return nominee_guard_name;
    }

    public void setNominee_guard_name(String nominee_guard_name) {
        this.nominee_guard_name = nominee_guard_name;
    }

    public String getNominee_guard_pan() {
        return nominee_guard_pan;
    }

    public void setNominee_guard_pan(String nominee_guard_pan) {
        this.nominee_guard_pan = nominee_guard_pan;
    }
}
