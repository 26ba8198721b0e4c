/*
 * Shows the confirmation after a redemption request succeeds. onCreate copies scheme, folio,
 * redemption type and redemption value out of the arguments bundle into fields. onActivityCreated,
 * which runs later in the lifecycle, builds one sentence from string resources and those fields
 * and shows it. The button clears the whole back stack and puts MainFragment in the content frame,
 * so Back cannot return to the finished redemption screens.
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
import android.widget.Button;
import android.widget.TextView;

import com.ixlevia.R;
import com.ixlevia.utils.Utils;

public class SmartSaverRelianceRedemptionCompleteFragment extends Fragment{
    TextView txt_redemptioncomplete;
    Button btn_redeptioncomplete;

    String scheme="";
    String folio="";
    String redemption_type="";
    String redemption_value="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields keep their "" defaults only when no bundle was set at all. With a bundle, a
        // missing key makes Bundle.getString return null, and string concatenation later prints
        // that as "null".
        if (getArguments() != null) {
            scheme = getArguments().getString("scheme");
            folio = getArguments().getString("folio");
            redemption_type = getArguments().getString("redemption_type");
            redemption_value = getArguments().getString("redemption_value");
        }
        Log.d(Utils.LOG_TAG, "Scheme = "+ scheme);
        Log.d(Utils.LOG_TAG, "folio = "+ folio);
        Log.d(Utils.LOG_TAG, "redemption_type = "+ redemption_type);
        Log.d(Utils.LOG_TAG, "redemption_value = "+ redemption_value);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reliance_redemptioncomplete, container,false);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro");

        txt_redemptioncomplete = (TextView)getView().findViewById(R.id.txt_redemptioncomplete);

        // Parts are joined in a fixed order with no space before the in_Scheme text. For type
        // "Amount" and value "500" the result is "<your_Request_for_Redemption> Amount
        // 500<in_Scheme> : <scheme>, <folio label> : <folio> <is_confirmed>".
        String message = getResources().getString(R.string.your_Request_for_Redemption) + " " +
                redemption_type + " " + redemption_value + getResources().getString(R.string.in_Scheme) +
                " : " + scheme + ", " + getResources().getString(R.string.folio) + " : " + folio + " " +
                getResources().getString(R.string.is_confirmed);

        txt_redemptioncomplete.setText(message);

        btn_redeptioncomplete = (Button)getView().findViewById(R.id.btn_redeptioncomplete);
        btn_redeptioncomplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment;
                fragment = new MainFragment();

                // The transaction is never added to the back stack, so MainFragment becomes the
                // bottom screen once the pop below has emptied the stack.
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);

                // POP_BACK_STACK_INCLUSIVE with a null name pops every entry. It is queued before
                // the commit, so the manager runs the pops first and then the replace.
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction.commit();
            }
        });
    }
}
