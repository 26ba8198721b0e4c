/*
 * Input form for a loan EMI calculation. Each of three seekbars writes a value into its EditText
 * through an offset mapping, and the user may also type into the fields directly. The calculate
 * button parses the three fields into a Bundle and swaps in FragmentCalculatorEMIDetails on the
 * back stack. The reset button restores the default bar positions and field text. Each listener is
 * attached before its setProgress call, so the starting position fills the field.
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
import android.widget.SeekBar;
import android.widget.Toast;

import com.ixlevia.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FragmentCalculatorEMICenter extends Fragment {

    /**
     * All the views are looked up in onActivityCreated, and the listeners then close over these
     * fields.
     */
    SeekBar seekbar_principal, seekbar_rate, seekbar_period;
    EditText edittext_principal, edittext_rate, edittext_period;
    Button calculate, reset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calculator_emi_center, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){

        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("      Sample Finance");

        // Automatic updation ot views on change in seekbar in principal amount
        edittext_principal = (EditText) getView().findViewById(R.id.edittext_principal);
        seekbar_principal = (SeekBar) getView().findViewById(R.id.seekbar_principal);
        // Together with the +100,000 offset below, progress 0 to 9,900,000 maps to a principal of
        // 100,000 to 10,000,000.
        seekbar_principal.setMax(9900000);
        seekbar_principal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int modified_progress = progress+100000;
                edittext_principal.setText(String.valueOf(modified_progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Progress 2,400,000 shows a principal of 2,500,000; because the bar moves from 0,
        // onProgressChanged fires and fills the field.
        seekbar_principal.setProgress(2400000);

        // Automatic updation ot views on change in seekbar in interest rate
        edittext_rate = (EditText) getView().findViewById(R.id.edittext_rate);
        seekbar_rate = (SeekBar) getView().findViewById(R.id.seekbar_rate);
        // Progress 0 to 30 maps through (p+10)/2 to rates of 5.0 to 20.0 in 0.5 steps.
        seekbar_rate.setMax(30);
        seekbar_rate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                double modified_progress = (progress+10)/2.0;
                // US symbols keep the decimal point as '.', which Double.parseDouble in the
                // calculate handler needs; "#.0" always prints one decimal, so 5 becomes "5.0".
                DecimalFormat formatter = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
                edittext_rate.setText(formatter.format(modified_progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Progress 15 gives (15+10)/2 = 12.5%.
        seekbar_rate.setProgress(15);

        // Automatic updation ot views on change in seekbar in time period
        edittext_period = (EditText) getView().findViewById(R.id.edittext_period);
        seekbar_period = (SeekBar) getView().findViewById(R.id.seekbar_period);
        // Progress 0 to 29 plus one gives a period of 1 to 30 years.
        seekbar_period.setMax(29);
        seekbar_period.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int modified_progress = progress + 1;
                edittext_period.setText(String.valueOf(modified_progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Progress 19 shows a default of 20 years.
        seekbar_period.setProgress(19);

        // Initialise the calculate button
        calculate = (Button) getView().findViewById(R.id.calculate);
        calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Change fragment to display result
                Fragment fragment = new FragmentCalculatorEMIDetails();
                // The transaction is only committed after parsing succeeds, so an early return
                // leaves the current fragment in place.
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();

                // Save the input value in bundle
                bundle.putString("title", "emi-calculator");
                // Values typed into the fields bypass the seekbar ranges; empty or non-numeric
                // text shows a toast and the form stays.
                try {
                    // Parsing reads the text fields, not the seekbars, so whatever is typed last
                    // wins over the bar position.
                    bundle.putDouble("principal", Double.parseDouble(edittext_principal.getText().toString()));
                    bundle.putDouble("rate", Double.parseDouble(edittext_rate.getText().toString()));
                    bundle.putDouble("period", Double.parseDouble(edittext_period.getText().toString()));
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), "Please enter valid numbers", Toast.LENGTH_LONG).show();
                    return;
                }
                // FragmentCalculatorEMIDetails reads the keys principal, rate and period, so these
                // names must match on both sides.
                fragment.setArguments(bundle);

                // Add fragment to backstack
                fragmentTransaction.addToBackStack(null);

                // Start the fragment
                fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                // Because the transaction is on the back stack, pressing back returns to this form
                // instead of leaving the screen.
                fragmentTransaction.commit();
            }
        });

        // Initialise the reset button
        reset = (Button) getView().findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset input
                seekbar_principal.setProgress(2400000);
                // The text is also set explicitly because setProgress to the bar's current value
                // fires no callback, so a field the user typed over would otherwise keep its
                // edited text.
                edittext_principal.setText("2500000");
                seekbar_rate.setProgress(15);
                edittext_rate.setText("12.5");
                seekbar_period.setProgress(19);
                edittext_period.setText("20");
            }
        });
    }
}
