/*
 * Presents six goal tiles and opens the goal-details form for the one tapped. onActivityCreated
 * binds every tile to this fragment's onClick. onClick builds a Goals2Fragment whose arguments
 * carry the goal's title and tagline, then swaps it into frame_content_backend on the back stack
 * so back returns here. The heading image pops the back stack to leave this screen.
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

public class Goals1Fragment extends Fragment implements
        View.OnClickListener {
    ImageView img_heading;
    RelativeLayout rel_holiday, rel_home, rel_education, rel_marriage, rel_retire, rel_others;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_goals1, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro");

        img_heading = (ImageView) getView().findViewById(R.id.img_heading);
        // popBackStackImmediate runs the pop synchronously, returning to whatever fragment was
        // shown before this one.
        img_heading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStackImmediate();
            }
        });

        // All six tiles share one listener, the fragment itself, and onClick tells them apart by
        // view id.
        rel_holiday = (RelativeLayout) getView().findViewById(R.id.rel_holiday);
        rel_holiday.setOnClickListener(this);

        rel_home = (RelativeLayout) getView().findViewById(R.id.rel_home);
        rel_home.setOnClickListener(this);

        rel_education = (RelativeLayout) getView().findViewById(R.id.rel_education);
        rel_education.setOnClickListener(this);

        rel_marriage = (RelativeLayout) getView().findViewById(R.id.rel_marriage);
        rel_marriage.setOnClickListener(this);

        rel_retire = (RelativeLayout) getView().findViewById(R.id.rel_retire);
        rel_retire.setOnClickListener(this);

        rel_others = (RelativeLayout) getView().findViewById(R.id.rel_others);
        rel_others.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Fragment fragment = new Goals2Fragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Bundle bundle = new Bundle();

        // These are separate ifs rather than else-if, but the ids are distinct, so at most one
        // branch fills the bundle. A click from any other view leaves the bundle empty, and
        // Goals2Fragment then falls back to its Holiday defaults.
        if (v.getId() == R.id.rel_holiday) {
            // In Goals2Fragment, goal becomes the form's heading and goal_text its subheading.
            bundle.putString("goal", "Holiday");
            bundle.putString("goal_text", "Fancy a holiday? Make it happen");
        }
        if (v.getId() == R.id.rel_home) {
            bundle.putString("goal", "Home Buying");
            bundle.putString("goal_text", "Live in your own house, EMI free");
        }
        if (v.getId() == R.id.rel_education) {
            bundle.putString("goal", "Child Education");
            bundle.putString("goal_text", "Plan for your child's education");
        }
        if (v.getId() == R.id.rel_marriage) {
            bundle.putString("goal", "Marriage");
            bundle.putString("goal_text", "Plan for your child's marriage");
        }
        if (v.getId() == R.id.rel_others) {
            bundle.putString("goal", "Others");
            bundle.putString("goal_text", "Plan for others");
        }
        if (v.getId() == R.id.rel_retire) {
            bundle.putString("goal", "Retirement");
            bundle.putString("goal_text", "Plan for your retirement life");
        }

        fragment.setArguments(bundle);

        // replace plus addToBackStack(null) lets back undo the swap and bring this tile list back.
        fragmentTransaction.replace(R.id.frame_content_backend, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
