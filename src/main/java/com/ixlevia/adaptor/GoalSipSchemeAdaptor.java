/*
 * Binds each goal SIP scheme to a recycled goal_sip_schemes row and keeps the model in step with
 * the widgets. getView reuses the holder from the view's tag. It then fills the checkbox, the
 * name, a SIP-date spinner built from the scheme's comma-separated dates, and the amount. The
 * checkbox and spinner write changes straight into the row's GoalSipSchemeList object, and later
 * binds read them back. Taps on the name, amount field, refresh and delete buttons, and checkbox
 * changes, reach the ListView as item clicks for this position, so the host tells them apart by
 * the view.
 */
package com.ixlevia.adaptor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatSpinner;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevia.R;
import com.ixlevia.pojo.GoalSipSchemeList;
import com.ixlevia.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class GoalSipSchemeAdaptor extends ArrayAdapter<GoalSipSchemeList> {

    private List<GoalSipSchemeList> goalSipSchemeList;
    private Context context;
    DecimalFormat df2 = new DecimalFormat(".##");
    HashMap<Integer, Integer> selectedSpinnerItems = new HashMap<>();

    public GoalSipSchemeAdaptor(@NonNull Context context, int resource, @NonNull List<GoalSipSchemeList> goalSipSchemeList) {
        super(context, resource, goalSipSchemeList);
        this.goalSipSchemeList = goalSipSchemeList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return goalSipSchemeList.size();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and view lookups run only for a new row; a recycled row takes its holder from
        // the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.goal_sip_schemes, parent, false);
            // well set up the ViewHolder
            viewHolder = new ViewHolder();
            viewHolder.chk_goal = (CheckBox) convertView.findViewById(R.id.chk_goal);
            viewHolder.txt_goal_scheme = (TextView) convertView.findViewById(R.id.txt_goal_scheme);
            viewHolder.spinner_sip_date = (AppCompatSpinner) convertView.findViewById(R.id.spinner_sip_date);
            viewHolder.etxt_goal_sip_amount = (EditText) convertView.findViewById(R.id.etxt_goal_sip_amount);
            viewHolder.img_goal_scheme_refresh = (ImageButton) convertView.findViewById(R.id.img_goal_scheme_refresh);
            viewHolder.img_goal_scheme_delete = (ImageButton) convertView.findViewById(R.id.img_goal_scheme_delete);
            // store the holder with the view.
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        final GoalSipSchemeList goalSipScheme = goalSipSchemeList.get(position);


        viewHolder.chk_goal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Restoring the model's state below is no change, so it reports nothing.
                if (isChecked == goalSipScheme.getSchemeChecked())
                    return;
                goalSipScheme.setSchemeChecked(isChecked);
                // The model is updated before the host hears of the click, so its handler reads
                // the new flag.
                notifyDataSetChanged();
                ((ListView) parent).performItemClick(buttonView, position, 0);
            }
        });
        // setChecked fires the listener just attached, but it sets the model's own value, so the
        // early return skips both the write and the click. If the previous row's listener were
        // still attached, it would compare against that row's model and could write this state
        // there.
        if (goalSipScheme.getSchemeChecked()) {
            viewHolder.chk_goal.setChecked(true);
        } else {
            viewHolder.chk_goal.setChecked(false);
        }

        // setting the values
        String mSchemeName = goalSipScheme.getScheme_name().trim();

        viewHolder.txt_goal_scheme.setText(mSchemeName);
        // A tap on the name asks the host for the scheme's details.
        viewHolder.txt_goal_scheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ListView) parent).performItemClick(view, position, 0);
            }
        });

        String mSipDates = goalSipScheme.getSip_dates();

        // Splits only on commas, with no trimming, and drops trailing empty pieces: "1,5,10,"
        // gives "1", "5", "10", while "1, 5" gives "1" and " 5".
        Pattern pattern = Pattern.compile("\\,");
        // get a list of splited strings
        String[] items = pattern.split(mSipDates);
        // create an ArrayList from the array
        List<String> list = new ArrayList<String>(Arrays.asList(items));
        // Create an ArrayAdapter
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_white, list);
        // Specify the layout to use when the list of choices appears
        arrayAdapter.setDropDownViewResource(R.layout.spinner_white_dropdown);
        // Apply the adapter to the spinner
        viewHolder.spinner_sip_date.setAdapter(arrayAdapter);


        // getPosition matches by equals, so the start date must equal one piece exactly. With "1,
        // 5", a start date of "5" is not found and getPosition gives -1.
        viewHolder.spinner_sip_date.setSelection(arrayAdapter.getPosition(goalSipScheme.getSip_start_date()));


        viewHolder.spinner_sip_date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String sipDate = arrayAdapter.getItem(i);
                Log.d(Utils.LOG_TAG, "sipDate = " + sipDate);
                // Storing the pick in the model lets the next bind of this row select it again
                // after recycling or notifyDataSetChanged.
                goalSipScheme.setSip_start_date(sipDate);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        long mSchemeAllocationAmount = goalSipScheme.getAllocation_amount();


        // A long shows as plain digits, e.g. 25000 as "25000". This field is only filled here, and
        // a tap on it is handed to the host.
        viewHolder.etxt_goal_sip_amount.setText(String.valueOf(mSchemeAllocationAmount));
        viewHolder.etxt_goal_sip_amount.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, 0);
            }
        });

        // Refresh and delete only report the row; the ListView's item-click handler decides what
        // they do.
        viewHolder.img_goal_scheme_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ListView) parent).performItemClick(view, position, 0);
            }
        });

        viewHolder.img_goal_scheme_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ListView) parent).performItemClick(view, position, 0);
            }
        });


        return convertView;
    }


    /**
     * Holds one row's child views, looked up once at inflation and kept in the view's tag.
     */
    static class ViewHolder {
        public CheckBox chk_goal;
        public TextView txt_goal_scheme;
        public AppCompatSpinner spinner_sip_date;
        public EditText etxt_goal_sip_amount;
        public ImageButton img_goal_scheme_refresh;
        public ImageButton img_goal_scheme_delete;
    }
}
