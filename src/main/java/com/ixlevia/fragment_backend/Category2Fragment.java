/*
 * Shows the second level of a fund category browser: the category string passed in the arguments
 * picks which of five groups of rows is made visible, and tapping a row opens a third-level
 * fragment. The flow runs from onCreate, which reads the category, to onActivityCreated, which
 * binds the views once the layout from onCreateView exists, to onClick, which hands the tapped
 * row's tag on. The heading shows the chosen category and, when tapped, goes back to the previous
 * screen. Each replacement is put on the back stack, so Back reverses it.
 */
package com.ixlevia.fragment_backend;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevia.R;
import com.ixlevia.utils.Utils;

/**
 * The fragment is the click listener for every row, so one onClick serves all of them and tells
 * rows apart only by their view tag, not by id.
 */
public class Category2Fragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the heading view; it is bound in onActivityCreated and shows the category text.
     */
    TextView txt_category2_heading;
    /**
     * Five group containers; at most one of them is made visible, depending on the category
     * string.
     */
    LinearLayout linear_category_equity, linear_category_hybrid, linear_category_debt, linear_category_solution,
            linear_category_others;
    /**
     * Row views for every group are bound and given a listener whether or not their group is
     * shown, so hidden rows still have the listener attached.
     */
    RelativeLayout rel_equity_large_mid_cap, rel_equity_large_cap, rel_equity_mid_cap, rel_equity_small_cap,
            rel_equity_contra, rel_equity_dividend_yield, rel_equity_focused, rel_equity_multi_cap,
            rel_equity_value, rel_equity_sector_banking, rel_equity_sector_infra, rel_equity_sector_pharma,
            rel_equity_sector_tech, rel_equity_thematic_consumption, rel_equity_thematic_energy, rel_equity_thematic_inter,
            rel_equity_thematic_mnc, rel_equity_thematic_others, rel_equity_thematic_psu, rel_debt_bank_psu,
            rel_debt_corporate_bond, rel_debt_credit_risk, rel_debt_dynamic, rel_debt_floater, rel_debt_gilt,
            rel_debt_gilt_long, rel_debt_liquid, rel_debt_long_duration, rel_debt_low_duration, rel_debt_medium_duration,
            rel_debt_medium_long_duration, rel_debt_money_market, rel_debt_overnight, rel_debt_short_duration,
            rel_debt_ultra_short_duration, rel_hybrid_aggressive, rel_hybrid_arbitrage, rel_hybrid_conservative,
            rel_hybrid_dynamic, rel_hybrid_equity, rel_hybrid_multi, rel_childrens_fund, rel_retirement, rel_others_etf,
            rel_others_domestic, rel_others_overseas, rel_others_index;
    /**
     * Category label taken from the arguments; it decides which group is shown and becomes the
     * heading text.
     */
    String category;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an argument bundle holding a "category" string;
        // getArguments() is null when none was set, and a missing key leaves category null, which
        // fails later at equalsIgnoreCase.
        category = getArguments().getString("category");
        Log.d(Utils.LOG_TAG, "category = " + category);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot lets the fragment manager add the returned view to the
        // container itself, so it is not attached twice.
        return inflater.inflate(R.layout.fragment_category2, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Northwind Finance");

        // The heading simply repeats the category string it was given, so what it shows depends on
        // the caller's wording.
        txt_category2_heading = (TextView) getView().findViewById(R.id.txt_category2_heading);
        txt_category2_heading.setText(category);
        txt_category2_heading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the back stack right away instead of scheduling it, returning to the screen
                // that added this fragment; if the stack is empty, nothing is popped.
                getFragmentManager().popBackStackImmediate();
            }
        });

        // The five containers match the five exact category strings tested below.
        linear_category_equity = (LinearLayout) getView().findViewById(R.id.linear_category_equity);
        linear_category_hybrid = (LinearLayout) getView().findViewById(R.id.linear_category_hybrid);
        linear_category_debt = (LinearLayout) getView().findViewById(R.id.linear_category_debt);
        linear_category_solution = (LinearLayout) getView().findViewById(R.id.linear_category_solution);
        linear_category_others = (LinearLayout) getView().findViewById(R.id.linear_category_others);

        // The match ignores case but is otherwise exact, so "equity funds" shows the equity group
        // while "Equity" or a string with trailing spaces shows none. Because the five strings
        // differ, at most one branch fires; a category that matches none leaves every group at the
        // visibility the layout gives it.
        if (category.equalsIgnoreCase("Equity Funds")) linear_category_equity.setVisibility(View.VISIBLE);
        if (category.equalsIgnoreCase("Debt Funds")) linear_category_debt.setVisibility(View.VISIBLE);
        if (category.equalsIgnoreCase("Hybrid Funds")) linear_category_hybrid.setVisibility(View.VISIBLE);
        if (category.equalsIgnoreCase("Solution Oriented Funds")) linear_category_solution.setVisibility(View.VISIBLE);
        if (category.equalsIgnoreCase("Other Funds")) linear_category_others.setVisibility(View.VISIBLE);

        // Equity rows; each one must carry a tag in the layout, because onClick reads v.getTag()
        // and calls toString() on it.
        rel_equity_contra = (RelativeLayout) getView().findViewById(R.id.rel_equity_contra);
        rel_equity_contra.setOnClickListener(this);
        rel_equity_dividend_yield = (RelativeLayout) getView().findViewById(R.id.rel_equity_dividend_yield);
        rel_equity_dividend_yield.setOnClickListener(this);
        rel_equity_focused = (RelativeLayout) getView().findViewById(R.id.rel_equity_focused);
        rel_equity_focused.setOnClickListener(this);
        rel_equity_large_mid_cap = (RelativeLayout) getView().findViewById(R.id.rel_equity_large_mid_cap);
        rel_equity_large_mid_cap.setOnClickListener(this);
        rel_equity_large_cap = (RelativeLayout) getView().findViewById(R.id.rel_equity_large_cap);
        rel_equity_large_cap.setOnClickListener(this);
        rel_equity_mid_cap = (RelativeLayout) getView().findViewById(R.id.rel_equity_mid_cap);
        rel_equity_mid_cap.setOnClickListener(this);
        rel_equity_small_cap = (RelativeLayout) getView().findViewById(R.id.rel_equity_small_cap);
        rel_equity_small_cap.setOnClickListener(this);
        rel_equity_multi_cap = (RelativeLayout) getView().findViewById(R.id.rel_equity_multi_cap);
        rel_equity_multi_cap.setOnClickListener(this);
        rel_equity_value = (RelativeLayout) getView().findViewById(R.id.rel_equity_value);
        rel_equity_value.setOnClickListener(this);
        rel_equity_sector_banking = (RelativeLayout) getView().findViewById(R.id.rel_equity_sector_banking);
        rel_equity_sector_banking.setOnClickListener(this);
        rel_equity_sector_infra = (RelativeLayout) getView().findViewById(R.id.rel_equity_sector_infra);
        rel_equity_sector_infra.setOnClickListener(this);
        rel_equity_sector_pharma = (RelativeLayout) getView().findViewById(R.id.rel_equity_sector_pharma);
        rel_equity_sector_pharma.setOnClickListener(this);
        rel_equity_sector_tech = (RelativeLayout) getView().findViewById(R.id.rel_equity_sector_tech);
        rel_equity_sector_tech.setOnClickListener(this);
        rel_equity_thematic_energy = (RelativeLayout) getView().findViewById(R.id.rel_equity_thematic_energy);
        rel_equity_thematic_energy.setOnClickListener(this);
        rel_equity_thematic_consumption = (RelativeLayout) getView().findViewById(R.id.rel_equity_thematic_consumption);
        rel_equity_thematic_consumption.setOnClickListener(this);
        rel_equity_thematic_inter = (RelativeLayout) getView().findViewById(R.id.rel_equity_thematic_inter);
        rel_equity_thematic_inter.setOnClickListener(this);
        rel_equity_thematic_mnc = (RelativeLayout) getView().findViewById(R.id.rel_equity_thematic_mnc);
        rel_equity_thematic_mnc.setOnClickListener(this);
        rel_equity_thematic_others = (RelativeLayout) getView().findViewById(R.id.rel_equity_thematic_others);
        rel_equity_thematic_others.setOnClickListener(this);
        rel_equity_thematic_psu = (RelativeLayout) getView().findViewById(R.id.rel_equity_thematic_psu);
        rel_equity_thematic_psu.setOnClickListener(this);

        // Debt rows, bound and wired the same way as the equity rows.
        rel_debt_bank_psu = (RelativeLayout) getView().findViewById(R.id.rel_debt_bank_psu);
        rel_debt_bank_psu.setOnClickListener(this);
        rel_debt_corporate_bond = (RelativeLayout) getView().findViewById(R.id.rel_debt_corporate_bond);
        rel_debt_corporate_bond.setOnClickListener(this);
        rel_debt_credit_risk = (RelativeLayout) getView().findViewById(R.id.rel_debt_credit_risk);
        rel_debt_credit_risk.setOnClickListener(this);
        rel_debt_dynamic = (RelativeLayout) getView().findViewById(R.id.rel_debt_dynamic);
        rel_debt_dynamic.setOnClickListener(this);
        rel_debt_floater = (RelativeLayout) getView().findViewById(R.id.rel_debt_floater);
        rel_debt_floater.setOnClickListener(this);
        rel_debt_gilt = (RelativeLayout) getView().findViewById(R.id.rel_debt_gilt);
        rel_debt_gilt.setOnClickListener(this);
        rel_debt_gilt_long = (RelativeLayout) getView().findViewById(R.id.rel_debt_gilt_long);
        rel_debt_gilt_long.setOnClickListener(this);
        rel_debt_liquid = (RelativeLayout) getView().findViewById(R.id.rel_debt_liquid);
        rel_debt_liquid.setOnClickListener(this);
        rel_debt_long_duration = (RelativeLayout) getView().findViewById(R.id.rel_debt_long_duration);
        rel_debt_long_duration.setOnClickListener(this);
        rel_debt_low_duration = (RelativeLayout) getView().findViewById(R.id.rel_debt_low_duration);
        rel_debt_low_duration.setOnClickListener(this);
        rel_debt_medium_duration = (RelativeLayout) getView().findViewById(R.id.rel_debt_medium_duration);
        rel_debt_medium_duration.setOnClickListener(this);
        rel_debt_medium_long_duration = (RelativeLayout) getView().findViewById(R.id.rel_debt_medium_long_duration);
        rel_debt_medium_long_duration.setOnClickListener(this);
        rel_debt_money_market = (RelativeLayout) getView().findViewById(R.id.rel_debt_money_market);
        rel_debt_money_market.setOnClickListener(this);
        rel_debt_overnight = (RelativeLayout) getView().findViewById(R.id.rel_debt_overnight);
        rel_debt_overnight.setOnClickListener(this);
        rel_debt_short_duration = (RelativeLayout) getView().findViewById(R.id.rel_debt_short_duration);
        rel_debt_short_duration.setOnClickListener(this);
        rel_debt_ultra_short_duration = (RelativeLayout) getView().findViewById(R.id.rel_debt_ultra_short_duration);
        rel_debt_ultra_short_duration.setOnClickListener(this);

        // Hybrid rows, wired to the same shared listener.
        rel_hybrid_aggressive = (RelativeLayout) getView().findViewById(R.id.rel_hybrid_aggressive);
        rel_hybrid_aggressive.setOnClickListener(this);
        rel_hybrid_arbitrage = (RelativeLayout) getView().findViewById(R.id.rel_hybrid_arbitrage);
        rel_hybrid_arbitrage.setOnClickListener(this);
        rel_hybrid_conservative = (RelativeLayout) getView().findViewById(R.id.rel_hybrid_conservative);
        rel_hybrid_conservative.setOnClickListener(this);
        rel_hybrid_dynamic = (RelativeLayout) getView().findViewById(R.id.rel_hybrid_dynamic);
        rel_hybrid_dynamic.setOnClickListener(this);
        rel_hybrid_equity = (RelativeLayout) getView().findViewById(R.id.rel_hybrid_equity);
        rel_hybrid_equity.setOnClickListener(this);
        rel_hybrid_multi = (RelativeLayout) getView().findViewById(R.id.rel_hybrid_multi);
        rel_hybrid_multi.setOnClickListener(this);

        // Rows of the solution-oriented group; they use the same listener as every other row.
        rel_childrens_fund = (RelativeLayout) getView().findViewById(R.id.rel_childrens_fund);
        rel_childrens_fund.setOnClickListener(this);
        rel_retirement = (RelativeLayout) getView().findViewById(R.id.rel_retirement);
        rel_retirement.setOnClickListener(this);

        // Rows of the other-funds group; they are the last rows given the shared listener.
        rel_others_etf = (RelativeLayout) getView().findViewById(R.id.rel_others_etf);
        rel_others_etf.setOnClickListener(this);
        rel_others_domestic = (RelativeLayout) getView().findViewById(R.id.rel_others_domestic);
        rel_others_domestic.setOnClickListener(this);
        rel_others_overseas = (RelativeLayout) getView().findViewById(R.id.rel_others_overseas);
        rel_others_overseas.setOnClickListener(this);
        rel_others_index = (RelativeLayout) getView().findViewById(R.id.rel_others_index);
        rel_others_index.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Creates a fresh fragment on each tap, so two quick taps can commit two transactions and
        // stack two copies.
        Fragment fragment = new Category3Fragment();
        // Uses the activity's fragment manager, because the content frame being replaced belongs
        // to the activity and not to this fragment.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Bundle bundle = new Bundle();
        // A row with no tag makes getTag() return null, and calling toString() on it throws here
        // before anything is committed.
        Log.d(Utils.LOG_TAG, v.getTag().toString());
        // The tag goes on under the same "category" key this fragment reads for itself; for
        // example, a row tagged "Liquid Fund" opens the next screen with category set to "Liquid
        // Fund".
        bundle.putString("category", v.getTag().toString());
        // Arguments are set before the transaction is committed, while the new fragment is not yet
        // attached.
        fragment.setArguments(bundle);

        // Replace removes this fragment's view from the frame and adds the new one; since the step
        // is kept on the back stack, this fragment instance and its category field stay alive.
        fragmentTransaction.replace(R.id.frame_content_backend, fragment);
        // No transition animation is played for the swap.
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        // Recording the step with a null name lets Back, or a tap on the next screen's own back
        // action, reverse it and bring this list back.
        fragmentTransaction.addToBackStack(null);
        // The commit is queued and runs later on the main thread, not at once; it can throw if it
        // is called after the activity has saved its state.
        fragmentTransaction.commit();

    }
}
