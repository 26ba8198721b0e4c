/*
 * Shows a menu of six tappable images, and each tap swaps the host activity's content frame for
 * the matching screen. onCreateView inflates the layout. onActivityCreated shows the action bar
 * and registers this fragment as the click listener of all six images. onClick picks the target
 * fragment by view id, gives it a "tabPosition" string argument, and commits a replace transaction
 * that is added to the back stack. The view lookups wait until onActivityCreated because getView
 * only returns the inflated root after onCreateView has returned.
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
import android.widget.ImageView;

import com.ixlevia.R;
import com.ixlevia.fragment_calculator.FragmentCalculator;

public class MainFragment extends Fragment implements View.OnClickListener {
    /**
     * The six menu images, looked up and wired in onActivityCreated; this fragment handles all of
     * their clicks.
     */
    ImageView img_main_1,img_main_2,img_main_3,img_main_4,img_main_5,img_main_6;

    public MainFragment() {        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast requires the host to be an AppCompatActivity, or it throws ClassCastException;
        // it is needed to reach the support action bar.
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        appCompatActivity.getSupportActionBar().show();                                         // init the toolbar
        appCompatActivity.getSupportActionBar().setTitle("      Swaraj FinPro");

        img_main_1=(ImageView)getView().findViewById(R.id.img_main_1);
        img_main_1.setOnClickListener(this);
        img_main_2=(ImageView)getView().findViewById(R.id.img_main_2);
        img_main_2.setOnClickListener(this);
        img_main_3=(ImageView)getView().findViewById(R.id.img_main_3);
        img_main_3.setOnClickListener(this);
        img_main_4=(ImageView)getView().findViewById(R.id.img_main_4);
        img_main_4.setOnClickListener(this);
        img_main_5=(ImageView)getView().findViewById(R.id.img_main_5);
        img_main_5.setOnClickListener(this);
        img_main_6=(ImageView)getView().findViewById(R.id.img_main_6);
        img_main_6.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This MainFragment stays the target only when the clicked view matches none of the six
        // ids below.
        Fragment frag = new MainFragment();
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();

        // The ids are distinct, so at most one of these independent checks matches. The values go
        // 0, 1, 2, 3, and images 4, 5 and 6 all pass "3".
        if(v.getId()==R.id.img_main_1){
            bundle.putString("tabPosition", "0");                                               // 0 = Dashboard
            frag = new DashboardFragment();
        }
        if(v.getId()==R.id.img_main_2){
            bundle.putString("tabPosition", "1");
            frag = new Goals1Fragment();
        }
        if(v.getId()==R.id.img_main_3){
            bundle.putString("tabPosition", "2");
            frag = new Category1Fragment();
        }
        if(v.getId()==R.id.img_main_4){
            bundle.putString("tabPosition", "3");
            frag = new SmartSaver1Fragment();
        }
        if(v.getId()==R.id.img_main_5){
            bundle.putString("tabPosition", "3");
            frag = new ArticleCenterFragment();
        }
        if(v.getId()==R.id.img_main_6){
            bundle.putString("tabPosition", "3");
            frag = new FragmentCalculator();
        }
        frag.setArguments(bundle);
        // replace removes whatever fragment sits in frame_content_backend and adds the new one.
        // Adding the transaction to the back stack lets Back reverse it and show this menu again.
        ft.replace(R.id.frame_content_backend, frag);             //new Value Int for frame layout in activity from your fragment
        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        ft.addToBackStack(null);
        ft.commit();                                          // this will close the current fragment layout and show the newly called fragment

    }
}
