/*
 * Collects a four-question profile through four seek bars, each snapped to a few fixed stops, and
 * hands the answers to the asset allocation result screen. Each seek bar listener rounds the raw
 * progress to its step, writes the matching label into the paired EditText and stores a small
 * integer code in a field. Setting each bar's starting progress after its listener is attached
 * fills in those labels and codes before the user touches anything. Calculate packs the codes and
 * label sentences into arguments for FragmentCalculatorAssetDetails. Reset moves each bar back to
 * its starting stop.
 */
package com.ixlevia.fragment_calculator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;

import com.ixlevia.R;

public class FragmentCalculatorAssetCenter extends Fragment {

    Button calculate, reset;
    SeekBar seekbar_age, seekbar_risk, seekbar_horizon, seekbar_cap;
    EditText edittext_age, edittext_risk, edittext_horizon, edittext_cap;

    /**
     * Answer codes read by the result screen: age and horizon run from 1 to 4, risk from 1 to 5,
     * and cap from 1 to 3. Each holds 0 until its seek bar listener first runs.
     */
    int age, horizon, risk, cap;

    public FragmentCalculatorAssetCenter() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calculator_asset_center, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro");

        //seekbar_age
        edittext_age = (EditText) getView().findViewById(R.id.edittext_age);
        seekbar_age = (SeekBar) getView().findViewById(R.id.seekbar_age);
        // A max of 100 with steps of 33 gives four stops, 0, 33, 66 and 99; the top stop is 99
        // because 100 itself rounds down to it.
        seekbar_age.setMax(100);
        seekbar_age.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                int j = 33;
                // i / j is divided in float, so Math.round snaps progress to the nearest step. For
                // example, i = 65 gives 1.97 and snaps to 66, and i = 100 gives 3.03 and snaps to 99.
                int interval = (Math.round((float) i / j)) * j;
                // setProgress calls this listener again when the value changes. The snapped value
                // rounds to itself, so the second pass changes nothing and the calls stop.
                seekBar.setProgress(interval);

                String seekBarValue = "";

                // Every stop the rounding can produce for progress 0 to 100 matches one of these
                // branches, so age gets a code from 1 to 4 here.
                if (interval == 0) {
                    seekBarValue = "20-30 yrs";
                    age = 1;
                }

                if (interval == 33) {
                    seekBarValue = "31-45 yrs";
                    age = 2;
                }

                if (interval == 66) {
                    seekBarValue = "46-60 yrs";
                    age = 3;
                }

                if (interval == 99) {
                    seekBarValue = ">60 yrs";
                    age = 4;
                }

