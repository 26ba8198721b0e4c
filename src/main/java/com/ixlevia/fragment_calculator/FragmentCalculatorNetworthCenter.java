/*
 * Collects twelve amounts, six assets and six liabilities, from input fields and hands them to
 * FragmentCalculatorNetworthDetails, which totals them. onActivityCreated binds the fields and
 * then attaches two listeners. The calculate listener reads each field, turns blank text into "0"
 * and parses it as a double. It then packs all twelve values under fixed keys into the details
 * fragment's arguments and swaps that fragment into the content frame with a back-stack entry. If
 * any field fails to parse, a toast appears and no navigation happens, while the reset listener
 * writes a fixed set of sample amounts back into every field.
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

public class FragmentCalculatorNetworthCenter extends Fragment {
    /**
     * The first six fields are assets and the last six are liabilities. All are bound in
     * onActivityCreated and read only inside the click listeners.
     */
    EditText edittext_growth_assets, edittext_income_assets, edittext_cash_liquid_assets, edittext_hard_assets, edittext_gold_assets, edittext_other_assets, edittext_credit_card_balance, edittext_income_tax, edittext_outstanding_bills, edittext_home_loan, edittext_personal_loan, edittext_other_liabilities;
    Button calculate, reset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_calculator_networth_center, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("      Acme Planner");

        edittext_growth_assets = (EditText) getView().findViewById(R.id.edittext_growth_assets);
        edittext_income_assets = (EditText) getView().findViewById(R.id.edittext_income_assets);
        edittext_cash_liquid_assets = (EditText) getView().findViewById(R.id.edittext_cash_liquid_assets);
        edittext_hard_assets = (EditText) getView().findViewById(R.id.edittext_hard_assets);
        edittext_gold_assets = (EditText) getView().findViewById(R.id.edittext_gold_assets);
        edittext_other_assets = (EditText) getView().findViewById(R.id.edittext_other_assets);

        edittext_credit_card_balance = (EditText) getView().findViewById(R.id.edittext_credit_card_balance);
        edittext_income_tax = (EditText) getView().findViewById(R.id.edittext_income_tax);
        edittext_outstanding_bills = (EditText) getView().findViewById(R.id.edittext_outstanding_bills);
        edittext_home_loan = (EditText) getView().findViewById(R.id.edittext_home_loan);
        edittext_personal_loan = (EditText) getView().findViewById(R.id.edittext_personal_loan);
        edittext_other_liabilities = (EditText) getView().findViewById(R.id.edittext_other_liabilities);

        calculate = (Button) getView().findViewById(R.id.calculate);
        // The fields are read only at click time, so the values used are whatever the fields hold
        // when calculate is pressed.
        calculate.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                String input_growth_assets = edittext_growth_assets.getText().toString();
                // Only an exactly empty field becomes "0". A field holding only spaces is kept as
                // it is, and Double.parseDouble trims it to an empty string and throws, which
                // sends it to the toast below.
                if (input_growth_assets.equalsIgnoreCase(""))
                    input_growth_assets = "0";

                String input_income_assets = edittext_income_assets.getText().toString();
                if (input_income_assets.equalsIgnoreCase(""))
                    input_income_assets = "0";

                String input_cash_liquid_assets = edittext_cash_liquid_assets.getText().toString();
                if (input_cash_liquid_assets.equalsIgnoreCase(""))
                    input_cash_liquid_assets = "0";

                String input_hard_assets = edittext_hard_assets.getText().toString();
                if (input_hard_assets.equalsIgnoreCase(""))
                    input_hard_assets = "0";

                String input_gold_assets = edittext_gold_assets.getText().toString();
                if (input_gold_assets.equalsIgnoreCase(""))
                    input_gold_assets = "0";

                String input_other_assets = edittext_other_assets.getText().toString();
                if (input_other_assets.equalsIgnoreCase(""))
                    input_other_assets = "0";

                String input_credit_card_balance = edittext_credit_card_balance.getText().toString();
                if (input_credit_card_balance.equalsIgnoreCase(""))
                    input_credit_card_balance = "0";

                String input_income_tax = edittext_income_tax.getText().toString();
                if (input_income_tax.equalsIgnoreCase(""))
                    input_income_tax = "0";

                String input_outstanding_bills = edittext_outstanding_bills.getText().toString();
                if (input_outstanding_bills.equalsIgnoreCase(""))
                    input_outstanding_bills = "0";

                String input_home_loan = edittext_home_loan.getText().toString();
                if (input_home_loan.equalsIgnoreCase(""))
                    input_home_loan = "0";

                String input_personal_loan = edittext_personal_loan.getText().toString();
                if (input_personal_loan.equalsIgnoreCase(""))
                    input_personal_loan = "0";

                String input_other_liabilities = edittext_other_liabilities.getText().toString();
                if (input_other_liabilities.equalsIgnoreCase(""))
                    input_other_liabilities = "0";

                // The transaction is begun before parsing but committed only after every field
                // parses. Returning from the catch leaves it uncommitted, so the form stays on
                // screen.
                FragmentCalculatorNetworthDetails fragment = new FragmentCalculatorNetworthDetails();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

                Bundle bundle = new Bundle();
                bundle.putString("title", "networth-calculator");
                try {
                    // Each key must match the name FragmentCalculatorNetworthDetails reads with
                    // getDouble; a misspelt key would not fail but would be read there as 0.0.
                    // parseDouble accepts forms such as "-500", "1e5" and "Infinity" but rejects
                    // "1,000", which goes to the catch.
                    bundle.putDouble("growth_assets", Double.parseDouble(input_growth_assets));
                    bundle.putDouble("income_assets", Double.parseDouble(input_income_assets));
                    bundle.putDouble("cash_liquid_assets", Double.parseDouble(input_cash_liquid_assets));
                    bundle.putDouble("hard_assets", Double.parseDouble(input_hard_assets));
                    bundle.putDouble("gold_assets", Double.parseDouble(input_gold_assets));
                    bundle.putDouble("other_assets", Double.parseDouble(input_other_assets));
                    bundle.putDouble("credit_card_balance", Double.parseDouble(input_credit_card_balance));
                    bundle.putDouble("income_tax", Double.parseDouble(input_income_tax));
                    bundle.putDouble("outstanding_bills", Double.parseDouble(input_outstanding_bills));
                    bundle.putDouble("home_loan", Double.parseDouble(input_home_loan));
                    bundle.putDouble("personal_loan", Double.parseDouble(input_personal_loan));
                    bundle.putDouble("other_liabilities", Double.parseDouble(input_other_liabilities));
                } catch (NumberFormatException e) {
                    // One message covers all twelve fields and does not say which one failed. The
                    // partly filled bundle is dropped along with the transaction.
                    Toast.makeText(getActivity(), "Please enter valid numbers", Toast.LENGTH_LONG).show();
                    return;
                }

                fragment.setArguments(bundle);
                // With this back-stack entry, pressing Back reverses the replace and brings this
                // form back rather than leaving the screen.
                fragmentTransaction.addToBackStack(null);
                // replace removes whatever fragment sits in frame_content_backend, this one
                // included, and adds the details fragment there.
                fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                fragmentTransaction.commit();
            }
        });

        reset = (Button) getView().findViewById(R.id.reset);
        // Reset only sets text; it does not recalculate or navigate, so calculate must be pressed
        // again. With these amounts, assets total 4,000,000 and liabilities total 1,730,000, so
        // the details screen would show a net worth of 2,270,000.
        reset.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // Puts back the sample values that the form opens with.
                edittext_growth_assets.setText("500000");
                edittext_income_assets.setText("200000");
                edittext_cash_liquid_assets.setText("100000");
                edittext_hard_assets.setText("3000000");
                edittext_gold_assets.setText("200000");
                edittext_other_assets.setText("0");
                edittext_credit_card_balance.setText("20000");
                edittext_income_tax.setText("0");
                edittext_outstanding_bills.setText("10000");
                edittext_home_loan.setText("1500000");
                edittext_personal_loan.setText("200000");
                edittext_other_liabilities.setText("0");
            }
        });
    }
}
