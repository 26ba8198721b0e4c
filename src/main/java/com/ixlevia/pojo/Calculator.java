package com.ixlevia.pojo;

/**
 * One tile of the calculator grid: its icon and its title.
 */
public class Calculator {

    private int resId;
    private String calculatorTitle;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getCalculatorTitle() {
        return calculatorTitle;
    }

    public void setCalculatorTitle(String calculatorTitle) {
        this.calculatorTitle = calculatorTitle;
    }
}
