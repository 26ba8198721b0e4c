/*
 * Runs a phone-number sign-up screen with OTP verification. When the user presses register, the
 * form is checked and an OTP is requested for the mobile number (SendOTP). On success the OTP
 * dialog opens, and the code is verified (VerifyOTP) either from the user's typed entry or from an
 * SMS delivered through SmsBroadcastReceiver. Only after a successful verification does
 * RegisterUser post the account, store the returned user in SharedPreferences and open
 * BackendActivity. The Credentials API hint picker can pre-fill the number, and reaching ten
 * characters in that field starts the SMS Retriever. The three tasks share the fields captured at
 * the register click and a single progress dialog.
 */
package com.ixlevia.fragment_registration;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.ixlevia.BackendActivity;
import com.ixlevia.R;
import com.ixlevia.pojo.Users;
import com.ixlevia.response.ApiCommonResponse;
import com.ixlevia.utils.ApiAccessor;
import com.ixlevia.utils.AppSignatureHelper;
import com.ixlevia.utils.HttpPost;
import com.ixlevia.utils.SmsBroadcastReceiver;
import com.ixlevia.utils.SmsListener;
import com.ixlevia.utils.Urls;
import com.ixlevia.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements the GoogleApiClient callbacks so the credentials client built in onCreate can report
 * connection events back to this fragment.
 */
