package com.ixlevia.pojo;

/**
 * One transaction in a scheme. The keys are upper case as the server sends them, and every value
 * is kept as text. TRADDATE must be in a form Date(String) accepts, e.g.
 * "March 5, 2018 00:00:00".
 */
public class InvestorSchemeWiseTransactionResponse {

    private String SCHEME;
    private String FOLIO_NO;
    private String TRADDATE;
    private String TRXN_TYPE_;
    private String PURPRICE;
    private String UNITS;
    private String AMOUNT;

    public String getSCHEME() {
        return SCHEME;
    }

    public String getFOLIO_NO() {
        return FOLIO_NO;
    }

    public String getTRADDATE() {
        return TRADDATE;
    }

    public String getTRXN_TYPE_() {
        return TRXN_TYPE_;
    }

    public String getPURPRICE() {
        return PURPRICE;
    }

    public String getUNITS() {
        return UNITS;
    }

    public String getAMOUNT() {
        return AMOUNT;
    }
}
