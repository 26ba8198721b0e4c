// Stand-in for the SearchDialog library (ir.mirrajabi.searchdialog): BaseFilter is the Filter a caller gives the
// dialog. performFiltering/publishResults come from the caller, which hands the result to the dialog's
// FilterResultListener. doBeforeFiltering/doAfterFiltering are hooks around that; here they do nothing.
package ir.mirrajabi.searchdialog.core;

import android.widget.Filter;

public abstract class BaseFilter extends Filter {

    protected void doBeforeFiltering() {
    }

    protected void doAfterFiltering() {
    }
}
