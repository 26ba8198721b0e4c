/*
 * Binds cart schemes chosen for purchase. Each row has a checkbox, the scheme name, the allocation
 * amount in an editable field, and refresh and delete buttons. The checked state lives on the
 * CartPurchaseSchemes item, not the view, so a recycled row shows its own scheme's choice. Clicks
 * on the amount field, on both buttons and on each real checkbox toggle go to the parent
 * ListView's item click listener with the row position, and the parent must be a ListView.
 */
package com.ixlevia.adaptor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevia.R;
import com.ixlevia.pojo.CartPurchaseSchemes;

import java.text.DecimalFormat;
import java.util.List;

/**
 * @performs Item display of one Scheme at a time.
 */
public class CartPurchaseAdaptor extends ArrayAdapter<CartPurchaseSchemes> {
    DecimalFormat df2 = new DecimalFormat(".##");
    private List<CartPurchaseSchemes> cartPurchaseSchemesList;
    private Context context;

    public CartPurchaseAdaptor(@NonNull Context context, int resource, @NonNull List<CartPurchaseSchemes> cartPurchaseSchemesList) {
        super(context, resource, cartPurchaseSchemesList);
        this.cartPurchaseSchemesList = cartPurchaseSchemesList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return cartPurchaseSchemesList.size();
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull final ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and looked up once; a reused view brings its holder in the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.cart_purchase_schemes, parent, false);
            holder = new ViewHolder();
            holder.chk_goal = (CheckBox) convertView.findViewById(R.id.chk_goal);
            holder.txt_goal_scheme = (TextView) convertView.findViewById(R.id.txt_goal_scheme);
            holder.etxt_goal_sip_amount = (EditText) convertView.findViewById(R.id.etxt_goal_sip_amount);
            holder.img_goal_scheme_refresh = (ImageButton) convertView.findViewById(R.id.img_goal_scheme_refresh);
            holder.img_goal_scheme_delete = (ImageButton) convertView.findViewById(R.id.img_goal_scheme_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CartPurchaseSchemes cartPurchaseSchemes = cartPurchaseSchemesList.get(position);

        // A toggle records the choice on this row's scheme, redraws the list and forwards the
        // click with the row position to the ListView's item listener. The restore below, which
        // only matches the box to the scheme, is no toggle.
        holder.chk_goal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == cartPurchaseSchemes.getSchemeChecked()) return;
                cartPurchaseSchemes.setSchemeChecked(isChecked);
                // This redraw rebinds every visible row, and the equality guard stops those
                // restores from looping back into another click.
                CartPurchaseAdaptor.this.notifyDataSetChanged();
                ((ListView) parent).performItemClick(buttonView, position, 0);
            }
        });

        if (cartPurchaseSchemes.getSchemeChecked()) {
            holder.chk_goal.setChecked(true);
        } else {
            holder.chk_goal.setChecked(false);
        }

        String scheme_name = cartPurchaseSchemes.getScheme_name().trim();
        holder.txt_goal_scheme.setText(scheme_name);
        // The amount is shown as a whole number, so 5000 reads "5000"; text typed into the field
        // is not read back in this class.
        long val = cartPurchaseSchemes.getAllocation_amount();
        holder.etxt_goal_sip_amount.setText(String.valueOf(val));
        // Taps on the amount field and on both buttons get new listeners on every bind, so the
        // forwarded position matches the scheme now shown.
        holder.etxt_goal_sip_amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, 0);
            }
        });
        holder.img_goal_scheme_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, 0);
            }
        });
        holder.img_goal_scheme_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, 0);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's five views between binds.
     */
    static class ViewHolder {
        public CheckBox chk_goal;
        public TextView txt_goal_scheme;
        public EditText etxt_goal_sip_amount;
        public ImageButton img_goal_scheme_refresh;
        public ImageButton img_goal_scheme_delete;
    }
}
