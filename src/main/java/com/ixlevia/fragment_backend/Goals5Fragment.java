/*
 * Shows a goal-based investment plan as a list of suggested schemes, lets the user adjust, swap,
 * tick or remove schemes, and checks the inputs before asking for confirmation to register the
 * SIP. Plan values arrive as fragment arguments in onCreateView and are stored in fields, so
 * onCreateView must run before onActivityCreated reads them. onActivityCreated wires the buttons
 * and the list, then starts one background task that fetches suggested schemes and bank mandates
 * together; its onPostExecute fills the list and the mandate spinner and then calls updateTotal.
 * Tapping Start turns the ticked rows into a JSON array in the scheme field and goes through a
 * fixed chain of checks before the final confirmation dialog.
 */
package com.ixlevia.fragment_backend;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixlevia.R;
import com.ixlevia.adaptor.GoalSipSchemeAdaptor;
import com.ixlevia.fragment_registration.LoginFragment;
import com.ixlevia.fragment_registration.RegisterFragment;
import com.ixlevia.pojo.ApiMandateDetails;
import com.ixlevia.pojo.BulkSchemeDetails;
import com.ixlevia.pojo.GoalSipSchemeList;
import com.ixlevia.pojo.Users;
import com.ixlevia.response.ApiCommonResponse;
import com.ixlevia.utils.ApiAccessor;
import com.ixlevia.utils.HttpPost;
import com.ixlevia.utils.Urls;
import com.ixlevia.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Every field below is shared between the lifecycle methods, the anonymous listeners and the inner
 * AsyncTask classes, because those listeners and tasks run after the method that created them has
 * returned.
 */
