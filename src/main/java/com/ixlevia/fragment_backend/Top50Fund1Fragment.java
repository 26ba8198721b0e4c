/*
 * Shows four fund-category tiles. The fragment is itself the click listener for all four tiles. A
 * click opens Top50Fund2Fragment with a "category" argument naming the chosen tile. That
 * transaction is added to the back stack, so Back returns to this menu.
 */
package com.ixlevia.fragment_backend;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixlevia.R;

public class Top50Fund1Fragment extends Fragment implements View.OnClickListener{

    RelativeLayout rel_equity,rel_balanced,rel_debt,rel_tax;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_top50fund1, container,false);
    }
    /**
     * Left empty: the views are looked up through getView() in onActivityCreated instead.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro");

        // The same listener, this fragment's onClick, is registered on each tile, and onClick
        // tells them apart by view id.
        rel_equity = (RelativeLayout)getView().findViewById(R.id.rel_equity);
        rel_equity.setOnClickListener(this);
        rel_balanced = (RelativeLayout)getView().findViewById(R.id.rel_balanced);
        rel_balanced.setOnClickListener(this);
        rel_debt = (RelativeLayout)getView().findViewById(R.id.rel_debt);
        rel_debt.setOnClickListener(this);
        rel_tax = (RelativeLayout)getView().findViewById(R.id.rel_tax);
        rel_tax.setOnClickListener(this);

    }
    /**
     * The four tile ids are distinct, so exactly one branch puts the category. For example,
     * tapping rel_tax sends "Tax Saving" and rel_balanced sends "Balanced". A view with any other
     * id would send an empty bundle, but the listener is registered only on the four tiles.
     */
    @Override
    public void onClick(View v) {
        Fragment fragment =null;
        fragment = new Top50Fund2Fragment();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        Bundle args = new Bundle();

        if(v.getId()==R.id.rel_equity){
            args.putString("category","Equity");
        }
        if(v.getId()==R.id.rel_balanced){
            args.putString("category","Balanced");
        }
        if(v.getId()==R.id.rel_debt){
            args.putString("category","Debt");
        }
        if(v.getId()==R.id.rel_tax){
            args.putString("category","Tax Saving");
        }
        fragment.setArguments(args);
        fragmentTransaction.replace(R.id.frame_content_backend, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        // Unlike the redemption screens, this screen keeps the menu on the back stack, so Back
        // from the category list comes here.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }
}
