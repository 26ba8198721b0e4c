/*
 * Collects eight EPF inputs from a form, checks them, and opens the EPF result screen with them.
 * onCreateView inflates the layout, and onActivityCreated then finds the fields and attaches two
 * click handlers, so every lookup relies on that view already existing. The calculate handler
 * turns blank fields into "0", parses each value as a double, and rejects a current age above the
 * retirement age. It then passes the numbers in a Bundle to FragmentCalculatorEPFDetails, which
 * reads them back under the same keys. The reset handler fills the form with a sample case rather
 * than clearing it.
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

public class FragmentCalculatorEPFCenter extends Fragment {

    Button calculate,reset;
    /**
     * Form fields bound in onActivityCreated; each one feeds exactly one Bundle key on calculate.
     */
    EditText edittext_age,edittext_retage,edittext_epf,edittext_empc,edittext_emprc,edittext_GrthRate,edittext_Rate,edittext_cpf;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootview = inflater.inflate(R.layout.fragment_calculator_epf_center,container,false);
        return rootview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The host activity must be an AppCompatActivity with a support action bar, because the
        // next two lines cast to it and call show and setTitle.
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("      Money Planner");
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        edittext_age=(EditText) getView().findViewById(R.id.edittext_age);
        edittext_retage=(EditText) getView().findViewById(R.id.edittext_retage);
        edittext_epf=(EditText) getView().findViewById(R.id.edittext_epf);
        edittext_empc=(EditText) getView().findViewById(R.id.edittext_empc);
        edittext_emprc=(EditText) getView().findViewById(R.id.edittext_emprc);
        edittext_GrthRate=(EditText) getView().findViewById(R.id.edittext_GrthRate);
        edittext_Rate=(EditText) getView().findViewById(R.id.edittext_Rate);
        edittext_cpf=(EditText) getView().findViewById(R.id.edittext_cpf);

        calculate=(Button) getView().findViewById(R.id.calculate);
        calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String age=edittext_age.getText().toString();
                // A blank field counts as zero, so an empty form still parses, and with both ages
                // at 0 it reaches a one-row result table.
                if(age.equalsIgnoreCase("")){
                    age="0";
                }
                String retage=edittext_retage.getText().toString();
                if(retage.equalsIgnoreCase("")){
                    retage="0";
                }
                String epf=edittext_epf.getText().toString();
                if(epf.equalsIgnoreCase("")){
                    epf="0";
                }
                String empc=edittext_empc.getText().toString();
                if(empc.equalsIgnoreCase("")){
                    empc="0";
                }
                String emprc=edittext_emprc.getText().toString();
                if(emprc.equalsIgnoreCase("")){
                    emprc="0";
                }
                String grthrate=edittext_GrthRate.getText().toString();
                if(grthrate.equalsIgnoreCase("")){
                    grthrate="0";
                }
                String rate=edittext_Rate.getText().toString();
                if(rate.equalsIgnoreCase("")){
                    rate="0";
                }
                String cpf=edittext_cpf.getText().toString();
                if(cpf.equalsIgnoreCase("")){
                    cpf="0";
                }
                // Double.parseDouble can still throw for text such as "." or "-", and the catch
                // below turns that into a toast without leaving the form.
                try {
                    double cur=Double.parseDouble(age);
                    double ret=Double.parseDouble(retage);
                    // Equal ages pass this check, and the details screen then builds a single row
                    // for that age.
                    if(cur>ret){
                        Toast.makeText(getActivity(), "Retirement age cannot be less than current age", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Keys written here must match the getDouble calls in
                    // FragmentCalculatorEPFDetails, because a missing key reads back there as 0.0.
                    Fragment fragment=new FragmentCalculatorEPFDetails();
                    FragmentTransaction transaction=getActivity().getSupportFragmentManager().beginTransaction();
                    Bundle bundle=new Bundle();
                    bundle.putString("title","epf-calculator");
                    bundle.putDouble("curage",Double.parseDouble(age));
                    bundle.putDouble("retage",Double.parseDouble(retage));
                    bundle.putDouble("epf",Double.parseDouble(epf));
                    bundle.putDouble("empc",Double.parseDouble(empc));
                    bundle.putDouble("emprc",Double.parseDouble(emprc));
                    bundle.putDouble("grthrate",Double.parseDouble(grthrate));
                    bundle.putDouble("rate",Double.parseDouble(rate));
                    bundle.putDouble("cpf",Double.parseDouble(cpf));

                    fragment.setArguments(bundle);
                    // The back stack entry lets Back return to this form, and replace swaps out
                    // whatever fragment currently sits in frame_content_backend.
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.frame_content_backend, fragment);
                    transaction.commit();
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), "Please enter valid numbers", Toast.LENGTH_LONG).show();
                }
            }
        });

        reset=(Button) getView().findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sample case is age 26 retiring at 60, a balance of 5000, 1500 from each
                // side, 12% growth and interest, and a pension balance of 25000, which gives 35
                // result rows for ages 26 to 60.
                edittext_age.setText("26");
                edittext_retage.setText("60");
                edittext_epf.setText("5000");
                edittext_empc.setText("1500");
                edittext_emprc.setText("1500");
                edittext_GrthRate.setText("12");
                edittext_Rate.setText("12");
                edittext_cpf.setText("25000");
            }
        });

    }


}
