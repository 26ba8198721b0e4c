/*
 * Collects the five inputs of an expense-goal plan, each as a SeekBar paired with an EditText, and
 * hands them to FragmentCalculatorExpenseDetails. Each bar's progress is shifted or halved into
 * the value shown in its field. Only the field text is read on Calculate, so typed text overrides
 * the bar. Views are looked up in onActivityCreated, after onCreateView has inflated the layout.
 * Calculate parses the fields into a Bundle and swaps the details fragment in, and Reset puts back
 * the opening values.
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

public class FragmentCalculatorExpenseCenter extends Fragment {

    /**
     * Each bar drives only its own EditText. Nothing copies typed text back into a bar, so a field
     * and its bar can disagree after typing.
     */
    Button calculate, reset;
    EditText edittext_dream_amount, edittext_inflation, edittext_rate_of_return, edittext_savings_amount, edittext_year;
    SeekBar seekbar_dream_amount, seekbar_inflation, seekbar_rate_of_return, seekbar_savings_amount, seekbar_year;

    public FragmentCalculatorExpenseCenter() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_calculator_expense_center, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Sample Advisory");

        edittext_dream_amount = (EditText) getView().findViewById(R.id.edittext_dream_amount);
        seekbar_dream_amount = (SeekBar) getView().findViewById(R.id.seekbar_dream_amount);
        // Progress 0..9900000 plus the 100000 offset in the listener gives amounts from 100000 to
        // 10000000.
        seekbar_dream_amount.setMax(9900000);
        // The listener is attached before setProgress so that the opening value also reaches the
        // text field. It reacts the same way to drags and to programmatic changes, and the
        // fromUser flag is ignored.
        seekbar_dream_amount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onStopTrackingTouch(SeekBar seekBar) { }
            @Override public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) { edittext_dream_amount.setText(String.valueOf(i + 100000)); }
        });
        // Progress 2400000 shows 2500000, the same text Reset writes back.
        seekbar_dream_amount.setProgress(2400000);

        edittext_year = (EditText) getView().findViewById(R.id.edittext_year);
        seekbar_year = (SeekBar) getView().findViewById(R.id.seekbar_year);
        // Progress 0..99 plus one gives 1 to 100 years, so progress 24 below shows 25.
        seekbar_year.setMax(99);
        seekbar_year.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onStopTrackingTouch(SeekBar seekBar) { }
            @Override public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) { edittext_year.setText(String.valueOf(i + 1)); }
        });
        seekbar_year.setProgress(24);

        edittext_inflation = (EditText) getView().findViewById(R.id.edittext_inflation);
        seekbar_inflation = (SeekBar) getView().findViewById(R.id.seekbar_inflation);
        // Progress 0..20 maps through (i + 10) / 2.0 to 5.0..15.0 in half steps. Progress 5 gives
        // 15 / 2.0 = 7.5.
        seekbar_inflation.setMax(20);
        seekbar_inflation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onStopTrackingTouch(SeekBar seekBar) { }
            @Override public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Locale.US fixes a dot as the decimal mark, so Double.parseDouble can read the
                // text on Calculate whatever the device locale is.
                DecimalFormat decimalFormat = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
                edittext_inflation.setText(decimalFormat.format((i + 10) / 2.0));
            }
        });
        seekbar_inflation.setProgress(5);

        edittext_rate_of_return = (EditText) getView().findViewById(R.id.edittext_rate_of_return);
        seekbar_rate_of_return = (SeekBar) getView().findViewById(R.id.seekbar_rate_of_return);
        // Progress 0..30 maps to 5.0..20.0, and progress 15 gives 25 / 2.0 = 12.5.
        seekbar_rate_of_return.setMax(30);
        seekbar_rate_of_return.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onStopTrackingTouch(SeekBar seekBar) { }
            @Override public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                DecimalFormat decimalFormat = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
                edittext_rate_of_return.setText(decimalFormat.format((i + 10) / 2.0));
            }
        });
        seekbar_rate_of_return.setProgress(15);

        edittext_savings_amount = (EditText) getView().findViewById(R.id.edittext_savings_amount);
        seekbar_savings_amount = (SeekBar) getView().findViewById(R.id.seekbar_savings_amount);
        // There is no offset here, so savings run from 0 to 10000000 and the progress equals the
        // amount shown.
        seekbar_savings_amount.setMax(10000000);
        seekbar_savings_amount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onStopTrackingTouch(SeekBar seekBar) { }
            @Override public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) { edittext_savings_amount.setText(String.valueOf(i)); }
        });
        seekbar_savings_amount.setProgress(100000);

        calculate = (Button) getView().findViewById(R.id.calculate);
        calculate.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // A fresh details fragment is built on each click. The values reach it only
                // through the arguments Bundle.
                Fragment fragment = new FragmentCalculatorExpenseDetails();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("title", "expense-goal-planner");
                // Typed text is parsed as it stands and is not clamped to the bar's range. Empty
                // or non-numeric text shows a toast and the form stays.
                try {
                    // These key names must match the ones read in
                    // FragmentCalculatorExpenseDetails.onActivityCreated. A renamed key there
                    // would silently read 0.0.
                    bundle.putDouble("dream_amount", Double.parseDouble(edittext_dream_amount.getText().toString()));
                    bundle.putDouble("year", Double.parseDouble(edittext_year.getText().toString()));
                    bundle.putDouble("inflation", Double.parseDouble(edittext_inflation.getText().toString()));
                    bundle.putDouble("rate_of_return", Double.parseDouble(edittext_rate_of_return.getText().toString()));
                    bundle.putDouble("savings_amount", Double.parseDouble(edittext_savings_amount.getText().toString()));
                } catch (NumberFormatException e) {
                    // Returning here leaves the begun transaction uncommitted, so the screen does
                    // not change.
                    Toast.makeText(getActivity(), "Please enter valid numbers", Toast.LENGTH_LONG).show();
                    return;
                }
                fragment.setArguments(bundle);
                // The back-stack entry lets Back return to this form after replace has removed it
                // from frame_content_backend.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                fragmentTransaction.commit();
            }
        });

        reset = (Button) getView().findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            // A bar already at the given progress fires nothing, so each field's opening text is
            // set back too, replacing any typed text.
            @Override public void onClick(View v) {
                seekbar_dream_amount.setProgress(2400000);
                edittext_dream_amount.setText("2500000");
                seekbar_year.setProgress(24);
                edittext_year.setText("25");
                seekbar_inflation.setProgress(5);
                edittext_inflation.setText("7.5");
                seekbar_rate_of_return.setProgress(15);
                edittext_rate_of_return.setText("12.5");
                seekbar_savings_amount.setProgress(100000);
                edittext_savings_amount.setText("100000");
            }
        });

    }

}
