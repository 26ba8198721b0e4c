/*
 * Third of six registration steps: it collects a postal address, fills in city and state from the
 * server when six characters are typed into the pincode field, and submits the address along with
 * the stored user's mobile number. Every server call goes through one of the inner AsyncTask
 * classes. Each builds its URL with ApiAccessor, sends it via HttpPost on a background thread, and
 * reacts on the UI thread. The three tasks share one ProgressDialog, and the state_code field
 * carries the pincode lookup's result into the save request. On success the screen is replaced by
 * RegisterStatusFragment; on failure the server's message is shown in an alert.
 */
package com.ixlevia.fragment_backend;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.ixlevia.R;
import com.ixlevia.pojo.Pincode;
import com.ixlevia.pojo.Users;
import com.ixlevia.response.ApiCommonResponse;
import com.ixlevia.utils.ApiAccessor;
import com.ixlevia.utils.HttpPost;
import com.ixlevia.utils.Urls;
import com.ixlevia.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import org.json.JSONObject;

public class RegisterStep3ContactFragment extends Fragment
{
    /**
     * One dialog shared by all three tasks; each task sets its own message and shows it in
     * onPreExecute, then dismisses it in onPostExecute.
     */
    ProgressDialog progressDialog;
    Gson gson;
    SharedPreferences sharedpreferences;
    Button btn_register_step3_contact;
    /**
     * Filled only by a successful pincode lookup and sent as "state_code" on save; it holds
     * whatever the last successful lookup stored, or null if none has succeeded yet.
     */
    String state_code;
    EditText etxt_step3_city,etxt_step3_state,etxt_step3_pincode,etxt_step3_address1,etxt_step3_address2,etxt_step3_address3;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Needed so this fragment receives onOptionsItemSelected for the skip item.
        setHasOptionsMenu(true);
        // Locks this screen to portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_register_step3contact, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("  (3/6) "+getResources().getString(R.string.contact_information));

        // Indeterminate because no task reports progress; the dialog only shows that a request is
        // running.
        progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        progressDialog.setIndeterminate(true);

        etxt_step3_pincode = (EditText)getView().findViewById(R.id.etxt_step3_pincode);
        etxt_step3_address1 = (EditText)getView().findViewById(R.id.etxt_step3_address1);
        etxt_step3_address2 = (EditText)getView().findViewById(R.id.etxt_step3_address2);
        etxt_step3_address3 = (EditText)getView().findViewById(R.id.etxt_step3_address3);
        etxt_step3_city = (EditText)getView().findViewById(R.id.etxt_step3_city);
        etxt_step3_state = (EditText)getView().findViewById(R.id.etxt_step3_state);

        // Look up city and state as soon as a full pincode has been typed
        etxt_step3_pincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(Utils.LOG_TAG,String.valueOf(s.length()));
                // onTextChanged runs after every edit, so the lookup fires each time the length
                // becomes exactly six. For example, typing "12345" does nothing, and the sixth
                // digit starts a request. A seventh character does not start one, and deleting
                // back to six starts another. Text set in code, as GetUser does, triggers it too.
                if(s.length()==6) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("pincode", etxt_step3_pincode.getText().toString());
                    // ApiAccessor.getFormattedUrl combines the endpoint with the data map, and the
                    // resulting string is the only input the task receives.
                    String url = ApiAccessor.getFormattedUrl(Urls.getPincodeDetails,data);
                    // THREAD_POOL_EXECUTOR lets this request run in parallel instead of queuing
                    // behind other tasks on AsyncTask's default serial executor.
                    new PincodeDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                    Log.d(Utils.LOG_TAG,url);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_register_step3_contact = (Button)getView().findViewById(R.id.btn_register_step3_contact);
        btn_register_step3_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The stored user is read at click time, so it reflects the latest JSON saved
                // under "User", including any saved by GetUser.
                sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
                String jsonUser = sharedpreferences.getString("User","");
                gson=new Gson();
                Users user=gson.fromJson(jsonUser,Users.class);

                String pincode = etxt_step3_pincode.getText().toString();
                String address1 = etxt_step3_address1.getText().toString();
                String address2 = etxt_step3_address2.getText().toString();
                String address3 = etxt_step3_address3.getText().toString();
                String city = etxt_step3_city.getText().toString();
                String state = etxt_step3_state.getText().toString();

