// Stand-in for the SearchDialog library (ir.mirrajabi.searchdialog): Searchable is an item the search dialog lists,
// shown and matched by its title.
package ir.mirrajabi.searchdialog.core;

public interface Searchable {

    String getTitle();
}
