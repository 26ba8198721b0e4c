/*
 * Lets the user pick a model-portfolio risk profile and then an investment type, and opens the
 * purchase screen with both. Three rows call goToPurchase with a fixed profile name. A fourth row
 * opens a dialog of three regular-income variants, whose OK button passes the selected one on.
 * goToPurchase shows a second single-choice dialog, lumpsum or SIP, and on OK replaces the content
 * frame with ModelPortfolioPurchaseFragment, carrying "risk_profile" and "invest_type" arguments.
 * The fields risk and invest_type hold each dialog's current selection between its item callback
 * and its OK callback.
 */
package com.ixlevia.fragment_backend;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixlevia.R;
import com.ixlevia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ModelPortfolio1Fragment extends Fragment {
    ImageView img_heading;
    RelativeLayout rel_aggressive,rel_moderate,rel_conservative,rel_mrp;
    /**
     * The current investment-type selection: item clicks write it, and the OK callback in
     * goToPurchase reads it.
     */
    String invest_type="Lumpsum";
    /**
     * The current regular-income selection. The rel_mrp click handler overwrites it before its
     * dialog appears, so this initial value never reaches goToPurchase.
     */
    String risk="Regular Income Aggressive Investor";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_model_portfolio1,
                container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        appCompatActivity.getSupportActionBar().show();                                         // init the toolbar
        appCompatActivity.getSupportActionBar().setTitle("      Swaraj FinPro");

        img_heading=(ImageView)getView().findViewById(R.id.img_heading);
        img_heading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the top back-stack entry synchronously, so the heading image works as a
                // back control.
                getFragmentManager().popBackStackImmediate();
            }
        });

        rel_aggressive=(RelativeLayout)getView().findViewById(R.id.rel_aggressive);
        rel_aggressive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These fixed English strings, not localized labels, become the "risk_profile"
                // argument.
                goToPurchase("Aggressive");

            }
        });
        rel_moderate=(RelativeLayout)getView().findViewById(R.id.rel_moderate);
        rel_moderate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPurchase("Moderate");

            }
        });
        rel_conservative=(RelativeLayout)getView().findViewById(R.id.rel_conservative);
        rel_conservative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPurchase("Conservative");

            }
        });
        rel_mrp=(RelativeLayout)getView().findViewById(R.id.rel_mrp);
        rel_mrp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                builder.setTitle(getResources().getString(R.string.what_type_of_regular_income)+"?");

                List<String> list = new ArrayList<>();
                list.add(getResources().getString(R.string.regular_Income_Aggressive));
                list.add(getResources().getString(R.string.regular_Income_Moderate));
                list.add(getResources().getString(R.string.regular_Income_Conservative));
                // The array order fixes the meaning of the dialog index: 0 is aggressive, 1 is
                // moderate, 2 is conservative.
                final String[] namesList = list.toArray(new String[list.size()]);

                // default selected item
                risk="Regular Income Aggressive";

                // The field is reset just above to match preselected index 0, so pressing OK
                // without tapping a row sends "Regular Income Aggressive". Tapping a row only
                // updates the field and does not close the dialog. For example, tapping the second
                // row sets risk to "Regular Income Moderate".
                builder.setSingleChoiceItems(namesList, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(Utils.LOG_TAG,"which = "+which);

                        // based on the selection set the variable
                        if(which==0)
                            risk="Regular Income Aggressive";
                        if(which==1)
                            risk="Regular Income Moderate";
                        if(which==2)
                            risk="Regular Income Conservative";

                        Log.d(Utils.LOG_TAG,risk);
                    }
                });
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The field's value at OK time is passed as goToPurchase's parameter,
                        // which opens the second dialog.
                        Log.d(Utils.LOG_TAG,risk);

                        // function call to next fragment
                        goToPurchase(risk);
                    }
                });
                // Cancel only dismisses the dialog; no fragment change happens.
                builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

                builder.create().show();
            }
        });
    }

    /**
     * Asks for the investment type, then opens the purchase screen. The risk parameter shadows the
     * field of the same name and is stored in the bundle right away.
     */
    public void goToPurchase(String risk){
        // The bundle is final because the OK listener captures it. "invest_type" is added only
        // inside that listener, after the user has chosen.
        final Bundle bundle = new Bundle();
        bundle.putString("risk_profile",risk);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setTitle(getResources().getString(R.string.what_is_your_investment_type)+"?");

        List<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.lumpsum));
        list.add(getResources().getString(R.string.sip));
        final String[] namesList = list.toArray(new String[list.size()]);

        // default selected item
        invest_type="Lumpsum";

        // invest_type is reset to "Lumpsum" just above to match preselected index 0, so pressing
        // OK with no tap still sends a defined type.
        builder.setSingleChoiceItems(namesList, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.d(Utils.LOG_TAG,"which = "+which);

                // based on the selection set the variable
                if(which==0)
                    invest_type="Lumpsum";
                else
                    invest_type="SIP";
                // Any index other than 0 maps to "SIP"; with two items, that means index 1.
                Log.d(Utils.LOG_TAG,invest_type);
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Log.d(Utils.LOG_TAG,"in positive "+invest_type);

                // function call to next fragment
                Fragment frag = new ModelPortfolioPurchaseFragment();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // invest_type is read when OK is pressed, so it reflects the last tapped row, not
                // the value at the moment the dialog opened.
                bundle.putString("invest_type", invest_type);
                frag.setArguments(bundle);
                ft.replace(R.id.frame_content_backend, frag);             //new Value Int for frame layout in activity from your fragment
                ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                // Back returns from the purchase screen to this fragment.
                ft.addToBackStack(null);
                ft.commit();                                          // this will close the current fragment layout and show the newly called fragment
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        builder.create().show();
    }

    /**
     * The body is empty; all view setup happens in onActivityCreated.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }


}
