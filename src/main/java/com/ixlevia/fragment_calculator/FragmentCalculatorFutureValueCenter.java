/*
 * Collects a current amount, an inflation rate and a number of years through SeekBar and EditText
 * pairs, then hands them in a Bundle to FragmentCalculatorFutureValueDetails. Each bar writes its
 * mapped value into its field, and Calculate reads only the field text, so typing overrides the
 * bar. As in the expense form, views are found in onActivityCreated and listeners are set before
 * the first setProgress so that the opening values appear. Reset writes those same values back.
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

public class FragmentCalculatorFutureValueCenter extends Fragment {

    Button calculate, reset;
    EditText edittext_current_amount, edittext_inflation, edittext_year;
    SeekBar seekbar_current_amount, seekbar_inflation, seekbar_year;

    public FragmentCalculatorFutureValueCenter() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calculator_futurevalue_center, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Sample Advisory");

        edittext_current_amount = (EditText) getView().findViewById(R.id.edittext_current_amount);
        seekbar_current_amount = (SeekBar) getView().findViewById(R.id.seekbar_current_amount);
        // Progress 0..9900000 plus the 100000 offset gives amounts from 100000 to 10000000. The
        // opening progress of 2400000 shows 2500000.
        seekbar_current_amount.setMax(9900000);
        // The listener is attached before setProgress so that the starting value lands in the
        // field too. It ignores whether the change came from the user.
        seekbar_current_amount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onStopTrackingTouch(SeekBar seekBar) { }
            @Override public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) { edittext_current_amount.setText(String.valueOf(i + 100000)); }
        });
        seekbar_current_amount.setProgress(2400000);

        edittext_inflation = (EditText) getView().findViewById(R.id.edittext_inflation);
        seekbar_inflation = (SeekBar) getView().findViewById(R.id.seekbar_inflation);
        // A max of 30 with (i + 10) / 2.0 gives 5.0 to 20.0 in half steps, and progress 2 shows 12
        // / 2.0 = 6.0.
        seekbar_inflation.setMax(30);
        seekbar_inflation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onStopTrackingTouch(SeekBar seekBar) { }
            @Override public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Locale.US keeps a dot as the decimal mark, so Double.parseDouble can read this
                // field on Calculate under any device locale.
                DecimalFormat decimalFormat = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
                edittext_inflation.setText(decimalFormat.format((i + 10) / 2.0));
            }
        });
        seekbar_inflation.setProgress(2);

        edittext_year = (EditText) getView().findViewById(R.id.edittext_year);
        seekbar_year = (SeekBar) getView().findViewById(R.id.seekbar_year);
        // Progress 0..29 plus one gives 1 to 30 years, and progress 9 shows 10.
        seekbar_year.setMax(29);
        seekbar_year.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onStopTrackingTouch(SeekBar seekBar) { }
            @Override public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) { edittext_year.setText(String.valueOf(i + 1)); }
        });
        seekbar_year.setProgress(9);

        calculate = (Button) getView().findViewById(R.id.calculate);
        calculate.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Fragment fragment = new FragmentCalculatorFutureValueDetails();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("title", "future-value-calculator");
                // Parsed as typed and not clamped to the bar ranges. Empty or non-numeric text
                // shows a toast and the form stays.
                try {
                    // The keys current_amount, inflation and year are the names
                    // FragmentCalculatorFutureValueDetails has to read, and all three are stored
                    // as doubles.
                    bundle.putDouble("current_amount", Double.parseDouble(edittext_current_amount.getText().toString()));
                    bundle.putDouble("inflation", Double.parseDouble(edittext_inflation.getText().toString()));
                    bundle.putDouble("year", Double.parseDouble(edittext_year.getText().toString()));
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), "Please enter valid numbers", Toast.LENGTH_LONG).show();
                    return;
                }
                fragment.setArguments(bundle);
                // The back-stack entry lets Back return to this form after the details fragment
                // has replaced it in frame_content_backend.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                fragmentTransaction.commit();
            }
        });

        reset = (Button) getView().findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            // Uses the same progress values and texts as the initial setup, so Reset restores the
            // opening screen even where a bar already at that progress fires no change.
            @Override public void onClick(View v) {
                seekbar_current_amount.setProgress(2400000);
                edittext_current_amount.setText("2500000");
                seekbar_inflation.setProgress(2);
                edittext_inflation.setText("6.0");
                seekbar_year.setProgress(9);
                edittext_year.setText("10");
            }
        });

    }

}
