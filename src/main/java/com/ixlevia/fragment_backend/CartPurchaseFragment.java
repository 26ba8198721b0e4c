/*
 * Shows a cart of investment schemes passed in as JSON and keeps a running total for either a
 * monthly SIP or a lumpsum. The user can tick schemes, edit amounts, swap a scheme for an
 * alternative in its category, or remove it. onCreateView parses the arguments into
 * cartPurchaseSchemesList; onActivityCreated wires the views, loads that list into
 * cartPurchaseAdaptor and calls updateTotal, and later tick, amount and delete edits go through
 * the adapter followed by updateTotal. The start button routes on the user read from
 * SharedPreferences: to login or registration, to RegisterStatusFragment, or to a message built
 * from the ticked schemes. Three AsyncTask inner classes post a URL on a worker thread, parse an
 * ApiCommonResponse and share one progressDialog, which each shows in onPreExecute and dismisses
 * in onPostExecute.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevia.R;
import com.ixlevia.adaptor.CartPurchaseAdaptor;
import com.ixlevia.fragment_registration.LoginFragment;
import com.ixlevia.fragment_registration.RegisterFragment;
import com.ixlevia.pojo.BulkSchemeDetails;
import com.ixlevia.pojo.CartPurchaseSchemes;
import com.ixlevia.pojo.Users;
import com.ixlevia.response.ApiCommonResponse;
import com.ixlevia.utils.ApiAccessor;
import com.ixlevia.utils.HttpPost;
import com.ixlevia.utils.Urls;
import com.ixlevia.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import static com.ixlevia.utils.Utils.LOG_TAG;

public class CartPurchaseFragment extends Fragment {


    Button btn_goals5_start;
    Button btn_goals5_back;

    /**
     * Created in onCreateView when arguments exist and again in onActivityCreated; serializing the
     * ticked schemes in the start button uses whichever instance is current.
     */
    Gson gson;
    /**
     * Built once in onActivityCreated and shared by all three tasks, so it must exist before any
     * task starts; each task sets its own message before showing it.
     */
    ProgressDialog progressDialog;
    SharedPreferences sharedpreferences = null;

    CartPurchaseAdaptor cartPurchaseAdaptor;

    ListView lv_sip_fund;
    /**
     * Raw cart JSON from the arguments, kept unparsed so it can be forwarded unchanged to the
     * login, registration and registration-status screens.
     */
    String json;
    /**
     * Parsed once from json and added to the adapter at the end of onActivityCreated; after that
     * the code reads and edits rows through the adapter, not this list.
     */
    List<CartPurchaseSchemes> cartPurchaseSchemesList;
    TextView txt_goal_sip_date;
    TextView txt_goal_total_amount;
    TextView txt_cart_purchase_type;
    TextView txt_cart_purchase_hint;
    DecimalFormat df = new DecimalFormat(".##");
    ImageView img_goals5_bg;
    /**
     * Compared case-insensitively with "sip"; any other value takes the lumpsum labels, date and
     * total format.
     */
    String invest_type;


    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, json, invest_type and the list stay null, while onActivityCreated
        // dereferences invest_type and the list unguarded, so callers must supply both "json" and
        // "invest_type".
        if (getArguments() != null) {
            json = getArguments().getString("json");
            invest_type = getArguments().getString("invest_type");

            gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // CartPurchaseSchemes objects rather than plain maps.
            Type collectionType = new TypeToken<List<CartPurchaseSchemes>>(){}.getType();
            cartPurchaseSchemesList = gson.fromJson(json, collectionType);
            Log.d(LOG_TAG, "size = " + cartPurchaseSchemesList.size());
        }
        return inflater.inflate(R.layout.fragment_cart_purchase, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("      Demo Invest");

        // Created once here and reused by every task in this fragment, so only one progress dialog
        // is ever on screen from this class.
        progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        progressDialog.setIndeterminate(true);

        //Setting the saved authentication values into the variables
        sharedpreferences = getActivity().getSharedPreferences("UserPreference", Context.MODE_PRIVATE);
        String userString = sharedpreferences.getString("User", "");
        gson = new Gson();
        // user is final so the start button listener can capture it; because it is read once here,
        // a sign-in done elsewhere is only seen when this view is created again.
        final Users user = gson.fromJson(userString, Users.class);

        txt_cart_purchase_type = (TextView) getView().findViewById(R.id.txt_cart_purchase_type);
        txt_goal_sip_date = (TextView) getView().findViewById(R.id.txt_goal_sip_date);
        txt_cart_purchase_hint = (TextView) getView().findViewById(R.id.txt_cart_purchase_hint);
        txt_goal_total_amount = (TextView) getView().findViewById(R.id.txt_goal_total_amount);
        txt_goal_total_amount.setText("");

        if(invest_type.equalsIgnoreCase("sip")) {
            Calendar calendar = Calendar.getInstance();
            // Adding 30 days before formatting as month and year usually shows next month as the
            // SIP start; on the first day of a 31-day month it is still the current month, since
            // 30 days later is the 31st.
            calendar.add(Calendar.DATE, 30);
            SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy");
            txt_goal_sip_date.setText(getResources().getString(R.string.sip_start_month) + " - " + sdf.format(calendar.getTime()));

            txt_cart_purchase_type.setText(getResources().getString(R.string.monthly_sip_investment_plan));
            txt_cart_purchase_hint.setText("Rs / " + getResources().getString(R.string.month));
        } else {
            Calendar calendar = Calendar.getInstance();
            // Adding zero days keeps today, so the lumpsum month shown is always the current
            // month.
            calendar.add(Calendar.DATE, 0);
            SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy");
            txt_goal_sip_date.setText(getResources().getString(R.string.lumpsum_investment_month) + " - " + sdf.format(calendar.getTime()));

            txt_cart_purchase_type.setText(getResources().getString(R.string.lumpsum_investment_plan));
            txt_cart_purchase_hint.setText("Rs");
        }


        btn_goals5_back = (Button) getView().findViewById(R.id.btn_goals5_back);
        btn_goals5_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops synchronously to the previous screen; amounts, ticks and deletions made
                // here are not passed back.
                getFragmentManager().popBackStackImmediate();
            }
        });

        btn_goals5_start = (Button) getView().findViewById(R.id.btn_goals5_start);
        btn_goals5_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty adapter, whether the cart arrived empty or every scheme was deleted,
                // only shows a message and goes no further.
                if(cartPurchaseAdaptor.getCount() == 0) {
                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    adb.setTitle("");
                    adb.setMessage(getResources().getString(R.string.their_are_no_schemes_to_invest));
                    adb.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    adb.create().show();
                } else {
                    // A null user is treated as not signed in and gets a choice between login and
                    // registration.
                    if (user == null)
                    {
                        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                        adb.setTitle("");
                        adb.setMessage("Please choose an option.");
                        adb.setPositiveButton("Registered? Login", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Fragment myFragment = new LoginFragment();
                                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                Bundle bundle = new Bundle();
                                // location tags this screen as the origin, and json and
                                // invest_type carry the cart exactly as it arrived, without the
                                // amounts, names or deletions changed here.
                                bundle.putString("location", "CartPurchaseFragment");
                                bundle.putString("json", json);
                                bundle.putString("invest_type", invest_type);
                                myFragment.setArguments(bundle);
                                ft.replace(R.id.frame_content_backend, myFragment);
                                ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                                // Added to the back stack so pressing back returns to this cart
                                // screen.
                                ft.addToBackStack(null);
                                ft.commit();
                            }
                        });

                        adb.setNegativeButton("New User? Register", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Uses the same arguments as the login path, so both routes
                                // receive identical cart data.
                                Fragment myFragment = new RegisterFragment();
                                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                Bundle bundle = new Bundle();
                                bundle.putString("location", "CartPurchaseFragment");
                                bundle.putString("json", json);
                                bundle.putString("invest_type", invest_type);
                                myFragment.setArguments(bundle);
                                ft.replace(R.id.frame_content_backend, myFragment);
                                ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                                ft.addToBackStack(null);
                                ft.commit();
                            }
                        });
                        adb.create().show();
                    } else {
                        Log.d(LOG_TAG, "user.getNse_active() = " + user.getNse_active());
                        // Only an nse_active value of 1 reaches scheme selection; any other value
                        // opens RegisterStatusFragment with the same cart arguments.
                        if (user.getNse_active() == 1)
                        {
                            // Collects the name and amount of each ticked row in adapter order;
                            // unticked rows are skipped.
                            List<BulkSchemeDetails> checkedSchemes = new ArrayList<>();
                            for (int i = 0; i < cartPurchaseAdaptor.getCount(); i++) {
                                CartPurchaseSchemes cartPurchaseSchemes = cartPurchaseAdaptor.getItem(i);
                                Log.d(LOG_TAG, i + " is " + cartPurchaseSchemes.getSchemeChecked());
                                if (cartPurchaseSchemes.getSchemeChecked()) {
                                    BulkSchemeDetails checkedScheme = new BulkSchemeDetails();
                                    checkedScheme.setScheme(cartPurchaseSchemes.getScheme_name());
                                    checkedScheme.setAmount(cartPurchaseSchemes.getAllocation_amount());
                                    checkedSchemes.add(checkedScheme);
                                }
                                String scheme = "";
                                Log.d(LOG_TAG, "scheme = " + scheme);
                            }
                            String bulkSchemeDetails = gson.toJson(checkedSchemes);

                            // An empty selection serializes to "[]", two characters, which fails
                            // the length test and shows the select-at-least-one message; a list
                            // holding an entry with a scheme name and amount is longer and reaches
                            // the contact-admin message. The JSON string is used only for this
                            // test.
                            if(!bulkSchemeDetails.isEmpty() && bulkSchemeDetails.length() >= 10) {
                                AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                                adb.setTitle("");
                                adb.setMessage("Please contact admin to complete the transaction");
                                adb.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                                adb.create().show();

                            } else {
                                AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                                adb.setTitle("");
                                adb.setMessage(getResources().getString(R.string.please_select_atleast_one_scheme_to_invest));
                                adb.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                                adb.create().show();
                            }
                        } else {
                            // Reached when a user is stored but nse_active is not 1; the cart
                            // arguments travel along with the location tag.
                            Fragment myFragment = new RegisterStatusFragment();
                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            Bundle bundle = new Bundle();
                            bundle.putString("location", "CartPurchaseFragment");
                            bundle.putString("json", json);
                            bundle.putString("invest_type", invest_type);
                            myFragment.setArguments(bundle);
                            ft.replace(R.id.frame_content_backend, myFragment);
                            ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                            ft.addToBackStack(null);
                            ft.commit();
                        }
                    }
                }
            }
        });

        lv_sip_fund = (ListView) getView().findViewById(R.id.lv_sip_fund);

        // The adapter starts empty and is filled only after the item listener is attached; the
        // start button listener above reads cartPurchaseAdaptor only when clicked, by which time
        // it is assigned.
        cartPurchaseAdaptor = new CartPurchaseAdaptor(getActivity(), R.layout.cart_purchase_schemes, new ArrayList<CartPurchaseSchemes>());
        lv_sip_fund.setAdapter(cartPurchaseAdaptor);
        lv_sip_fund.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                Log.d(LOG_TAG, "Position  = " + String.valueOf(position));
                final CartPurchaseSchemes cartPurchaseSchemes = cartPurchaseAdaptor.getItem(position);
                long viewId=view.getId();
                // A checkbox click only recomputes the total; the tick itself is read back from
                // each item through getSchemeChecked.
                if(viewId == R.id.chk_goal)
                {
                    updateTotal();
                }

                // Opens a numeric entry dialog titled with the scheme name; the new amount is
                // applied only when OK is pressed.
                if(viewId == R.id.etxt_goal_sip_amount)
                {
                    Log.d(LOG_TAG, "SIP AMOUNT");
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    alert.setTitle(getResources().getString(R.string.sip_investment));
                    alert.setMessage(Html.fromHtml(getResources().getString(R.string.please_enter_the_sip_amount_for_this_scheme) + " <br/>" + cartPurchaseSchemes.getScheme_name()));
                    // Set an EditText view to get user input

                    LinearLayout layout = new LinearLayout(getActivity());
                    layout.setOrientation(LinearLayout.VERTICAL);

                    layout.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));

                    //Left and Right padding in pixels
                    layout.setPadding(48, 0, 48, 0);

                    final EditText input = new EditText(getActivity());
                    input.setTextColor(getResources().getColor(R.color.colorGreyText));
                    input.setHintTextColor(getResources().getColor(R.color.colorGreyText));
                    // mutate gives this EditText its own background drawable, so the colour filter
                    // does not tint other views sharing the same drawable.
                    input.getBackground().mutate().setColorFilter(getResources().getColor(R.color.colorLightBlack), PorterDuff.Mode.SRC_ATOP);
                    // Numeric keyboard without signed or decimal flags, matching the whole-number
                    // parse below.
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    layout.addView(input); // displays the user input bar

                    alert.setView(layout);

                    alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The field accepts digits only. An empty field, or more digits than a
                            // long can hold, leaves the amount as it was.
                            try {
                                cartPurchaseSchemes.setAllocation_amount(Long.parseLong(input.getText().toString()));
                            } catch (NumberFormatException e) {
                                return;
                            }
                            // Only a successful parse refreshes the row and the total; entering
                            // 2500 for a ticked scheme that had 1000 raises the total by 1500.
                            cartPurchaseAdaptor.notifyDataSetChanged();
                            updateTotal();
                        }
                    });

                    alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
                    alert.create().show();
                }

                if(viewId == R.id.etxt_goal_sip_amount)
                {
                    Log.d(LOG_TAG, "came");
                }

                // Fetches alternatives from the same category; the row position goes as the task's
                // second argument so the response can be mapped back to this row.
                if(viewId == R.id.img_goal_scheme_refresh)
                {
                    String category = cartPurchaseSchemes.getCategory();
                    Log.d(LOG_TAG, category);

                    HashMap<String, String> query_values = new HashMap<String, String>();
                    query_values.put("category", category);
                    String getGoalAlternateSchemes = ApiAccessor.getFormattedUrl(Urls.getGoalAlternateSchemes, query_values);
                    // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks
                    // instead of queuing on the default serial executor.
                    new GetGoalAlternateSchemes().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getGoalAlternateSchemes, String.valueOf(position));
                    Log.d(LOG_TAG, getGoalAlternateSchemes);
                }
                // Asks for confirmation first; nothing changes if the dialog is cancelled.
                if(viewId == R.id.img_goal_scheme_delete)
                {
                    Log.d(LOG_TAG, "delete");
                    // Confirmation before deleting
                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    adb.setTitle(getResources().getString(R.string.delete));
                    adb.setMessage(getResources().getString(R.string.are_you_sure_to_remove_the_scheme));
                    adb.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            {

                                // getItem(position) is looked up when OK is pressed; later rows
                                // shift up by one and the total is recomputed without the removed
                                // amount.
                                cartPurchaseAdaptor.remove(cartPurchaseAdaptor.getItem(position));
                                cartPurchaseAdaptor.notifyDataSetChanged();
                                updateTotal();
                            }
                        }
                    });
                    adb.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                        }
                    });
                    adb.create().show();
                }
            }
        });
        // Filling the adapter last, after every view and listener is set, lets updateTotal find
        // both the adapter and txt_goal_total_amount assigned.
        cartPurchaseAdaptor.addAll(cartPurchaseSchemesList);
        cartPurchaseAdaptor.notifyDataSetChanged();
        updateTotal();
    }

    /**
     * Sums allocation amounts of ticked rows only. The Double is concatenated directly, so ticked
     * amounts 500 and 1000 show as "Rs 1500.0", followed by " / " and the month string for SIP; an
     * empty cart or nothing ticked gives 0.0.
     */
    public void updateTotal()
    {
        Double total = 0.0;
        for (int i = 0; i < cartPurchaseAdaptor.getCount(); i++) {
            if(cartPurchaseAdaptor.getItem(i).getSchemeChecked())
            {
                total = total + cartPurchaseAdaptor.getItem(i).getAllocation_amount();
            }
        }
        if(invest_type.equalsIgnoreCase("sip"))
        {
            txt_goal_total_amount.setText(getResources().getString(R.string.total_Monthly_Investment) + " - Rs " + total + " / " + getResources().getString(R.string.month));
        }
        else
        {
            txt_goal_total_amount.setText(getResources().getString(R.string.total_Lumpsum_Investment) + " - Rs " + total);
        }
    }

    /**
     * Posts the alternate-schemes URL in args[0] and stores args[1], the row position as text, on
     * the response so onPostExecute knows which row to update.
     */
    private class GetGoalAlternateSchemes extends AsyncTask<String, String, ApiCommonResponse> {
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... args) {
            ApiCommonResponse apiCommonResponse = null;
            try {
                apiCommonResponse = new ApiCommonResponse();
                // If the post throws, the empty response made above is returned; if parsing yields
                // null, setPosition throws and null is returned instead.
                String responseString = HttpPost.SendHttpPost(args[0]);
                Log.d(LOG_TAG, responseString);
                Gson gson = new Gson();
                apiCommonResponse = gson.fromJson(responseString, ApiCommonResponse.class);
                apiCommonResponse.setPosition(args[1]);

            } catch (Exception ex) {
                if(Utils.IsLogsVisible){
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(LOG_TAG, errors.toString());
                }
            }
            return apiCommonResponse;
        }

        @Override
        protected void onPostExecute(final ApiCommonResponse apiCommonResponse) {
            try {
                // Dismissed first, so the progress dialog closes even when the response is null
                // and the lines below throw into the catch.
                progressDialog.dismiss();
                if (apiCommonResponse.getStatus() == Utils.SUCCESS) {
                    Log.d(LOG_TAG, "position = " + apiCommonResponse.getPosition());
                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    adb.setTitle(getResources().getString(R.string.please_select_scheme));

                    String scheme_name =  cartPurchaseAdaptor.getItem(Integer.parseInt(apiCommonResponse.getPosition())).getScheme_name();
                    List<String> list = apiCommonResponse.getList();
                    // remove drops the first matching name and add puts it at index 0, so
                    // alternatives [A, B, C] with current B become [B, A, C], while a current name
                    // absent from the list is prepended, making it one longer. Index 0 is then
                    // preselected as the current scheme.
                    list.remove(scheme_name);
                    list.add(0, scheme_name);
                    // Sized to the list so toArray fills this same array, which the click handler
                    // then reads by the chosen index.
                    final String[] itemArray = new String[list.size()];
                    adb.setSingleChoiceItems(list.toArray(itemArray), 0, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // A tap renames the row at once; OK and Cancel both only close the
                            // dialog, so Cancel does not undo a tap. The total is not recomputed
                            // since no amount changes.
                            cartPurchaseAdaptor.getItem(Integer.parseInt(apiCommonResponse.getPosition())).setScheme_name(itemArray[id]);
                            cartPurchaseAdaptor.notifyDataSetChanged();
                        }
                    });
                    adb.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

                    adb.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    adb.create().show();
                }
                else {
                    // Any non-success status shows the server's message as given.
                    AlertDialog.Builder adb=new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    adb.setTitle("");
                    adb.setMessage(apiCommonResponse.getMsg());
                    adb.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                        }
                    });
                    adb.create().show();
                }
            }
            catch (Exception ex) {
                // Exceptions here, including a null response, are swallowed and only logged when
                // logging is on.
                if(Utils.IsLogsVisible){
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(LOG_TAG, errors.toString());
                }
            }
        }
    }



    /**
     * Posts args[0] and, on success, opens SmartSaver4Fragment with the payment gateway HTML from
     * the response under the key "html".
     */
    private class LumpsumPurchase extends AsyncTask<String, String, ApiCommonResponse> {
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.processing));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... args) {

            ApiCommonResponse apiCommonResponse = null;
            try {
                apiCommonResponse = new ApiCommonResponse();
                String responseString = HttpPost.SendHttpPost(args[0]);
                // Building a JSONObject checks that the body is a JSON object; any other body
                // throws here, and the empty response created above is returned.
                new JSONObject(responseString);
                Gson gson = new Gson();
                apiCommonResponse = gson.fromJson(responseString, ApiCommonResponse.class);

            } catch (Exception ex) {
                if(Utils.IsLogsVisible){
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(LOG_TAG, errors.toString());
                }
            }
            return apiCommonResponse;
        }

        @Override
        protected void onPostExecute(final ApiCommonResponse apiCommonResponse) {
            try {
                progressDialog.dismiss();
                if (apiCommonResponse.getStatus() == Utils.SUCCESS) {

                    Fragment myFragment = new SmartSaver4Fragment();
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    Log.d(LOG_TAG, "apiCommonResponse.getPaymentGatewayHtml() = " + apiCommonResponse.getPaymentGatewayHtml());
                    bundle.putString("html", apiCommonResponse.getPaymentGatewayHtml());
                    myFragment.setArguments(bundle);
                    ft.replace(R.id.frame_content_backend, myFragment);
                    ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                    // Added to the back stack so back returns from the payment screen to this
                    // cart.
                    ft.addToBackStack(null);
                    ft.commit();
                }
                else {
                    AlertDialog.Builder adb=new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    adb.setTitle("");
                    adb.setMessage(apiCommonResponse.getMsg());
                    adb.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                        }
                    });
                    adb.create().show();
                }
            }
            catch (Exception ex) {
                if(Utils.IsLogsVisible){
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(LOG_TAG, errors.toString());
                }
            }
        }
    }

    /**
     * Posts args[0]; on success shows a confirmation whose OK button clears the back stack and
     * opens MainFragment.
     */
    private class SaveSipDetails extends AsyncTask<String, String, ApiCommonResponse> {
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.processing));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ApiCommonResponse doInBackground(String... args) {

            ApiCommonResponse apiCommonResponse = null;
            try {
                apiCommonResponse = new ApiCommonResponse();
                String responseString = HttpPost.SendHttpPost(args[0]);
                Log.d(LOG_TAG, responseString);
                Gson gson = new Gson();
                apiCommonResponse = gson.fromJson(responseString, ApiCommonResponse.class);

            } catch (Exception ex) {
                if(Utils.IsLogsVisible){
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(LOG_TAG, errors.toString());
                }
            }
            return apiCommonResponse;
        }

        @Override
        protected void onPostExecute(final ApiCommonResponse apiCommonResponse) {
            try {
                progressDialog.dismiss();
                if (apiCommonResponse.getStatus() == Utils.SUCCESS) {
                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    adb.setTitle("");
                    adb.setMessage(getResources().getString(R.string.sip_investments_has_been_successfully_registered__Happy_Investing_));

                    adb.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            Fragment myFragment = new MainFragment();
                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.frame_content_backend, myFragment);
                            ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                            // The pop of every back stack entry is requested before the commit,
                            // and the MainFragment transaction is not added to the back stack.
                            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            ft.commit();
                        }
                    });

                    adb.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });

                    final AlertDialog alert = adb.create();
                    // Dialog buttons exist only once the dialog is shown, so the negative button
                    // is disabled in the show listener rather than before show(), leaving OK as
                    // the only enabled button.
                    alert.setOnShowListener(new DialogInterface.OnShowListener()
                    {
                        @Override
                        public void onShow(DialogInterface dialog)
                        {
                            Button button = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                            button.setEnabled(false);
                        }
                    });
                    alert.show();
                }
                else {
                    // A non-success status shows the server's message and leaves the cart screen
                    // in place.
                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                    adb.setTitle("");
                    adb.setMessage(apiCommonResponse.getMsg());
                    adb.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    adb.create().show();
                }
            }
            catch (Exception ex) {
                if(Utils.IsLogsVisible){
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.d(LOG_TAG, errors.toString());
                }
            }
        }
    }
}