                // Checks run in order and stop at the first failure with a Snackbar, so only one
                // message appears at a time. The pincode must be exactly six characters ("12345"
                // is rejected), and address2 and address3 may stay empty.
                if(pincode.isEmpty() || pincode.length()!=6) {
                    Snackbar.make(v, getResources().getString(R.string.please_enter_valid_pincode), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.close), null).show();
                    return;
                }else if(address1.isEmpty()){
                    Snackbar.make(v, getResources().getString(R.string.please_enter_street_address1), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.close), null).show();
                    return;
                }else  if(city.isEmpty()){
                    Snackbar.make(v, getResources().getString(R.string.please_enter_city), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.close), null).show();
                    return;
                }else  if(state.isEmpty()){
                    Snackbar.make(v, getResources().getString(R.string.please_enter_state), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.close), null).show();
                    return;
                }
                HashMap<String,String> data=new HashMap<>();
                // The mobile number from the stored user is sent as "mobile" with the address
                // fields.
                data.put("mobile", user.getMobile());
                data.put("pincode", pincode);
                data.put("address1", address1);
                data.put("address2", address2);
                data.put("address3", address3);
                data.put("city", city);
                data.put("state", state);
                data.put("state_code", state_code);

                String url= ApiAccessor.getFormattedUrl(Urls.saveContactInfo,data);
                // Like the lookup, the save runs on the thread pool; the click handler returns at
                // once and the task drives navigation.
                new SaveStep3ContactInformation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);

                Log.d(Utils.LOG_TAG,url);
            }
        });

        sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
        String jsonUser = sharedpreferences.getString("User","");
        gson=new Gson();
        Users user=gson.fromJson(jsonUser,Users.class);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Skip goes straight to the status screen without saving this step's fields.
        if (item.getItemId() == R.id.menu_skip) {
             RegisterStatusFragment fragment = new RegisterStatusFragment();
             FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
             fragmentTransaction.replace(R.id.frame_content_backend, fragment);
             fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
             // With a null name and POP_BACK_STACK_INCLUSIVE, the whole back stack is
             // popped, so Back from the status screen does not return to the registration steps.
             // The success path in SaveStep3ContactInformation adds to the back stack instead.
             getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
             fragmentTransaction.commit();
        }
        // Returns true for every item, so any item selected here counts as handled, not only skip.
        return true;
    }

    /**
     * Sends the save request and reads "status", "status_msg" and "msg" from the JSON reply. If
     * the status equals Utils.SUCCESS, it moves on to RegisterStatusFragment with a back-stack
     * entry; otherwise it shows the server message in an alert.
     */
    private class SaveStep3ContactInformation extends AsyncTask<String, String, ApiCommonResponse> {
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.processing));
            // Not cancelable, so the user cannot dismiss the dialog and edit or resubmit while the
            // request is in flight.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected ApiCommonResponse doInBackground(String... urls) {
            ApiCommonResponse response= null;
            try {
                // The response object is created before the request, so a failure partway through
                // leaves any fields not yet set at whatever ApiCommonResponse defaults to.
                response = new ApiCommonResponse();
                String apiResult = HttpPost.SendHttpPost(urls[0]);
                Log.d(Utils.LOG_TAG, apiResult);
                // getInt and getString throw JSONException when a key is missing or has the wrong
                // type; the catch below logs it only when Utils.IsLogsVisible is set.
                JSONObject json=new JSONObject(apiResult);
                response.setStatus(json.getInt("status"));
                response.setStatus_msg(json.getString("status_msg"));
                response.setMsg(json.getString("msg"));
            }catch (Exception ex){
                if(Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
            return response;
        }
        @Override
        protected void onPostExecute(ApiCommonResponse response) {
            try {
                // The dialog is dismissed first so it closes on both the success and the failure
                // branch.
                progressDialog.dismiss();
                if (response.getStatus() == Utils.SUCCESS) {
                    RegisterStatusFragment fragment = new RegisterStatusFragment();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    alertDialogBuilder.setTitle("");
                    // The server's msg is passed through Utils.getMultilingualString with the app
                    // resources before display.
                    alertDialogBuilder.setMessage(Utils.getMultilingualString(getResources(),response.getMsg()));
                    // The listener is empty because an AlertDialog button closes the dialog on its
                    // own; nothing else happens on OK.
                    alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }catch (Exception ex){
                if(Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
        }
    }

    /**
     * Looks up a pincode and, on success, fills the city and state fields and remembers state_code
     * for the save request. On a non-success status it shows the server message instead.
     */
    private class PincodeDetails extends AsyncTask<String, String, ApiCommonResponse> {
        @Override
        protected void onPreExecute() {
            // Unlike the other tasks, this message is a fixed string, not a string resource.
            progressDialog.setMessage("Fetching pincode details...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected ApiCommonResponse doInBackground(String... urls) {
            ApiCommonResponse response= null;
            try {
                response = new ApiCommonResponse();
                String apiResult = HttpPost.SendHttpPost(urls[0]);
                Log.d(Utils.LOG_TAG, apiResult);
                JSONObject json=new JSONObject(apiResult);
                response.setStatus(json.getInt("status"));
                response.setStatus_msg(json.getString("status_msg"));
                response.setMsg(json.getString("msg"));
                if(response.getStatus()==Utils.SUCCESS) {
                    gson=new Gson();
                    // getString returns the "pincode" value as JSON text, which Gson then maps
                    // onto the Pincode fields.
                    String jsonPincode=json.getString("pincode");
                    Pincode pincode=gson.fromJson(jsonPincode,Pincode.class);
                    response.setPincode(pincode);
                }
                else {
                    // On a non-success status the pincode is set to null explicitly; onPostExecute
                    // then takes the alert branch and never reads it.
                    response.setPincode(null);
                }
            }catch (Exception ex){
                if(Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
            return response;
        }
        @Override
        protected void onPostExecute(ApiCommonResponse response) {
            try {
                progressDialog.dismiss();
                if (response.getStatus() == Utils.SUCCESS) {
                    // Writing into the city and state fields does not trigger the pincode watcher,
                    // which listens only to the pincode field.
                    etxt_step3_city.setText(response.getPincode().getCity());
                    etxt_step3_state.setText(response.getPincode().getState());
                    // Only stored here; the value is read when the submit button builds its
                    // request.
                    state_code=response.getPincode().getState_code();
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    alertDialogBuilder.setTitle("");
                    alertDialogBuilder.setMessage(Utils.getMultilingualString(getResources(),response.getMsg()));
                    alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }catch (Exception ex){
                if(Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
        }
    }

    /**
     * Fetches the user record, saves it back under "User" in the UserPreference store, and
     * pre-fills the address fields from it. On failure it shows the server message.
     */
    private class GetUser extends AsyncTask<String, String, ApiCommonResponse> {
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected ApiCommonResponse doInBackground(String... urls) {
            ApiCommonResponse response= null;
            try {
                response = new ApiCommonResponse();
                String apiResult = HttpPost.SendHttpPost(urls[0]);
                Log.d(Utils.LOG_TAG, apiResult);
                JSONObject json=new JSONObject(apiResult);
                response.setStatus(json.getInt("status"));
                response.setStatus_msg(json.getString("status_msg"));
                response.setMsg(json.getString("msg"));
                if(response.getStatus()==Utils.SUCCESS) {
                    gson=new Gson();
                    // The "user" value is read as JSON text and mapped by Gson onto Users, the
                    // same type the submit handler deserializes from preferences.
                    String jsonUser=json.getString("user");
                    Users users=gson.fromJson(jsonUser,Users.class);
                    response.setUser(users);
                }
                else {
                    response.setUser(null);
                }
            }catch (Exception ex){
                if(Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
            return response;
        }
        @Override
        protected void onPostExecute(ApiCommonResponse response) {
            try {
                progressDialog.dismiss();
                if (response.getStatus() == Utils.SUCCESS) {
                    gson=new Gson();
                    sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    // Stores the fresh user as JSON under the same key the submit handler reads,
                    // so a later save uses this record's mobile number.
                    editor.putString("User",gson.toJson(response.getUser()));
                    // commit writes synchronously on the UI thread and returns only after the
                    // value is stored.
                    editor.commit();

                    Users user=response.getUser();
                    // Setting the pincode text fires the pincode watcher, so a stored
                    // six-character pincode also starts a PincodeDetails lookup. The city and
                    // state set just below may then be overwritten by that lookup's result.
                    etxt_step3_pincode.setText(user.getPincode());
                    etxt_step3_address1.setText(user.getStreet_1());
                    etxt_step3_address2.setText(user.getStreet_2());
                    etxt_step3_address3.setText(user.getStreet_3());
                    etxt_step3_city.setText(user.getCity());
                    etxt_step3_state.setText(user.getState());
                }
                else
                {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    alertDialogBuilder.setTitle("");
                    // Unlike the other two tasks, the message is shown exactly as the server sent
                    // it, without Utils.getMultilingualString.
                    alertDialogBuilder.setMessage(response.getMsg());
                    alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {}
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }catch (Exception ex){
                if(Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
        }
    }
}
