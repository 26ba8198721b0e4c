/*
 * Shows seven slider-and-text-field pairs for the retirement inputs, checks them when Calculate is
 * tapped, and hands them to FragmentCalculatorRetirementDetails. Each slider writes its value into
 * its text field through a listener that maps slider progress onto the real range. The text fields
 * stay editable, and the calculation reads only the text. Calculate parses the fields and rejects
 * a current age at or above the retirement age, or savings above the retirement amount. It then
 * packs all seven values as doubles into an arguments Bundle and replaces the content frame with
 * the details screen, adding that switch to the back stack. Reset moves every slider back to its
 * starting position and rewrites each text field.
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

public class FragmentCalculatorRetirementCenter extends Fragment {	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The layout is inflated without attaching it to the container. The fragment manager
    	// attaches it, and onActivityCreated later finds the widgets in it through getView().
    	return inflater.inflate(R.layout.fragment_calculator_retirement_center, container, false);
    }
    
    /**
     * Each text field pairs with the seek bar of the same suffix. The seek bar fills the field,
     * but typing into the field does not move the seek bar.
     */
    EditText edittext_retireAmount, edittext_currentAge, edittext_retireAge, edittext_inflation, edittext_rate, edittext_savingsAmount, edittext_monthlySavingsAmt;
    SeekBar seekbar_retireAmount, seekbar_currentAge, seekbar_retireAge, seekbar_inflation, seekbar_rate, seekbar_savingsAmount, seekbar_monthlySavingsAmt;
    Button calculate, reset;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	
		((AppCompatActivity) getActivity()).getSupportActionBar().show();
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Acme Planner");
		
        // Views are looked up here rather than in onCreateView because getView() only returns the
        // inflated layout after onCreateView has returned.
        edittext_retireAmount = (EditText) getView().findViewById(R.id.edittext_retireAmount);
        seekbar_retireAmount = (SeekBar) getView().findViewById(R.id.seekbar_retireAmount);
        // Progress runs from 0 to 9,900,000 and the listener adds 100,000, so the field covers
        // 100,000 to 10,000,000.
        seekbar_retireAmount.setMax(9900000);
        // The listener is attached before setProgress so that the starting position fills the text
        // field through the same mapping.
        seekbar_retireAmount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override		
			public void onProgressChanged(SeekBar retireAmount, int progress, boolean fromUser) {
				edittext_retireAmount.setText(String.valueOf(progress + 100000));
			}
			@Override
			public void onStartTrackingTouch(SeekBar retireAmount) {				
			}        	
			@Override
			public void onStopTrackingTouch(SeekBar retireAmount) {
			}
        });
        // 4,900,000 + 100,000 starts the amount at 5,000,000, the same value Reset restores.
        seekbar_retireAmount.setProgress(4900000);
        
        edittext_currentAge = (EditText) getView().findViewById(R.id.edittext_currentAge);
        seekbar_currentAge = (SeekBar) getView().findViewById(R.id.seekbar_currentAge);
        // Progress from 0 to 90 plus the offset of 10 gives ages 10 to 100. The retirement-age bar
        // uses the same mapping.
        seekbar_currentAge.setMax(90);
        seekbar_currentAge.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override		
			public void onProgressChanged(SeekBar currentAge, int progress, boolean fromUser) {
				edittext_currentAge.setText(String.valueOf(progress + 10));
			}
			@Override
			public void onStartTrackingTouch(SeekBar currentAge) {				
			}        	
			@Override
			public void onStopTrackingTouch(SeekBar currentAge) {
			}
        });
        // 15 + 10 starts the current age at 25.
        seekbar_currentAge.setProgress(15);
        
        edittext_retireAge = (EditText) getView().findViewById(R.id.edittext_retireAge);
        seekbar_retireAge = (SeekBar) getView().findViewById(R.id.seekbar_retireAge);
        seekbar_retireAge.setMax(90);
        seekbar_retireAge.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override		
			public void onProgressChanged(SeekBar retireAge, int progress, boolean fromUser) {
				edittext_retireAge.setText(String.valueOf(progress + 10));
			}
			@Override
			public void onStartTrackingTouch(SeekBar retireAge) {				
			}        	
			@Override
			public void onStopTrackingTouch(SeekBar retireAge) {
			}
        });
        // 65 + 10 starts the retirement age at 75, leaving 50 years between the two defaults.
        seekbar_retireAge.setProgress(65);
        
        edittext_inflation = (EditText) getView().findViewById(R.id.edittext_inflation);
        seekbar_inflation = (SeekBar) getView().findViewById(R.id.seekbar_inflation);
        // Progress from 0 to 20 maps to (progress + 10) / 2, so inflation moves in half-percent
        // steps from 5.0 to 15.0.
        seekbar_inflation.setMax(20);
        seekbar_inflation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override		
			public void onProgressChanged(SeekBar inflation, int progress, boolean fromUser) {
				// US symbols force a dot as the decimal separator, so Double.parseDouble in the
				// Calculate handler can read the text back on devices whose locale uses a comma.
				// The pattern "#.0" keeps one decimal: progress 5 gives 15 / 2.0 = 7.5.
				DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
				edittext_inflation.setText(df.format((progress + 10)/2.0));			
			}
			@Override
			public void onStartTrackingTouch(SeekBar inflation) {				
			}        	
			@Override
			public void onStopTrackingTouch(SeekBar inflation) {
			}
        });
        seekbar_inflation.setProgress(5);

        edittext_rate = (EditText) getView().findViewById(R.id.edittext_rate);
        seekbar_rate = (SeekBar) getView().findViewById(R.id.seekbar_rate);
        // This uses the same half-step mapping as inflation, but with 30 steps the rate spans 5.0
        // to 20.0 percent.
        seekbar_rate.setMax(30);
        seekbar_rate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override		
			public void onProgressChanged(SeekBar rate, int progress, boolean fromUser) {
				DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
				edittext_rate.setText(df.format((progress + 10)/2.0));			
			}
			@Override
			public void onStartTrackingTouch(SeekBar rate) {				
			}        	
			@Override
			public void onStopTrackingTouch(SeekBar rate) {
			}
        });
        // (15 + 10) / 2.0 starts the rate at 12.5.
        seekbar_rate.setProgress(15);

        edittext_savingsAmount = (EditText) getView().findViewById(R.id.edittext_savingsAmount);
        seekbar_savingsAmount = (SeekBar) getView().findViewById(R.id.seekbar_savingsAmount);
        // There is no offset here, so existing savings run from 0 to 10,000,000 and can exceed the
        // retirement amount. The second check in Calculate catches that case.
        seekbar_savingsAmount.setMax(10000000);
        seekbar_savingsAmount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override		
			public void onProgressChanged(SeekBar savingsAmount, int progress, boolean fromUser) {
				edittext_savingsAmount.setText(String.valueOf(progress));
			}
			@Override
			public void onStartTrackingTouch(SeekBar savingsAmount) {				
			}        	
			@Override
			public void onStopTrackingTouch(SeekBar savingsAmount) {
			}
        });
        seekbar_savingsAmount.setProgress(0);

        edittext_monthlySavingsAmt = (EditText) getView().findViewById(R.id.edittext_monthlySavingsAmt);
        seekbar_monthlySavingsAmt = (SeekBar) getView().findViewById(R.id.seekbar_monthlySavingsAmt);
        // Monthly savings map one-to-one onto 0 to 100,000, starting at 25,000.
        seekbar_monthlySavingsAmt.setMax(100000);
        seekbar_monthlySavingsAmt.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override		
			public void onProgressChanged(SeekBar monthlySavingsAmt, int progress, boolean fromUser) {
				edittext_monthlySavingsAmt.setText(String.valueOf(progress));
			}
			@Override
			public void onStartTrackingTouch(SeekBar monthlySavingsAmt) {				
			}        	
			@Override
			public void onStopTrackingTouch(SeekBar monthlySavingsAmt) {
			}
        });
        seekbar_monthlySavingsAmt.setProgress(25000);

        calculate = (Button) getView().findViewById(R.id.calculate);
        calculate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	            // Empty or non-numeric text shows a toast. Equal ages fail this check too,
	            // since zero years leave the details screen nothing to divide by.
	            try {
	                // Both ages come from the text fields, so typed values outside the slider
	                // range, such as 5 or 150, pass as long as the current age stays below the
	                // retirement age.
	                if(Double.parseDouble(edittext_currentAge.getText().toString()) >= Double.parseDouble(edittext_retireAge.getText().toString())) {
	                	Toast.makeText(getActivity(), "Retirement age cannot be less than current age", Toast.LENGTH_LONG).show();
	                	return;
	                }
	                // Only savings strictly larger than the retirement amount are rejected. With
	                // 5,000,000 against 5,000,000 the calculation goes on to the details screen.
	                if(Double.parseDouble(edittext_retireAmount.getText().toString()) < Double.parseDouble(edittext_savingsAmount.getText().toString())) {
	                	Toast.makeText(getActivity(), "Savings amount must be less than retirement amount", Toast.LENGTH_LONG).show();
	                	return;
	                }

	                // Every field is parsed again for the Bundle. The checks above already parsed
	                // four of them, so a NumberFormatException from here on can only come from the
	                // inflation, rate or monthly field.
	                Fragment fragmentRetirementPlanning = new FragmentCalculatorRetirementDetails();
	                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
	                Bundle bundle = new Bundle();
	                // These keys must match the names the details fragment reads with getDouble,
	                // which returns 0.0 for a key it does not find.
	                bundle.putString("title", "retirement-planning");
	                bundle.putDouble("retireAmount", Double.parseDouble(edittext_retireAmount.getText().toString()));
	                bundle.putDouble("currentAge", Double.parseDouble(edittext_currentAge.getText().toString()));
	                bundle.putDouble("retireAge", Double.parseDouble(edittext_retireAge.getText().toString()));
	                bundle.putDouble("inflation", Double.parseDouble(edittext_inflation.getText().toString()));
	                bundle.putDouble("rate", Double.parseDouble(edittext_rate.getText().toString()));
	                bundle.putDouble("savingsAmount", Double.parseDouble(edittext_savingsAmount.getText().toString()));
	                bundle.putDouble("monthlySavingsAmt", Double.parseDouble(edittext_monthlySavingsAmt.getText().toString()));
	            
	                fragmentRetirementPlanning.setArguments(bundle);
	                // With addToBackStack, the back button returns to this input screen instead of
	                // leaving the activity.
	                fragmentTransaction.addToBackStack(null);
	                fragmentTransaction.replace(R.id.frame_content_backend, fragmentRetirementPlanning);
	                fragmentTransaction.commit();			
	            } catch (NumberFormatException e) {
	                // Double.parseDouble throws on empty or non-numeric text, so a bad field lands
	                // here before any transaction is committed.
	                Toast.makeText(getActivity(), "Please enter valid numbers", Toast.LENGTH_LONG).show();
	            }
			}        	
        });
        
        reset = (Button) getView().findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setProgress does not call onProgressChanged when the bar is already at that
				// position, so each setText follows it to overwrite text the user may have typed.
				// The values match what each listener would write, for example inflation progress
				// 5 and text 7.5.
				seekbar_retireAmount.setProgress(4900000);
				edittext_retireAmount.setText("5000000");
		        seekbar_currentAge.setProgress(15);
		        edittext_currentAge.setText("25");
		        seekbar_retireAge.setProgress(65);
		        edittext_retireAge.setText("75");
		        seekbar_inflation.setProgress(5);
		        edittext_inflation.setText("7.5");
		        seekbar_rate.setProgress(15);
		        edittext_rate.setText("12.5");
		        seekbar_savingsAmount.setProgress(0);
		        edittext_savingsAmount.setText("0");
		        seekbar_monthlySavingsAmt.setProgress(25000);
		        edittext_monthlySavingsAmt.setText("25000");
			}        	
        });
    }
}
