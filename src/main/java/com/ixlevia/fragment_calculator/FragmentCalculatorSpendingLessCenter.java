/*
 * Gathers fifteen numeric inputs for a spending-less calculation from plain text fields and passes
 * them, parsed to doubles, to FragmentCalculatorSpendingLessDetails. onActivityCreated looks up
 * every field once the view exists and wires two buttons. Calculate reads and checks all fields,
 * builds a bundle and replaces the current content with the details fragment. Reset refills the
 * fields with fixed values. No arithmetic happens here; the fragment only collects, defaults and
 * validates input before handing it on.
 */
package com.ixlevia.fragment_calculator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixlevia.R;

public class FragmentCalculatorSpendingLessCenter extends Fragment
{
    /**
     * One field per input; each bundle key in Calculate is the field name without its edittext_
     * prefix.
     */
    EditText edittext_current_age, edittext_retire_age, edittext_savings_interest_rate, edittext_income_tax_rate,
        edittext_inflation_rate, edittext_purchase_house, edittext_home_loan, edittext_buy_car, edittext_eating_out_less,
        edittext_lifestyle_spend, edittext_holidays, edittext_transport, edittext_credit_card, edittext_personal_loan,
        edittext_shopping;
    Button calculate, reset;

    /**
     * The framework recreates fragments through this public no-argument constructor, so all data
     * travels through the arguments bundle.
     */
    public FragmentCalculatorSpendingLessCenter()
    {

    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to container
     * itself.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_calculator_spendingless_center, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedState)
    {
        super.onActivityCreated(savedState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro");

        // getView() is non-null here because onCreateView has already returned the inflated
        // layout. Every field is looked up once and kept for both click listeners.
        edittext_current_age = (EditText) getView().findViewById(R.id.edittext_current_age);
        edittext_retire_age = (EditText) getView().findViewById(R.id.edittext_retire_age);
        edittext_savings_interest_rate = (EditText) getView().findViewById(R.id.edittext_savings_interest_rate);
        edittext_income_tax_rate = (EditText) getView().findViewById(R.id.edittext_income_tax_rate);
        edittext_inflation_rate = (EditText) getView().findViewById(R.id.edittext_inflation_rate);
        edittext_purchase_house = (EditText) getView().findViewById(R.id.edittext_purchase_house);
        edittext_home_loan = (EditText) getView().findViewById(R.id.edittext_home_loan);
        edittext_buy_car = (EditText) getView().findViewById(R.id.edittext_buy_car);
        edittext_eating_out_less = (EditText) getView().findViewById(R.id.edittext_eating_out_less);
        edittext_lifestyle_spend = (EditText) getView().findViewById(R.id.edittext_lifestyle_spend);
        edittext_holidays = (EditText) getView().findViewById(R.id.edittext_holidays);
        edittext_transport = (EditText) getView().findViewById(R.id.edittext_transport);
        edittext_credit_card = (EditText) getView().findViewById(R.id.edittext_credit_card);
        edittext_personal_loan = (EditText) getView().findViewById(R.id.edittext_personal_loan);
        edittext_shopping = (EditText) getView().findViewById(R.id.edittext_shopping);

        calculate = (Button) getView().findViewById(R.id.calculate);
        calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field becomes "0" so leaving it blank does not throw. Other non-numeric
                // text, such as "-" or ".", shows a toast, and nothing is committed.
                String current_age = edittext_current_age.getText().toString(); if(current_age.equalsIgnoreCase("")) current_age = "0";
                // A field holding only spaces is not empty, so it is not replaced; parseDouble
                // trims it to nothing and the toast appears.
                String retire_age = edittext_retire_age.getText().toString(); if(retire_age.equalsIgnoreCase("")) retire_age = "0";
                String savings_interest_rate = edittext_savings_interest_rate.getText().toString(); if(savings_interest_rate.equalsIgnoreCase("")) savings_interest_rate = "0";
                String income_tax_rate = edittext_income_tax_rate.getText().toString(); if(income_tax_rate.equalsIgnoreCase("")) income_tax_rate = "0";
                String inflation_rate = edittext_inflation_rate.getText().toString(); if(inflation_rate.equalsIgnoreCase("")) inflation_rate = "0";
                String purchase_house = edittext_purchase_house.getText().toString(); if(purchase_house.equalsIgnoreCase("")) purchase_house = "0";
                String home_loan = edittext_home_loan.getText().toString(); if(home_loan.equalsIgnoreCase("")) home_loan = "0";
                String buy_car = edittext_buy_car.getText().toString(); if(buy_car.equalsIgnoreCase("")) buy_car = "0";
                String eating_out_less = edittext_eating_out_less.getText().toString(); if(eating_out_less.equalsIgnoreCase("")) eating_out_less = "0";
                String lifestyle_spend = edittext_lifestyle_spend.getText().toString(); if(lifestyle_spend.equalsIgnoreCase("")) lifestyle_spend = "0";
                String holidays = edittext_holidays.getText().toString(); if(holidays.equalsIgnoreCase("")) holidays = "0";
                String transport = edittext_transport.getText().toString(); if(transport.equalsIgnoreCase("")) transport = "0";
                String credit_card = edittext_credit_card.getText().toString(); if(credit_card.equalsIgnoreCase("")) credit_card = "0";
                String personal_loan = edittext_personal_loan.getText().toString(); if(personal_loan.equalsIgnoreCase("")) personal_loan = "0";
                String shopping = edittext_shopping.getText().toString(); if(shopping.equalsIgnoreCase("")) shopping = "0";

                // A new details fragment is created on each click, so every calculation gets fresh
                // arguments.
                Fragment fragment = new FragmentCalculatorSpendingLessDetails(); //creating the details fragment to show the result
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("title", "spending-less-calculator");

                try {
                    // Parsing runs in field order and stops at the first bad value. No range check
                    // applies, so a retire age below the current age or a negative amount passes
                    // through as entered.
                    bundle.putDouble("current_age", Double.parseDouble(current_age));
                    bundle.putDouble("retire_age", Double.parseDouble(retire_age));
                    bundle.putDouble("savings_interest_rate", Double.parseDouble(savings_interest_rate));
                    bundle.putDouble("income_tax_rate", Double.parseDouble(income_tax_rate));
                    bundle.putDouble("inflation_rate", Double.parseDouble(inflation_rate));
                    bundle.putDouble("purchase_house", Double.parseDouble(purchase_house));
                    bundle.putDouble("home_loan", Double.parseDouble(home_loan));
                    bundle.putDouble("buy_car", Double.parseDouble(buy_car));
                    bundle.putDouble("eating_out_less", Double.parseDouble(eating_out_less));
                    bundle.putDouble("lifestyle_spend", Double.parseDouble(lifestyle_spend));
                    bundle.putDouble("holidays", Double.parseDouble(holidays));
                    bundle.putDouble("transport", Double.parseDouble(transport));
                    bundle.putDouble("credit_card", Double.parseDouble(credit_card));
                    bundle.putDouble("personal_loan", Double.parseDouble(personal_loan));
                    // The last key written; after this point all fifteen keys are present, since
                    // any earlier failure returns.
                    bundle.putDouble("shopping", Double.parseDouble(shopping));
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), "Please enter valid numbers", Toast.LENGTH_LONG).show();
                    return;
                }


