/*
 * Wraps one title string as a Searchable item for the search dialog library; setTitle returns this
 * so calls can be chained.
 */
package com.ixlevia.models;

import ir.mirrajabi.searchdialog.core.Searchable;

public class SimpleSearchTitleModel implements Searchable {
    private String mTitle;

    public SimpleSearchTitleModel(String title) {
        mTitle = title;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public SimpleSearchTitleModel setTitle(String title) {
        mTitle = title;
        return this;
    }
}
