/*
 * Collects a child's name and six numbers for an education savings plan, checks them, and opens
 * FragmentCalculatorEducationDetails with them. onActivityCreated binds the fields and sets two
 * click handlers on the already inflated layout. The calculate handler requires a non-empty name,
 * turns blank numeric fields into "0", and requires the education age to be above the current age.
 * It then sends everything in a Bundle under the keys the details fragment reads. The reset
 * handler empties every field.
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
import android.widget.Toast;

import com.ixlevia.R;

public class FragmentCalculatorEducationCenter extends Fragment {

    Button calculate,reset;
    /**
     * Form fields bound in onActivityCreated; the name goes into the Bundle as a string and the
     * rest as doubles.
     */
    EditText edittext_name,edittext_age,edittext_profage,edittext_educost,edittext_price,edittext_rate,edittext_investment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_calculator_education_center,container,false);
        return rootview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The host activity must be an AppCompatActivity with a support action bar, because the
        // next two lines cast to it and call show and setTitle.
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("      Money Planner");
        edittext_name=(EditText) getView().findViewById(R.id.edittext_name);
        edittext_age=(EditText) getView().findViewById(R.id.edittext_age);
        edittext_profage=(EditText) getView().findViewById(R.id.edittext_profage);
        edittext_educost=(EditText) getView().findViewById(R.id.edittext_educost);
        edittext_price=(EditText) getView().findViewById(R.id.edittext_price);
        edittext_rate=(EditText) getView().findViewById(R.id.edittext_rate);
        edittext_investment=(EditText) getView().findViewById(R.id.edittext_investment);

        calculate=(Button) getView().findViewById(R.id.calculate);
        calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name=edittext_name.getText().toString();
                // Only an exact empty string is refused, so a name made of spaces passes and is
                // shown as typed on the results screen.
                if(name.equalsIgnoreCase("")){
                    // setError marks the field and the toast repeats the message, and returning
                    // here keeps the form on screen.
                    edittext_name.setError("Enter child name");
                    Toast.makeText(getActivity(), "Enter child name", Toast.LENGTH_LONG).show();
                    return;
                }
                String age=edittext_age.getText().toString();
                // Blank numeric fields become "0" so that Double.parseDouble gets a number.
                if(age.equalsIgnoreCase("")){
                    age="0";
                }
                String profage=edittext_profage.getText().toString();
                if(profage.equalsIgnoreCase("")){
                    profage="0";
                }
                String educost=edittext_educost.getText().toString();
                if(educost.equalsIgnoreCase("")){
                    educost="0";
                }
                String price=edittext_price.getText().toString();
                if(price.equalsIgnoreCase("")){
                    price="0";
                }
                String rate=edittext_rate.getText().toString();
                if(rate.equalsIgnoreCase("")){
                    rate="0";
                }
                String investment=edittext_investment.getText().toString();
                if(investment.equalsIgnoreCase("")){
                    investment="0";
                }

                // The transaction is begun before parsing, but every failure path below returns
                // before commit, so bad input never changes the screen.
                Fragment fragment=new FragmentCalculatorEducationDetails();
                FragmentTransaction transaction=getActivity().getSupportFragmentManager().beginTransaction();
                Bundle bundle=new Bundle();
                bundle.putString("title","education-planner");
                bundle.putString("name",name);
                // All parsing happens inside this try, so text such as "." or "-" lands in the
                // catch and returns.
                try {
                    // An education age not above the current age leaves no year to save in.
                    if(Double.parseDouble(age)>=Double.parseDouble(profage)){
                        Toast.makeText(getActivity(), "Age for higher education must be more than current age", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Keys must match the getDouble calls in FragmentCalculatorEducationDetails,
                    // and storing the ages as doubles keeps any fractional part.
                    bundle.putDouble("age",Double.parseDouble(age));
                    bundle.putDouble("profage",Double.parseDouble(profage));
                    bundle.putDouble("educost",Double.parseDouble(educost));
                    bundle.putDouble("price",Double.parseDouble(price));
                    bundle.putDouble("rate",Double.parseDouble(rate));
                    bundle.putDouble("investment",Double.parseDouble(investment));
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), "Please enter valid numbers", Toast.LENGTH_LONG).show();
                    return;
                }

                fragment.setArguments(bundle);
                // The back stack entry lets Back return to this form with its inputs, and replace
                // swaps the fragment held in frame_content_backend.
                transaction.addToBackStack(null);
                transaction.replace(R.id.frame_content_backend, fragment);
                transaction.commit();
            }
        });

        reset=(Button) getView().findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset empties the form, so pressing calculate right after it stops at the
                // missing name.
                edittext_name.setText("");
                edittext_age.setText("");
                edittext_profage.setText("");
                edittext_educost.setText("");
                edittext_price.setText("");
                edittext_rate.setText("");
                edittext_investment.setText("");
            }
        });

    }


}