                // Arguments must be set before commit so the details fragment finds them when it
                // starts.
                fragment.setArguments(bundle);
                // Lets Back pop this entry and return to the filled-in input screen.
                transaction.addToBackStack(null); // Add this transaction to the back stack
                // replace removes whatever fragment frame_content_backend shows and adds the
                // details one; with the back stack entry, Back reverses both.
                transaction.replace(R.id.frame_content_backend, fragment);
                transaction.commit();
            }
        });

        reset = (Button) getView().findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset only fills the fields and does not calculate. The values still go through
                // Calculate's parsing like typed text.
                edittext_current_age.setText("25");
                edittext_retire_age.setText("60");
                edittext_savings_interest_rate.setText("12");
                edittext_income_tax_rate.setText("7");
                edittext_inflation_rate.setText("5");
                // The amount fields take plain digits with no grouping separators, since
                // parseDouble would reject a comma.
                edittext_purchase_house.setText("500000");
                edittext_home_loan.setText("30000");
                edittext_buy_car.setText("300000");
                edittext_eating_out_less.setText("25000");
                edittext_lifestyle_spend.setText("25000");
                edittext_holidays.setText("10000");
                edittext_transport.setText("10000");
                edittext_credit_card.setText("30000");
                edittext_personal_loan.setText("20000");
                // After Reset no field is empty, so none of the "0" defaults in Calculate apply
                // until the user clears one.
                edittext_shopping.setText("10000");
            }
        });
    }
}
