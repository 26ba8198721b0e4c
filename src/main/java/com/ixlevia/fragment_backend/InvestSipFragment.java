/*
 * Collects a systematic investment plan (SIP) order for one scheme and submits it. Fragment
 * arguments supply the scheme, folio, amount and investment type. For a user stored in
 * preferences, GetUser fetches the user, folios, mandates and the scheme's SIP limits in one
 * background pass, then fills the spinners, hint texts and date bounds. The submit button checks
 * the form against whatever that load stored, then offers login or registration when no user is
 * stored, sends an inactive user to a status screen, or asks for confirmation and runs
 * SIPPurchase. Form values live in fields that the click handler writes and the later dialog and
 * task callbacks read.
 */
package com.ixlevia.fragment_backend;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlevia.R;
import com.ixlevia.fragment_registration.LoginFragment;
import com.ixlevia.fragment_registration.RegisterFragment;
import com.ixlevia.pojo.ApiMandateDetails;
import com.ixlevia.pojo.BseSIPMaster;
import com.ixlevia.pojo.Users;
import com.ixlevia.response.ApiCommonResponse;
import com.ixlevia.utils.ApiAccessor;
import com.ixlevia.utils.HttpPost;
import com.ixlevia.utils.Urls;
import com.ixlevia.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Registered as the start-date picker's listener, so onDateSet receives each date the user picks.
 */
