package com.ixlevia.pojo;

/**
 * One cart row on the cart purchase screen. CartFragment builds these and passes them on as
 * Gson JSON under the argument "json".
 */
public class CartPurchaseSchemes {

    private String scheme_name;
    private String category;
    private boolean schemeChecked;
    private Long allocation_amount;

    public String getScheme_name() {
        return scheme_name;
    }

    public void setScheme_name(String scheme_name) {
        this.scheme_name = scheme_name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean getSchemeChecked() {
        return schemeChecked;
    }

    public void setSchemeChecked(boolean schemeChecked) {
        this.schemeChecked = schemeChecked;
    }

    public Long getAllocation_amount() {
        return allocation_amount;
    }

    public void setAllocation_amount(Long allocation_amount) {
        this.allocation_amount = allocation_amount;
    }
}
