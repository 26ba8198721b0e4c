/*
 * Lists an investor's family members, one row per RmInvestorResponse. Each row shows name, PAN,
 * mobile, email, Aadhaar, invested amount and current value, with the two amounts cut to at most
 * two decimals. The row's button does nothing itself: it forwards its click, with the row
 * position, to the parent ListView's item click listener. The adapter therefore only works when
 * the parent is a ListView.
 */
package com.ixlevia.adaptor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevia.R;
import com.ixlevia.pojo.RmInvestorResponse;

import java.text.DecimalFormat;
import java.util.List;

/**
 * @performs Item display of one member at a time.
 */
public class FamilyMembersAdapter extends ArrayAdapter<RmInvestorResponse> {
    /**
     * The pattern drops a leading zero and trailing zeros, so 0.5 shows as .5, 2500.0 as 2500 and
     * 1234.567 as 1234.57.
     */
    DecimalFormat df2 = new DecimalFormat(".##");
    private List<RmInvestorResponse> rmInvestorResponseList;
    private Context context;

    public FamilyMembersAdapter(@NonNull Context context, int resource, @NonNull List<RmInvestorResponse> rmInvestorResponseList) {
        super(context, resource, rmInvestorResponseList);
        this.rmInvestorResponseList = rmInvestorResponseList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count follows the list given to the constructor, so members the caller adds appear
        // after the adapter is told to redraw.
        return rmInvestorResponseList.size();
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull final ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its nine views are looked up once; a reused view brings its
        // holder in the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.family_members, parent, false);
            holder = new ViewHolder();
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_pan = (TextView) convertView.findViewById(R.id.txt_pan);
            holder.txt_mobile = (TextView) convertView.findViewById(R.id.txt_mobile);
            holder.txt_email = (TextView) convertView.findViewById(R.id.txt_email);
            holder.txt_aadhaar = (TextView) convertView.findViewById(R.id.txt_aadhaar);
            holder.txt_invested_amount = (TextView) convertView.findViewById(R.id.txt_invested_amount);
            holder.txt_current_value = (TextView) convertView.findViewById(R.id.txt_current_value);
            holder.btn_family = (Button) convertView.findViewById(R.id.btn_family);
            holder.linear_family_members = (LinearLayout) convertView.findViewById(R.id.linear_family_members);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RmInvestorResponse rmInvestorResponse = rmInvestorResponseList.get(position);
        String name = rmInvestorResponse.getName();
        String pan = rmInvestorResponse.getPan();
        String email = rmInvestorResponse.getEmail();
        String mobile = rmInvestorResponse.getMobile();
        String aadhaar = rmInvestorResponse.getAadhaar();
        // Both amounts are boxed Doubles. A null one makes df2.format throw, because DecimalFormat
        // accepts only Number objects.
        Double invested_amount = rmInvestorResponse.getInvested_amount();
        Double current_value = rmInvestorResponse.getCurrent_value();

        holder.txt_name.setText(name);
        holder.txt_pan.setText(pan);
        holder.txt_mobile.setText(mobile);
        holder.txt_email.setText(email);
        holder.txt_aadhaar.setText(aadhaar);
        holder.txt_invested_amount.setText(df2.format(invested_amount));
        holder.txt_current_value.setText(df2.format(current_value));
        // A new listener is set on each bind, replacing the one from the row's previous position,
        // so the position forwarded is the member now shown.
        holder.btn_family.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, 0);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's views between binds, including the container layout that is looked up but
     * not changed in getView.
     */
    static class ViewHolder {
        private TextView txt_name;
        private TextView txt_pan;
        private TextView txt_email;
        private TextView txt_mobile;
        private TextView txt_aadhaar;
        private TextView txt_invested_amount;
        private TextView txt_current_value;
        private Button btn_family;
        private LinearLayout linear_family_members;
    }
}
