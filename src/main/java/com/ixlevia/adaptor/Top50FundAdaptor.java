/*
 * Binds each fund in a list of Top50SmartMoneyFunds to a top50_funds row. Each row shows the name,
 * NAV, the day's price change with an up or down arrow, assets and since-inception CAGR, category,
 * three-year return and riskometer. getView reuses the holder kept in the view's tag and rewrites
 * every field on each bind. Taps on the invest and cart buttons, the name and the details icon go
 * to the ListView as item clicks for the row, and the host's item-click handler tells them apart
 * by the view.
 */
package com.ixlevia.adaptor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevia.R;
import com.ixlevia.pojo.Top50SmartMoneyFunds;

import java.text.DecimalFormat;
import java.util.List;

public class Top50FundAdaptor extends ArrayAdapter<Top50SmartMoneyFunds> {

    private List<Top50SmartMoneyFunds> top50SmartMoneyFundsList;
    private Context context;
    /**
     * With the pattern ".##", values keep at most two decimals and drop trailing zeros, and no
     * integer digit is forced: 14.236 becomes "14.24", 14.5 becomes "14.5" and 0.5 becomes ".5".
     */
    DecimalFormat df2 = new DecimalFormat(".##");

    public Top50FundAdaptor(@NonNull Context context, int resource, @NonNull List<Top50SmartMoneyFunds> top50SmartMoneyFundsList) {
        super(context, resource, top50SmartMoneyFundsList);
        this.top50SmartMoneyFundsList = top50SmartMoneyFundsList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return top50SmartMoneyFundsList.size();
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and view lookup run only for a new row; a recycled row takes its holder from
        // the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.top50_funds, parent, false);
            // well set up the ViewHolder
            viewHolder = new ViewHolder();
            viewHolder.scheme_name = (TextView) convertView.findViewById(R.id.txt_top50_scheme_name);
            viewHolder.scheme_assets = (TextView) convertView.findViewById(R.id.txt_top50_aum);
            viewHolder.scheme_returns_3yr = (TextView) convertView.findViewById(R.id.txt_top50_returns);
            viewHolder.scheme_category_class = (TextView) convertView.findViewById(R.id.txt_top50_asset_type);
            viewHolder.riskometer = (TextView) convertView.findViewById(R.id.txt_top50_riskometer);
            viewHolder.btn_top50_invest = (Button) convertView.findViewById(R.id.btn_top50_invest);
            viewHolder.btn_top50_cart = (Button) convertView.findViewById(R.id.btn_top50_cart);
            viewHolder.txt_scheme_price = (TextView) convertView.findViewById(R.id.txt_scheme_price);
            viewHolder.img_scheme_price_change_onday = (ImageView) convertView.findViewById(R.id.img_scheme_price_change_onday);
            viewHolder.txt_scheme_price_change_onday = (TextView) convertView.findViewById(R.id.txt_scheme_price_change_onday);
            viewHolder.img_portfolio_scheme_details = (ImageView) convertView.findViewById(R.id.img_portfolio_scheme_details);
            // store the holder with the view.
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }


        // setting the values
        Top50SmartMoneyFunds top50MutualFunds = top50SmartMoneyFundsList.get(position);

        String mSchemeName = top50MutualFunds.getScheme_name().trim();
        // intValue drops the fraction of the assets figure, so 1520.8 is shown as 1520 Cr, while
        // the inception return is appended as given.
        String mSchemeAssets = getContext().getResources().getString(R.string.aum) + " - " + top50MutualFunds.getScheme_assets().intValue() +" Cr,  " + getContext().getResources().getString(R.string.cagr_since_inception) + " - " + top50MutualFunds.getScheme_returns_inception() + "%";
        String mSchemeCategoryClass = top50MutualFunds.getScheme_category_class();
        Double mReturnsCmp3Yr = top50MutualFunds.getScheme_returns_3yr();
        String mRiskometer = top50MutualFunds.getRiskometer();

        // The NAV is appended unformatted after the resource label.
        String mSchemePrice =  getContext().getResources().getString(R.string.nav) + " - "+ top50MutualFunds.getPrice();

        // Both arrow drawables are loaded on each bind, and the sign of the day's change picks
        // one.
        Drawable green = context.getResources().getDrawable(R.drawable.arrow_drop_up_green);
        Drawable red = context.getResources().getDrawable(R.drawable.arrow_drop_down_red);

        // Only a negative change gets the red down arrow; zero or a positive change gets the green
        // up arrow. For example, -0.12 is red and 0 is green.
        if(top50MutualFunds.getPrice_change_onday() < 0)
        {
            viewHolder.img_scheme_price_change_onday.setImageDrawable(red);
        }
        else
        {
            viewHolder.img_scheme_price_change_onday.setImageDrawable(green);
        }

        // Change and percent are joined as given, so -0.12 and -0.5 give "-0.12(-0.5%)".
        String price_change = top50MutualFunds.getPrice_change_onday() + "(" + top50MutualFunds.getPrice_change_percent_onday() +"%)";

        viewHolder.scheme_name.setText(mSchemeName);
        viewHolder.txt_scheme_price.setText(mSchemePrice);
        viewHolder.txt_scheme_price_change_onday.setText(price_change);
        viewHolder.scheme_assets.setText(mSchemeAssets);
        viewHolder.scheme_category_class.setText(mSchemeCategoryClass);
        // The three-year return uses df2, so 14.236 shows as "14.24% (3yr)".
        viewHolder.scheme_returns_3yr.setText(df2.format(mReturnsCmp3Yr) + "% (3yr)");
        viewHolder.riskometer.setText(mRiskometer);

        // Every listener is reset on each bind, so a recycled row reports its current position
        // rather than the one it was built for.
        viewHolder.btn_top50_invest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ListView) parent).performItemClick(view, position, 0);
            }
        });

        viewHolder.btn_top50_cart.setOnClickListener(new View.OnClickListener() {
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

        viewHolder.img_portfolio_scheme_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ListView) parent).performItemClick(view, position, 0);
            }
        });



        return convertView;
    }


    /**
     * Holds one row's views, looked up once at inflation and kept in the view's tag.
     */
    static class ViewHolder {
        public TextView scheme_name;
        public TextView scheme_assets;
        public TextView scheme_returns_3yr;
        public TextView scheme_category_class;
        public TextView riskometer;
        public Button btn_top50_invest;
        public Button btn_top50_cart;
        public TextView txt_scheme_price;
        public ImageView img_scheme_price_change_onday;
        public TextView txt_scheme_price_change_onday;
        public ImageView img_portfolio_scheme_details;
    }
}
