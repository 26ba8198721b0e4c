/*
 * A mutable bean holding one scheme row of a goal SIP plan: its name, category, allocation share
 * and amount, SIP dates, start date, amount bounds and a checked flag. Each setter stores its
 * argument as given, with no validation or conversion, and each getter returns the stored value.
 */
package com.ixlevia.pojo;

public class GoalSipSchemeList {

    private String scheme_name;
    private String category;
    /**
     * The percentage is a Double, while the amount below is a Long holding whole numbers only.
     */
    private Double allocation_percentage;
    private Long allocation_amount;
    private String sip_dates;
    private String sip_start_date;
    /**
     * The setters do not compare the minimum with the maximum, so any pair of values can be
     * stored.
     */
    private Integer sip_min_amount;
    private Integer sip_max_amount;
    /**
     * Starts true, so a new row counts as checked until setSchemeChecked(false) is called.
     */
    private Boolean isSchemeChecked=true;

    /**
     * This returns the Boolean wrapper, so a null passed to the setter comes back as null, and
     * unboxing it would throw NullPointerException.
     */
    public Boolean getSchemeChecked() {
        return isSchemeChecked;
    }
    public void setSchemeChecked(Boolean schemeChecked) {
        isSchemeChecked = schemeChecked;
    }
        public String getScheme_name() {
        return scheme_name;
    }
    public void setScheme_name(String schemeName) {
        scheme_name = schemeName;
    }
        public String getCategory() {
        return category;
    }
    public void setCategory(String category) {
        this.category = category;
    }
        public Double getAllocation_percentage() {
        return allocation_percentage;
    }
    public void setAllocation_percentage(Double allocation_percentage) {
        this.allocation_percentage = allocation_percentage;
    }
        public Long getAllocation_amount() {
        return allocation_amount;
    }
    public void setAllocation_amount(Long allocation_amount) {
        this.allocation_amount = allocation_amount;
    }
        public String getSip_dates() {
        return sip_dates;
    }
    public void setSip_dates(String sip_dates) {
        this.sip_dates = sip_dates;
    }
        public String getSip_start_date() {
        return sip_start_date;
    }
    public void setSip_start_date(String sip_start_date) {
        this.sip_start_date = sip_start_date;
    }
        public Integer getSip_min_amount() {
        return sip_min_amount;
    }
    public void setSip_min_amount(Integer sip_min_amount) {
        this.sip_min_amount = sip_min_amount;
    }
        public Integer getSip_max_amount() {
        return sip_max_amount;
    }
    public void setSip_max_amount(Integer sip_max_amount) {
        this.sip_max_amount = sip_max_amount;
    }
}
