/*
 * Collects the details for one savings goal and passes them on. Arguments supply the goal title
 * and tagline, defaulting to the holiday goal, and, when they include a name, earlier answers that
 * prefill the form. Values are read in onCreateView and pushed into the views in
 * onActivityCreated, after the layout exists. On Done, all four text fields must be non-empty. The
 * answers and both spinner choices are then bundled under the same keys and sent to Goals3Fragment
 * when the quick-test risk entry is chosen, or to Goals4Fragment otherwise, while Cancel pops the
 * back stack.
 */
package com.ixlevia.fragment_backend;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlevia.R;
import com.ixlevia.utils.Utils;

public class Goals2Fragment extends Fragment {

    /**
     * The display strings are also the stored values. The selected text goes into the bundle, and
     * prefill finds the index by matching it back against this array.
     */
    String[] INFLATION = {"5%", "6%", "7%", "8%", "9%", "10%"};
    /**
     * Choosing the last entry sends the user to Goals3Fragment instead of Goals4Fragment.
     */
    String[] RISK = {"Conservative", "Moderate", "Aggressive", "Not sure? Take a quick test"};
    Button btn_goals2_cancel, btn_goals2_done;
    TextView txt_goals2_heading, txt_goals2_subheading;
    ArrayAdapter<String> arrayAdapter = null;
    AppCompatSpinner spinner_goals2_inflation, spinner_goals2_risk;
    EditText etxt_goals2_name, etxt_goals2_age, etxt_goals2_money, etxt_goals2_years;
    /**
     * These stay empty strings until the arguments or the Done click fill them; an empty name
     * marks the form as not prefilled.
     */
    String goal = "", goal_text = "", name = "", age = "", money = "", years = "", inflation = "", risk = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_goals2, container, false);

        // The two-argument getString returns "" for a missing key, so the isEmpty check below
        // covers both no arguments and no goal key.
        if (getArguments() != null) {
            goal = getArguments().getString("goal", "");
        }
        // Example: opened with no arguments, the screen shows the holiday goal and its tagline.
        if (goal.isEmpty())
            goal = "Holiday";

        if (getArguments() != null) {
            goal_text = getArguments().getString("goal_text", "");
        }
        if (goal_text.isEmpty())
            goal_text = "Fancy a holiday? Make it happen";

        // Prefill happens only when a name is passed. The other five values are read as-is and are
        // null if their keys are absent.
        if (getArguments() != null
                && (getArguments().getString("name") != null)) {
            name = getArguments().getString("name");
            age = getArguments().getString("age");
            money = getArguments().getString("money");
            years = getArguments().getString("years");
            inflation = getArguments().getString("inflation");
            risk = getArguments().getString("risk");
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro");

        txt_goals2_heading = (TextView) getView().findViewById(R.id.txt_goals2_heading);
        // The stored goal string and the resources are passed to Utils.getMultilingualString, and
        // its result is shown as the heading.
        txt_goals2_heading.setText(Utils.getMultilingualString(getResources(), goal));

        txt_goals2_subheading = (TextView) getView().findViewById(R.id.txt_goals2_subheading);
        txt_goals2_subheading.setText(Utils.getMultilingualString(getResources(), goal_text));

        etxt_goals2_name = (EditText) getView().findViewById(R.id.etxt_goals2_name);
        etxt_goals2_age = (EditText) getView().findViewById(R.id.etxt_goals2_age);
        etxt_goals2_money = (EditText) getView().findViewById(R.id.etxt_goals2_money);
        etxt_goals2_years = (EditText) getView().findViewById(R.id.etxt_goals2_years);
        // Prefilled text fields come back exactly as submitted, since Done stores the raw EditText
        // text.
        if (!name.isEmpty()) {
            etxt_goals2_name.setText(name);
            etxt_goals2_age.setText(age);
            etxt_goals2_money.setText(money);
            etxt_goals2_years.setText(years);
        }

        arrayAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_grey, INFLATION);
        arrayAdapter
                .setDropDownViewResource(R.layout.spinner_grey_dropdown);
        spinner_goals2_inflation = (AppCompatSpinner) getView().findViewById(
                R.id.spinner_goals2_inflation);
        // The spinner keeps its own adapter, so reusing arrayAdapter for the risk list below
        // doesn't disturb this one.
        spinner_goals2_inflation.setAdapter(arrayAdapter);

        if (!name.isEmpty()) {
            // getPosition matches the stored text by equals. For example, inflation "7%" selects
            // index 2 of INFLATION.
            spinner_goals2_inflation.setSelection(((ArrayAdapter<String>) spinner_goals2_inflation.getAdapter()).getPosition(inflation));
        }

        arrayAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_grey, RISK);
        arrayAdapter
                .setDropDownViewResource(R.layout.spinner_grey_dropdown);
        spinner_goals2_risk = (AppCompatSpinner) getView().findViewById(
                R.id.spinner_goals2_risk);
        spinner_goals2_risk.setAdapter(arrayAdapter);

        if (!name.isEmpty()) {
            // The same lookup applies to risk: "Aggressive" gives index 2, and the quick-test
            // entry gives index 3.
            spinner_goals2_risk.setSelection(((ArrayAdapter<String>) spinner_goals2_risk.getAdapter()).getPosition(risk));
        }

        btn_goals2_cancel = (Button) getView().findViewById(R.id.btn_goals2_cancel);
        btn_goals2_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops synchronously back to the previous screen, dropping whatever was typed.
                getFragmentManager().popBackStackImmediate();
            }
        });

        btn_goals2_done = (Button) getView().findViewById(R.id.btn_goals2_done);
        btn_goals2_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // These values are kept in fields. When back later returns to this fragment and
                // its view is rebuilt without a name argument, onActivityCreated refills the form
                // from them.
                name = etxt_goals2_name.getText().toString();
                age = etxt_goals2_age.getText().toString();
                money = etxt_goals2_money.getText().toString();
                years = etxt_goals2_years.getText().toString();
                inflation = spinner_goals2_inflation.getSelectedItem().toString();
                risk = spinner_goals2_risk.getSelectedItem().toString();

                // Only the four text inputs are checked. The spinners always have a selection,
                // because both arrays are non-empty.
                if (!name.isEmpty() && !age.isEmpty() && !money.isEmpty() && !years.isEmpty()) {

                    Log.d(Utils.LOG_TAG, "name = " + name);
                    Log.d(Utils.LOG_TAG, "age = " + age);
                    Log.d(Utils.LOG_TAG, "money = " + money);
                    Log.d(Utils.LOG_TAG, "years = " + years);
                    Log.d(Utils.LOG_TAG, "inflation = " + inflation);
                    Log.d(Utils.LOG_TAG, "risk = " + risk);

                    // Compared, ignoring case, against the literal last RISK entry; any other
                    // choice goes to Goals4Fragment.
                    if (risk.equalsIgnoreCase("Not sure? Take a quick test")) {
                        Log.d(Utils.LOG_TAG, "risk = " + risk);
                        Fragment fragment = new Goals3Fragment();
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                        // The bundle here and in the else branch carries the same eight keys; only
                        // the target fragment differs.
                        Bundle bundle = new Bundle();
                        bundle.putString("goal", goal);
                        bundle.putString("goal_text", goal_text);
                        bundle.putString("name", name);
                        bundle.putString("age", age);
                        bundle.putString("money", money);
                        bundle.putString("years", years);
                        bundle.putString("inflation", inflation);
                        bundle.putString("risk", risk);

                        fragment.setArguments(bundle);

                        // Added to the back stack, so back from the next screen returns to this
                        // form.
                        fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    } else {
                        Log.d(Utils.LOG_TAG, "risk = " + risk);
                        Fragment fragment = new Goals4Fragment();
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                        Bundle bundle = new Bundle();
                        bundle.putString("goal", goal);
                        bundle.putString("goal_text", goal_text);
                        bundle.putString("name", name);
                        bundle.putString("age", age);
                        bundle.putString("money", money);
                        bundle.putString("years", years);
                        bundle.putString("inflation", inflation);
                        bundle.putString("risk", risk);

                        fragment.setArguments(bundle);

                        fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                } else {
                    // Shown when any of the four text fields is empty. No navigation happens, and
                    // the typed values stay in place.
                    String message = "Please fill all fields";
                    Snackbar
                            .make(view, message, Snackbar.LENGTH_LONG)
                            .setAction(getResources().getString(R.string.close), null).show();
                }
            }
        });
    }
}
