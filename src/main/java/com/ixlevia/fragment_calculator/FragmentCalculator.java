/*
 * Shows a grid of calculator tiles and opens the matching calculator screen when a tile is tapped.
 * onCreateView inflates the layout; onActivityCreated then fills a list of twelve Calculator
 * items, each an image and a title, gives it to a CalculatorAdaptor that backs the GridView, and
 * attaches the click listener. The listener turns the tapped position into a new fragment plus a
 * slug title. It passes the title in the fragment's arguments and swaps the fragment into the
 * activity's content frame on the back stack. The order of the list and the listener's position
 * checks must stay in step, or a tile opens the wrong screen.
 */
package com.ixlevia.fragment_calculator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixlevia.R;
import com.ixlevia.adaptor.CalculatorAdaptor;
import com.ixlevia.pojo.Calculator;

import java.util.ArrayList;
import java.util.List;

public class FragmentCalculator extends Fragment {

    GridView gridView;
    CalculatorAdaptor calculatorAdaptor;
    /**
     * Tiles in display order: index i here is the position the click listener receives for the
     * same tile.
     */
    List<Calculator> calculatorList;
    TextView owl_text;

    public FragmentCalculator() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_calculator, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro");

        // A new list is made each time the view is set up, so tiles are not added twice when the
        // fragment returns from the back stack.
        calculatorList = new ArrayList<>();

        // Each tile pairs a drawable resource with its visible title; this first one sits at
        // position 0 and opens the crorepati screen.
        Calculator calculator = new Calculator();
        calculator.setResId(R.drawable.calc_crorepati);
        calculator.setCalculatorTitle("Become A Crorepati");
        calculatorList.add(calculator);

        Calculator calculator1 = new Calculator();
        calculator1.setResId(R.drawable.calc_sip);
        calculator1.setCalculatorTitle("SIP Calculator");
        calculatorList.add(calculator1);

        Calculator calculator2 = new Calculator();
        calculator2.setResId(R.drawable.calc_retirement);
        calculator2.setCalculatorTitle("Retirement Planning");
        calculatorList.add(calculator2);

        Calculator calculator3 = new Calculator();
        calculator3.setResId(R.drawable.calc_asset);
        calculator3.setCalculatorTitle("Asset Allocation");
        calculatorList.add(calculator3);

        Calculator calculator4 = new Calculator();
        calculator4.setResId(R.drawable.calc_emi);
        calculator4.setCalculatorTitle("EMI Calculator");
        calculatorList.add(calculator4);

        Calculator calculator5 = new Calculator();
        calculator5.setResId(R.drawable.calc_epf);
        calculator5.setCalculatorTitle("EPF Calculator");
        calculatorList.add(calculator5);

        Calculator calculator6 = new Calculator();
        calculator6.setResId(R.drawable.calc_expense);
        calculator6.setCalculatorTitle("Expense / Goal Planner");
        calculatorList.add(calculator6);

        Calculator calculator7 = new Calculator();
        calculator7.setResId(R.drawable.calc_education);
        calculator7.setCalculatorTitle("Education Planner");
        calculatorList.add(calculator7);

        Calculator calculator8 = new Calculator();
        calculator8.setResId(R.drawable.calc_networth);
        calculator8.setCalculatorTitle("Networth Calculator");
        calculatorList.add(calculator8);

        Calculator calculator9 = new Calculator();
        calculator9.setResId(R.drawable.calc_compound);
        calculator9.setCalculatorTitle("Compounding Calculator");
        calculatorList.add(calculator9);

        Calculator calculator10 = new Calculator();
        calculator10.setResId(R.drawable.calc_spending);
        calculator10.setCalculatorTitle("Spending Less Calculator");
        calculatorList.add(calculator10);

        // Last tile, at position 11, which is the highest position the click listener handles.
        Calculator calculator11 = new Calculator();
        calculator11.setResId(R.drawable.calc_future);
        calculator11.setCalculatorTitle("Future Value Calculator");
        calculatorList.add(calculator11);

        // getView() returns the view built in onCreateView, which is already in place by the time
        // onActivityCreated runs.
        gridView = (GridView) getView().findViewById(R.id.gridview1);
        // The adaptor gets the activity as its context and results_calculators as the layout for
        // each grid cell.
        calculatorAdaptor = new CalculatorAdaptor(getActivity(), R.layout.results_calculators, calculatorList);
        gridView.setAdapter(calculatorAdaptor);

        // The listener reads only the position, not the adapter's items, so it relies on the list
        // order above.
        gridView.setOnItemClickListener(myOnItemClickListener);
    }

    /**
     * Maps a tapped grid position to its calculator screen. Each check is separate and at most one
     * matches; a position with no match leaves fragment null, and the tap then does nothing.
     */
    AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Fragment fragment = null;
            // Slug key passed to the opened screen under "title"; for example, position 4 yields
            // "emi-calculator".
            String title = "";

            if (position == 0) {
                fragment = new FragmentCalculatorCrorepatiCenter();
                title = "become-a-crorepati";
            }

            if (position == 1) {
                fragment = new FragmentCalculatorSipCenter();
                title = "sip-calculator";
            }

            if (position == 2) {
                fragment = new FragmentCalculatorRetirementCenter();
                title = "retirement-planning";
            }

            if (position == 3) {
                fragment = new FragmentCalculatorAssetCenter();
                title = "asset-allocation";
            }

            if (position == 4) {
                fragment = new FragmentCalculatorEMICenter();
                title = "emi-calculator";
            }

            if (position == 5) {
                fragment = new FragmentCalculatorEPFCenter();
                title = "epf-calculator";
            }

            if (position == 6) {
                fragment = new FragmentCalculatorExpenseCenter();
                title = "expense-goal-planner";
            }

            if (position == 7) {
                fragment = new FragmentCalculatorEducationCenter();
                title = "education-planner";
            }

            if (position == 8) {
                fragment = new FragmentCalculatorNetworthCenter();
                title = "networth-calculator";
            }

            if (position == 9) {
                fragment = new FragmentCalculatorCompoundingCenter();
                title = "compounding-calculator";
            }

            if (position == 10) {
                fragment = new FragmentCalculatorSpendingLessCenter();
                title = "spending-less-calculator";
            }

            if (position == 11) {
                fragment = new FragmentCalculatorFutureValueCenter();
                title = "future-value-calculator";
            }

            if (fragment != null) {
                // Uses the activity's fragment manager, so the new screen takes this fragment's
                // place in the activity's frame rather than nesting inside it.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // With the transaction on the back stack, pressing Back reverses this replace and
                // shows the grid again.
                fragmentTransaction.addToBackStack(null);

                Bundle bundle = new Bundle();
                bundle.putString("title", title);

                // Arguments are set before the commit, so the new fragment can read its title once
                // it is attached.
                fragment.setArguments(bundle);

                // replace removes the fragments held in frame_content_backend and adds the new one
                // there.
                fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                fragmentTransaction.commit();
            }
        }
    };
}