                // The EditText mirrors the chosen label; the calculate button later reads this
                // text back into its sentences.
                edittext_age.setText(seekBarValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        edittext_age.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Set after the listener is attached so the change reaches it; starts at the 46-60 stop,
        // code 3, which is also where reset returns.
        seekbar_age.setProgress(66);

        //seekbar_risk
        edittext_risk = (EditText) getView().findViewById(R.id.edittext_risk);
        seekbar_risk = (SeekBar) getView().findViewById(R.id.seekbar_risk);
        seekbar_risk.setMax(100);
        seekbar_risk.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                int j = 25;
                // Steps of 25 over a max of 100 give five stops, 0 to 100, which map to risk codes
                // 1 to 5. For example, i = 49 snaps to 50, which is "medium".
                int interval = (Math.round((float) i / j)) * j;
                seekBar.setProgress(interval);

                // "very low" is the starting label, so the interval 0 branch only needs to set the
                // code.
                String seekBarValue = "very low";

                if (interval == 0) {
                    risk = 1;
                }

                if (interval == 25) {
                    seekBarValue = "low";
                    risk = 2;
                }

                if (interval == 50) {
                    seekBarValue = "medium";
                    risk = 3;
                }

                if (interval == 75) {
                    seekBarValue = "high";
                    risk = 4;
                }

                if (interval == 100) {
                    seekBarValue = "very high";
                    risk = 5;
                }

                edittext_risk.setText(seekBarValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        edittext_risk.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Starts at medium, risk code 3.
        seekbar_risk.setProgress(50);

        //seekbar_horizon
        edittext_horizon = (EditText) getView().findViewById(R.id.edittext_horizon);
        seekbar_horizon = (SeekBar) getView().findViewById(R.id.seekbar_horizon);
        seekbar_horizon.setMax(100);
        seekbar_horizon.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Same four stops as the age bar, mapping to horizon codes 1 to 4; for example, i
                // = 20 gives 0.61, which rounds to 1 and snaps to 33, "2-5 yrs".
                int j = 33;
                int interval = (Math.round((float) i / j)) * j;
                seekBar.setProgress(interval);

                String seekBarValue = "";

                if (interval == 0) {
                    seekBarValue = "<2 yrs";
                    horizon = 1;
                }

                if (interval == 33) {
                    seekBarValue = "2-5 yrs";
                    horizon = 2;
                }

                if (interval == 66) {
                    seekBarValue = "5-10 yrs";
                    horizon = 3;
                }

                if (interval == 99) {
                    seekBarValue = ">10 yrs";
                    horizon = 4;
                }

                edittext_horizon.setText(seekBarValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        edittext_age.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Starts at 2-5 yrs, horizon code 2.
        seekbar_horizon.setProgress(33);

        //seekbar_cap
        edittext_cap = (EditText) getView().findViewById(R.id.edittext_cap);
        seekbar_cap = (SeekBar) getView().findViewById(R.id.seekbar_cap);
        seekbar_cap.setMax(100);
        seekbar_cap.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Steps of 50 give three stops. For example, i = 74 gives 1.48, which rounds to 1
                // and snaps to 50, the big-companies answer with code 2, while i = 75 rounds up to
                // 100.
                int j = 50;
                int interval = (Math.round((float) i / j)) * j;
                seekBar.setProgress(interval);

                String seekBarValue = "";

                if (interval == 0) {
                    seekBarValue = "Yes";
                    cap = 1;
                }

                if (interval == 50) {
                    seekBarValue = "No, I prefer big companies";
                    cap = 2;
                }

                if (interval == 100) {
                    seekBarValue = "Not sure";
                    cap = 3;
                }

                // The calculate handler compares this exact text to choose its cap sentence, so
                // the labels here and there must match.
                edittext_cap.setText(seekBarValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        edittext_cap.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Starts at the big-companies answer, cap code 2.
        seekbar_cap.setProgress(50);

        calculate = (Button) getView().findViewById(R.id.calculate);
        calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each sentence joins a fixed prefix with the label currently in the matching
                // EditText; for example, at the default risk stop this gives "You can take medium
                // risk".
                String age_text = "Your current age " + edittext_age.getText(),
                        risk_text = "You can take " + edittext_risk.getText() + " risk",
                        horizon_text = "Your investment horizon is " + edittext_horizon.getText(),
                        cap_text;

                // Compares the cap label against the two strings the cap listener writes; "Not
                // sure" and any other text fall through to the last sentence.
                if (edittext_cap.getText().toString().equalsIgnoreCase("Yes")) {
                    cap_text = "You prefer small and mid companies";
                } else if (edittext_cap.getText().toString().equalsIgnoreCase("No, I prefer big companies")) {
                    cap_text = "You prefer big companies";
                } else {
                    cap_text = "You are not sure of what companies to choose";
                }

                Fragment fragment = new FragmentCalculatorAssetDetails();

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                Bundle bundle = new Bundle();
                // The details screen computes the split from the numeric codes and uses the
                // sentences only in its share text.
                bundle.putString("title", "asset-allocation");
                bundle.putInt("age", age);
                bundle.putInt("risk", risk);
                bundle.putInt("horizon", horizon);
                bundle.putInt("cap", cap);
                bundle.putString("age_text", age_text);
                bundle.putString("risk_text", risk_text);
                bundle.putString("horizon_text", horizon_text);
                bundle.putString("cap_text", cap_text);

                fragment.setArguments(bundle);

                // On the back stack, so Back returns to this form with its answers.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                fragmentTransaction.commit();
            }
        });

        reset = (Button) getView().findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bar's listener runs only if this value differs from its current stop, and in
                // that case it also resets the label and code.
                seekbar_age.setProgress(66);
                seekbar_risk.setProgress(50);
                seekbar_horizon.setProgress(33);
                seekbar_cap.setProgress(50);
            }
        });
    }
}
