/*
 * Confirms a submitted redemption and leads back to the main screen. Scheme, folio, redemption
 * type and value arrive as string arguments; onCreate reads and logs them. Once the view exists
 * they are joined with string resources into one confirmation sentence. The button clears the back
 * stack and shows MainFragment.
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

public class RedemptionCompleteFragment extends Fragment
{
	Button btn_redeptioncomplete;
	TextView txt_redemptioncomplete;
	/**
	 * Empty defaults keep the sentence printable when the fragment is created without arguments.
	 */
	String scheme="",folio="",redemption_type="",redemption_value="";
	public RedemptionCompleteFragment(){}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// With a bundle present each field takes getString's result, so a key missing from the
		// bundle yields null, which prints as "null" in the sentence.
		if (getArguments() != null)
		{
			scheme = getArguments().getString("scheme");
			folio = getArguments().getString("folio");
			redemption_type = getArguments().getString("redemption_type");
			redemption_value = getArguments().getString("redemption_value");
		}
		Log.d(Utils.LOG_TAG, "Scheme = "+scheme);
		Log.d(Utils.LOG_TAG, "folio = "+folio);
		Log.d(Utils.LOG_TAG, "redemption_type = "+redemption_type);
		Log.d(Utils.LOG_TAG, "redemption_value = "+redemption_value);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		return inflater.inflate(R.layout.fragment_redemptioncomplete, container, false);
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		((AppCompatActivity) getActivity()).getSupportActionBar().show();
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro");
		
		txt_redemptioncomplete=(TextView)getView().findViewById(R.id.txt_redemptioncomplete);
		// Parts are joined in fixed order. For type "Amount" and value "500" the text reads the
		// redemption prefix, " Amount 500", then the in_Scheme text directly with no space, then "
		// : " and the scheme, the folio label, " : " and the folio, and the confirmation suffix.
		txt_redemptioncomplete.setText(getResources().getString(R.string.your_Request_for_Redemption)+" "+redemption_type+" "+redemption_value+getResources().getString(R.string.in_Scheme)+" : "+scheme+", "+getResources().getString(R.string.folio)+" : "+folio+" "+getResources().getString(R.string.is_confirmed));
		btn_redeptioncomplete=(Button)getView().findViewById(R.id.btn_redeptioncomplete);
		btn_redeptioncomplete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Empties the back stack, then puts MainFragment in the content frame without
				// adding a back entry.
				Fragment fragment =new MainFragment();
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		        ft.replace(R.id.frame_content_backend, fragment);
		        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
		        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		        ft.commit();
			}
		});
	}
	
}
