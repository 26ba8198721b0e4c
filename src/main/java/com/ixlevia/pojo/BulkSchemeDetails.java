package com.ixlevia.pojo;

/**
 * One scheme of a multi-scheme order. It is only written out with Gson, so the field names are
 * the JSON keys; unset fields are left out.
 */
public class BulkSchemeDetails {

    private String scheme;
    private Double amount;
    private String frequency;
    private Integer installment;
    private String sip_start_date;

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setInstallment(Integer installment) {
        this.installment = installment;
    }

    public void setSip_start_date(String sip_start_date) {
        this.sip_start_date = sip_start_date;
    }
}
