// Stand-in for the SearchDialog library (ir.mirrajabi.searchdialog): SearchResultListener is told which item was
// picked: the dialog, the item and its position in the list as shown.
package ir.mirrajabi.searchdialog.core;

public interface SearchResultListener<T> {

    void onSelected(BaseSearchDialogCompat dialog, T item, int position);
}
