/*
 * Shows a menu of fund categories. Tapping a row opens the next screen and passes the row's label
 * as the "category" argument, and tapping the heading image goes back one screen. Every row shares
 * this fragment's onClick, which picks both the target fragment and the label from the clicked
 * view's id.
 */
package com.ixlevia.fragment_backend;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixlevia.R;

public class Category1Fragment extends Fragment implements View.OnClickListener{

    /**
     * Each row uses this fragment as its listener, so onClick tells them apart only by view id.
     */
    RelativeLayout rel_nfo,rel_equity,rel_hybrid,rel_debt,rel_tax,rel_solution,rel_others;
    ImageView img_heading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category1, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro");

        // Views are wired here, after the view exists, so getView is not null.
        img_heading = (ImageView) getView().findViewById(R.id.img_heading);
        img_heading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // popBackStackImmediate pops the last transaction at once, returning to the screen
                // below on the stack.
                getFragmentManager().popBackStackImmediate();
            }
        });

        rel_nfo = (RelativeLayout) getView().findViewById(R.id.rel_nfo);
        rel_nfo.setOnClickListener(this);

        rel_equity = (RelativeLayout) getView().findViewById(R.id.rel_equity);
        rel_equity.setOnClickListener(this);

        rel_hybrid = (RelativeLayout) getView().findViewById(R.id.rel_hybrid);
        rel_hybrid.setOnClickListener(this);

        rel_debt = (RelativeLayout) getView().findViewById(R.id.rel_debt);
        rel_debt.setOnClickListener(this);

        rel_tax = (RelativeLayout) getView().findViewById(R.id.rel_tax);
        rel_tax.setOnClickListener(this);

        rel_others = (RelativeLayout) getView().findViewById(R.id.rel_others);
        rel_others.setOnClickListener(this);

        rel_solution = (RelativeLayout) getView().findViewById(R.id.rel_solution);
        rel_solution.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Category2Fragment is the default; the NFO and tax rows replace it below.
        Fragment nextFragment = new Category2Fragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        // These are separate ifs, not else-if, but each id matches at most one, so one label is
        // set. A view matching none passes an empty bundle to Category2Fragment. For example,
        // rel_tax gives Category3Fragment with "Equity: ELSS".
        if(view.getId()==R.id.rel_nfo){
            nextFragment = new CategoryNfoFragment();
            bundle.putString("category", "New Fund Offer (NFO)");
        }
        if(view.getId()==R.id.rel_equity){
            bundle.putString("category", "Equity Funds");
        }
        if(view.getId()==R.id.rel_debt){
            bundle.putString("category", "Debt Funds");
        }
        if(view.getId()==R.id.rel_hybrid){
            bundle.putString("category", "Hybrid Funds");
        }
        if(view.getId()==R.id.rel_tax){
            nextFragment = new Category3Fragment();
            bundle.putString("category", "Equity: ELSS");
        }
        if(view.getId()==R.id.rel_solution){
            bundle.putString("category", "Solution Oriented Funds");
        }
        if(view.getId()==R.id.rel_others){
            bundle.putString("category", "Other Funds");
        }
        nextFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.frame_content_backend, nextFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        // Adding to the back stack lets Back, or the next screen's own pop, return to this menu.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
