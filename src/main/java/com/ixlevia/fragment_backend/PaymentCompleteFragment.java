/*
 * Shows the payment-complete screen, whose button returns to MainFragment in the backend content
 * frame with the back stack emptied.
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
import android.widget.Button;

import com.ixlevia.R;

public class PaymentCompleteFragment extends Fragment {

    Button btn_paymentcomplete;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_paymentcomplete, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro" );

        // The view exists at this point because onCreateView has already run.
        btn_paymentcomplete = (Button)getView().findViewById(R.id.btn_paymentcomplete);
        btn_paymentcomplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Fragment fragment = new MainFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                // Pops every back stack entry. The pop and the commit are both queued, with the
                // pop first, so MainFragment becomes the root; the replace is not added to the
                // back stack, leaving nothing to go back to.
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction.commit();

            }
        });
    }
}
