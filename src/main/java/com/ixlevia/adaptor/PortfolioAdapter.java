/*
 * Binds each holding in an investor's scheme-wise portfolio to a portfolio_schemes row. Each row
 * shows the scheme name, folio and units, purchase NAV, current cost and value, unrealised and
 * realised profit or loss, and CAGR. getView reuses the holder kept in the view's tag, fills the
 * text, and forwards taps on the name, details icon, redeem and invest buttons to the ListView as
 * item clicks for the row. A mode string fixed in the constructor decides which of the invest and
 * redeem areas each row shows, and in one mode it also hides the details icon.
 */
package com.ixlevia.adaptor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevia.R;
import com.ixlevia.pojo.InvestorSchemeWisePortfolioResponse;

import java.text.DecimalFormat;
import java.util.List;

public class PortfolioAdapter extends ArrayAdapter<InvestorSchemeWisePortfolioResponse> {

    private List<InvestorSchemeWisePortfolioResponse> investorSchemeWisePortfolioResponseList;
    private Context context;
    /**
     * The pattern requires no integer digits and has no grouping, so 1234.567 shows as "1234.57",
     * 1234.5 as "1234.5" and 0.5 as ".5". The decimal mark follows the default locale.
     */
    DecimalFormat df2 = new DecimalFormat(".##");
    private String portfolio_type;

    /**
     * portfolio_type must be non-null, since every bind calls equalsIgnoreCase on it. "invest",
     * "redeem" and "no" select the layouts below, and any other value shows both areas.
     */
    public PortfolioAdapter(@NonNull Context context, int resource, @NonNull List<InvestorSchemeWisePortfolioResponse> investorSchemeWisePortfolioResponseList, String portfolio_type) {
        super(context, resource, investorSchemeWisePortfolioResponseList);
        this.investorSchemeWisePortfolioResponseList = investorSchemeWisePortfolioResponseList;
        this.context = context;
        this.portfolio_type = portfolio_type;
    }