public class RegisterFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	// Request code of the phone number hint picker
	private static final int RESOLVE_HINT = 1000;
	// The GoogleApiClient that handles the Credentials API
	private GoogleApiClient mCredentialsApiClient;

	/**
	 * The form fields come from the layout in onActivityCreated; etxt_otp_pin is created in code
	 * and lives inside the OTP dialog.
	 */
	EditText etxt_register_name, etxt_register_mobile, etxt_register_password,
			etxt_register_confpassword, etxt_otp_pin;
	Button registerButton;
	TextView txt_register_login, txt_register_terms, txt_register_policy;
	/**
	 * Filled from the form when register is pressed and read later by VerifyOTP's success path, so
	 * they must hold the values the OTP was sent for.
	 */
	String name, mobile, password, confpassword,language,
			referral_partner_code;
	/**
	 * The OTP entry dialog is built once and reshown by SendOTP after every successful send.
	 */
	AlertDialog alertDialog;
	/**
	 * One progress dialog shared by SendOTP, VerifyOTP and RegisterUser; each task sets its own
	 * message in onPreExecute and dismisses it in onPostExecute.
	 */
	ProgressDialog progressDialog;
	Gson gson;
	SharedPreferences sharedpreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(Utils.LOG_TAG, "onCreate");
		// enableAutoManage ties the client to the host activity's lifecycle; the client must exist
		// before showHint asks it for the hint picker intent.
		mCredentialsApiClient = new GoogleApiClient.Builder(getActivity())
				.addConnectionCallbacks(this)
				.enableAutoManage(getActivity(), this)
				.addApi(Auth.CREDENTIALS_API).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.fragment_register, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((AppCompatActivity) getActivity()).getSupportActionBar().hide();
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("   Investor App");

		progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
		progressDialog.setIndeterminate(true);

		// Builds the OTP dialog here, and not per send, so SendOTP only has to clear the pin field
		// and show it.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
		builder.setTitle(getResources().getString(R.string.otp_verification));
		builder.setMessage(Html.fromHtml(getResources().getString(R.string.please_enter_4_digit_otp)));

		LinearLayout linearLayout = new LinearLayout(getActivity());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout.setPadding(48,0,48,0);

		etxt_otp_pin = new EditText(getActivity());
		etxt_otp_pin.setTextColor(getResources().getColor(R.color.colorGreyText));
		etxt_otp_pin.setHintTextColor(getResources().getColor(R.color.colorGreyText));
		// mutate() gives this EditText its own background drawable, so the tint does not spread to
		// other fields that share the same drawable state.
		etxt_otp_pin.getBackground().mutate().setColorFilter(getResources().getColor(R.color.colorLightBlack), PorterDuff.Mode.SRC_ATOP);
		etxt_otp_pin.setInputType(InputType.TYPE_CLASS_NUMBER);
		linearLayout.addView(etxt_otp_pin);

		builder.setView(linearLayout);
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				String str = etxt_otp_pin.getText().toString();
				Log.d(Utils.LOG_TAG, "VALUE BY ENTERING = " + str);
				// Only the length is checked: "123" shows the message below, while "1234" goes on
				// to verification. The number input type limits the keyboard to digits.
				if(str.length() != 4)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
					builder.setTitle("app.example");
					builder.setMessage(getResources().getString(R.string.please_enter_4_digit_otp));
					builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					builder.create().show();
				}
				else
				{
					// The mobile value is the one captured at the register click, so the OTP is
					// verified against the number it was sent to.
					HashMap<String,String> hm = new HashMap();
					hm.put("mobile",mobile);
					hm.put("otp",str);
					String url = ApiAccessor.getFormattedUrl(Urls.verifyAndroidOTP,hm);
					VerifyOTP verifyOTP = new VerifyOTP();
					// The thread pool executor runs the task at once instead of queueing it behind
					// other AsyncTasks on the default serial executor.
					verifyOTP.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
					Log.d(Utils.LOG_TAG,url);
				}
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

			}
		});
		alertDialog = builder.create();

		etxt_register_name = (EditText) getView().findViewById(
				R.id.etxt_register_name);
		etxt_register_mobile = (EditText) getView().findViewById(
				R.id.etxt_register_mobile);
		// AllCaps only upper-cases letters; it sets no length or digit limit, so the length checks
		// elsewhere do the real validation.
		etxt_register_mobile.setFilters(new InputFilter[] {new InputFilter.AllCaps() });
		etxt_register_mobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				Log.d(Utils.LOG_TAG, String.valueOf(charSequence.length()));
				// Fires whenever the text reaches exactly ten characters, whether typed or set by
				// the hint picker. Deleting back to nine and typing the tenth again starts another
				// retriever session.
				if(charSequence.length() == 10)
				{
					startSmsRetriever();
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		etxt_register_password = (EditText) getView().findViewById(
				R.id.etxt_register_password);
		etxt_register_confpassword = (EditText) getView().findViewById(
				R.id.etxt_register_confpassword);
		registerButton = (Button) getView().findViewById(
				R.id.btn_register_register);
		// Checks run in order and only the first failing one is reported; the OTP is requested
		// only when every check passes.
		registerButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// get string values from EditText
				name = etxt_register_name.getText().toString();
				mobile = etxt_register_mobile.getText().toString();
				password = etxt_register_password.getText().toString();
				confpassword = etxt_register_confpassword.getText().toString();

				if (name.isEmpty()) {
					Snackbar.make(v, getResources().getString(R.string.name_as_on_pan), Snackbar.LENGTH_LONG)
							.setAction(getResources().getString(R.string.close), null).show();
				} else if (mobile.isEmpty() || mobile.equalsIgnoreCase("")) {
					Snackbar.make(v, getResources().getString(R.string.mobile_cannot_be_empty), Snackbar.LENGTH_LONG)
							.setAction(getResources().getString(R.string.close), null).show();
				}  else if (mobile.length() != 10) {
					etxt_register_mobile
							.setError("Please enter valid 10 digit mobile number.");
				}
				else if (password.isEmpty()) {
					Snackbar.make(v, getResources().getString(R.string.please_enter_password), Snackbar.LENGTH_LONG)
							.setAction(getResources().getString(R.string.close), null).show();
				} else if (confpassword.isEmpty()) {
					Snackbar.make(v, getResources().getString(R.string.please_enter_confirm_password), Snackbar.LENGTH_LONG)
							.setAction(getResources().getString(R.string.close), null).show();
				} else if (!password.equals(confpassword)) {
					Snackbar.make(v, getResources().getString(R.string.password_and_confirm_password_is_not_matching), Snackbar.LENGTH_LONG)
							.setAction(getResources().getString(R.string.close), null).show();
				} else {
					Log.d(Utils.LOG_TAG, "name = " + name);
					Log.d(Utils.LOG_TAG, "mobile = " + mobile);

					// API CALLING

					HashMap<String,String> hm = new HashMap();
					hm.put("mobile",mobile);
					String url = ApiAccessor.getFormattedUrl(Urls.sendAndroidOTP,hm);
					SendOTP sendOTP = new SendOTP();
					sendOTP.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
					Log.d(Utils.LOG_TAG,url);

				}
			}
		});

		txt_register_login = (TextView) getView().findViewById(
				R.id.txt_register_login);
		txt_register_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginFragment lf = new LoginFragment();
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				// getId() is the container this fragment sits in, so the login fragment takes its
				// place, and the back stack entry lets back return here.
				ft.replace(getId(), lf);
				ft.setTransition(FragmentTransaction.TRANSIT_NONE);
				ft.addToBackStack(null);
				ft.commit();

			}
		});

		txt_register_terms = (TextView) getView().findViewById(
				R.id.txt_register_terms);
		txt_register_terms.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://app.example/terms-conditions"));
				startActivity(i);

			}
		});

		txt_register_policy = (TextView) getView().findViewById(
				R.id.txt_register_policy);
		txt_register_policy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://app.example/privacy-policy"));
				startActivity(i);

			}
		});

		// The received message text is used directly as the OTP. It fills the pin field for
		// display, starts verification at once, and hides the dialog so the user does not need to
		// press OK.
		SmsBroadcastReceiver.bindListener(new SmsListener() {
			@Override
			public void messageReceived(String message) {
				Log.d(Utils.LOG_TAG, "OTP = " + message);
				etxt_otp_pin.setText(message);
				HashMap<String,String> hm = new HashMap();
				hm.put("mobile",mobile);
				hm.put("otp",message);
				String url = ApiAccessor.getFormattedUrl(Urls.verifyAndroidOTP,hm);
				VerifyOTP verifyOTP = new VerifyOTP();
				verifyOTP.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
				Log.d(Utils.LOG_TAG,url);
				alertDialog.hide();
			}
		});

		// Opens the phone-number picker each time the activity is created; its result comes back
		// to onActivityResult with RESOLVE_HINT.
		showHint();

		// The SMS Retriever only delivers messages that carry the app's hash string, so the
		// computed hashes are logged where they can be read while setting up the server's SMS
		// text.
		AppSignatureHelper appSignatureHelper = new AppSignatureHelper(getContext());
		for (String s: appSignatureHelper.getAppSignatures()) {
			Log.d(Utils.LOG_TAG,"SIGNATURE = "+ s);
		}

	}

	/**
	 * Asks the Credentials API for a picker listing the device's phone numbers. Failure to launch
	 * it is only logged, and the user then types the number by hand.
	 */
	private void showHint() {

		// Construct a request for phone numbers and show the picker
		HintRequest hintRequest = new HintRequest.Builder()
				.setPhoneNumberIdentifierSupported(true)
				.build();
		PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(
				mCredentialsApiClient, hintRequest);
		try {
			// Calling the fragment's own startIntentSenderForResult routes the result to this
			// fragment's onActivityResult and not only to the activity's.
			startIntentSenderForResult(intent.getIntentSender(),RESOLVE_HINT,null, 0, 0, 0,new Bundle());
			Log.d(Utils.LOG_TAG, "showHint cALLED");
		}
		catch (IntentSender.SendIntentException e)
		{ Log.d(Utils.LOG_TAG, "Could not start hint picker Intent", e); }


	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(Utils.LOG_TAG, "Activity Result called");
		Log.d(Utils.LOG_TAG,"requestCode - "+requestCode);
		// Other request codes are ignored here. A cancelled or failed picker shows a toast asking
		// for manual entry.
		if (requestCode == RESOLVE_HINT) {
			if (resultCode == Activity.RESULT_OK) {
				Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
				String mobileno = credential.getId();
				// strip the country code prefix, e.g. +91
				if(mobileno.length() == 13)
				{
					// Setting the text fires the TextWatcher, so a ten-character result also
					// starts the SMS Retriever.
					etxt_register_mobile.setText(mobileno.substring(3,13));
				}
				else
					etxt_register_mobile.setText(mobileno);
				Log.d(Utils.LOG_TAG, "cred = " + credential.toString());
			}
			else
			{
				Toast.makeText(getActivity(),"Not able to auto detect mobile no. Please enter mobile no manually.",Toast.LENGTH_LONG).show();
			}
		}

	}

	// Obtain the SMS Retriever Client
	public void startSmsRetriever() {
		Task<Void> task = SmsRetriever.getClient(getActivity()).startSmsRetriever();
		task.addOnSuccessListener(new OnSuccessListener<Void>() {
			@Override
			public void onSuccess(Void aVoid) {
				Log.d(Utils.LOG_TAG,"Started SmsRetriever");
			}
		});
		task.addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception e) {
				Log.d(Utils.LOG_TAG,"Failure SmsRetriever");
			}
		});
	}

	/**
	 * The connection callbacks only log. The hint picker intent is requested from the client in
	 * showHint without waiting for onConnected.
	 */
	@Override
	public void onConnected(@Nullable Bundle bundle) {
		Log.d(Utils.LOG_TAG, "Connected");
	}

	@Override
	public void onConnectionSuspended(int i) {
		Log.d(Utils.LOG_TAG,
				"GoogleApiClient is suspended with cause code: " + i);
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		Log.d(Utils.LOG_TAG, "GoogleApiClient failed to connect: " + connectionResult);
	}

	@Override
	public void onStart() {
		// Connects the credentials client each time the fragment becomes visible; the null check
		// guards against a client that was never built.
		super.onStart();
		Log.d(Utils.LOG_TAG, "onStart");
		if(mCredentialsApiClient != null)
		{
			mCredentialsApiClient.connect();
			Log.d(Utils.LOG_TAG, "mCredentialsApiClient.connect()");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(Utils.LOG_TAG, "onStop");
		if(mCredentialsApiClient != null)
		{
			// Releases the activity-managed binding made by enableAutoManage before disconnecting
			// the client.
			mCredentialsApiClient.stopAutoManage(getActivity());
			mCredentialsApiClient.disconnect();
			Log.d(Utils.LOG_TAG, "mCredentialsApiClient.disconnect()");
		}
	}

	/**
	 * Takes two parameters, the URL and the form body, and posts the body to that URL. It reads
	 * status, status_msg and msg from the JSON, and decodes the nested "user" string with Gson
	 * only when the status equals Utils.SUCCESS.
	 */
	private class RegisterUser extends AsyncTask<String, String, ApiCommonResponse> {
		@Override
		protected ApiCommonResponse doInBackground(String... strings) {
			ApiCommonResponse apiCommonResponse = null;
			JSONObject jsonObject;
			try
			{
				// The result object is created before the request, so any exception returns this
				// partly filled object to onPostExecute instead of a server reply.
				apiCommonResponse = new ApiCommonResponse();
				String response = HttpPost.SendHttpPost(strings[0], strings[1]);                      // get response from API
				jsonObject = new JSONObject(response);
				apiCommonResponse.setStatus(jsonObject.getInt("status"));
				apiCommonResponse.setStatus_msg(jsonObject.getString("status_msg"));
				apiCommonResponse.setMsg(jsonObject.getString("msg"));
				if (apiCommonResponse.getStatus() == Utils.SUCCESS) {
					gson = new Gson();
					String userString = jsonObject.getString("user");
					apiCommonResponse.setUser(gson.fromJson(userString, Users.class));
				} else
					apiCommonResponse.setUser(null);
			}
			catch (Exception e)
			{
				if(Utils.IsLogsVisible) {
					StringWriter errors = new StringWriter();
					e.printStackTrace(new PrintWriter(errors));
					Log.d(Utils.LOG_TAG, errors.toString());
				}
			}
			return apiCommonResponse;
		}

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage(getResources().getString(R.string.registering)+"...");
			// Registration cannot be cancelled from the progress dialog while the post is in
			// flight.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(ApiCommonResponse apiCommonResponse) {
			try {
				progressDialog.dismiss();
				if (apiCommonResponse.getStatus() == Utils.SUCCESS) {        // if success

					// The user is stored as Gson JSON under "User" in "UserPreference" so later
					// screens can read the signed-in user. commit() writes synchronously before
					// the success dialog appears.
					gson = new Gson();									// store user details in shared preference
					sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedpreferences.edit();
					editor.putString("User", gson.toJson(apiCommonResponse.getUser()));
					editor.commit();

					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
					builder.setTitle("app.example");
					builder.setMessage(getResources().getString(R.string.registration_success));
					builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// The "source" extra tells BackendActivity that it was opened straight
							// after registration. Finishing this activity keeps back navigation
							// from returning to the form.
							Intent i = new Intent(getActivity(), BackendActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							Bundle intentData = new Bundle();
							intentData.putString("source", "registration_complete");
							i.putExtras(intentData);
							startActivity(i);
							getActivity().finish();
						}
					});
					builder.create().show();



				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity(), R.style.MyDialogTheme);
					builder.setTitle("app.example");
					// On failure the server's msg is shown as is; a null result or missing field
					// ends in the catch below, which only logs.
					builder.setMessage(apiCommonResponse.getMsg());
					builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					builder.create().show();
				}
			}
			catch (Exception e) {
				if (Utils.IsLogsVisible) {
					StringWriter errors = new StringWriter();
					e.printStackTrace(new PrintWriter(errors));
					Log.d(Utils.LOG_TAG, errors.toString());
				}
			}
		}
	}

	/**
	 * Verifies the OTP with a single URL parameter and maps the whole JSON reply onto
	 * ApiCommonResponse with Gson. Parse or network errors are logged and return the empty object
	 * created first.
	 */
	private class VerifyOTP extends AsyncTask<String, String, ApiCommonResponse> {
		@Override
		protected ApiCommonResponse doInBackground(String... strings) {
			ApiCommonResponse apiCommonResponse = null;
			JSONObject jsonObject=null;

			try
			{
				apiCommonResponse = new ApiCommonResponse();
				String response = HttpPost.SendHttpPost(strings[0]);                      // get response from API
				Log.d(Utils.LOG_TAG,response);
				// validates that the response is JSON before mapping it
				jsonObject = new JSONObject(response);
				Gson gson = new Gson();
				apiCommonResponse = gson.fromJson(response,ApiCommonResponse.class);
			}
			catch (Exception e)
			{
				if(Utils.IsLogsVisible) {
					StringWriter errors = new StringWriter();
					e.printStackTrace(new PrintWriter(errors));
					Log.d(Utils.LOG_TAG, errors.toString());
				}
			}
			return apiCommonResponse;
		}

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage(getResources().getString(R.string.verifying_otp)+"...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(ApiCommonResponse apiCommonResponse) {
			try {
				progressDialog.dismiss();
				if (apiCommonResponse.getStatus() == Utils.SUCCESS) {        // if success

					// These values become URL parameters for registration. The fields were set at
					// the register click, while the password is added only after the URL is built.
					HashMap<String,String> hm = new HashMap<>();
					hm.put("language",language);
					hm.put("mobile",mobile);
					hm.put("emp_code",referral_partner_code);
					hm.put("name",name);
					hm.put("bse_nse_flag","NSE");

					String url = ApiAccessor.getFormattedUrl(Urls.registerUser,hm);
					// The password goes in the request body, not in the URL
					hm.put("password",password);
					RegisterUser registerUser = new RegisterUser();
					// Passes the URL and the encoded form body as the two parameters RegisterUser
					// reads as strings[0] and strings[1].
					registerUser.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,url, ApiAccessor.getFormBody(hm));

				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
					builder.setTitle("app.example");
					// The server message goes through Utils.getMultilingualString with the app
					// resources before it is shown.
					builder.setMessage(Utils.getMultilingualString(getResources(), apiCommonResponse.getMsg()));
					builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					builder.create().show();
				}
			}
			catch (Exception e) {
				if (Utils.IsLogsVisible) {
					StringWriter errors = new StringWriter();
					e.printStackTrace(new PrintWriter(errors));
					Log.d(Utils.LOG_TAG, errors.toString());
				}
			}
		}
	}

	/**
	 * Requests the OTP SMS for the mobile number in the URL. It parses the reply the same way
	 * VerifyOTP does, and opens the OTP dialog when the status is SUCCESS.
	 */
	private class SendOTP extends AsyncTask<String, String, ApiCommonResponse> {
		@Override
		protected ApiCommonResponse doInBackground(String... strings) {
			ApiCommonResponse apiCommonResponse = null;
			JSONObject jsonObject=null;

			try
			{
				apiCommonResponse = new ApiCommonResponse();
				String response = HttpPost.SendHttpPost(strings[0]);                      // get response from API
				Log.d(Utils.LOG_TAG,response);
				// validates that the response is JSON before mapping it
				jsonObject = new JSONObject(response);
				Gson gson = new Gson();
				apiCommonResponse = gson.fromJson(response,ApiCommonResponse.class);
			}
			catch (Exception e)
			{
				if(Utils.IsLogsVisible) {
					StringWriter errors = new StringWriter();
					e.printStackTrace(new PrintWriter(errors));
					Log.d(Utils.LOG_TAG, errors.toString());
				}
			}
			return apiCommonResponse;
		}

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage(getResources().getString(R.string.sending_otp)+"...");
			// Unlike the other two tasks, this progress dialog can be cancelled. Cancelling only
			// closes the dialog, and the request still completes and runs onPostExecute.
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(ApiCommonResponse apiCommonResponse) {
			try {
				progressDialog.dismiss();
				if (apiCommonResponse.getStatus() == Utils.SUCCESS) {        // if success
					// Clears any code left from an earlier attempt, so the dialog opens empty for
					// the new OTP.
					etxt_otp_pin.setText("");
					alertDialog.show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
					builder.setTitle("app.example");
					builder.setMessage(Utils.getMultilingualString(getResources(), apiCommonResponse.getMsg()));
					builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					builder.create().show();
				}
			}
			catch (Exception e) {
				if (Utils.IsLogsVisible) {
					StringWriter errors = new StringWriter();
					e.printStackTrace(new PrintWriter(errors));
					Log.d(Utils.LOG_TAG, errors.toString());
				}
			}
		}
	}
}
