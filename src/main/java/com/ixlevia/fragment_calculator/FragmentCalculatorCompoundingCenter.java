/*
 * Input screen for a compound-interest calculation, where each of four seek bars drives an
 * editable text field through a listener that maps bar progress to a value. onActivityCreated
 * looks up each view, sets the bar's maximum, attaches its listener and only then sets a default
 * progress, so the listener fills the text field with the default. The interval bar's listener
 * also writes the shared interval field. Calculate parses the principal, rate and period text,
 * adds interval, and replaces the content frame with FragmentCalculatorCompoundingDetails on the
 * back stack; reset restores every bar and field to the defaults.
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

public class FragmentCalculatorCompoundingCenter extends Fragment {

    // Description
    // In this file, it lets the user to perform the calculation

    EditText edittext_principal;
    SeekBar seekbar_principal;

    EditText edittext_rate;
    SeekBar seekbar_rate;

    EditText edittext_period;
    SeekBar seekbar_period;

    EditText edittext_interval;
    SeekBar seekbar_interval;

    Button calculate;
    Button reset;

    /**
     * Compounding periods per year (1, 2, 4 or 12), written only by the interval bar's listener
     * and read by calculate; the interval text field is display only and is never parsed.
     */
    int interval;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_calculator_compounding_center, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Demo Calculator");


        edittext_principal = (EditText) getView().findViewById(R.id.edittext_principal);;
        seekbar_principal = (SeekBar) getView().findViewById(R.id.seekbar_principal);
        // With the +100000 offset in the listener, the principal runs from 100000 at progress 0 to
        // 10000000 at the maximum.
        seekbar_principal.setMax(9900000);
        seekbar_principal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Calculate reads this text, not the bar, so a value the user types here is used
                // as long as it parses.
                edittext_principal.setText(String.valueOf(progress+100000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Set after the listener is attached so the field shows the default: 2400000 + 100000 =
        // 2500000.
        seekbar_principal.setProgress(2400000);

        edittext_rate = (EditText) getView().findViewById(R.id.edittext_rate);
        seekbar_rate = (SeekBar) getView().findViewById(R.id.seekbar_rate);
        // Progress 0..30 maps through (p + 10) / 2 to rates from 5.0 to 20.0 in steps of 0.5.
        seekbar_rate.setMax(30);
        seekbar_rate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Locale.US forces a dot as the decimal separator, so Double.parseDouble in
                // calculate can read the text back; "#.0" always shows one fraction digit.
                DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
                edittext_rate.setText(df.format(((double)progress+10)/2));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Default rate (15 + 10) / 2 = 12.5.
        seekbar_rate.setProgress(15);

        edittext_period = (EditText) getView().findViewById(R.id.edittext_period);
        seekbar_period = (SeekBar) getView().findViewById(R.id.seekbar_period);
        // Progress 0..29 plus one gives periods from 1 to 30 years; the default of 19 shows 20.
        seekbar_period.setMax(29);
        seekbar_period.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                edittext_period.setText(String.valueOf(progress+1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekbar_period.setProgress(19);


        edittext_interval = (EditText) getView().findViewById(R.id.edittext_interval);;
        seekbar_interval = (SeekBar) getView().findViewById(R.id.seekbar_interval);
        seekbar_interval.setMax(100);
        seekbar_interval.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Snap the slider to one of the four compounding steps
                progress = Math.round((progress/33f)) * 33;
                // Re-entering the listener with the snapped value is harmless: rounding 33, 66 or
                // 99 gives the same value back, so the bar stops there.
                seekbar_interval.setProgress(progress);

                String label="";
                // For progress 0..100 the snap yields only 0, 33, 66 or 99, so every value matches
                // a branch. For example, 50 / 33 = 1.52 rounds to 2, giving 66 and Quarterly, and
                // 100 rounds to 3, giving 99 and Monthly.
                if (progress==0) {
                    interval = 1;
                    label = "Yearly";
                } else if (progress==33) {
                    interval = 2;
                    label = "Half Yearly";
                } else if (progress==66) {
                    interval = 4;
                    label = "Quarterly";
                } else if (progress==99) {
                    interval = 12;
                    label = "Monthly";
                }
                edittext_interval.setText(label);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Moving from 0 to 33 fires the listener, so interval starts at 2 with the label Half
        // Yearly.
        seekbar_interval.setProgress(33);

        calculate = (Button) getView().findViewById(R.id.calculate);
        calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Fragment fragment = new FragmentCalculatorCompoundingDetails();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("title","compounding-calculator");
                // If any of the three fields fails to parse, a toast is shown and the method
                // returns before the transaction is committed, so the screen stays as it is.
                try {
                    bundle.putDouble("principal",Double.parseDouble(edittext_principal.getText().toString()));
                    bundle.putDouble("rate",Double.parseDouble(edittext_rate.getText().toString()));
                    bundle.putDouble("period",Double.parseDouble(edittext_period.getText().toString()));
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), "Please enter valid numbers", Toast.LENGTH_LONG).show();
                    return;
                }
                // Taken from the field set by the bar rather than from text, so it is always one
                // of the four snapped values.
                bundle.putInt("interval",interval);
                fragment.setArguments(bundle);
                // Adding to the back stack lets the back button return to this input screen after
                // the results are shown.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                fragmentTransaction.commit();
            }
        });

        reset = (Button) getView().findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same defaults as onActivityCreated. A bar already at its default fires no
                // listener, so each text field is set back too.
                seekbar_principal.setProgress(2400000);
                edittext_principal.setText("2500000");

                seekbar_rate.setProgress(15);
                // The bar default of 15 corresponds to (15 + 10) / 2 = 12.5.
                edittext_rate.setText("12.5");

                seekbar_period.setProgress(19);
                edittext_period.setText("20");

                seekbar_interval.setProgress(33);
                edittext_interval.setText("Half Yearly");
            }
        });
    }
}
