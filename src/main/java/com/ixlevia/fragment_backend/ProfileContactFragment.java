/*
 * Shows a user's postal address (pincode, three address lines, city, state) in editable fields on
 * a screen locked to portrait. When the host activity is ready it reads the cached user from
 * shared preferences, builds a lookup URL from that user's mobile number and starts GetUser, whose
 * result fills the fields and rewrites the cache. The three inner AsyncTasks share one
 * ProgressDialog field: each shows it with its own message in onPreExecute and dismisses it in
 * onPostExecute, and each shows the server's msg in an alert when the status is not success.
 * PincodeDetails fills city and state and keeps the state code; UpdateContactInfo reports a save
 * and, on OK, switches to ProfileCenterFragment.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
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

public class ProfileContactFragment extends Fragment {
    /**
     * Bound in onActivityCreated, so none of these views may be touched before that callback has
     * run.
     */
    EditText etxt_step3_pincode,etxt_step3_address1,etxt_step3_address2,etxt_step3_address3,etxt_step3_city,etxt_step3_state;
    SharedPreferences sharedpreferences;
    /**
     * Single dialog reused by every task here; it is created in onActivityCreated, so a task must
     * not start before then.
     */
    ProgressDialog progressDialog;
    /**
     * Shared parser, reassigned both on the main thread and inside PincodeDetails' background
     * work.
     */
    Gson gson;
    /**
     * Filled only from a successful pincode lookup; stays null until one completes.
     */
    String state_code;
    /**
     * Becomes true only after GetUser has loaded a user and filled the fields.
     */
    Boolean isPageLoaded=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // Requested on every creation, so the activity stays in portrait while this fragment is
        // shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_profile_contact, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Swaraj FinPro");

        // Indeterminate because none of the requests report progress.
        progressDialog=new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        progressDialog.setIndeterminate(true);

        etxt_step3_pincode = (EditText) getView().findViewById(R.id.etxt_step3_pincode);
        etxt_step3_address1 = (EditText) getView().findViewById(R.id.etxt_step3_address1);
        etxt_step3_address2 = (EditText) getView().findViewById(R.id.etxt_step3_address2);
        etxt_step3_address3 = (EditText) getView().findViewById(R.id.etxt_step3_address3);
        etxt_step3_city = (EditText) getView().findViewById(R.id.etxt_step3_city);
        etxt_step3_state = (EditText) getView().findViewById(R.id.etxt_step3_state);
        // Same file and key that GetUser writes back on success, so the next load starts from the
        // refreshed user.
        sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
        String user_info=sharedpreferences.getString("User","");
        gson = new Gson();
        // Expects a user to have been saved under "User" earlier; the mobile number below is read
        // from it.
        Users user=gson.fromJson(user_info, Users.class);
        HashMap<String, String> map=new HashMap<>();
        map.put("mobile",user.getMobile());
        // The mobile number is the only parameter, passed to ApiAccessor as a name-to-value map.
        String get_contact_formated_url= ApiAccessor.getFormattedUrl(Urls.getUser,map);
        // The thread-pool executor lets this request run in parallel with other AsyncTasks instead
        // of waiting on the serial default executor.
        new GetUser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, get_contact_formated_url);
        Log.d(Utils.LOG_TAG,get_contact_formated_url);
    }
    /**
     * Sends the URL in params[0] and maps the JSON reply's status, status_msg and msg into a
     * response for the UI thread.
     */
    private class UpdateContactInfo extends AsyncTask<String, String, ApiCommonResponse> {
        @Override
        protected void onPreExecute() {
            // Not cancelable, so the user cannot dismiss the spinner while the save is in flight.
            progressDialog.setMessage("Saving...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... params) {
            String json_string="";
            ApiCommonResponse apiCommonResponse=null;
            try {
                apiCommonResponse=new ApiCommonResponse();
                // The whole request is described by the URL; no body is passed to SendHttpPost
                // here.
                json_string = HttpPost.SendHttpPost(params[0]);
                Log.d(Utils.LOG_TAG, json_string);
                // Each getInt or getString throws if its key is missing, and the catch then
                // returns whatever fields were set up to that point.
                JSONObject jsonObject=new JSONObject(json_string);
                apiCommonResponse.setStatus(jsonObject.getInt("status"));
                apiCommonResponse.setStatus_msg(jsonObject.getString("status_msg"));
                apiCommonResponse.setMsg(jsonObject.getString("msg"));

            } catch (Exception e) {
                if (Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
            // Null only if constructing the response itself failed; otherwise a response object
            // comes back, possibly partly filled.
            return apiCommonResponse;
        }

        @Override
        protected void onPostExecute(final ApiCommonResponse result) {

            try {
                // Dismissed before any branch so the spinner never stays up behind an alert.
                progressDialog.dismiss();
                // Utils.SUCCESS is compared against the status copied from the JSON "status"
                // field.
                if (result.getStatus()==Utils.SUCCESS){
                    AlertDialog.Builder alertDialog;
                      alertDialog = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                      alertDialog.setTitle("");
                      alertDialog.setMessage("Contact information has been updated successfully.");
                                // OK is the only way forward from the success alert; it leaves
                                // this screen.
                                alertDialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ProfileCenterFragment profileCenterFragment=new ProfileCenterFragment();
                                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                        transaction.replace(R.id.frame_content_backend,profileCenterFragment);
                                        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                                        // POP_BACK_STACK_INCLUSIVE with a null name pops every
                                        // back-stack entry, and the replace is not added to the
                                        // back stack, so back does not return here.
                                        getFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        transaction.commit();
                                    }
                                });
                                // Cancel is added but disabled once the dialog is shown, so only
                                // OK can be pressed.
                                alertDialog.setNegativeButton(getResources().getString(R.string.cancel),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });

                        final AlertDialog dialog = alertDialog.create();
                        // Buttons exist only after the dialog is shown, which is why disabling is
                        // done in the show listener and not on the builder.
                        dialog.setOnShowListener( new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                Button b = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                                b.setEnabled(false);
                            }
                        });
                        dialog.show();

                }
                else{
                    // Failure path shows the server's msg text with an OK button that just closes
                    // the alert.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    alertDialog.setTitle("");
                    alertDialog.setMessage(result.getMsg());
                    alertDialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.create().show();
                }
            } catch (Exception e) {
                if (Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
        }
    }
    /**
     * Looks up the pincode URL in params[0]; on success the JSON carries a nested "pincode" string
     * that is parsed into a Pincode object.
     */
    private class PincodeDetails extends AsyncTask<String, String, ApiCommonResponse> {
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Fetching pincode details...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... params) {
            String json_string="";
            ApiCommonResponse apiCommonResponse=null;
            try {
                apiCommonResponse=new ApiCommonResponse();
                json_string = HttpPost.SendHttpPost(params[0]);
                Log.d(Utils.LOG_TAG, json_string);
                JSONObject jsonObject=new JSONObject(json_string);
                apiCommonResponse.setStatus(jsonObject.getInt("status"));
                apiCommonResponse.setStatus_msg(jsonObject.getString("status_msg"));
                apiCommonResponse.setMsg(jsonObject.getString("msg"));
                // Only a success reply is expected to carry the "pincode" key, so it is read just
                // in this branch.
                if (apiCommonResponse.getStatus()==Utils.SUCCESS){
                    gson = new Gson();
                    // The value is read as a string and then parsed by Gson, e.g. a JSON object
                    // string holding city, state and state_code.
                    String pin_info=jsonObject.getString("pincode");
                    Pincode pinpojo=gson.fromJson(pin_info, Pincode.class);
                    apiCommonResponse.setPincode(pinpojo);
                }
                else{
                    // Failure replies carry no pincode, leaving onPostExecute to show msg instead.
                    apiCommonResponse.setPincode(null);
                }

            } catch (Exception e) {
                if (Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
            return apiCommonResponse;
        }

        @Override
        protected void onPostExecute(final ApiCommonResponse result) {

            try {
                progressDialog.dismiss();
                if(result.getStatus()==Utils.SUCCESS){
                    // Overwrites whatever city and state the user or GetUser had put in these
                    // fields.
                    etxt_step3_city.setText(result.getPincode().getCity());
                    etxt_step3_state.setText(result.getPincode().getState());
                    // Kept in the field rather than on screen, since only the state name is
                    // displayed.
                    state_code=result.getPincode().getState_code();
                }
                else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    alertDialog.setTitle("");
                    alertDialog.setMessage(result.getMsg());
                    alertDialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.create().show();
                }
            } catch (Exception e) {
                if (Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
        }
    }
    /**
     * Loads the user from the URL in params[0]; unlike the other tasks, it maps the whole reply
     * with Gson and turns any failure into requestFailed().
     */
    private class GetUser extends AsyncTask<String, String, ApiCommonResponse> {
        @Override
        protected void onPreExecute() {
            // Message comes from resources, unlike the literal strings used by the other two
            // tasks.
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... params) {
            String json_string="";
            ApiCommonResponse apiCommonResponse = null;
            try {
                apiCommonResponse = new ApiCommonResponse();
                // Raw reply is logged only when Utils.IsLogsVisible is set.
                json_string = HttpPost.SendHttpPost(params[0]);
                if (Utils.IsLogsVisible) Log.d(Utils.LOG_TAG, json_string);
                // Throws on malformed JSON before Gson parsing
                JSONObject jsonObject=new JSONObject(json_string);
                Gson gson=new Gson();
                // Replaces the blank response entirely. If Gson throws, a failed response is
                // returned instead.
                apiCommonResponse=gson.fromJson(json_string,ApiCommonResponse.class);
            } catch (Exception ex) {
                // A network, JSON or Gson failure all end here, so onPostExecute receives a failed
                // response rather than null.
                apiCommonResponse = ApiCommonResponse.requestFailed();
                if (Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }

            }
            return apiCommonResponse;
        }

        @Override
        protected void onPostExecute(final ApiCommonResponse result) {
            try {
                progressDialog.dismiss();


                // On success the reply is expected to carry a user object, which is both cached
                // and shown.
                if (result.getStatus() == Utils.SUCCESS) {
                    gson = new Gson();
                    // Reopened here rather than reusing the field so the write targets the same
                    // file onActivityCreated read.
                    sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    // Stores the server's user under "User", replacing the copy that supplied the
                    // mobile number for this request.
                    editor.putString("User", gson.toJson(result.getUser()));
                    // commit writes synchronously, so the refreshed user is on disk before the
                    // fields are filled.
                    editor.commit();
                    Users user = result.getUser();
                    // Each setter takes the raw string from the user; setText accepts null.
                    etxt_step3_pincode.setText(user.getPincode());
                    etxt_step3_address1.setText(user.getStreet_1());
                    etxt_step3_address2.setText(user.getStreet_2());
                    etxt_step3_address3.setText(user.getStreet_3());
                    etxt_step3_city.setText(user.getCity());
                    etxt_step3_state.setText(user.getState());
                    // Set last, so it is true only if every field above was filled without
                    // throwing.
                    isPageLoaded=true;
                } else {
                    // Non-success shows the reply's msg; with requestFailed() this is whatever
                    // message that method supplies.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    alertDialog.setTitle("");
                    alertDialog.setMessage(result.getMsg());
                    alertDialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.create().show();
                }
            } catch (Exception e) {
                if (Utils.IsLogsVisible) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
        }
    }
}