public class Goals5Fragment extends Fragment{
    ProgressDialog progressDialog;
    DecimalFormat df = new DecimalFormat(".##");
    /**
     * These plan strings start as "" rather than null, so the isEmpty checks and the request
     * parameters still work when no arguments were passed.
     */
    String goal = "";
    String goal_text = "";
    String name = "";
    String age = "";
    String money = "";
    String years = "";
    String inflation = "";
    String risk = "";
    String sip_amount = "";
    SharedPreferences sharedpreferences = null;
    ArrayAdapter<String> arrayAdapter = null;
    /**
     * Filled in GetGoalSuggestedSchemes.onPostExecute and keyed by mandate id in server order;
     * when the server returns no mandates it holds one empty entry under the key "0".
     */
    LinkedHashMap<String, ApiMandateDetails> mandateHashMap = null;
    /**
     * Spinner labels, each built as bank name plus " - " plus mandate id. The Start handler reads
     * the id back out of this text, so the two formats must stay in step.
     */
    List<String> mandateList = null;
    GoalSipSchemeAdaptor goalSipSchemeAdaptor;
    /**
     * Set to one month after the current date in onActivityCreated. Its month and year appear in
     * the subheading and in the start date of every selected scheme, so both always show the same
     * month.
     */
    Calendar calendar = null;
    /**
     * Rebuilt on every Start tap as the Gson JSON of the selected BulkSchemeDetails list, then
     * read later by the confirmation dialog's Yes handler.
     */
    String scheme = "";
    /**
     * Applied unchanged to every BulkSchemeDetails built on Start.
     */
    String frequency = "MONTHLY";
    /**
     * Set from the spinner during the Start checks and read later inside the Yes listener, so it
     * lives in a field rather than in a local variable of the click handler.
     */
    String ach_mandate_id = "";
    TextView txt_goals5_heading;
    TextView txt_sip_subheading;
    EditText etxt_sip_installment;
    TextView txt_goal_total_amount;
    AppCompatSpinner spinner_mandate;
    ListView lv_sip_fund;
    Button btn_goals5_back;
    Button btn_goals5_start;
    /**
     * Created in onActivityCreated and reused by the Start handler to serialise the scheme list.
     */
    Gson gson;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null)
            goal = getArguments().getString("goal", "");

        // An empty or missing goal argument falls back to "Holiday", and an empty or missing
        // goal_text to the matching holiday text.
        if (goal.isEmpty())
            goal = "Holiday";

        // The arguments Bundle is checked for null again before each read, because a fragment can
        // be created without arguments.
        if (getArguments() != null)
            goal_text = getArguments().getString("goal_text", "");

        if (goal_text.isEmpty())
            goal_text = "Fancy a holiday? Make it happen";

        // The "name" key works as a marker: the remaining plan values are copied only when it is
        // present, and otherwise all of them keep their "" defaults.
        if (getArguments() != null && getArguments().getString("name") != null){
            name = getArguments().getString("name");
            age = getArguments().getString("age");
            money = getArguments().getString("money");
            years = getArguments().getString("years");
            inflation = getArguments().getString("inflation");
            risk = getArguments().getString("risk");
            sip_amount = getArguments().getString("sip_amount");
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_goals5, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One progress dialog is shared by all three AsyncTasks: each shows it in onPreExecute and
        // dismisses it in onPostExecute.
        progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        progressDialog.setIndeterminate(true);
        sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
        // When no "User" entry is stored the default is "", and Gson returns null for empty input,
        // so a null user below means nobody is logged in.
        String userJson = sharedpreferences.getString("User", "");
        gson = new Gson();
        final Users user = gson.fromJson(userJson, Users.class);

        txt_goals5_heading = (TextView) getView().findViewById(R.id.txt_goals5_heading);
        txt_goals5_heading.setText(Utils.getMultilingualString(getResources(), goal));
        etxt_sip_installment = (EditText) getView().findViewById(R.id.etxt_installment);
        // The default installment count is years × 12; for example, 5 years gives 60 monthly
        // installments. Without years the field keeps its hint.
        if (!years.isEmpty()) {
            Integer sip_installments = Integer.parseInt(years) *12;
            etxt_sip_installment.setText(sip_installments.toString());
        }
        Log.d(Utils.LOG_TAG, "years = " + years);
        spinner_mandate = (AppCompatSpinner) getView().findViewById(R.id.spinner_mandate);
        // Moves the calendar one month ahead, so the plan starts next month. For example, from a
        // date in December the add also rolls the year forward.
        calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 1);
        // The "MMM yyyy" pattern gives an abbreviated month name and a four-digit year, formatted
        // in the device's default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM yyyy");
        txt_sip_subheading = (TextView) getView().findViewById(R.id.txt_sip_subheading);
        txt_sip_subheading.setText("Monthly SIP Investment Plan Starting " + simpleDateFormat.format(calendar.getTime()));

        btn_goals5_back = (Button) getView().findViewById(R.id.btn_goals5_back);
        btn_goals5_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popBackStackImmediate runs the pop at once, so this fragment leaves the screen
                // before the click handler returns.
                getFragmentManager().popBackStackImmediate();
            }
        });

        btn_goals5_start = (Button) getView().findViewById(R.id.btn_goals5_start);
        // The checks run in a fixed order and each one returns early: no schemes, bad installment
        // count, fewer than 6 installments, nothing ticked, not logged in, account not active, no
        // mandate. The confirmation dialog is shown only when all of them pass.
        btn_goals5_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The adaptor is created further down in this method, before any click can arrive.
                // Its count is zero when the fetch failed or every row was deleted.
                if (goalSipSchemeAdaptor.getCount() == 0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage(getResources().getString(R.string.their_are_no_schemes_to_invest));
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {}
                    });
                    builder.create().show();
                    return;
                }

                String installments = etxt_sip_installment.getText().toString();
                // TextUtils.isDigitsOnly rejects signs, spaces and decimal points, so only plain
                // whole numbers get past this check.
                if (installments.isEmpty() || !TextUtils.isDigitsOnly(installments)){
                    Snackbar.make(v, "Please enter valid number of SIP installments.", Snackbar.LENGTH_LONG)
                            .setAction(getResources().getString(R.string.close), null).show();
                    return;
                }

                final Integer sipins = Integer.parseInt(installments);
                // Six is the least accepted, so an entry of 5 is rejected and 6 passes.
                if (sipins < 6){
                    Snackbar.make(v, "Please enter no of installment months greater than or equal to 6.", Snackbar.LENGTH_LONG)
                            .setAction(getResources().getString(R.string.close), null).show();
                    return;
                }

                // Cleared before the loop so that a value from an earlier tap cannot be left over
                // when this tap returns early.
                scheme = "";
                List<BulkSchemeDetails> schemeList = new ArrayList<>();
                // Builds one BulkSchemeDetails per ticked row. Every entry shares the same
                // frequency, installment count and start month and year, while the amount and the
                // day of the month come from the row.
                for (int x = 0; x < goalSipSchemeAdaptor.getCount(); x++){
                    GoalSipSchemeList goalSipSchemeList = goalSipSchemeAdaptor.getItem(x);
                    Log.d(Utils.LOG_TAG, x + " is " + goalSipSchemeList.getSchemeChecked());
                    if (goalSipSchemeList.getSchemeChecked() == true){
                        BulkSchemeDetails bulkSchemeDetails = new BulkSchemeDetails();
                        bulkSchemeDetails.setScheme(goalSipSchemeList.getScheme_name());
                        // The row's allocation amount is a whole number, edited in the amount
                        // dialog below, and is sent as a double.
                        bulkSchemeDetails.setAmount(goalSipSchemeList.getAllocation_amount().doubleValue());
                        bulkSchemeDetails.setFrequency(frequency);
                        bulkSchemeDetails.setInstallment(sipins);

                        // sip_start_date is the first entry of the row's comma-separated
                        // sip_dates, set in GetGoalSuggestedSchemes.onPostExecute. A one-digit day
                        // is padded so the date is always two digits.
                        String sip_date = goalSipSchemeList.getSip_start_date();
                        if (sip_date.length() == 1)
                            sip_date = "0" + sip_date;

                        // Calendar.MONTH counts from zero, hence the +1. Example: day "5" and
                        // month index 3 give "05-04-" followed by the calendar's four-digit year.
                        String month = String.valueOf(calendar.get(Calendar.MONTH)+1);

                        if (month.length() == 1)
                            month = "0" + month;

                        String start_date = sip_date + "-" + month + "-" + String.valueOf(calendar.get(Calendar.YEAR));
                        Log.d(Utils.LOG_TAG, "start_date = " + start_date);

                        bulkSchemeDetails.setSip_start_date(start_date);
                        schemeList.add(bulkSchemeDetails);
                    }
                    Log.d(Utils.LOG_TAG, "scheme = " + scheme);
                }

                // Serialises only the ticked rows. When none are ticked the list is empty and the
                // result is "[]".
                scheme = gson.toJson(schemeList);

                // An empty list serialises to "[]", which is 2 characters, so this catches the
                // case where nothing is ticked. Any single entry is longer than 10 characters,
                // because its frequency field alone serialises as "frequency":"MONTHLY".
                if (scheme.isEmpty() || scheme.length() < 10){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage(getResources().getString(R.string.please_select_atleast_one_scheme_to_invest));
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {}
                    });
                    builder.create().show();
                    return;
                }

                // With no stored user the dialog offers login or registration. Both replace the
                // backend content frame and add to the back stack, so Back returns to this plan.
                if (user == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage("Please choose an option.");
                    builder.setPositiveButton("Registered? Login", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            LoginFragment loginFragment = new LoginFragment();
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.frame_content_backend, loginFragment);
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                    });

                    builder.setNegativeButton("New User? Register", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            RegisterFragment registerFragment = new RegisterFragment();
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.frame_content_backend, registerFragment);
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                    });
                    builder.create().show();
                    return;
                }

                Log.d(Utils.LOG_TAG, "user.getNse_active() = " + user.getNse_active());
                // Any value of getNse_active other than 1 sends the user to the registration
                // status screen instead of continuing.
                if (user.getNse_active() != 1){
                    RegisterStatusFragment registerStatusFragment = new RegisterStatusFragment();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frame_content_backend, registerStatusFragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    return;
                }else{
                    // The spinner holds either the single "Not Available" placeholder or "bank -
                    // id" labels, both built in GetGoalSuggestedSchemes.onPostExecute.
                    ach_mandate_id = spinner_mandate.getSelectedItem().toString();
                    // "Not Available" is the single placeholder added below when the server
                    // returns no mandates. The check relies on that exact text.
                    if (ach_mandate_id.equalsIgnoreCase("Not Available")){
                        ach_mandate_id = "";
                        Snackbar.make(v, "Before starting an SIP, you should do Bank Mandate registration through website."
                                , Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.close), null).show();
                        return;
                    }else{
                        // Spinner entries are built below as "bank - mandate_id", and this
                        // keeps only the id. For example, "Some Bank - 12345" becomes "12345". The
                        // +3 skips the " - " separator, and lastIndexOf keeps it working when the
                        // bank name itself contains " - ".
                        ach_mandate_id = ach_mandate_id.substring(ach_mandate_id.lastIndexOf(" - ") + 3, ach_mandate_id.length());
                    }
                }

                // Reached only after every check above has passed, with scheme and ach_mandate_id
                // already set for the Yes listener.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                builder.setTitle("SIP Registration");
                builder.setMessage("Are you sure to register the SIP investment?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Collects the plan, user and mandate values into a request map. Both
                        // "amount" and "target_amount" take the same money value. The listener
                        // then shows a message asking the user to contact admin.
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("mobile", user.getMobile());
                        params.put("pan", user.getPan());
                        params.put("ach_mandate_id", ach_mandate_id);
                        params.put("age", age);
                        params.put("amount", money);
                        params.put("inflation", inflation);
                        params.put("risk", risk);
                        params.put("years", years);
                        params.put("target_amount", money);
                        params.put("sip_amount", sip_amount);
                        params.put("scheme", scheme);
                        params.put("goal", goal);

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                        builder.setTitle("");
                        builder.setMessage("Please contact admin to complete the transaction");
                        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {}
                        });
                        builder.create().show();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {}
                });
                builder.create().show();
            }
        });

        // One parameter map serves both fetch URLs. mobile is sent as "" when nobody is logged in,
        // so the fetch still runs before login.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("age", age);
        params.put("years", years);
        params.put("risk", risk);
        params.put("sip_amount", sip_amount);
        params.put("mobile", user != null ? user.getMobile() : "");

        // ApiAccessor.getFormattedUrl turns the map into a request URL, once for the suggested
        // schemes and once for the mandate info.
        String goalschemeurl = ApiAccessor.getFormattedUrl(Urls.getGoalSuggestedSchemes, params);
        String mandateurl = ApiAccessor.getFormattedUrl(Urls.getNseMandateInfo, params);
        GetGoalSuggestedSchemes goalSuggestedSchemes = new GetGoalSuggestedSchemes();
        // Both URLs go to a single task, which calls them one after the other on a pool thread.
        // THREAD_POOL_EXECUTOR lets it run alongside other AsyncTasks instead of queueing behind
        // them on the default serial executor.
        goalSuggestedSchemes.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, goalschemeurl, mandateurl);
        Log.d(Utils.LOG_TAG, goalschemeurl);
        lv_sip_fund = (ListView) getView().findViewById(R.id.lv_sip_fund);
        // The adaptor is created after the task has started. This works because onPostExecute is
        // posted to the main thread, which is still running this method, so the adaptor exists
        // before any results are added to it.
        goalSipSchemeAdaptor = new GoalSipSchemeAdaptor(getActivity(), R.layout.goal_sip_schemes, new ArrayList<GoalSipSchemeList>());
        lv_sip_fund.setAdapter(goalSipSchemeAdaptor);

        // The handler branches on the id of the view passed in, with one branch per child id of a
        // row. position is captured as final so the dialog and task callbacks act on the row that
        // was tapped.
        lv_sip_fund.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, final int position, long id) {
                Log.d(Utils.LOG_TAG, "Position  = " + String.valueOf(position));
                final GoalSipSchemeList sipScheme = goalSipSchemeAdaptor.getItem(position);
                int res = v.getId();

                // Ticking or unticking a row changes which amounts count, so the total is
                // recomputed.
                if (res == R.id.chk_goal){
                    updateTotal();
                }

                // Asks for a new amount with a number-only field. The value must be digits and at
                // least the scheme's minimum before it replaces the row's allocation.
                if (res == R.id.etxt_goal_sip_amount){
                    Log.d(Utils.LOG_TAG, "SIP AMOUNT");
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle(getResources().getString(R.string.sip_investment));
                    builder.setMessage(Html.fromHtml(getResources().getString(R.string.please_enter_the_sip_amount_for_this_scheme) + ". <br/>" + sipScheme.getScheme_name()));
                    final LinearLayout inputLayout = new LinearLayout(getActivity());
                    inputLayout.setOrientation(LinearLayout.VERTICAL);
                    inputLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    inputLayout.setPadding(48,0,48,0);
                    final EditText input = new EditText(getActivity());
                    input.setTextColor(getResources().getColor(R.color.colorGreyText));
                    input.setHintTextColor(getResources().getColor(R.color.colorGreyText));
                    input.getBackground().mutate().setColorFilter(getResources().getColor(R.color.colorLightBlack), PorterDuff.Mode.SRC_ATOP);
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    inputLayout.addView(input);
                    builder.setView(inputLayout);
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            String amount = input.getText().toString();

                            if (amount.isEmpty() || !TextUtils.isDigitsOnly(amount)){
                                Toast.makeText(getActivity(), "Please enter valid SIP amount for " + sipScheme.getScheme_name(), Toast.LENGTH_LONG).show();
                                return;
                            }

                            Integer sipamount = Integer.valueOf(amount);
                            // Example: with a minimum of 500, an entry of 400 is refused with a
                            // toast and the row keeps its old amount, while 500 is accepted.
                            if (sipamount < sipScheme.getSip_min_amount()){
                                Toast.makeText(getActivity(), "The minimum SIP amount for " + sipScheme.getScheme_name() + " is " + sipScheme.getSip_min_amount()
                                        , Toast.LENGTH_LONG).show();
                                return;
                            }

                            // The text is parsed again as a long for storage. notifyDataSetChanged
                            // redraws the row, and updateTotal then shows the new sum.
                            sipScheme.setAllocation_amount(Long.parseLong(input.getText().toString()));
                            goalSipSchemeAdaptor.notifyDataSetChanged();
                            updateTotal();
                        }
                    });

                    builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {}
                    });

                    builder.create().show();
                }

                // Opens scheme details for this row, passing the scheme name under the "scheme"
                // key. The transaction is added to the back stack so Back returns here.
                if (res == R.id.txt_goal_scheme){
                    Log.d(Utils.LOG_TAG, "came");
                    SchemeInfoFragment schemeInfoFragment = new SchemeInfoFragment();
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("scheme", sipScheme.getScheme_name());
                    schemeInfoFragment.setArguments(bundle);
                    fragmentTransaction.replace(R.id.frame_content_backend, schemeInfoFragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }

                if (res == R.id.etxt_goal_sip_amount){
                    Log.d(Utils.LOG_TAG, "came");
                }

                // Asks the server for alternatives in the row's category. The row position goes as
                // the second task parameter, so the result can be written back to the same row.
                if (res == R.id.img_goal_scheme_refresh){
                    String category = sipScheme.getCategory();
                    Log.d(Utils.LOG_TAG, category);
                    HashMap<String, String> goalschemeparams = new HashMap<String, String>();
                    goalschemeparams.put("category", category);
                    String goalschemeurl = ApiAccessor.getFormattedUrl(Urls.getGoalAlternateSchemes, goalschemeparams);
                    GetGoalAlternateSchemes getGoalAlternateSchemes = new GetGoalAlternateSchemes();
                    getGoalAlternateSchemes.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, goalschemeurl, String.valueOf(position));
                    Log.d(Utils.LOG_TAG, goalschemeurl);
                }

                // Removes the row only after confirmation, using the position captured when the
                // row was tapped.
                if (res == R.id.img_goal_scheme_delete){
                    Log.d(Utils.LOG_TAG, "delete");

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle(getResources().getString(R.string.delete));
                    builder.setMessage(getResources().getString(R.string.are_you_sure_to_remove_the_scheme));

                    builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // The adaptor's remove drops the item, notifyDataSetChanged redraws
                            // the list, and updateTotal leaves the removed amount out of the sum.
                            goalSipSchemeAdaptor.remove(goalSipSchemeAdaptor.getItem(position));
                            goalSipSchemeAdaptor.notifyDataSetChanged();
                            updateTotal();
                        }
                    });

                    builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {}
                    });

                    builder.create().show();
                }
            }
        });

        txt_goal_total_amount = (TextView) getView().findViewById(R.id.txt_goal_total_amount);
        // Blank until the first updateTotal, which runs once the suggested schemes have loaded.
        txt_goal_total_amount.setText("");
    }

    /**
     * Adds up the allocation amounts of ticked rows only, in a Double, so the text shows a
     * decimal. Example: ticked rows of 500 and 1000 with an unticked row of 2000 show 1500.0.
     */
    public void updateTotal(){
        Double selectedAmount = 0d;
        for (int x = 0; x < goalSipSchemeAdaptor.getCount(); x++){
            if (goalSipSchemeAdaptor.getItem(x).getSchemeChecked() == true)
                selectedAmount = selectedAmount + goalSipSchemeAdaptor.getItem(x).getAllocation_amount();
        }

        txt_goal_total_amount.setText(getResources().getString(R.string.total_Monthly_Investment) + " - Rs " + selectedAmount + " / " + getResources().getString(R.string.month));
    }

    /**
     * Posts a single URL and shows the server message as a status dialog. On success, OK clears
     * the back stack and shows MainFragment, and the Cancel button is disabled.
     */
    private class SaveSipDetails extends AsyncTask<String, String, ApiCommonResponse> {
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.processing));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... params) {
            ApiCommonResponse apiCommonResponse = null;
            try {
                // If the request throws, this empty object is returned rather than null. Otherwise
                // it is replaced by the parsed response.
                apiCommonResponse = new ApiCommonResponse();
                Log.d(Utils.LOG_TAG, "params[0]) = " + params[0]);
                String responseStr = HttpPost.SendHttpPost(params[0]);
                Log.d(Utils.LOG_TAG, responseStr);
                Gson gson = new Gson();
                apiCommonResponse= gson.fromJson(responseStr, ApiCommonResponse.class);
            }catch (Exception ex){
                // Exceptions are printed only when Utils.IsLogsVisible is set; otherwise they are
                // dropped and the task still returns its current value.
                if (Utils.IsLogsVisible){
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }

            return apiCommonResponse;
        }

        @Override
        protected void onPostExecute(final ApiCommonResponse apiCommonResponse) {
            try {
                String statusmsg = apiCommonResponse.getMsg();
                // Splits the message on "|" and puts each part on its own line with a blank line
                // after it. Example: "A|B" becomes "\nA\n\nB\n\n".
                String[] strings = Pattern.compile("\\|").split(statusmsg);
                List<String> statuslist = new ArrayList<String>(Arrays.asList(strings));
                String status = "\n";
                for (String s : statuslist){
                    status = status + s + "\n\n";
                }
                Log.d(Utils.LOG_TAG, "Status = " + status);

                progressDialog.dismiss();
                if (apiCommonResponse.getStatus() == Utils.SUCCESS){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("SIP Registration Status");
                    builder.setMessage(status);
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            MainFragment mainFragment = new MainFragment();
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.frame_content_backend, mainFragment);
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                            // Clears the whole back stack before the replacement is committed, so
                            // Back does not return into the finished plan flow. The pop is queued
                            // ahead of the commit and runs first.
                            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            fragmentTransaction.commit();
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {}
                    });

                    AlertDialog dialog = builder.create();

                    // The button can only be fetched once the dialog is showing, so disabling it
                    // happens in the show listener rather than on the builder.
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
                        }
                    });

                    dialog.show();
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("SIP Registration Status");
                    builder.setMessage(status);
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {}
                    });
                    builder.create().show();
                }
            }catch (Exception ex){
                if (Utils.IsLogsVisible){
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
        }
    }

    /**
     * params[0] is the alternates URL and params[1] is the list position, passed as a string, of
     * the row being refreshed.
     */
    private class GetGoalAlternateSchemes extends AsyncTask<String, String, ApiCommonResponse> {
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.processing));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... params) {
            ApiCommonResponse apiCommonResponse = null;
            try {
                apiCommonResponse = new ApiCommonResponse();
                String responseStr = HttpPost.SendHttpPost(params[0]);
                Log.d(Utils.LOG_TAG, responseStr);
                Gson gson = new Gson();
                apiCommonResponse= gson.fromJson(responseStr, ApiCommonResponse.class);
                // The position is not part of the server reply. It is stored on the response so
                // onPostExecute knows which row to update.
                apiCommonResponse.setPosition(params[1]);
            }catch (Exception ex){
                if (Utils.IsLogsVisible){
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }

            return apiCommonResponse;
        }

        @Override
        protected void onPostExecute(final ApiCommonResponse apiCommonResponse) {
            try {
                progressDialog.dismiss();
                if (apiCommonResponse.getStatus() == Utils.SUCCESS){
                    Log.d(Utils.LOG_TAG, "position = " + apiCommonResponse.getPosition());
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle(getResources().getString(R.string.please_select_scheme));
                    // Reads the row's current scheme name at the stored position. That name is put
                    // first in the choice list so it starts out selected.
                    final String originalscheme = goalSipSchemeAdaptor.getItem(Integer.parseInt(apiCommonResponse.getPosition())).getScheme_name();
                    List<String> alternatescheme = new ArrayList<String>();
                    List<String> unsortedalternatescheme = apiCommonResponse.getList();
                    // The current name is removed and then reinserted at index 0, so it appears
                    // exactly once, at the top. Example: ["B","A","C"] with current "A" becomes
                    // ["A","B","C"].
                    unsortedalternatescheme.remove(originalscheme);
                    unsortedalternatescheme.add(0, originalscheme);
                    final String[] strings = new String[unsortedalternatescheme.size()];
                    // The array has exactly the list's size, so toArray fills it and strings can
                    // be indexed by which. Tapping a choice writes it to the row at once, and OK
                    // and Cancel then only close the dialog.
                    builder.setSingleChoiceItems(unsortedalternatescheme.toArray(strings), 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goalSipSchemeAdaptor.getItem(Integer.parseInt(apiCommonResponse.getPosition())).setScheme_name(strings[which]);
                            goalSipSchemeAdaptor.notifyDataSetChanged();
                        }
                    });

                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {}
                    });

                    builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {}
                    });

                    builder.create().show();
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage(apiCommonResponse.getMsg());
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {}
                    });
                    builder.create().show();
                }
            }catch (Exception ex){
                if (Utils.IsLogsVisible){
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
        }
    }

    /**
     * Fetches the suggested schemes and the mandate list in turn and returns one response that
     * carries both.
     */
    private class GetGoalSuggestedSchemes extends AsyncTask<String, String, ApiCommonResponse> {
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.processing));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... params) {
            ApiCommonResponse apiCommonResponse = null;
            try {
                apiCommonResponse = new ApiCommonResponse();
                // The schemes reply becomes the returned object. Only the mandate list is taken
                // from the second reply.
                String schemeJson = HttpPost.SendHttpPost(params[0]);
                Log.d(Utils.LOG_TAG, "goalSchemeJson = " + schemeJson);
                apiCommonResponse = new Gson().fromJson(schemeJson, ApiCommonResponse.class);
                String mandateJson = HttpPost.SendHttpPost(params[1]);
                Log.d(Utils.LOG_TAG, "mandateJson = " + mandateJson);
                ApiCommonResponse mandateApiCommonResponse = new Gson().fromJson(mandateJson, ApiCommonResponse.class);
                // If the mandate request throws, the schemes response is still returned without a
                // mandate list, and onPostExecute then shows the "Not Available" placeholder.
                apiCommonResponse.setMandate_list(mandateApiCommonResponse.getMandate_list());
            }catch (Exception ex){
                if (Utils.IsLogsVisible){
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }

            return apiCommonResponse;
        }

        @Override
        protected void onPostExecute(ApiCommonResponse apiCommonResponse) {
            try {
                progressDialog.dismiss();
                // A null response, or any status other than Utils.SUCCESS, goes to the message
                // dialog instead of filling the list.
                if (apiCommonResponse != null && apiCommonResponse.getStatus() == Utils.SUCCESS){
                    List<GoalSipSchemeList> goalSipSchemeListList = apiCommonResponse.getGoal_scheme_list();

                    // Each row's sip_dates is a comma-separated list, and its first entry becomes
                    // the start day. Example: "5,10,15" gives "5". Rows are changed before being
                    // added to the adaptor.
                    for (int x = 0; x < goalSipSchemeListList.size(); x++){
                        String dates = goalSipSchemeListList.get(x).getSip_dates();

                        String[] strings = Pattern.compile("\\,").split(dates);
                        goalSipSchemeListList.get(x).setSip_start_date(strings[0]);
                        Log.d(Utils.LOG_TAG, "dATES = " + strings[0]);
                    }

                    mandateHashMap = new LinkedHashMap<String, ApiMandateDetails>();
                    mandateList = new ArrayList<String>();

                    // With no mandates the spinner gets one "Not Available" entry. The Start
                    // handler matches that exact text to stop registration.
                    if (apiCommonResponse.getMandate_list() == null || apiCommonResponse.getMandate_list().isEmpty()){
                        mandateList.add("Not Available");
                        mandateHashMap.put("0", new ApiMandateDetails());
                    }else{
                        for (ApiMandateDetails apiMandateDetails : apiCommonResponse.getMandate_list()){
                            // Builds the "bank - id" label that the Start handler later cuts back
                            // to the id after the last " - ".
                            String mandateString = apiMandateDetails.getBank_name() + " - " + apiMandateDetails.getMandate_id();
                            mandateList.add(mandateString);
                            mandateHashMap.put(apiMandateDetails.getMandate_id(), apiMandateDetails);
                        }
                    }


                    // The spinner adapter is rebuilt from mandateList on each load, using the
                    // white spinner layouts for both the closed view and the drop-down.
                    arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_white, mandateList);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_white_dropdown);
                    spinner_mandate.setAdapter(arrayAdapter);
                    // The rows are added only after every start date has been set, and the total
                    // is refreshed to match the new rows.
                    goalSipSchemeAdaptor.addAll(apiCommonResponse.getGoal_scheme_list());
                    goalSipSchemeAdaptor.notifyDataSetChanged();
                    updateTotal();
                }else{
                    // Shows the server's message. When the response itself is null, getMsg throws,
                    // the catch below only logs it, and no dialog appears, but the progress dialog
                    // has already been dismissed.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage(apiCommonResponse.getMsg());
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {}
                    });
                    builder.create().show();
                }
            }catch (Exception ex){
                if (Utils.IsLogsVisible){
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(Utils.LOG_TAG, errors.toString());
                }
            }
        }
    }
}
