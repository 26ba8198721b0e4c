/*
 * Input screen for a wealth-target calculation, where six seek bars each drive an editable text
 * field through a listener that adds an offset or halves the progress. As on the compounding
 * screen, each listener is attached before the default progress is set, so the fields show the
 * defaults when the screen opens. Calculate checks that the current age is below the target age,
 * then parses all six fields into a Bundle and replaces the content frame with
 * FragmentCalculatorCrorepatiDetails on the back stack. Reset puts both the bars and the fields
 * back to the same defaults, and any parse failure shows a toast instead of moving on.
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

public class FragmentCalculatorCrorepatiCenter extends Fragment {

    // Description
    // In this file, it lets the user to perform the calculation

    EditText edittext_wealth_amount;
    SeekBar seekbar_wealth_amount;

    EditText edittext_current_age;
    SeekBar seekbar_current_age;

    EditText edittext_wealth_age;
    SeekBar seekbar_wealth_age;

    EditText edittext_price_increase_rate;
    SeekBar seekbar_price_increase_rate;

    EditText edittext_rate_of_return;
    SeekBar seekbar_rate_of_return;

    EditText edittext_saving_amount;
    SeekBar seekbar_saving_amount;

    Button calculate;
    Button reset;

    int wealth_amount;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_calculator_crorepati_center, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Demo Calculator");


        edittext_wealth_amount = (EditText) getView().findViewById(R.id.edittext_wealth_amount);;
        seekbar_wealth_amount = (SeekBar) getView().findViewById(R.id.seekbar_wealth_amount);
        // With the +10000000 offset the amount runs from 10000000 to 200000000; the default of
        // 40000000 shows 50000000.
        seekbar_wealth_amount.setMax(190000000);
        seekbar_wealth_amount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                edittext_wealth_amount.setText(String.valueOf(progress+10000000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekbar_wealth_amount.setProgress(40000000);

        edittext_current_age = (EditText) getView().findViewById(R.id.edittext_current_age);
        seekbar_current_age = (SeekBar) getView().findViewById(R.id.seekbar_current_age);
        // Progress 0..90 plus 10 gives ages from 10 to 100; the default of 15 shows 25.
        seekbar_current_age.setMax(90);
        seekbar_current_age.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                edittext_current_age.setText(String.valueOf(progress+10));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekbar_current_age.setProgress(15);

        edittext_wealth_age = (EditText) getView().findViewById(R.id.edittext_wealth_age);
        seekbar_wealth_age = (SeekBar) getView().findViewById(R.id.seekbar_wealth_age);
        // Same 10 to 100 range as the current age; the default of 65 shows 75, so the defaults
        // pass the age check in calculate.
        seekbar_wealth_age.setMax(90);
        seekbar_wealth_age.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                edittext_wealth_age.setText(String.valueOf(progress+10));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekbar_wealth_age.setProgress(65);


        edittext_price_increase_rate = (EditText) getView().findViewById(R.id.edittext_price_increase_rate);;
        seekbar_price_increase_rate = (SeekBar) getView().findViewById(R.id.seekbar_price_increase_rate);
        // Progress 0..20 maps through (p + 10) / 2 to rates from 5.0 to 15.0 in steps of 0.5; the
        // default of 5 gives 7.5.
        seekbar_price_increase_rate.setMax(20);
        seekbar_price_increase_rate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Locale.US keeps a dot as the decimal separator so that Double.parseDouble can
                // read the text in calculate.
                DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
                edittext_price_increase_rate.setText(df.format(((double)progress+10)/2));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekbar_price_increase_rate.setProgress(5);

        edittext_rate_of_return = (EditText) getView().findViewById(R.id.edittext_rate_of_return);;
        seekbar_rate_of_return = (SeekBar) getView().findViewById(R.id.seekbar_rate_of_return);
        // Progress 0..30 gives returns from 5.0 to 20.0 in steps of 0.5; the default of 15 gives
        // 12.5.
        seekbar_rate_of_return.setMax(30);
        seekbar_rate_of_return.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
                edittext_rate_of_return.setText(df.format(((double)progress+10)/2));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekbar_rate_of_return.setProgress(15);

        edittext_saving_amount = (EditText) getView().findViewById(R.id.edittext_saving_amount);;
        seekbar_saving_amount = (SeekBar) getView().findViewById(R.id.seekbar_saving_amount);
        // Unlike the other bars there is no offset, so the amount runs from 0 to 10000000 and the
        // text equals the progress.
        seekbar_saving_amount.setMax(10000000);
        seekbar_saving_amount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                edittext_saving_amount.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekbar_saving_amount.setProgress(2500000);

        calculate = (Button) getView().findViewById(R.id.calculate);
        calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When current age is equal or greater, which leaves no year to save in, the user
                // sees a toast and the screen does not move on.
                try {
                    // Both ages are read from the text fields, not the bars, and parsed inside the
                    // try block, so a non-numeric age reaches the same catch as the other fields.
                    // For example, 25 against 75 passes, while 75 against 75 shows the toast.
                    if (Double.parseDouble(edittext_current_age.getText().toString())>=Double.parseDouble(edittext_wealth_age.getText().toString())) {
                        Toast.makeText(getActivity(),"Age at when you want to be an crorepati cannot be less than current age",Toast.LENGTH_LONG).show();
                    } else {
                        Fragment fragment = new FragmentCalculatorCrorepatiDetails();
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "become-a-crorepati");
                        // The remaining fields are parsed only on this branch, and an exception on
                        // any of them jumps to the catch before commit, so a bad value never opens
                        // the result screen.
                        bundle.putDouble("wealth_amount", Double.parseDouble(edittext_wealth_amount.getText().toString()));
                        bundle.putDouble("current_age", Double.parseDouble(edittext_current_age.getText().toString()));
                        bundle.putDouble("wealth_age", Double.parseDouble(edittext_wealth_age.getText().toString()));
                        bundle.putDouble("price_increase_rate", Double.parseDouble(edittext_price_increase_rate.getText().toString()));
                        bundle.putDouble("rate_of_return", Double.parseDouble(edittext_rate_of_return.getText().toString()));
                        bundle.putDouble("saving_amount", Double.parseDouble(edittext_saving_amount.getText().toString()));
                        fragment.setArguments(bundle);
                        // Adding to the back stack lets the back button return here with the
                        // inputs still in place.
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                        fragmentTransaction.commit();
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), "Please enter valid numbers", Toast.LENGTH_LONG).show();
                }
            }
        });

        reset = (Button) getView().findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These must stay equal to the initial defaults in onActivityCreated. A bar already
                // at its default fires no listener, so each text field is set back too.
                seekbar_wealth_amount.setProgress(40000000);
                // Matches the bar value: 40000000 + 10000000.
                edittext_wealth_amount.setText("50000000");

                seekbar_current_age.setProgress(15);
                // The age defaults follow the +10 offset: 15 gives 25 and 65 gives 75.
                edittext_current_age.setText("25");

                seekbar_wealth_age.setProgress(65);
                edittext_wealth_age.setText("75");

                seekbar_price_increase_rate.setProgress(5);
                // The rate defaults follow (p + 10) / 2: 5 gives 7.5 and 15 gives 12.5.
                edittext_price_increase_rate.setText("7.5");

                seekbar_rate_of_return.setProgress(15);
                edittext_rate_of_return.setText("12.5");

                seekbar_saving_amount.setProgress(2500000);
                // The saving bar has no offset, so the text is the same as the progress.
                edittext_saving_amount.setText("2500000");
            }
        });
    }
}
