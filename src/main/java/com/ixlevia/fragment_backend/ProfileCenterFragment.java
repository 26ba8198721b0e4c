/*
 * Shows a profile menu of five tappable rows and opens the matching profile screen in the shared
 * content frame when one is tapped. onActivityCreated binds each row and registers this fragment
 * as their click listener, so onClick dispatches on the view ID. Each navigation is added to the
 * back stack, so Back returns here; ProfileBankFragment instead clears the stack when it sends the
 * user back after an update.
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
import android.widget.RelativeLayout;

import com.ixlevia.R;

public class ProfileCenterFragment extends Fragment implements View.OnClickListener{

    RelativeLayout relative_profile_investor, relative_profile_bank, relative_profile_personal, relative_profile_nominee, relative_profile_contact;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_center, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro");

        relative_profile_investor = (RelativeLayout) getView().findViewById(R.id.relative_profile_investor);
        relative_profile_investor.setOnClickListener(this);

        relative_profile_bank = (RelativeLayout) getView().findViewById(R.id.relative_profile_bank);
        relative_profile_bank.setOnClickListener(this);

        relative_profile_personal = (RelativeLayout) getView().findViewById(R.id.relative_profile_personal);
        relative_profile_personal.setOnClickListener(this);

        relative_profile_contact = (RelativeLayout) getView().findViewById(R.id.relative_profile_contact);
        relative_profile_contact.setOnClickListener(this);

        relative_profile_nominee = (RelativeLayout) getView().findViewById(R.id.relative_profile_nominee);
        relative_profile_nominee.setOnClickListener(this);
        
    }

    @Override
    public void onClick(View v) {

        // A new transaction is started for every click and committed at the end of this method.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment fragment = null;

        // The checks are separate ifs rather than else-if chains; the five rows have distinct IDs,
        // so exactly one branch matches for any registered row.
        if (v.getId() == R.id.relative_profile_investor) {

            fragment = new ProfileInvestorFragment();
        }

        if (v.getId() == R.id.relative_profile_bank) {

            fragment = new ProfileBankFragment();
        }

        if (v.getId() == R.id.relative_profile_personal) {

            fragment = new ProfilePersonalFragment();
        }

        if (v.getId() == R.id.relative_profile_contact) {

            fragment = new ProfileContactFragment();
        }

        if (v.getId() == R.id.relative_profile_nominee) {

            fragment = new ProfileNomineeFragment();
        }

        fragmentTransaction.replace(R.id.frame_content_backend, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        // With a null name the entry can only be removed by position, either by Back or by the
        // inclusive pop of every entry that ProfileBankFragment performs after a successful
        // update.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
