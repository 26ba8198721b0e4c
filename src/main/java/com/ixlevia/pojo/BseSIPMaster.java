package com.ixlevia.pojo;

/**
 * SIP rules of one scheme: amount and instalment limits, the allowed days of the month
 * (comma separated, e.g. "1,5,10") and the gaps in days before the first instalment.
 */
public class BseSIPMaster {

    private Double sip_minimum_installment_amount;
    private Double sip_maximum_installment_amount;
    private Integer sip_minimum_installment_numbers;
    private Integer sip_maximum_installment_numbers;
    private String sip_dates;
    private Integer sip_minimum_gap;
    private Integer sip_maximum_gap;

    public Double getSip_minimum_installment_amount() {
        return sip_minimum_installment_amount;
    }

    public Double getSip_maximum_installment_amount() {
        return sip_maximum_installment_amount;
    }

    public Integer getSip_minimum_installment_numbers() {
        return sip_minimum_installment_numbers;
    }

    public Integer getSip_maximum_installment_numbers() {
        return sip_maximum_installment_numbers;
    }

    public String getSip_dates() {
        return sip_dates;
    }

    public Integer getSip_minimum_gap() {
        return sip_minimum_gap;
    }

    public Integer getSip_maximum_gap() {
        return sip_maximum_gap;
    }
}
