/*
 * Collects four SIP inputs (monthly amount, two month counts and a yearly return percent) and
 * opens FragmentCalculatorSipDetails with them. Each input has a seek bar paired with an editable
 * text field. Each bar's listener writes a scaled value into its field, so the field is what
 * Calculate reads, and typing into it overrides the bar. onActivityCreated wires everything once
 * the view exists, attaching each listener before setting the starting progress so the first value
 * appears in the field. Reset puts every bar and field back to those starting values.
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

public class FragmentCalculatorSipCenter extends Fragment
{
    /**
     * Calculate parses these fields. Each one pairs with the SeekBar of the same suffix on the
     * next line.
     */
    EditText edittext_sip_amount, edittext_sip_months, edittext_sip_months_end, edittext_sip_return;
    SeekBar seekbar_sip_amount,seekbar_sip_months,seekbar_sip_months_end, seekbar_sip_return;
    Button calculate, reset;
    /**
     * The framework recreates fragments through this public no-argument constructor, so inputs
     * must travel through setArguments and not through constructor parameters.
     */
    public FragmentCalculatorSipCenter()
    {

    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to container
     * itself.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_calculator_sip_center, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedState)
    {
        super.onActivityCreated(savedState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro");

        // getView() is non-null here because onCreateView has already returned the inflated
        // layout, so these lookups can run.
        edittext_sip_amount = (EditText) getView().findViewById(R.id.edittext_sip_amount);
        seekbar_sip_amount = (SeekBar) getView().findViewById(R.id.seekbar_sip_amount);
        // The range 0..99000 is shifted by 1000 in the listener, so the field shows 1000..100000.
        seekbar_sip_amount.setMax(99000);
        seekbar_sip_amount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for setProgress calls alike; for example, progress 24000
                // writes "25000".
                edittext_sip_amount.setText(String.valueOf(progress + 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Set after the listener is attached, so the change from 0 fires it and fills the field
        // with 25000.
        seekbar_sip_amount.setProgress(24000);

        edittext_sip_months = (EditText) getView().findViewById(R.id.edittext_sip_months);
        seekbar_sip_months = (SeekBar) getView().findViewById(R.id.seekbar_sip_months);
        // Months map one to one: the field shows the raw progress, 0..300.
        seekbar_sip_months.setMax(300);
        seekbar_sip_months.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                edittext_sip_months.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Fills the month field with 50 through the listener above.
        seekbar_sip_months.setProgress(50);

        edittext_sip_months_end = (EditText) getView().findViewById(R.id.edittext_sip_months_end);
        seekbar_sip_months_end = (SeekBar) getView().findViewById(R.id.seekbar_sip_months_end);
        seekbar_sip_months_end.setMax(300);
        seekbar_sip_months_end.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                edittext_sip_months_end.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Starts at 150, so the two month fields together start at a 200-month horizon.
        seekbar_sip_months_end.setProgress(150);

        edittext_sip_return = (EditText) getView().findViewById(R.id.edittext_sip_return);
        seekbar_sip_return = (SeekBar) getView().findViewById(R.id.seekbar_sip_return);
        // Progress 0..30 becomes a yearly rate of 5.0..20.0 percent in half-point steps.
        seekbar_sip_return.setMax(30);
        seekbar_sip_return.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                edittext_sip_return.setText(String.valueOf(progress));
                // Locale.US fixes the decimal separator to a dot, which Double.parseDouble in
                // Calculate can read whatever the device locale is.
                DecimalFormat f = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
                // For example, progress 15 gives (15 + 10) / 2.0 = 12.5, and progress 0 gives 5,
                // shown as "5.0" because the pattern keeps one decimal.
                edittext_sip_return.setText(f.format((progress + 10)/2.0));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Progress 15 produces the starting rate 12.5 through the listener.
        seekbar_sip_return.setProgress(15);

        calculate = (Button) getView().findViewById(R.id.calculate);
        calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The details fragment reads the four keys below; "return" carries the yearly
                // percent as shown, not a monthly rate.
                Fragment fragment = new FragmentCalculatorSipDetails(); //creating the details fragment to show the result
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("title", "sip-calculator");
                // A user may type into a field after moving its bar, so the typed text is what
                // gets used. Empty or non-numeric text shows a toast before anything is
                // committed.
                try {
                    // parseDouble also accepts exponents and surrounding spaces, so "1e3" or "
                    // 25000 " parse; typed values are not limited to the bar ranges.
                    bundle.putDouble("amount", Double.parseDouble(edittext_sip_amount.getText().toString()));
                    bundle.putDouble("month_before", Double.parseDouble(edittext_sip_months.getText().toString()));
                    bundle.putDouble("month_after", Double.parseDouble(edittext_sip_months_end.getText().toString()));
                    bundle.putDouble("return", Double.parseDouble(edittext_sip_return.getText().toString()));
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), "Please enter valid numbers", Toast.LENGTH_LONG).show();
                    return;
                }
                fragment.setArguments(bundle);
                // With a null name, Back simply pops this entry and brings the input screen back.
                transaction.addToBackStack(null); // Add this transaction to the back stack
                transaction.replace(R.id.frame_content_backend, fragment);
                transaction.commit();
            }
        });

        reset = (Button) getView().findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset values are progress positions: amount 24000 shows 25000 and return 15
                // shows 12.5, as on opening.
                seekbar_sip_amount.setProgress(24000);
                // setProgress fires the listener only when the value changes. The text is
                // therefore also set directly, which restores a field the user typed into while
                // its bar stayed put.
                edittext_sip_amount.setText("25000");
                seekbar_sip_months.setProgress(50);
                edittext_sip_months.setText("50");
                seekbar_sip_months_end.setProgress(150);
                edittext_sip_months_end.setText("150");
                seekbar_sip_return.setProgress(15);
                // Matches the listener's (15 + 10) / 2.0 output, so the bar and the field agree.
                edittext_sip_return.setText("12.5");
            }
        });
    }
}
