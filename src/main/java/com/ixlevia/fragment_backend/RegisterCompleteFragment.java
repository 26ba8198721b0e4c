/*
 * Shown when registration finishes: it locks the screen to portrait, reads the stored user from
 * preferences for logging, and waits for the continue button. The click reads a saved return point
 * from the same preferences. When that point is "InvestFragment", it reopens the investment form
 * with the saved scheme, amount, folio and type; otherwise it restarts BackendActivity in a fresh
 * task.
 */
package com.ixlevia.fragment_backend;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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

import com.google.gson.Gson;
import com.ixlevia.BackendActivity;
import com.ixlevia.R;
import com.ixlevia.pojo.Users;
import com.ixlevia.utils.Utils;

public class RegisterCompleteFragment extends Fragment {

    Button btn_register_complete = null;
    SharedPreferences sharedpreferences;
    Users user = null;
    Gson gson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the host activity, not only this fragment, to portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_complete, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("  Registration Complete");
        Log.d(Utils.LOG_TAG,"RegisterCompleteFragment onActivityCreated = ");
        gson = new Gson();

        // Reads the same "User" JSON entry as the other screens; the values are only logged here,
        // and getMobile is called on the parsed result.
        sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
        String json = sharedpreferences.getString("User","");
        Log.d(Utils.LOG_TAG,"userJson in RegisterCompleteFragment = "+json);
        user = gson.fromJson(json, Users.class);
        Log.d(Utils.LOG_TAG,"user in RegisterCompleteFragment = "+user);
        Log.d(Utils.LOG_TAG,"Mobile in RegisterCompleteFragment = "+user.getMobile());

        btn_register_complete = (Button)getView().findViewById(R.id.btn_register_complete);

        btn_register_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gson = new Gson();
                // Read fresh at click time, so the values saved by the screen that started
                // registration are used; each key defaults to the empty string when absent.
                sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
                String location = sharedpreferences.getString("location", "");
                String scheme = sharedpreferences.getString("scheme", "");
                String amount = sharedpreferences.getString("amount", "");
                String folio = sharedpreferences.getString("folio", "");
                String invest_type = sharedpreferences.getString("invest_type", "");
                // The comparison ignores case, and an empty location, which is the default, takes
                // the else branch.
                if (location.equalsIgnoreCase("InvestFragment")) {
                    Fragment myFragment = new InvestFragment();
                    // "SIP" in any case selects InvestSipFragment, and every other type, including
                    // empty, keeps InvestFragment.
                    if (invest_type.equalsIgnoreCase("SIP")){
                        myFragment = new InvestSipFragment();
                    }
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("location",location);
                    bundle.putString("scheme",scheme);
                    bundle.putString("amount",amount);
                    bundle.putString("folio",folio);
                    bundle.putString("invest_type",invest_type);
                    myFragment.setArguments(bundle);
                    transaction.replace(R.id.frame_content_backend, myFragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    // The back stack is cleared before the replace commits, and the replace is not
                    // added to it, so Back cannot return to the registration screens.
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    transaction.commit();
                }
                else{
                    Intent intent = new Intent(getActivity(), BackendActivity.class);
                    // CLEAR_TASK together with NEW_TASK removes the task's existing activities so
                    // that BackendActivity starts as its only one, and finish also ends the
                    // current activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    getActivity().finish();
                }

            }
        });
    }
}