public class InvestSipFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    /**
     * The user comes from the "User" preference as JSON and is null when none is stored. A
     * successful load replaces it with the server's copy.
     */
    SharedPreferences sharedpreferences;
    Users user;
    String userJson = "";
    Gson gson;

    /**
     * These hold the fragment arguments. onCreate replaces a missing or empty value with a
     * default, so later code can call methods on them without null checks.
     */
    String amount = "";
    String scheme = "";
    String invest_type = "";
    String folio = "";

    TextView txt_scheme, txt_min_amount, txt_min_installment, txt_sip_dates;
    AppCompatSpinner spinner_folio, spinner_mandate;
    EditText etxt_sip_amount, etxt_start_date;
    Button btn_smartsaver3;
    /**
     * These are captured on each submit click and read again by the confirm dialog's Yes handler.
     * That handler runs later, so the values must outlive the click.
     */
    String amountStr;
    String folioStr;

    ArrayAdapter<String> arrayAdapter = null;

    /**
     * Keyed by mandate id, which is the text after the last " - " in a mandate spinner label. It
     * stays null until a successful load fills it.
     */
    LinkedHashMap<String, ApiMandateDetails> mandateHashMap = null;
    List<String> mandateList = null;

    RadioGroup radio_dividend_type, radio_installment_type;
    TextView txt_dividend_type;
    EditText etxt_installment;
    LinearLayout linear_sip_installment;

    /**
     * "Z" is kept for schemes without "DIVIDEND" in their name. "N" marks payout and "Y" marks
     * reinvest, set from the scheme name or the radio group.
     */
    String dividend_code = "Z";
    /**
     * "1200" is the installment count sent for a perpetual SIP. A fixed SIP overwrites it on
     * submit with the number the user entered.
     */
    String installment = "1200";
    String frequency = "OM";
    String ach_mandate_id = "";
    String start_date = "";
    String firstOrderFlag;
    /**
     * Switched between "Perpetual" and "Fixed" only by the installment-type radio listener, and
     * read on submit.
     */
    String installment_type = "Perpetual";

    // SIMPLE DATE FORMAT
    SimpleDateFormat sdf_indian = new SimpleDateFormat("dd-MM-yyyy");

    // Progress Bar
    ProgressDialog progressDialog;

    // Calendar
    DatePickerDialog datePickerDialogStart;
    /**
     * onActivityCreated moves this one day ahead, and a successful load moves it further by the
     * scheme's gaps. Each move builds on the one before.
     */
    Calendar calendar;

    // Check Boxes
    CheckBox chk_invest_firstOrderFlag;

    // BSE SIP Master handling
    BseSIPMaster bseSIPMaster = null;
    /**
     * Allowed SIP days as text, split from the scheme's comma list. The submit check compares the
     * chosen day against these strings.
     */
    List<String> sipDates = null;


    /**
     * Reads the arguments before super.onCreate. Missing values fall back to a fixed scheme name,
     * an empty folio and amount, and the "SIP" type.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            scheme = getArguments().getString("scheme");
            folio = getArguments().getString("folio");
            amount = getArguments().getString("amount");
            invest_type = getArguments().getString("invest_type");
        }

        if (scheme == null || scheme.isEmpty()) {
            scheme = "Reliance Liquid Fund -Growth Plan";
        }
        if (folio == null || folio.isEmpty()) folio = "";
        if (amount == null || amount.isEmpty()) amount = "";
        if (invest_type == null || invest_type.isEmpty()) invest_type = "SIP";
        Log.d(Utils.LOG_TAG, "Scheme = " + scheme + " folio = " + folio + " amount = " + amount + " invest_type = " + invest_type);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_invest_sip, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The view already exists at this point, so every getView().findViewById call below can
        // find its widget.
        super.onActivityCreated(savedInstanceState);

        // Change ActionBar Text
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("   Acme Invest");

        // Progress Dialog
        progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        // Indeterminate means the dialog shows only a spinner, with no progress value. GetUser and
        // SIPPurchase share it, each setting its own message.
        progressDialog.setIndeterminate(true);

        // Get User
        sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
        userJson = sharedpreferences.getString("User", "");
        gson = new Gson();
        // When no user is stored, user stays null. In that case nothing is fetched, the spinners
        // stay empty, and submit leads to the login or registration choice.
        user = gson.fromJson(userJson, Users.class);

        String getUserUrl;
        String getUserFolioUrl;
        String getMandateInfoUrl;
        String getSipMasterUrl;
        // All four URLs are built from the same parameter map. They are passed in the order that
        // GetUser reads as args[0] to args[3]: user, folio, mandate, SIP master.
        if (user != null) {
            HashMap<String, String> postParam = new HashMap<>();
            postParam.put("mobile", user.getMobile());
            postParam.put("pan", user.getPan());
            postParam.put("scheme", scheme);
            postParam.put("bse_nse_flag", "NSE");
            getUserUrl = ApiAccessor.getFormattedUrl(Urls.getUser, postParam);
            getUserFolioUrl = ApiAccessor.getFormattedUrl(Urls.getUserFolio, postParam);
            getMandateInfoUrl = ApiAccessor.getFormattedUrl(Urls.getNseMandateInfo, postParam);
            getSipMasterUrl = ApiAccessor.getFormattedUrl(Urls.getNseSipMaster, postParam);
            new GetUser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getUserUrl, getUserFolioUrl, getMandateInfoUrl, getSipMasterUrl);
        }


        // Calendar
        calendar = Calendar.getInstance();
        // Today's date is read before the one-day shift below. So the picker opens on today, while
        // its minimum date and the default start date are tomorrow.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        datePickerDialogStart = new DatePickerDialog(getContext(), this, year, month, day);
        datePickerDialogStart.getDatePicker().setTag("start");
        // Set Min date
        datePickerDialogStart.getDatePicker().setMinDate(calendar.getTimeInMillis());

        // After the shift, this is tomorrow in dd-MM-yyyy form. It becomes the default start date
        // shown in the field.
        String currentDate = sdf_indian.format(calendar.getTime());

        // Start Date
        etxt_start_date = (EditText) getView().findViewById(R.id.etxt_start_date);
        start_date = currentDate;
        etxt_start_date.setText(start_date);

        // Installment
        etxt_installment = (EditText) getView().findViewById(R.id.etxt_installment);
        // Each touch opens the picker. Returning false lets the EditText handle the touch as usual
        // as well.
        etxt_start_date.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                datePickerDialogStart.show();
                return false;
            }
        });

        // Folio and Mandate
        spinner_folio = (AppCompatSpinner) getView().findViewById(R.id.spinner_folio);
        spinner_mandate = (AppCompatSpinner) getView().findViewById(R.id.spinner_mandate);

        // Amount
        etxt_sip_amount = (EditText) getView().findViewById(R.id.etxt_sip_amount);
        // Pre-fills the amount passed in the arguments, which is empty when none was given.
        etxt_sip_amount.setText(amount);

        // Scheme
        txt_scheme = (TextView) getView().findViewById(R.id.txt_scheme);
        txt_scheme.setText(scheme);

        // Check Boxes
        chk_invest_firstOrderFlag = (CheckBox) getView().findViewById(R.id.chk_invest_firstOrderFlag);

        // Dividend Type
        radio_dividend_type = (RadioGroup) getView().findViewById(R.id.radio_dividend_type);
        txt_dividend_type = (TextView) getView().findViewById(R.id.txt_dividend_type);
        // The dividend choice is read from the scheme name. For example, "X FUND - DIVIDEND
        // REINVESTMENT" contains DIVIDEND and REINVEST, so the code picks "Y" and checks the
        // reinvest button. "X FUND - DIVIDEND PAYOUT" contains no reinvest word, so it picks "N".
        String upperScheme = scheme.toUpperCase();
        Integer indexOfDividend = upperScheme.indexOf("DIVIDEND");
        Integer indexOfReinvest = upperScheme.indexOf("REINVEST");
        Integer indexOfRE_INVEST = upperScheme.indexOf("RE INVEST");
        if (indexOfDividend != -1) {
            radio_dividend_type.setVisibility(View.VISIBLE);
            txt_dividend_type.setVisibility(View.VISIBLE);
            if (indexOfReinvest == -1 && indexOfRE_INVEST == -1) {
                dividend_code = "N";
                RadioButton radioButton = (RadioButton) getView().findViewById(R.id.radio_dividend_payout);
                radioButton.setChecked(true);
            } else {
                dividend_code = "Y";
                RadioButton radioButton = (RadioButton) getView().findViewById(R.id.radio_dividend_reinvest);
                radioButton.setChecked(true);
            }
        } else {
            radio_dividend_type.setVisibility(View.GONE);
            txt_dividend_type.setVisibility(View.GONE);
            dividend_code = "Z";
        }

        // The listener is attached after the button is pre-checked above, so that first check does
        // not pass through it. Later taps set "N" only when the button text reads "Dividend
        // Payout", and "Y" for any other button.
        radio_dividend_type.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        RadioButton radioButton = (RadioButton) getView().findViewById(checkedId);
                        if (radioButton.getText().toString().equalsIgnoreCase("Dividend Payout")) {
                            dividend_code = "N";
                        } else {
                            dividend_code = "Y";
                        }
                    }
                }
        );

        // Installment Type
        linear_sip_installment = (LinearLayout) getView().findViewById(R.id.linear_sip_installment);
        radio_installment_type = (RadioGroup) getView().findViewById(R.id.radio_installment_type);
        // Choosing a non-perpetual button shows the installment-count field, and choosing
        // perpetual hides it again. The field's text is read only when the type is "Fixed".
        radio_installment_type.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        RadioButton radioButton = (RadioButton) getView().findViewById(checkedId);
                        if (radioButton.getText().toString().equalsIgnoreCase("Perpetual")) {
                            installment_type = "Perpetual";
                            linear_sip_installment.setVisibility(View.GONE);
                            Log.d(Utils.LOG_TAG, "installment_type perpetual = " + installment_type);
                        } else {
                            installment_type = "Fixed";
                            linear_sip_installment.setVisibility(View.VISIBLE);
                            Log.d(Utils.LOG_TAG, "installment_type fixed = " + installment_type);
                        }
                    }
                }
        );

        // Min amount
        txt_min_amount = (TextView) getView().findViewById(R.id.txt_min_amount);

        // Min installments
        txt_min_installment = (TextView) getView().findViewById(R.id.txt_min_installment);

        // SIP Dates
        txt_sip_dates = (TextView) getView().findViewById(R.id.txt_sip_dates);

        // BTN Next
        btn_smartsaver3 = (Button) getView().findViewById(R.id.btn_smartsaver3);
        btn_smartsaver3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get values
                amountStr = etxt_sip_amount.getText().toString();
                folioStr = "";
                // "New Folio" is shown for opening a new folio. It is sent as an empty folio, the
                // same as when no spinner item exists.
                if (spinner_folio != null && spinner_folio.getSelectedItem() != null) {
                    folioStr = spinner_folio.getSelectedItem().toString();
                    if (folioStr.equalsIgnoreCase("New Folio")) folioStr = "";
                }
                Log.d(Utils.LOG_TAG, "AMOUNT - " + amountStr + " FOLIO - " + folioStr);

                // amount
                if (amountStr.isEmpty()) {
                    Snackbar.make(v, getResources().getString(R.string.please_enter_amount), Snackbar.LENGTH_LONG)
                            .setAction(getResources().getString(R.string.close), null).show();
                    return;
                } else if (!amountStr.matches("^[0-9]*$")) {
                    Snackbar.make(v, getResources().getString(R.string.please_enter_valid_amount), Snackbar.LENGTH_LONG)
                            .setAction(getResources().getString(R.string.close), null).show();
                    return;
                }

                // First Order Flag
                firstOrderFlag = "N";
                if (chk_invest_firstOrderFlag.isChecked()) firstOrderFlag = "Y";


                // Installments and Start Date
                start_date = etxt_start_date.getText().toString();
                if (installment_type.equalsIgnoreCase("Perpetual")) {
                    installment = "1200";
                } else {
                    String temp = etxt_installment.getText().toString();
                    // An empty field is refused here too.
                    if (!temp.matches("^[0-9]+$")) {
                        Snackbar.make(v, "Please enter valid SIP installment no.", Snackbar.LENGTH_LONG)
                                .setAction(getResources().getString(R.string.close), null).show();
                        return;
                    }
                    installment = temp;
                }

                // A logged-out user has no mandates loaded; the login choice below comes first.
                if (user != null) {
                    // Mandate
                    ach_mandate_id = spinner_mandate.getSelectedItem() == null ? "Not Available" : spinner_mandate.getSelectedItem().toString();
                    // This label exists only when the server returned no mandates, or none were
                    // loaded, and an SIP cannot be submitted without one.
                    if (ach_mandate_id.equalsIgnoreCase("Not Available")) {
                        ach_mandate_id = "";
                        Snackbar.make(v, "Before starting an SIP, you should do Bank Mandate registration through website.", Snackbar.LENGTH_LONG)
                                .setAction(getResources().getString(R.string.close), null).show();
                        return;
                    } else {
                        ach_mandate_id = ach_mandate_id.substring(ach_mandate_id.lastIndexOf(" - ") + 3, ach_mandate_id.length());
                    }

                    // A first-order SIP skips the approval check. Otherwise only a mandate found
                    // in the map with getMandate_approved() equal to 0 is refused, and an id
                    // missing from the map passes.
                    if (!firstOrderFlag.equalsIgnoreCase("Y")) {
                        Log.d(Utils.LOG_TAG, "ach_mandate_id = " + ach_mandate_id);
                        Log.d(Utils.LOG_TAG, "mandateHashMap SIZE = " + mandateHashMap.size());
                        for (Map.Entry<String, ApiMandateDetails> entry : mandateHashMap.entrySet()) {
                            Log.d(Utils.LOG_TAG, "key  = " + entry.getKey() + " Value = " + entry.getValue());
                        }

                        ApiMandateDetails apiMandateDetails = mandateHashMap.get(ach_mandate_id);
                        Log.d(Utils.LOG_TAG, "apiMandateDetails = " + apiMandateDetails);
                        if (apiMandateDetails != null && apiMandateDetails.getMandate_approved() == 0) {
                            Snackbar.make(v, "The selected mandate  " + apiMandateDetails.getBank_name() + " - " + apiMandateDetails.getMandate_id() + " is not yet Approved.", Snackbar.LENGTH_LONG)
                                    .setAction(getResources().getString(R.string.close), null).show();
                            return;
                        }
                    }
                }

                // SIP Checks
                if (bseSIPMaster != null) {
                    // Any exception in these checks, such as a null bound, a null sipDates or an
                    // unparsable number, stops the submission with a message.
                    try {
                        // MIN and MAX AMOUNT
                        Double sip_minimum_installment_amount = bseSIPMaster.getSip_minimum_installment_amount();
                        Double sip_maximum_installment_amount = bseSIPMaster.getSip_maximum_installment_amount();
                        // For example, with bounds 500 and 100000, an amount of "300" gives 300.0,
                        // which is below the minimum, so the range message is shown.
                        Double amt_double = Double.parseDouble(amountStr);
                        if (amt_double < sip_minimum_installment_amount || amt_double > sip_maximum_installment_amount) {
                            Snackbar.make(v, "Please enter the SIP amount between Rs " + sip_minimum_installment_amount + " and Rs " + sip_maximum_installment_amount, Snackbar.LENGTH_LONG)
                                    .setAction(getResources().getString(R.string.close), null).show();
                            return;
                        }

                        // SIP DATES
                        String dateStr = String.valueOf(sdf_indian.parse(start_date).getDate());
                        if (!sipDates.contains(dateStr)) {
                            Snackbar.make(v, "SIP start date must be selected from the list of dates allowed for the scheme. Please see the hint below start date field.", Snackbar.LENGTH_LONG)
                                    .setAction(getResources().getString(R.string.close), null).show();
                            return;
                        }

                        // Installment No

                        Integer inst_integer = Integer.parseInt(installment);
                        Integer sip_minimum_installment_numbers = bseSIPMaster.getSip_minimum_installment_numbers();
                        Integer sip_maximum_installment_numbers = bseSIPMaster.getSip_maximum_installment_numbers();
                        if (inst_integer < sip_minimum_installment_numbers || inst_integer > sip_maximum_installment_numbers) {
                            Snackbar.make(v, "Please enter the no of installment between " + sip_minimum_installment_numbers + " and " + sip_maximum_installment_numbers, Snackbar.LENGTH_LONG)
                                    .setAction(getResources().getString(R.string.close), null).show();
                            return;
                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Snackbar.make(v, "The SIP details could not be checked against the scheme's limits.", Snackbar.LENGTH_LONG)
                                .setAction(getResources().getString(R.string.close), null).show();
                        return;
                    }

                }


                // For Non-Registered User, Register First.
                if (user == null) {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage("Please choose an option.");
                    builder.setPositiveButton("Registered? Login", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The amount and folio are read again from the widgets here, not taken
                            // from amountStr and folioStr. The dialog button runs after the click
                            // handler has returned.
                            String amount = etxt_sip_amount.getText().toString();
                            String folio = "";
                            if (spinner_folio != null && spinner_folio.getSelectedItem() != null) {
                                String temp = spinner_folio.getSelectedItem().toString();
                                if (!temp.equalsIgnoreCase("New Folio")) {
                                    folio = temp;
                                }
                            }

                            Fragment fragment = new LoginFragment();
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            Bundle bundle = new Bundle();
                            // "location" is set for the next screen. This fragment never reads it
                            // itself.
                            bundle.putString("location", "InvestFragment");
                            bundle.putString("scheme", scheme);
                            bundle.putString("amount", amount);
                            bundle.putString("folio", folio);

                            bundle.putString("invest_type", invest_type);
                            fragment.setArguments(bundle);
                            fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                    });
                    builder.setNegativeButton("New User? Register", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String amount = etxt_sip_amount.getText().toString();
                            String folio = "";
                            if (spinner_folio != null && spinner_folio.getSelectedItem() != null) {
                                String temp = spinner_folio.getSelectedItem().toString();
                                if (!temp.equalsIgnoreCase("New Folio")) {
                                    folio = temp;
                                }
                            }

                            Fragment fragment = new RegisterFragment();
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            Bundle bundle = new Bundle();
                            bundle.putString("location", "InvestFragment");
                            bundle.putString("scheme", scheme);
                            bundle.putString("amount", amount);
                            bundle.putString("folio", folio);
                            bundle.putString("invest_type", invest_type);
                            fragment.setArguments(bundle);
                            fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                    });
                    builder.create().show();
                    return;
                } else {
                    Log.d(Utils.LOG_TAG, "user.getNse_active() = " + user.getNse_active());

                    // Only an account whose getNse_active() is 1 can place the order. Any other
                    // value opens RegisterStatusFragment with the form values instead.
                    if (user.getNse_active() == 1) {
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                        builder.setTitle("");
                        builder.setMessage("Are you sure to register the SIP investment?");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The request is built when Yes is pressed, from the fields the
                                // click handler stored. These are the cleaned amount, the folio,
                                // the mandate id after the " - " cut, the flags, the start date
                                // and the installment count.
                                HashMap<String, String> postParam = new HashMap<>();
                                postParam.put("pan", user.getPan());
                                postParam.put("scheme", scheme);
                                postParam.put("amount", amountStr);
                                postParam.put("folio", folioStr);
                                postParam.put("firstOrderFlag", firstOrderFlag);
                                postParam.put("dividend_code", dividend_code);
                                postParam.put("start_date", start_date);
                                postParam.put("installment", installment);
                                postParam.put("frequency", frequency);
                                postParam.put("ach_mandate_id", ach_mandate_id);
                                String url = ApiAccessor.getFormattedUrl(Urls.nseSipPurchase, postParam);
                                new SIPPurchase().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                                Log.d(Utils.LOG_TAG, url);
                            }
                        });
                        // No does nothing, so the form stays as filled and can be submitted again.
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.create().show();
                    } else {
                        Fragment fragment = new RegisterStatusFragment();
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        Bundle bundle = new Bundle();
                        bundle.putString("location", "InvestFragment");
                        bundle.putString("scheme", scheme);
                        bundle.putString("amount", amountStr);
                        bundle.putString("folio", folioStr);
                        bundle.putString("invest_type", invest_type);
                        fragment.setArguments(bundle);
                        fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                }
            }
        });
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // Day and month are zero-padded, so the text comes out in the dd-MM-yyyy form that
        // sdf_indian parses on submit. For example, day 5 with month index 2 becomes "05-03-"
        // followed by the year.
        String dd = String.valueOf(dayOfMonth);
        if (dd.length() == 1) {
            dd = "0" + dd;
        }
        String mm = String.valueOf(month + 1);
        if (mm.length() == 1) {
            mm = "0" + mm;
        }

        String selectedDate = dd + "-" + mm + "-" + year;
        etxt_start_date.setText(selectedDate);
    }


    /**
     * Runs the four fetches one after another on a pool thread. The user response serves as the
     * base result, and only the folio, mandate and scheme-detail lists are taken from the other
     * three.
     */
    private class GetUser extends AsyncTask<String, String, ApiCommonResponse> {
        /**
         * Runs on the UI thread before the fetches. A non-cancelable dialog stops input until
         * onPostExecute dismisses it.
         */
        protected void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected ApiCommonResponse doInBackground(String... args) {
            ApiCommonResponse apiCommonResponse = null;
            try {
                apiCommonResponse = new ApiCommonResponse();
                String getUserUrl = args[0];
                Log.d(Utils.LOG_TAG, "getUserUrl = " + getUserUrl);
                // A Gson result of null here makes the set calls below throw. That sends control
                // to the catch, and the whole load reports failure.
                String getUserUrlJson = HttpPost.SendHttpPost(getUserUrl);
                Log.d(Utils.LOG_TAG, "getUserUrlJson = " + getUserUrlJson);
                Gson gson = new Gson();
                apiCommonResponse = gson.fromJson(getUserUrlJson, ApiCommonResponse.class);


                String getUserFolioUrl = args[1];
                Log.d(Utils.LOG_TAG, "getUserFolioUrl = " + getUserFolioUrl);
                String folioJson = HttpPost.SendHttpPost(getUserFolioUrl);
                Log.d(Utils.LOG_TAG, "folioJson = " + folioJson);
                gson = new Gson();
                ApiCommonResponse apiCommonFolioResponse = gson.fromJson(folioJson, ApiCommonResponse.class);
                // Each later response is only mined for its own list and copied onto the first
                // one. An exception part way through returns the failure message instead.
                apiCommonResponse.setFolioList(apiCommonFolioResponse.getFolioList());


                String getMandateInfoUrl = args[2];
                Log.d(Utils.LOG_TAG, "getMandateInfoUrl = " + getMandateInfoUrl);
                String getMandateUrlJson = HttpPost.SendHttpPost(getMandateInfoUrl);
                Log.d(Utils.LOG_TAG, "getUserUrlJson = " + getMandateUrlJson);
                gson = new Gson();
                ApiCommonResponse apiCommonMandateResponse = gson.fromJson(getMandateUrlJson, ApiCommonResponse.class);
                apiCommonResponse.setMandate_list(apiCommonMandateResponse.getMandate_list());


                String getSipMasterUrl = args[3];
                Log.d(Utils.LOG_TAG, "getSipMasterUrl = " + getSipMasterUrl);
                String sipMasterJson = HttpPost.SendHttpPost(getSipMasterUrl);
                Log.d(Utils.LOG_TAG, "sipMasterJson = " + sipMasterJson);
                gson = new Gson();
                ApiCommonResponse apiCommonSipMasterResponse = gson.fromJson(sipMasterJson, ApiCommonResponse.class);
                apiCommonResponse.setSip_scheme_details_list(apiCommonSipMasterResponse.getSip_scheme_details_list());

            } catch (Exception ex) {
                // Any failure in any of the four steps replaces the partly built result. Lists
                // fetched before the failure are dropped.
                apiCommonResponse = ApiCommonResponse.requestFailed();
                if (Utils.IsLogsVisible) {
                    Writer writer = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(writer);
                    ex.printStackTrace(printWriter);

                    Log.d(Utils.LOG_TAG, writer.toString());
                }
            }
            return apiCommonResponse;
        }

        /**
         * Runs on the UI thread with the combined result. The spinners, hints, limits and date
         * bounds are set only on success.
         */
        protected void onPostExecute(final ApiCommonResponse apiCommonResponse) {
            try {
                // The dialog is dismissed before the status is read, so it closes even when the
                // handling below throws.
                progressDialog.dismiss();
                if (apiCommonResponse.getStatus() == Utils.SUCCESS) {
                    String json;
                    gson = new Gson();
                    sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    // The server's user replaces the field and the stored preference. Later
                    // screens that read "User" therefore see the fresh copy.
                    user = apiCommonResponse.getUser();
                    json = gson.toJson(user);
                    editor.putString("User", json);
                    editor.commit();

                    List<String> folio_list = new ArrayList<>();
                    // With no folio passed in, the spinner offers "New Folio" followed by any
                    // folios returned. With a folio passed in, that folio is the only choice.
                    if (folio.isEmpty()) {
                        folio_list.add("New Folio");
                        if (apiCommonResponse.getFolioList() != null && apiCommonResponse.getFolioList().size() > 0)
                            folio_list.addAll(apiCommonResponse.getFolioList());
                    } else {
                        folio_list.add(folio);
                    }
                    arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_grey, folio_list);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_grey_dropdown);
                    spinner_folio.setAdapter(arrayAdapter);


                    // Set Mandates
                    mandateHashMap = new LinkedHashMap<>();
                    mandateList = new ArrayList<>();
                    if (apiCommonResponse.getMandate_list() == null || apiCommonResponse.getMandate_list().isEmpty()) {
                        // With no mandates, the single label "Not Available" makes submit stop
                        // with a message. The placeholder under key "0" keeps the map non-empty.
                        mandateList.add("Not Available");
                        mandateHashMap.put("0", new ApiMandateDetails());
                    } else {
                        for (ApiMandateDetails apiMandateDetails : apiCommonResponse.getMandate_list()) {
                            mandateList.add(apiMandateDetails.getBank_name() + " - " + apiMandateDetails.getMandate_id());
                            mandateHashMap.put(apiMandateDetails.getMandate_id(), apiMandateDetails);
                        }
                    }
                    arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_grey, mandateList);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_grey_dropdown);
                    spinner_mandate.setAdapter(arrayAdapter);


                    // Set SIP DATES
                    if (apiCommonResponse.getSip_scheme_details_list() != null && apiCommonResponse.getSip_scheme_details_list().size() > 0) {
                        bseSIPMaster = apiCommonResponse.getSip_scheme_details_list().get(0);
                        if (bseSIPMaster != null) {
                            // MIN AMOUNT
                            String min_sip_amt = "( Minimum SIP Amount - " + bseSIPMaster.getSip_minimum_installment_amount().toString() + " )";
                            txt_min_amount.setText(min_sip_amt);
                            txt_min_amount.setVisibility(View.VISIBLE);

                            // MIN MAX INSTALLMENTS
                            String min_max_installments = "( Min No of Installments - " + bseSIPMaster.getSip_minimum_installment_numbers() + ", Max No of Installments - " + bseSIPMaster.getSip_maximum_installment_numbers() + " )";
                            txt_min_installment.setText(min_max_installments);
                            txt_min_installment.setVisibility(View.VISIBLE);

                            // SIP DATES
                            String sip_dates = bseSIPMaster.getSip_dates();
                            // The dates text is split on commas only, so any spaces stay inside
                            // the entries. A short list is shown as-is: "1,5,10" has three entries
                            // and displays "( Allowed Dates - 1,5,10 )".
                            Pattern compile = Pattern.compile("\\,");
                            String[] split = compile.split(sip_dates);
                            sipDates = new ArrayList<>(Arrays.asList(split));
                            // More than 29 entries are summarised as 1 to 30, and 28 or 29 entries
                            // as 1 to 28. The full list is still kept in sipDates for the check.
                            if (sipDates.size() > 29) {
                                sip_dates = "( Allowed Dates - 1 to 30 )";
                            } else if (sipDates.size() > 27) {
                                sip_dates = "( Allowed Dates - 1 to 28 )";
                            } else {
                                sip_dates = "( Allowed Dates - " + sip_dates + " )";
                            }
                            txt_sip_dates.setText(sip_dates);
                            txt_sip_dates.setVisibility(View.VISIBLE);

                            // SIP GAP
                            try {
                                Integer sip_minimum_gap = bseSIPMaster.getSip_minimum_gap();
                                Integer sip_maximum_gap = bseSIPMaster.getSip_maximum_gap();
                                calendar.add(Calendar.DAY_OF_MONTH, sip_minimum_gap);
                                Date minDate = calendar.getTime();

                                calendar.add(Calendar.DAY_OF_MONTH, sip_maximum_gap);
                                Date maxDate = calendar.getTime();

                                datePickerDialogStart.getDatePicker().setMinDate(minDate.getTime());
                                datePickerDialogStart.getDatePicker().setMaxDate(maxDate.getTime());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } else {
                    // On a failed status, the server's message, or the failure message from
                    // requestFailed, is shown with a bare OK.
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage(apiCommonResponse.getMsg());
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {

                        }
                    });
                    builder.create().show();
                }
            } catch (Exception ex) {
                // Errors while filling the screen are only logged, when logs are enabled. The
                // progress dialog was already dismissed first.
                if (Utils.IsLogsVisible) {
                    Writer writer = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(writer);
                    ex.printStackTrace(printWriter);

                    Log.d(Utils.LOG_TAG, writer.toString());
                }
            }
        }
    }


    /**
     * Sends the built purchase URL as one request and reports the server's answer.
     */
    private class SIPPurchase extends AsyncTask<String, String, ApiCommonResponse> {
        protected void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.processing));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected ApiCommonResponse doInBackground(String... args) {
            ApiCommonResponse apiCommonResponse = null;
            try {
                apiCommonResponse = new ApiCommonResponse();
                String json = HttpPost.SendHttpPost(args[0]);
                Log.d(Utils.LOG_TAG, json);
                // Throws if the response is not valid JSON, such as the empty text of a failed
                // request.
                new JSONObject(json);
                Gson gson = new Gson();
                apiCommonResponse = gson.fromJson(json, ApiCommonResponse.class);
            } catch (Exception ex) {
                // Any exception, including an invalid JSON body, turns into the failure response,
                // so onPostExecute always shows a message.
                apiCommonResponse = ApiCommonResponse.requestFailed();
                if (Utils.IsLogsVisible) {
                    Writer writer = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(writer);
                    ex.printStackTrace(printWriter);

                    Log.d(Utils.LOG_TAG, writer.toString());
                }
            }
            return apiCommonResponse;
        }

        protected void onPostExecute(final ApiCommonResponse apiCommonResponse) {
            try {
                progressDialog.dismiss();
                // On success the server's message is shown first. The next screen is chosen only
                // when the user presses OK.
                if (apiCommonResponse.getStatus() == Utils.SUCCESS) {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("invest-portal.example");
                    builder.setMessage(apiCommonResponse.getMsg());
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            // Non-empty payment HTML is handed to SmartSaver4Fragment under
                            // "html". This fragment stays on the back stack beneath it.
                            if (apiCommonResponse.getPaymentGatewayHtml() != null && !apiCommonResponse.getPaymentGatewayHtml().isEmpty()) {
                                Fragment fragment = new SmartSaver4Fragment();
                                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                Bundle bundle = new Bundle();
                                Log.d(Utils.LOG_TAG, "apiCommonResponse.getPaymentGatewayHtml() = " + apiCommonResponse.getPaymentGatewayHtml());
                                bundle.putString("html", apiCommonResponse.getPaymentGatewayHtml());
                                fragment.setArguments(bundle);
                                fragmentTransaction.replace(R.id.frame_content_backend, fragment);
                                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            } else {
                                // Go back to Dashboard
                                MainFragment mainFragment = new MainFragment();
                                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.frame_content_backend, mainFragment);
                                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                                // The whole back stack is popped, inclusive of the first entry. So
                                // the main screen replaces the order flow instead of sitting on
                                // top of it.
                                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                fragmentTransaction.commit();
                            }
                        }
                    });
                    builder.create().show();
                } else {
                    // A failed order shows the message and leaves the form filled, so the user can
                    // correct it and submit again.
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    builder.setTitle("");
                    builder.setMessage(apiCommonResponse.getMsg());
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {

                        }
                    });
                    builder.create().show();
                }
            } catch (Exception ex) {
                if (Utils.IsLogsVisible) {
                    Writer writer = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(writer);
                    ex.printStackTrace(printWriter);
                    Log.d(Utils.LOG_TAG, writer.toString());
                }
            }
        }
    }
}
