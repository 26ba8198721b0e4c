/*
 * Scores a twelve-question risk questionnaire and passes the result on to the next goal screen.
 * onCreate copies the incoming goal details from the fragment arguments into string fields.
 * onActivityCreated binds each spinner to its own answer list and wires the two buttons. The Done
 * handler turns the selected positions into a score through getValue, stores the matching profile
 * in the risk field, and bundles it with the other goal fields into a new Goals2Fragment that
 * replaces this one on the back stack. Cancel simply pops back to the previous screen.
 */
package com.ixlevia.fragment_backend;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.ixlevia.R;
import com.ixlevia.utils.Utils;

public class Goals3Fragment extends Fragment {

    /**
     * Goal details received as arguments, all kept as strings. They are passed on unchanged except
     * risk, which the Done handler overwrites with the computed profile.
     */
    String goal, goal_text, name, age, money, years, inflation, risk;
    /**
     * Filled only on the Retirement branch of onCreate.
     */
    String current_age, retire_age, retire_life_expectancy, retire_expense, savings, corpus_return;
    /**
     * Scratch reference reused for each spinner's adapter. Each spinner keeps the adapter it was
     * given, so reassigning this field does not affect spinners set up earlier.
     */
    ArrayAdapter<String> arrayAdapter = null;
    /**
     * One spinner per question, a1 through a12. The number in each name is the question number the
     * Done handler passes to getValue for that spinner.
     */
    AppCompatSpinner spinner_goals3_a1, spinner_goals3_a2, spinner_goals3_a3, spinner_goals3_a4;
    AppCompatSpinner spinner_goals3_a5, spinner_goals3_a6, spinner_goals3_a7, spinner_goals3_a8;
    AppCompatSpinner spinner_goals3_a9, spinner_goals3_a10, spinner_goals3_a11, spinner_goals3_a12;
    Button btn_goals3_cancel, btn_goals3_done;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present and carry a goal, because a missing bundle or a null goal
        // throws when getString or equalsIgnoreCase is called. The match ignores case, so
        // retirement or RETIREMENT also take the first branch.
        goal=getArguments().getString("goal");
        goal_text=getArguments().getString("goal_text");
        Log.d(Utils.LOG_TAG,"goal = "+goal);
        // A Retirement goal also reads retirement keys, which no screen sends yet.
        if(goal.equalsIgnoreCase("Retirement")){
            name=getArguments().getString("name");
            age=getArguments().getString("age");
            money=getArguments().getString("money");
            years=getArguments().getString("years");
            current_age=getArguments().getString("current_age");
            retire_age=getArguments().getString("retire_age");
            retire_life_expectancy=getArguments().getString("retire_life_expectancy");
            retire_expense=getArguments().getString("retire_expense");
            savings=getArguments().getString("savings");
            corpus_return=getArguments().getString("corpus_return");
            inflation=getArguments().getString("inflation");
            risk=getArguments().getString("risk");
        }
        else {
            name=getArguments().getString("name");
            age=getArguments().getString("age");
            money=getArguments().getString("money");
            years=getArguments().getString("years");
            inflation=getArguments().getString("inflation");
            risk=getArguments().getString("risk");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching. The views are looked up later in onActivityCreated, once
        // getView returns this layout.
        return inflater.inflate(R.layout.fragment_goals3, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro");

        // Each block pairs one spinner with its own string array, risk_a1 to risk_a12. The order
        // of items in each array decides which position getValue scores, so reordering an array
        // changes the score.
        arrayAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_grey, getResources().getStringArray(R.array.risk_a1));
        arrayAdapter.setDropDownViewResource(R.layout.spinner_grey_dropdown);
        spinner_goals3_a1 = (AppCompatSpinner) getView().findViewById(R.id.spinner_goals3_a1);
        spinner_goals3_a1.setAdapter(arrayAdapter);

        arrayAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_grey, getResources().getStringArray(R.array.risk_a2));
        arrayAdapter.setDropDownViewResource(R.layout.spinner_grey_dropdown);
        spinner_goals3_a2 = (AppCompatSpinner) getView().findViewById(R.id.spinner_goals3_a2);
        spinner_goals3_a2.setAdapter(arrayAdapter);

        arrayAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_grey, getResources().getStringArray(R.array.risk_a3));
        arrayAdapter.setDropDownViewResource(R.layout.spinner_grey_dropdown);
        spinner_goals3_a3 = (AppCompatSpinner) getView().findViewById(R.id.spinner_goals3_a3);
        spinner_goals3_a3.setAdapter(arrayAdapter);

        arrayAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_grey, getResources().getStringArray(R.array.risk_a4));
        arrayAdapter.setDropDownViewResource(R.layout.spinner_grey_dropdown);
        spinner_goals3_a4 = (AppCompatSpinner) getView().findViewById(R.id.spinner_goals3_a4);
        spinner_goals3_a4.setAdapter(arrayAdapter);

        arrayAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_grey, getResources().getStringArray(R.array.risk_a5));
        arrayAdapter.setDropDownViewResource(R.layout.spinner_grey_dropdown);
        spinner_goals3_a5 = (AppCompatSpinner) getView().findViewById(R.id.spinner_goals3_a5);
        spinner_goals3_a5.setAdapter(arrayAdapter);

        arrayAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_grey, getResources().getStringArray(R.array.risk_a6));
        arrayAdapter.setDropDownViewResource(R.layout.spinner_grey_dropdown);
        spinner_goals3_a6 = (AppCompatSpinner) getView().findViewById(R.id.spinner_goals3_a6);
        spinner_goals3_a6.setAdapter(arrayAdapter);

        arrayAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_grey, getResources().getStringArray(R.array.risk_a7));
        arrayAdapter.setDropDownViewResource(R.layout.spinner_grey_dropdown);
        spinner_goals3_a7 = (AppCompatSpinner) getView().findViewById(R.id.spinner_goals3_a7);
        spinner_goals3_a7.setAdapter(arrayAdapter);

        arrayAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_grey, getResources().getStringArray(R.array.risk_a8));
        arrayAdapter.setDropDownViewResource(R.layout.spinner_grey_dropdown);
        spinner_goals3_a8 = (AppCompatSpinner) getView().findViewById(R.id.spinner_goals3_a8);
        spinner_goals3_a8.setAdapter(arrayAdapter);

        arrayAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_grey, getResources().getStringArray(R.array.risk_a9));
        arrayAdapter.setDropDownViewResource(R.layout.spinner_grey_dropdown);
        spinner_goals3_a9 = (AppCompatSpinner) getView().findViewById(R.id.spinner_goals3_a9);
        spinner_goals3_a9.setAdapter(arrayAdapter);

        arrayAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_grey, getResources().getStringArray(R.array.risk_a10));
        arrayAdapter.setDropDownViewResource(R.layout.spinner_grey_dropdown);
        spinner_goals3_a10 = (AppCompatSpinner) getView().findViewById(R.id.spinner_goals3_a10);
        spinner_goals3_a10.setAdapter(arrayAdapter);

        arrayAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_grey, getResources().getStringArray(R.array.risk_a11));
        arrayAdapter.setDropDownViewResource(R.layout.spinner_grey_dropdown);
        spinner_goals3_a11 = (AppCompatSpinner) getView().findViewById(R.id.spinner_goals3_a11);
        spinner_goals3_a11.setAdapter(arrayAdapter);

        arrayAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_grey, getResources().getStringArray(R.array.risk_a12));
        arrayAdapter.setDropDownViewResource(R.layout.spinner_grey_dropdown);
        spinner_goals3_a12 = (AppCompatSpinner) getView().findViewById(R.id.spinner_goals3_a12);
        spinner_goals3_a12.setAdapter(arrayAdapter);

        // Cancel button
        btn_goals3_cancel=(Button)getView().findViewById(R.id.btn_goals3_cancel);
        btn_goals3_cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Returns to the previous back stack entry at once, without computing a risk or
                // opening Goals2Fragment.
                getFragmentManager().popBackStackImmediate();
            }
        });

        // Done Button
        btn_goals3_done=(Button)getView().findViewById(R.id.btn_goals3_done);
        btn_goals3_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions are zero-based indexes into each spinner's array. A spinner with no
                // selection reports -1, which getValue scores as 0.0.
                Integer value1 = spinner_goals3_a1.getSelectedItemPosition();
                Integer value2 = spinner_goals3_a2.getSelectedItemPosition();
                Integer value3 = spinner_goals3_a3.getSelectedItemPosition();
                Integer value4 = spinner_goals3_a4.getSelectedItemPosition();
                Integer value5 = spinner_goals3_a5.getSelectedItemPosition();
                Integer value6 = spinner_goals3_a6.getSelectedItemPosition();
                Integer value7 = spinner_goals3_a7.getSelectedItemPosition();
                Integer value8 = spinner_goals3_a8.getSelectedItemPosition();
                Integer value9 = spinner_goals3_a9.getSelectedItemPosition();
                Integer value10 = spinner_goals3_a10.getSelectedItemPosition();
                Integer value11 = spinner_goals3_a11.getSelectedItemPosition();
                Integer value12 = spinner_goals3_a12.getSelectedItemPosition();

                // Question 6 is scored on its own three-step scale, and every other question uses
                // the four-step scale in getValue.
                Double baseValue1 = getValue(1,value1);
                Double baseValue2 = getValue(2,value2);
                Double baseValue3 = getValue(3,value3);
                Double baseValue4 = getValue(4,value4);
                Double baseValue5 = getValue(5,value5);
                Double baseValue6 = getValue(6,value6);
                Double baseValue7 = getValue(7,value7);
                Double baseValue8 = getValue(8,value8);
                Double baseValue9 = getValue(9,value9);
                Double baseValue10 = getValue(10,value10);
                Double baseValue11 = getValue(11,value11);
                Double baseValue12 = getValue(12,value12);

                // The sum ranges from 0.0, when every answer is the last scored option, to 6.1,
                // when every answer is the first (eleven times 0.5 plus 0.6).
                Double risk_taking_ability = baseValue1 + baseValue2 + baseValue3 + baseValue4 + baseValue5 + baseValue6 + baseValue7 +
                        baseValue8 + baseValue9 + baseValue10 + baseValue11 + baseValue12;

                // The bands are at most 2, above 2 up to 3.4, and above 3.4. Example: eleven
                // answers at position 2 give about 2.2, plus 0.0 for question 6, which is
                // Moderate. Every answer at position 1 gives 3.3 plus 0.4, which is 3.7 and
                // Aggressive.
                if(risk_taking_ability<=2)
                    risk = "Conservative";
                else if(risk_taking_ability>2 && risk_taking_ability<=3.4)
                    risk = "Moderate";
                else
                    risk = "Aggressive";

                Log.d(Utils.LOG_TAG,"RISK = "+risk+" VALUE = "+risk_taking_ability);

                // The new fragment gets a fresh bundle. The risk put into it is the band just
                // computed, not the value that arrived in the arguments.
                Fragment fragment = new Goals2Fragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                Bundle bundle=new Bundle();
                // Only these keys are forwarded.
                bundle.putString("goal",goal);
                bundle.putString("goal_text",goal_text);
                bundle.putString("name",name);
                bundle.putString("age",age);
                bundle.putString("money",money);
                bundle.putString("years",years);
                bundle.putString("inflation",inflation);
                bundle.putString("risk",risk);
                fragment.setArguments(bundle);
                // Replacing this fragment and adding the transaction to the back stack means Back
                // from Goals2Fragment returns to this questionnaire.
                transaction.replace(R.id.frame_content_backend, fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }

    /**
     * Maps a question number and a selected position to that answer's weight. Question 6 weighs
     * its three options 0.6, 0.4 and 0.0, and every other question weighs its four options 0.5,
     * 0.3, 0.2 and 0.0. Any other position, such as -1, leaves the default 0.0. Example:
     * getValue(6, 1) returns 0.4 and getValue(2, 1) returns 0.3.
     */
    public Double getValue(Integer questionNum,Integer value){
        Double result = 0.0;

        // Both Integer arguments are unboxed for these comparisons, so a null argument throws.
        if(questionNum == 6){
            if(value == 0)
                result = 0.6;
            if(value == 1)
                result = 0.4;
            if(value == 2)
                result = 0.0;
        }
        else{
            if(value == 0)
                result = 0.5;
            if(value == 1)
                result = 0.3;
            if(value == 2)
                result = 0.2;
            if(value == 3)
                result = 0.0;
        }
        return result;
    }

}
