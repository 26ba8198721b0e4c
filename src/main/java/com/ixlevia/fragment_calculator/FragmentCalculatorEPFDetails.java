/*
 * Projects an EPF balance and a pension fund balance year by year from the arguments set by
 * FragmentCalculatorEPFCenter, draws one table row per year, and offers the final values for
 * sharing as text. onActivityCreated reads the Bundle and then runs a loop that prints each year's
 * opening figures. The loop compounds twelve monthly contributions through fv to get the closing
 * balance and raises the contributions for the next year. The last closing balance and pension
 * value are copied into final locals, so the share click handler can quote them in its message.
 */
package com.ixlevia.fragment_calculator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixlevia.R;

import java.text.DecimalFormat;

public class FragmentCalculatorEPFDetails extends Fragment {

    TextView textView1,textView2,textView3;
    Button share;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_calculator_epf_details,container,false);
        return rootview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("      Money Planner");
        share=(Button) getView().findViewById(R.id.share);
        Bundle bundle = getArguments();
        // getArguments must return the Bundle built by the center fragment; if it is null, this
        // line throws.
        double curage_new = bundle.getDouble("curage");
        final double retage_new=bundle.getDouble("retage");
        double epf_new=bundle.getDouble("epf");
        double emp_con_new=bundle.getDouble("empc");
        double emppension_con_new=bundle.getDouble("emprc");
        final double grthrate_new=bundle.getDouble("grthrate");
        final double rate_new=bundle.getDouble("rate");
        final double cpf_new=bundle.getDouble("cpf");

        // DecimalFormat uses only the last grouping interval in a pattern, so both patterns print
        // three-digit groups such as 1,234,567 and round half-even.
        DecimalFormat dnumberFormat_result=new DecimalFormat("##,##,##,##,##,##0.0");
        DecimalFormat dnumberFormat_integer=new DecimalFormat("##,##,##,##,##,##0");

        double epf_balance=0;
        // This amount is taken off the monthly employer pension contribution before the rest joins
        // the EPF payment, so 1500 leaves 959.
        double bsc_pen_con=541;
        // The pension column starts one 6492 step above the entered balance and adds 6492 per row,
        // so 25000 shows 31492, then 37984, and so on.
        double ret_pen_bal= cpf_new+6492;
        double emp_pension_fund_contr=emppension_con_new-bsc_pen_con;
        // Converts the annual percent into a monthly fraction, so 12 becomes 0.01, matching the 12
        // periods used in each fv call.
        double interest_rate=rate_new/100/12;
        double cls_epf=0;
        double pens_temp=0;

        TableLayout tableLayout = (TableLayout) getView().findViewById(R.id.tableLayout1);
        float scale = getActivity().getResources().getDisplayMetrics().density;

        // Weight 1 on every cell makes the six columns share the row width equally, with 3-pixel
        // top and bottom margins.
        TableRow.LayoutParams paramscaption = new TableRow.LayoutParams();
        paramscaption.setMargins(0,3,0,3);
        paramscaption.weight=1.0f;

        // Params for the View presented on each cell
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,0,0,0);
        params.gravity = Gravity.CENTER;
        params.weight=1.0f;

        // Starting values shown in the shared summary
        final double curage_new_1=curage_new;
        final double epf_start=epf_new;
        final double emprc_new=emppension_con_new;

        // The loop runs while ii <= total+1, giving one row per whole age from current to
        // retirement inclusive, so 26 to 60 makes 35 rows and equal ages make one.
        double total= retage_new-curage_new;
        for(int ii=1;ii<=total+1;ii++) {

            TableRow tr = new TableRow(getActivity());
            // Odd rows, starting with the first, get the light orange background and even rows get
            // white.
            if(ii%2==1){
                tr.setBackgroundColor(getResources().getColor(R.color.adv_light_orange_bg));
            } else {
                tr.setBackgroundColor(getResources().getColor(R.color.white));
            }

            TextView c1 = new TextView(getActivity());
            c1.setText(dnumberFormat_integer.format(curage_new));
            c1.setLayoutParams(params);
            c1.setGravity(Gravity.CENTER);
            tr.addView(c1,paramscaption);

            TextView c2 = new TextView(getActivity());
            // Columns two to four show the year's opening values: the EPF balance, the own
            // contribution, and the employer amount left after the 541 deduction.
            c2.setText(dnumberFormat_integer.format(epf_new));
            c2.setLayoutParams(params);
            c2.setGravity(Gravity.CENTER);
            tr.addView(c2,paramscaption);

            TextView c3 = new TextView(getActivity());
            c3.setText(dnumberFormat_integer.format(emp_con_new));
            c3.setLayoutParams(params);
            c3.setGravity(Gravity.CENTER);
            tr.addView(c3,paramscaption);

            TextView c4 = new TextView(getActivity());
            c4.setText(dnumberFormat_integer.format(emp_pension_fund_contr));
            c4.setLayoutParams(params);
            c4.setGravity(Gravity.CENTER);
            tr.addView(c4,paramscaption);

            // Signs follow the spreadsheet FV convention, where money paid in is negative and the
            // result comes out positive. With a balance of 5000, a monthly payment of
            // 1500+959=2459 and a rate of 0.01, fv gives about 5634+31186=36820 at year end. That
            // figure becomes the next year's opening balance.
            epf_balance=fv(interest_rate,12,-emp_con_new-emp_pension_fund_contr,-epf_new);
            epf_new=epf_balance;

            // cls_epf and pens_temp keep the last row's values so the share text can use them
            // after the loop ends.
            cls_epf=epf_balance;
            TextView c5 = new TextView(getActivity());
            c5.setText(dnumberFormat_integer.format(epf_balance));
            c5.setLayoutParams(params);
            c5.setGravity(Gravity.CENTER);
            tr.addView(c5, paramscaption);


            pens_temp=ret_pen_bal;
            TextView c6 = new TextView(getActivity());
            c6.setText(dnumberFormat_integer.format(pens_temp));
            c6.setLayoutParams(params);
            c6.setGravity(Gravity.CENTER);
            tr.addView(c6, paramscaption);

            tableLayout.addView(tr);

            // Contributions rise once per year by the growth rate, so 1500 at 12% becomes 1680.
            // The 541 deduction is applied again to the grown amount, so it stays fixed.
            emp_con_new=emp_con_new*((grthrate_new/100)+1);
            emppension_con_new=emppension_con_new*((grthrate_new/100)+1);
            emp_pension_fund_contr=emppension_con_new-bsc_pen_con;
            ret_pen_bal=ret_pen_bal+6492;
            curage_new++;
        }

        // The anonymous listener can capture only final locals, so the loop results are copied
        // into these.
        final double clsEPF_new=cls_epf;
        final double pens_temp_after=pens_temp;

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DecimalFormat dnumberFormat_result=new DecimalFormat("##,##,##,##,##,##0.0");
                DecimalFormat dnumberFormat_integer=new DecimalFormat("##,##,##,##,##,##0");
                
                // Builds the message from the starting inputs and the last row's EPF and pension
                // values, using the same number formats as the table.
                String sms="";
                sms=sms+"";
                sms=sms+"EPF Calculator :\n\n";
                sms=sms+"Your current age is "+dnumberFormat_integer.format(curage_new_1)+" and you will retire at age "+dnumberFormat_integer.format(retage_new)+". Your current EPF balance is Rs. "+dnumberFormat_integer.format(epf_start)+"\n";
                sms=sms+"Rs."+dnumberFormat_integer.format(emprc_new)+" each from employer as well as you is being contributed to the fund every month.\n";
                sms=sms+"The above contribution will increase by "+dnumberFormat_result.format(grthrate_new)+"% per annum.\n";
                sms=sms+"The EPF interest rate is "+dnumberFormat_result.format(rate_new)+"% and your current Pension Fund balance is Rs."+dnumberFormat_integer.format(cpf_new)+"\n\n";
                sms=sms+"Result :\n\n";
                sms=sms+"At the age of "+dnumberFormat_integer.format(retage_new)+" your EPF balance and Pension Fund balance would be Rs. "+dnumberFormat_integer.format(clsEPF_new)+" and "+dnumberFormat_integer.format(pens_temp_after)+" respectively. \n\n";
                sms=sms+"Calculated by : https://www.calculators.example/tools-and-calculators/epf-calculator\n\n";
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


    // Future value of the present value pv plus nper payments of pmt at the given periodic rate
    public double fv (double rate,double nper,double pmt,double pv) {

        // Grows pv by (1+rate)^nper, adds an end-of-period annuity of pmt, and negates the sum.
        // For example, rate 0.01, nper 12, pmt -2459 and pv -5000 give about 36820.
        double result = 0D;
        double pow = Math.pow((1+rate), nper);

        // With a rate of 0 the general formula would divide by zero, so the result is just pv plus
        // nper payments: -(-5000 + 12 × -2459) = 34508.
        if(rate==0) {
            result = -(pv + (pmt*nper));
        } else {
            result = -((-pmt+(pmt*pow)+(pow*rate*pv))/rate);
        }
        return result;
    }

}