    @Override
    public int getCount() {
        return investorSchemeWisePortfolioResponseList.size();
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its views looked up once; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.portfolio_schemes, parent, false);
            // well set up the ViewHolder
            viewHolder = new ViewHolder();
            viewHolder.txt_portfolio_scheme_name = (TextView) convertView.findViewById(R.id.txt_portfolio_scheme_name);
            viewHolder.folio = (TextView) convertView.findViewById(R.id.txt_portfolio_folio);
            viewHolder.purchaseNav = (TextView) convertView.findViewById(R.id.txt_portfolio_nav);
            viewHolder.currentCost = (TextView) convertView.findViewById(R.id.txt_portfolio_current_cost);
            viewHolder.currentValue = (TextView) convertView.findViewById(R.id.txt_portfolio_current_value);
            viewHolder.unrealized = (TextView) convertView.findViewById(R.id.txt_portfolio_unrealized);
            viewHolder.realized = (TextView) convertView.findViewById(R.id.txt_portfolio_realized);
            viewHolder.returns = (TextView) convertView.findViewById(R.id.txt_portfolio_returns);
            viewHolder.img_portfolio_scheme_details = (ImageButton) convertView.findViewById(R.id.img_portfolio_scheme_details);
            viewHolder.btn_portfolio_redeem = (Button) convertView.findViewById(R.id.btn_portfolio_redeem);
            viewHolder.btn_portfolio_invest = (Button) convertView.findViewById(R.id.btn_portfolio_invest);
            viewHolder.linear_portfolio_redeem = (LinearLayout) convertView.findViewById(R.id.linear_portfolio_redeem);
            viewHolder.linear_portfolio_invest = (LinearLayout) convertView.findViewById(R.id.linear_portfolio_invest);
            // store the holder with the view.
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }


        // setting the values
        final InvestorSchemeWisePortfolioResponse investorSchemeWisePortfolio = investorSchemeWisePortfolioResponseList.get(position);


        String mSchemeName = investorSchemeWisePortfolio.getScheme().trim();
        // Built from resource labels and raw values: folio 123 and units 10.5 give the folio
        // label, " #: 123", four spaces, the units label and " : 10.5".
        String mSchemeFolio = getContext().getResources().getString(R.string.folio) + " #: " + investorSchemeWisePortfolio.getFoliono() + "    " + getContext().getResources().getString(R.string.units) + " : " + investorSchemeWisePortfolio.getTotalUnits();
        Double mPurchaseNav = investorSchemeWisePortfolio.getPurchaseNav();
        Double mCurrentCost = investorSchemeWisePortfolio.getCurrentCostOfInvestment();
        Double mCurrentValue = investorSchemeWisePortfolio.getTotalCurrentValue();
        Double mUnrealized = investorSchemeWisePortfolio.getUnrealisedProfitLoss();
        Double mRealized = investorSchemeWisePortfolio.getRealisedProfitLoss();
        Double mReturns = investorSchemeWisePortfolio.getCagr();


        viewHolder.txt_portfolio_scheme_name.setText(mSchemeName);
        viewHolder.folio.setText(mSchemeFolio);
        // NAV and CAGR are printed with Double.toString, so they must be non-null and are not
        // rounded like the amounts: 12.3456 stays "12.3456".
        viewHolder.purchaseNav.setText(mPurchaseNav.toString());
        // Cost, value and the two profit or loss figures go through df2 and show at most two
        // decimals.
        viewHolder.currentCost.setText(df2.format(mCurrentCost));
        viewHolder.currentValue.setText(df2.format(mCurrentValue));
        viewHolder.unrealized.setText(df2.format(mUnrealized));
        viewHolder.realized.setText(df2.format(mRealized));
        viewHolder.returns.setText(mReturns.toString());



        // Each tappable part forwards the same position with id 0; the host's item-click handler
        // tells them apart by the view passed in.
        viewHolder.txt_portfolio_scheme_name.setOnClickListener(new View.OnClickListener() {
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


        viewHolder.btn_portfolio_redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ListView) parent).performItemClick(view, position, 0);
            }
        });


        viewHolder.btn_portfolio_invest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ListView) parent).performItemClick(view, position, 0);
            }
        });

        // The mode is the same for every row of one adapter, so all rows get the same layout.
        // Matching ignores case, so "Invest" counts as "invest".
        if(portfolio_type.equalsIgnoreCase("invest"))
        {
            viewHolder.linear_portfolio_invest.setVisibility(View.VISIBLE);
            viewHolder.linear_portfolio_redeem.setVisibility(View.GONE);
        }
        else if(portfolio_type.equalsIgnoreCase("redeem"))
        {
            viewHolder.linear_portfolio_invest.setVisibility(View.GONE);
            viewHolder.linear_portfolio_redeem.setVisibility(View.VISIBLE);
        }
        else if(portfolio_type.equalsIgnoreCase("no"))
        {
            viewHolder.linear_portfolio_invest.setVisibility(View.GONE);
            viewHolder.linear_portfolio_redeem.setVisibility(View.GONE);
            // Only the "no" mode touches the details icon, hiding it; in other modes it stays as
            // the layout defines it.
            viewHolder.img_portfolio_scheme_details.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.linear_portfolio_invest.setVisibility(View.VISIBLE);
            viewHolder.linear_portfolio_redeem.setVisibility(View.VISIBLE);
        }



        return convertView;
    }


    /**
     * Holds one row's views, looked up once when the row is inflated and kept in its tag.
     */
    static class ViewHolder {
        private TextView txt_portfolio_scheme_name;
        private TextView folio;
        private TextView purchaseNav;
        private TextView currentCost;
        private TextView currentValue;
        private TextView unrealized;
        private TextView realized;
        private TextView returns;
        private Button btn_portfolio_redeem;
        private Button btn_portfolio_invest;
        private ImageButton img_portfolio_scheme_details;
        private LinearLayout linear_portfolio_invest;
        private LinearLayout linear_portfolio_redeem;
    }
}
