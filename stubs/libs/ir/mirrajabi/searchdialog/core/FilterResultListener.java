// Stand-in for the SearchDialog library (ir.mirrajabi.searchdialog): FilterResultListener takes the items a filter
// found; the dialog then shows just those.
package ir.mirrajabi.searchdialog.core;

import java.util.ArrayList;

public interface FilterResultListener<T> {

    void onFilter(ArrayList<T> items);
}
