/*
 * Renders each fund in a cart list. A row shows name, NAV, daily price change with an up or down
 * arrow, AUM with the return since inception, category, 3-year return and risk label from a
 * Top50SmartMoneyFunds. Clicks on the delete button, the details image and the name are not
 * handled here. Each is forwarded to the parent ListView's item click listener with the row
 * position, and the pressed control is passed as the view, so the listener can tell them apart.
 * The parent must be a ListView for the cast to work.
 */
package com.ixlevia.adaptor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevia.R;
import com.ixlevia.pojo.Top50SmartMoneyFunds;

import java.text.DecimalFormat;
import java.util.List;

/**
 * @performs Item display of one Scheme at a time.
 */
public class CartAdaptor extends ArrayAdapter<Top50SmartMoneyFunds> {
    /**
     * Formats to at most two decimals with no forced leading or trailing zeros, so 15.678 shows as
     * 15.68, 15.0 as 15 and 0.5 as .5.
     */
    DecimalFormat df2 = new DecimalFormat(".##");
    private List<Top50SmartMoneyFunds> top50SmartMoneyFundsList;
    private Context context;

    public CartAdaptor(@NonNull Context context, int resource, @NonNull List<Top50SmartMoneyFunds> top50SmartMoneyFundsList) {
        super(context, resource, top50SmartMoneyFundsList);
        this.top50SmartMoneyFundsList = top50SmartMoneyFundsList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return top50SmartMoneyFundsList.size();
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A fresh row is inflated and its ten views are looked up once; a reused view brings
            // its holder in the tag.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.cart_funds, parent, false);
            holder = new ViewHolder();
            holder.scheme_name = (TextView) convertView.findViewById(R.id.txt_top50_scheme_name);
            holder.scheme_assets = (TextView) convertView.findViewById(R.id.txt_top50_aum);
            holder.scheme_returns_3yr = (TextView) convertView.findViewById(R.id.txt_top50_returns);
            holder.scheme_category_class = (TextView) convertView.findViewById(R.id.txt_top50_asset_type);
            holder.riskometer = (TextView) convertView.findViewById(R.id.txt_top50_riskometer);
            holder.img_cart_delete = (ImageButton) convertView.findViewById(R.id.img_cart_delete);
            holder.txt_scheme_price = (TextView) convertView.findViewById(R.id.txt_scheme_price);
            holder.img_scheme_price_change_onday = (ImageView) convertView.findViewById(R.id.img_scheme_price_change_onday);
            holder.txt_scheme_price_change_onday = (TextView) convertView.findViewById(R.id.txt_scheme_price_change_onday);
            holder.img_portfolio_scheme_details = (ImageView) convertView.findViewById(R.id.img_portfolio_scheme_details);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Top50SmartMoneyFunds top50SmartMoneyFunds = top50SmartMoneyFundsList.get(position);
        String scheme_name = top50SmartMoneyFunds.getScheme_name().trim();
        // intValue drops the fraction, so assets of 1234.9 show as 1234 Cr, followed by the return
        // since inception with a percent sign.
        String scheme_assets_inception = getContext().getString(R.string.aum) + " - " + top50SmartMoneyFunds.getScheme_assets().intValue() + " Cr,  " + getContext().getString(R.string.cagr_since_inception) + " - " + top50SmartMoneyFunds.getScheme_returns_inception() + "%";
        String scheme_category_class = top50SmartMoneyFunds.getScheme_category_class();
        Double scheme_returns_3yr = top50SmartMoneyFunds.getScheme_returns_3yr();
        String riskometer = top50SmartMoneyFunds.getRiskometer();
        holder.scheme_name.setText(scheme_name);
        holder.txt_scheme_price.setText(getContext().getString(R.string.nav) + " - " + top50SmartMoneyFunds.getPrice());
        Drawable green = context.getResources().getDrawable(R.drawable.arrow_drop_up_green);
        Drawable red = context.getResources().getDrawable(R.drawable.arrow_drop_down_red);
        // Only a negative change gets the red down arrow; zero counts as a rise and shows green.
        if (top50SmartMoneyFunds.getPrice_change_onday() < 0) {
            holder.img_scheme_price_change_onday.setImageDrawable(red);
        } else {
            holder.img_scheme_price_change_onday.setImageDrawable(green);
        }
        // Change and percent are joined as text, so -0.42 at -1.3 reads "-0.42(-1.3%)".
        holder.txt_scheme_price_change_onday.setText(top50SmartMoneyFunds.getPrice_change_onday() + "(" + top50SmartMoneyFunds.getPrice_change_percent_onday() + "%)");
        holder.scheme_assets.setText(scheme_assets_inception);
        holder.scheme_category_class.setText(scheme_category_class);
        // The 3-year return goes through df2, so 15.678 shows as "15.68% (3yr)".
        holder.scheme_returns_3yr.setText(df2.format(scheme_returns_3yr) + "% (3yr)");
        holder.riskometer.setText(riskometer);
        // Each bind sets new listeners, replacing those from the row's previous position, so the
        // position they forward always matches the fund now shown.
        holder.img_cart_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, 0);
            }
        });

        holder.img_portfolio_scheme_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, 0);
            }
        });
        holder.scheme_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, 0);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's ten views between binds.
     */
    static class ViewHolder {
        public TextView scheme_name;
        public TextView scheme_assets;
        public TextView scheme_returns_3yr;
        public TextView scheme_category_class;
        public TextView riskometer;
        public ImageButton img_cart_delete;
        public TextView txt_scheme_price;
        public ImageView img_scheme_price_change_onday;
        public TextView txt_scheme_price_change_onday;
        public ImageView img_portfolio_scheme_details;
    }
}
