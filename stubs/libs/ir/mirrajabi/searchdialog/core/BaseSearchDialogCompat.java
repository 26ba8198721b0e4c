// Stand-in for the SearchDialog library (ir.mirrajabi.searchdialog): BaseSearchDialogCompat is a dialog with a
// search box over a list of the items' titles. Typing runs the filter (the one set with setFilter, else a
// case-insensitive "contains" match on the title); clicking a row calls the SearchResultListener.
// The views are built in code.
package ir.mirrajabi.searchdialog.core;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

public abstract class BaseSearchDialogCompat<T extends Searchable> extends Dialog {

    private final ArrayList<T> items;
    private final EditText searchBox;
    private final ArrayAdapter<String> adapter;
    private ArrayList<T> shown;
    private Filter filter;

    private final FilterResultListener<T> filterResultListener = new FilterResultListener<T>() {
        @Override
        public void onFilter(ArrayList<T> found) {
            shown = found;
            adapter.clear();
            for (T item : found) {
                adapter.add(item.getTitle());
            }
            adapter.notifyDataSetChanged();
        }
    };

    protected BaseSearchDialogCompat(Context context, String title, String searchHint, Filter filter,
                                     ArrayList<T> items, final SearchResultListener<T> listener) {
        super(context);
        this.items = items;
        this.shown = items;
        this.filter = filter;
        setTitle(title);

        searchBox = new EditText(context);
        searchBox.setHint(searchHint);
        searchBox.setSingleLine(true);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                getFilter().filter(s);
            }
        });

        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        for (T item : items) {
            adapter.add(item.getTitle());
        }
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onSelected(BaseSearchDialogCompat.this, shown.get(position), position);
            }
        });

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(searchBox, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(list, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public EditText getSearchBox() {
        return searchBox;
    }

    public FilterResultListener<T> getFilterResultListener() {
        return filterResultListener;
    }

    private Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    String query = constraint.toString().toLowerCase();
                    ArrayList<T> found = new ArrayList<>();
                    for (T item : items) {
                        if (item.getTitle().toLowerCase().contains(query)) {
                            found.add(item);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = found;
                    results.count = found.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    filterResultListener.onFilter((ArrayList<T>) results.values);
                }
            };
        }
        return filter;
    }
}
