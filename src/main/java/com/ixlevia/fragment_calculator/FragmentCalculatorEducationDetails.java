/*
 * Works out the future cost of a child's education and the monthly saving needed to reach it,
 * using the Bundle set by FragmentCalculatorEducationCenter. It shows six figures and can share
 * them as text. All the math runs once in onActivityCreated: the cost is inflated over the years
 * left, the existing savings are grown and subtracted, and the remainder is spread over yearly
 * compounding factors. The results are held in final locals, so the share handler quotes the same
 * numbers that are shown.
 */
package com.ixlevia.fragment_calculator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.ixlevia.R;

import java.text.DecimalFormat;

public class FragmentCalculatorEducationDetails extends Fragment {

    /**
     * Bound in onActivityCreated to the six result labels, in the order the values are set below.
     */
    TextView textView1,textView2,textView3,textView4,textView5,textView6;
    Button share;
    WebView adViewBottom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_calculator_education_details,container,false);
        return rootview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("      Money Planner");
        share=(Button) getView().findViewById(R.id.share);
        Bundle bundle = getArguments();

        // name is inserted verbatim into the shared text.
        final String name=bundle.getString("name");
        final double age_new=bundle.getDouble("age");
        final double profage_new=bundle.getDouble("profage");
        final double educost_new=bundle.getDouble("educost");
        final double price_new=bundle.getDouble("price");
        final double rate_new=bundle.getDouble("rate");
        final double investment_new=bundle.getDouble("investment");

        DecimalFormat dnumberFormat_result=new DecimalFormat("##,##,##,##,##,##0.0");
        DecimalFormat dnumberFormat_integer=new DecimalFormat("##,##,##,##,##,##0");

        // years can be fractional, and Math.pow uses it as is, while the loop below counts only
        // whole years.
        double years=profage_new-age_new;
        // Growth factor for the cost: 10% over 5 years gives 1.61051, so a cost of 100000 today
        // becomes a future_cost of 161051.
        double costtoday_inflated=Math.pow((1+(price_new/100)),years);
        final double future_cost=Math.round(educost_new*costtoday_inflated);
        // Existing savings are grown at rate_new before being subtracted from the target. Both
        // amounts are rounded to whole rupees first.
        double total_savings_target=future_cost-Math.round(investment_new*Math.pow((1+(rate_new/100)),years));
        // Sums (1+r)^i for i from 1 to years, so each year's saving compounds from the start of
        // its year. At 8% over 5 years the sum is about 6.3359, and with a rate of 0 it equals the
        // count of whole years.
        double future_value_ss_factor=0;
        for(int i=1;i<=years;i++){
            future_value_ss_factor=future_value_ss_factor+Math.pow((1+(rate_new/100)),i);
        }
        // Spreads the yearly amount over 12 months and rounds it: with 10000 saved at 8% growing
        // to 14693, (161051-14693)/6.3359/12 gives about 1925 a month.
        final double actual_monthly_investment=Math.round(total_savings_target/future_value_ss_factor/12);

        textView1=(TextView) getView().findViewById(R.id.textView1);
        textView2=(TextView) getView().findViewById(R.id.textView2);
        textView3=(TextView) getView().findViewById(R.id.textView3);
        textView4=(TextView) getView().findViewById(R.id.textView4);
        textView5=(TextView) getView().findViewById(R.id.textView5);
        textView6=(TextView) getView().findViewById(R.id.textView6);

        textView1.setText(getResources().getString(R.string.rs)+" "+dnumberFormat_integer.format(educost_new));
        // The integer format shows years rounded half-even to a whole number, even when the
        // underlying value is fractional.
        textView2.setText(dnumberFormat_integer.format(years)+" Years");
        textView3.setText(dnumberFormat_result.format(rate_new));
        textView4.setText(getResources().getString(R.string.rs)+" "+dnumberFormat_integer.format(future_cost));
        textView5.setText(getResources().getString(R.string.rs)+" "+dnumberFormat_integer.format(investment_new));
        textView6.setText(getResources().getString(R.string.rs)+" "+dnumberFormat_integer.format(actual_monthly_investment));

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DecimalFormat dnumberFormat_result=new DecimalFormat("##,##,##,##,##,##0.0");
                DecimalFormat dnumberFormat_integer=new DecimalFormat("##,##,##,##,##,##0");

                // Built from the same final values the labels display, so the shared text matches
                // the screen.
                String sms="";
                sms=sms+"";
                sms=sms+"EDUCATION PLANNER :\n\n";
                sms=sms+"Your child "+ name +" aged "+dnumberFormat_integer.format(age_new)+" yrs will go for higher education at age "+dnumberFormat_integer.format(profage_new)+" for which Rs. "+dnumberFormat_integer.format(educost_new)+" would require at current cost.\n";
                sms=sms+"The cost will increase by "+dnumberFormat_result.format(price_new)+"% every year. You have saved Rs. "+dnumberFormat_integer.format(investment_new)+" for this purpose which is expected to grow at "+dnumberFormat_result.format(rate_new)+"% p.a..\n\n";
                sms=sms+"Result :\n\n";
                sms=sms+name+"’s future cost of higher education will be Rs. "+dnumberFormat_integer.format(future_cost)+" and for which you should invest Rs. "+dnumberFormat_integer.format(actual_monthly_investment)+" monthly. \n\n";
                sms=sms+"Calculated by : https://www.calculators.example/tools-and-calculators/education-planner\n\n";
                sms=sms+"For more details call us on 12345-67890";
                // ACTION_SEND with a text/plain type, wrapped in a chooser, lets the user pick any
                // app that accepts shared text.
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, sms);
                sharingIntent.setType("text/plain");
                startActivity(Intent.createChooser(sharingIntent, "Share results to"));


            }
        });

    }

}
