/*
 * Shows a list of scheme name strings, one per row, each with a purchase image. getView reuses the
 * holder kept in the view's tag and sets the name. Taps on either the name or the image go to the
 * ListView as an item click for that row. The host's item-click handler decides what happens and
 * can tell the two apart by the view passed in.
 */
package com.ixlevia.adaptor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevia.R;

import java.util.List;

public class NfoAdaptor extends ArrayAdapter<String> {

    private List<String> schemes;
    private Context context;

    public NfoAdaptor(@NonNull Context context, int resource, @NonNull List<String> schemes) {
        super(context, resource, schemes);
        this.schemes = schemes;
        this.context = context;
    }

    @Override
    public int getCount() {
        return schemes.size();
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.nfo_funds, parent, false);
            // well set up the ViewHolder
            viewHolder = new ViewHolder();
            viewHolder.scheme_name = (TextView) convertView.findViewById(R.id.txt_top50_scheme_name);
            viewHolder.img_nfo_purchase = (ImageView) convertView.findViewById(R.id.img_nfo_purchase);
            // store the holder with the view.
            convertView.setTag(viewHolder);
        } else {
            // we've just avoided calling findViewById() on resource everytime
            // just use the viewHolder
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // setting the values

        final String mSchemeName = schemes.get(position);

        viewHolder.scheme_name.setText(mSchemeName);

        // Both listeners are set on every bind, so a recycled row reports its new position rather
        // than the one it was first built for.
        viewHolder.img_nfo_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ListView) parent).performItemClick(view, position, 0);
            }
        });

        viewHolder.scheme_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ListView) parent).performItemClick(view, position, 0);
            }
        });

        return convertView;
    }


    /**
     * Holds the name text and purchase image of one row, looked up once when the row is inflated.
     */
    static class ViewHolder {
        public TextView scheme_name;
        public ImageView img_nfo_purchase;
    }
}
