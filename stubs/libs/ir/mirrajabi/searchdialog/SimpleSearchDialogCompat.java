// Stand-in for the SearchDialog library (ir.mirrajabi.searchdialog): SimpleSearchDialogCompat is the ready-to-use
// search dialog; everything it does is in BaseSearchDialogCompat. A null filter means the default
// case-insensitive title match.
package ir.mirrajabi.searchdialog;

import android.content.Context;
import android.widget.Filter;

import java.util.ArrayList;

import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;
import ir.mirrajabi.searchdialog.core.Searchable;

public class SimpleSearchDialogCompat<T extends Searchable> extends BaseSearchDialogCompat<T> {

    public SimpleSearchDialogCompat(Context context, String title, String searchHint, Filter filter,
                                    ArrayList<T> items, SearchResultListener<T> listener) {
        super(context, title, searchHint, filter, items, listener);
    }
}
