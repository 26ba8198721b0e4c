/*
 * Fills each model portfolio scheme row with the scheme's text, its allocation percentage and a
 * spinner of 1, 3 and 5 year returns. getView reuses holders kept in the view's tag and rebuilds
 * the returns spinner on every bind from the current item. The rows set no listeners, so nothing
 * here reports taps or writes back to the data.
 */
package com.ixlevia.adaptor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixlevia.R;
import com.ixlevia.pojo.ModelPortfolioSchemes;

import java.util.List;

public class ModelPortfolioSchemesAdaptor extends ArrayAdapter<ModelPortfolioSchemes> {

    private List<ModelPortfolioSchemes> modelPortfolioSchemesList;
    private Context context;

    public ModelPortfolioSchemesAdaptor(@NonNull Context context, int resource, @NonNull List<ModelPortfolioSchemes> modelPortfolioSchemesList) {
        super(context, resource, modelPortfolioSchemesList);
        this.modelPortfolioSchemesList = modelPortfolioSchemesList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return modelPortfolioSchemesList.size();
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated and looked up only for a new row; a recycled row takes the holder
        // stored in its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.model_portfolio_schemes, parent, false);
            // well set up the ViewHolder
            viewHolder = new ViewHolder();
            viewHolder.txt_scheme = (TextView) convertView.findViewById(R.id.txt_scheme);
            viewHolder.txt_allocation_percentage = (TextView) convertView.findViewById(R.id.txt_allocation_percentage);
            viewHolder.spinner_returns = (AppCompatSpinner) convertView.findViewById(R.id.spinner_returns);
            // store the holder with the view.
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ModelPortfolioSchemes modelPortfolioSchemes = modelPortfolioSchemesList.get(position);


        // setting the values

        String mSchemeAmfi = modelPortfolioSchemes.getScheme_amfi();
        String mSchemeCategory = modelPortfolioSchemes.getScheme_category();
        // intValue drops the fraction, so an allocation of 33.7 is shown as "33%".
        Integer mAllocationPct = modelPortfolioSchemes.getAllocation_percentage().intValue();
        Integer mAllocationAmt = modelPortfolioSchemes.getAllocation_amount().intValue();

        // Each return is joined to its period label as given, with no rounding: a one-year value
        // of 12.5 becomes "1 Yr 12.5%".
        String mReturns1yr = "1 Yr " + modelPortfolioSchemes.getReturns_abs_1year() + "%";
        String mReturns3yr = "3 Yr " + modelPortfolioSchemes.getReturns_cmp_3year() + "%";
        String mReturns5yr = "5 Yr " + modelPortfolioSchemes.getReturns_cmp_5year() + "%";


        viewHolder.txt_scheme.setText(mSchemeAmfi);
        viewHolder.txt_allocation_percentage.setText(mAllocationPct + "%");


        String[] returnsPeriod = {mReturns1yr, mReturns3yr, mReturns5yr};
        // The array order fixes the spinner positions: 0 is one year, 1 is three years, 2 is five
        // years.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_white_small, returnsPeriod);
        // Specify the layout to use when the list of choices appears
        arrayAdapter.setDropDownViewResource(R.layout.spinner_white_small_dropdown);
        // Apply the adapter to the spinner
        viewHolder.spinner_returns.setAdapter(arrayAdapter);

        // Selects the three-year entry. This runs on each bind and the spinner has no listener, so
        // a user's pick is lost once the row is rebound.
        viewHolder.spinner_returns.setSelection(1);


        return convertView;
    }


    /**
     * Holds the three child views of one row, found once at inflation.
     */
    static class ViewHolder {
        public TextView txt_scheme;
        public TextView txt_allocation_percentage;
        public AppCompatSpinner spinner_returns;

    }
}
