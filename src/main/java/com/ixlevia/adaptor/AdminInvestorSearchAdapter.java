/*
 * Fills list rows with investor search results, showing name, PAN and AUM from each
 * ApiInvestorSearch. Each row view keeps a ViewHolder in its tag, so a recycled row is rebound
 * without new view lookups.
 */
package com.ixlevia.adaptor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixlevia.R;
import com.ixlevia.pojo.ApiInvestorSearch;

import java.util.List;

public class AdminInvestorSearchAdapter extends ArrayAdapter<ApiInvestorSearch> {
    private List<ApiInvestorSearch> investorList;
    private Context context;

    public AdminInvestorSearchAdapter(@NonNull Context context, int resource, @NonNull List<ApiInvestorSearch> investorList) {
        super(context, resource, investorList);
        this.investorList = investorList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The row count comes from the list handed to the constructor, so items the caller adds to
        // it appear once the adapter is told to redraw.
        return investorList.size();
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when the list offers no view to reuse. A reused view already
        // carries its holder, so the three lookups run once per view, not once per bind.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.admin_investor_search, parent, false);
            holder = new ViewHolder();
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_pan = (TextView) convertView.findViewById(R.id.txt_pan);
            holder.txt_aum = (TextView) convertView.findViewById(R.id.txt_aum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ApiInvestorSearch apiInvestorSearch = investorList.get(position);
        holder.txt_name.setText(apiInvestorSearch.getName());
        holder.txt_pan.setText(apiInvestorSearch.getPan());
        // The value is joined to the label as text, so a value whose text form is 1200 shows as
        // "Aum - 1200".
        holder.txt_aum.setText("Aum - " + apiInvestorSearch.getAum());
        return convertView;
    }

    /**
     * Holds a row's three text views between binds.
     */
    static class ViewHolder {
        private TextView txt_name;
        private TextView txt_pan;
        private TextView txt_aum;
    }
}
