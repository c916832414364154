/*
 * Shows a list of purchasable plan denominations fetched with Volley, filtered by three tabs
 * ("all", "monthly", "unlimited") and optionally by a destination country. onCreate binds the
 * views, reads the saved token and starts an unfiltered load. Tab clicks restyle the tabs, set
 * planType and call one of the loaders, and the country label opens a picker dialog chosen by
 * planType. Every loader follows the same path: it clears the shared lists, shows a blocking
 * progress dialog, and sends an authorized GET. On success it flattens each plan's denominations
 * into planList, one ProfileData row per denomination, and binds that list to the RecyclerView
 * through a PlanAdapter. The current instance, its country views and the dialogs sit in public
 * static fields, and the country-filtered loaders are public, so other classes can reach this
 * screen.
 */
package com.melnelia.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melnelia.ApiClient;
import com.melnelia.ApiEndpoints;
import com.melnelia.R;
import com.melnelia.adapters.PlanAdapter;
import com.melnelia.contacts.ContactsActivity;
import com.melnelia.country.CountryDialog2;
import com.melnelia.country.CountryPickerDialog;
import com.melnelia.country.CountryPickerDialog2;
import com.melnelia.model.ProfileData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in instance fields shared by all loaders. planType records the selected tab,
 * token authorizes every request, and planList is refilled from scratch on each load, so only one
 * result set is ever shown.
 */
public class BuyPlanActivity extends AppCompatActivity {

    /**
     * The activity is kept as a Context so the anonymous listeners can hand it to ProgressDialog,
     * PlanAdapter, LinearLayoutManager and ApiClient without writing BuyPlanActivity.this each
     * time.
     */
    Context context=this;
    Typeface typeface;
    /**
     * Every loader reassigns this field before queuing its request, and both listeners dismiss
     * whatever dialog the field holds when the callback runs. That is the dialog of the most
     * recently started load.
     */
    ProgressDialog progressDialog;
    ImageView ivBack;
    TextView tvAll;
    TextView tvUnlimited;
    TextView tvMonthly;
    /**
     * Opened in onCreate on the "user_data" preferences file, only to read the token.
     */
    SharedPreferences sharedPreferences;
    /**
     * Read once in onCreate. Each request's getHeaders reads this field, so a token saved to
     * preferences after onCreate is not used until the activity is recreated.
     */
    String token;
    RecyclerView recyclerPlans;
    LinearLayoutManager layoutManager;
    ArrayList<Object> itemList;
    ArrayList<Object> extraList;
    /**
     * A flat list holding one ProfileData per denomination, with no separate entry for a plan. A
     * plan with three denominations adds three rows, each repeating that plan's title, slug,
     * banner, currency and read_more text.
     */
    ArrayList<ProfileData> planList;
    TextView tvNoPlan;
    /**
     * Scratch fields for the denomination being parsed. They are overwritten on every inner-loop
     * pass, so after a load they hold the values of the last denomination parsed.
     */
    String denominationId,planId,loadPrice,landlineMinutes,mobileMinutes,otherMinutesName,otherMinutes;
    /**
     * This label's text decides whether the monthly and unlimited tabs filter by country. Empty
     * text means no country is chosen; any other text makes those tabs send the code shown in
     * tvIso.
     */
    public static TextView tvSelectCountry;
    /**
     * Its text is appended as-is to the request URL as the to_country value when a country is
     * selected.
     */
    public static TextView tvIso;
    public static ImageView ivFlag;
    /**
     * Set in onCreate, so it points at the most recently created BuyPlanActivity and its public
     * loaders.
     */
    public static BuyPlanActivity instance;
    /**
     * Each of these three fields holds the last picker opened from the country label for its tab.
     * A fresh dialog object is created on every click rather than being reused.
     */
    public static CountryDialog2 monthlyCountryDialog;
    public static CountryPickerDialog2 unlimitedCountryDialog;
    public static CountryPickerDialog allCountryDialog;
    /**
     * Takes only the values "all", "monthly" and "unlimited" in this class. It starts at "all" to
     * match the tab styling and the first load in onCreate, and it chooses which picker the
     * country label opens.
     */
    String planType="all";

    @Override
    public void onBackPressed() {
        // The default back handling runs first. ContactsActivity is then started explicitly and
        // this screen finished, so back leads to the contacts screen.
        super.onBackPressed();
        Intent intent = new Intent(BuyPlanActivity.this, ContactsActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Loads every plan with no type or country filter. The "all" tab and onCreate use this loader,
     * and the other five loaders follow the same parse-and-bind steps with a different URL.
     */
    private void loadAllPlans() {
        // The lists are cleared synchronously, before the request is even queued. A load whose
        // request fails, or whose msg doesn't match, therefore ends with planList empty.
        itemList.clear();
        planList.clear();
        extraList.clear();
        // The last two arguments make the dialog determinate-off and non-cancelable. Only the
        // response or error listener below can close it, and the user cannot dismiss it meanwhile.
        progressDialog = ProgressDialog.show(context, "", "Please wait...", false, false);
        // The bare endpoint adds no plan_type or to_country query, so the server decides what "all
        // plans" includes.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiEndpoints.PLAN_LIST_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, so a JSONException thrown below
                        // still leaves the screen interactive.
                        progressDialog.dismiss();
                        Log.e("buyPlan", response);
                        try {
                            // Expected shape:
                            // {"result":{"msg":...,"plans":{"current_page":n,"data":[plan,...]}}}.
                            // Each getJSONObject or getString throws JSONException when its key is
                            // missing, which jumps straight to the catch.
                            JSONObject object=new JSONObject(response);
                            JSONObject object1=object.getJSONObject("result");
                            String status=object1.getString("msg");
                            // The success check is an exact, case-sensitive string match. Any
                            // other msg, even with plans present, skips all display changes and
                            // leaves the views as the previous load left them.
                            if (status.equals("plan fetched successfully!")){
                                JSONObject object2=object1.getJSONObject("plans");
                                int page=object2.getInt("current_page");
                                JSONArray array=object2.getJSONArray("data");
                                // JSONArray.isNull(0) is true when the array has no element at
                                // index 0 or that element is null. An empty "data": [] therefore
                                // shows the "No Plan Available" text and hides the list.
                                if (array.isNull(0)){
                                    tvNoPlan.setText("No Plan Available");
                                    recyclerPlans.setVisibility(View.GONE);
                                    tvNoPlan.setVisibility(View.VISIBLE);
                                }else{
                                    // The outer loop walks plans and the inner loop walks each
                                    // plan's denominations. For example, two plans with 3 and 2
                                    // denominations produce 5 rows in planList, in response order.
                                    for (int i=0;i<array.length();i++){
                                        JSONObject object3 = array.getJSONObject(i);
                                        String id=object3.getString("id");
                                        String title=object3.getString("title");
                                        String type=object3.getString("plan_type");
                                        String slug=object3.getString("slug");
                                        String banner_pic=object3.getString("banner_pic");
                                        String read_more=object3.getString("read_more");
                                        // Each plan must carry both a "denominations" array and a
                                        // "payment_country" object. If either is missing, parsing
                                        // stops at this plan, and rows already added remain in
                                        // planList.
                                        JSONArray array1=object3.getJSONArray("denominations");
                                        JSONObject object6=object3.getJSONObject("payment_country");
                                        // The currency comes from the plan, not the denomination,
                                        // so every row from one plan shows the same currency.
                                        String currency=object6.getString("currency");
                                        // A plan with an empty denominations array adds no rows.
                                        // Because the views are only updated inside this loop,
                                        // such a plan leaves the list visibility untouched.
                                        for (int j=0;j<array1.length();j++){
                                            Log.e("array",j+"");
                                            JSONObject object4 = array1.getJSONObject(j);
                                            // These assignments write to the instance fields, not
                                            // locals, and are passed straight into the ProfileData
                                            // built below.
                                            denominationId=object4.getString("id");
                                            planId=object4.getString("plan_id");
                                            loadPrice=object4.getString("load_price");
                                            landlineMinutes=object4.getString("landline_minutes");
                                            mobileMinutes=object4.getString("mobile_minutes");
                                            otherMinutesName=object4.getString("other_minutes_name");
                                            otherMinutes=object4.getString("other_minutes");
                                            Log.e("array",otherMinutes+"");
                                            // The constructor takes the denomination fields first,
                                            // then the plan-level title, slug, banner_pic,
                                            // currency and read_more. Any change to ProfileData's
                                            // constructor must keep this order in all six loaders.
                                            planList.add(new ProfileData(denominationId,planId,loadPrice,landlineMinutes,mobileMinutes,otherMinutesName,otherMinutes,title,slug,banner_pic,currency,read_more));
                                            // A new adapter and layout manager are attached after
                                            // every added row, so the list on screen always
                                            // reflects planList up to the row just parsed. With 5
                                            // rows the RecyclerView is rebound 5 times, and the
                                            // last binding covers all 5.
                                            PlanAdapter adapter=new PlanAdapter(context,planList);
                                            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                                            recyclerPlans.setLayoutManager(layoutManager);
                                            recyclerPlans.setAdapter(adapter);
                                            recyclerPlans.setVisibility(View.VISIBLE);
                                            // Showing the list and hiding the empty-state text
                                            // here means the "No Plan Available" text from an
                                            // earlier load disappears once a row is parsed.
                                            tvNoPlan.setVisibility(View.GONE);
                                        }


                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed or incomplete response is only logged. No message
                            // reaches the user, the dialog is already gone, and any rows parsed
                            // before the failure stay on screen.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors are logged, and the dialog is closed. planList
                        // stays cleared, and neither the empty-state text nor the list visibility
                        // is changed.
                        Log.e("error is ", "" + error);
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + token);
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Accept", "application/json");
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Log.e("params", "" + params);
                return params;
            }
        };

        // Every load goes through the app's one Volley queue.
        ApiClient.getRequestQueue(context).add(stringRequest);
    }

    /**
     * Lists the plans sent by the server for plan_type=3, the type requested by the "monthly" tab
     * when no country is selected. Parsing and binding match loadAllPlans step for step.
     */
    private void loadMonthlyPlans() {
        itemList.clear();
        planList.clear();
        extraList.clear();
        // A second tap on the tab before the first response arrives replaces the field's dialog.
        // Only the newer dialog is reachable by the listeners from then on.
        progressDialog = ProgressDialog.show(context, "", "Please wait...", false, false);
        // The query string is fixed, so the only difference from the unfiltered load is the
        // plan_type=3 filter.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiEndpoints.PLAN_LIST_URL + "?plan_type=3",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.e("MonthlyPlan", response);
                        try {
                            JSONObject object=new JSONObject(response);
                            JSONObject object1=object.getJSONObject("result");
                            String status=object1.getString("msg");
                            // As in the other loaders, an unmatched msg changes nothing on screen,
                            // even though planList was already cleared.
                            if (status.equals("plan fetched successfully!")){
                                JSONObject object2=object1.getJSONObject("plans");
                                int page=object2.getInt("current_page");
                                JSONArray array=object2.getJSONArray("data");
                                // An empty result for this type shows the same "No Plan Available"
                                // text as the other loaders.
                                if (array.isNull(0)){
                                    tvNoPlan.setText("No Plan Available");
                                    recyclerPlans.setVisibility(View.GONE);
                                    tvNoPlan.setVisibility(View.VISIBLE);
                                }else{
                                    for (int i=0;i<array.length();i++){
                                        JSONObject object3 = array.getJSONObject(i);
                                        String id=object3.getString("id");
                                        String title=object3.getString("title");
                                        String type=object3.getString("plan_type");
                                        String slug=object3.getString("slug");
                                        String banner_pic=object3.getString("banner_pic");
                                        String read_more=object3.getString("read_more");
                                        JSONArray array1=object3.getJSONArray("denominations");
                                        JSONObject object6=object3.getJSONObject("payment_country");
                                        String currency=object6.getString("currency");
                                        // Rows are appended in server order, plan by plan, with
                                        // each plan's denominations grouped together.
                                        for (int j=0;j<array1.length();j++){
                                            Log.e("array",j+"");
                                            JSONObject object4 = array1.getJSONObject(j);
                                            denominationId=object4.getString("id");
                                            planId=object4.getString("plan_id");
                                            loadPrice=object4.getString("load_price");
                                            landlineMinutes=object4.getString("landline_minutes");
                                            mobileMinutes=object4.getString("mobile_minutes");
                                            otherMinutesName=object4.getString("other_minutes_name");
                                            otherMinutes=object4.getString("other_minutes");
                                            Log.e("array",otherMinutes+"");
                                            // Each row gets its plan's title and currency even
                                            // though several rows come from the same plan.
                                            planList.add(new ProfileData(denominationId,planId,loadPrice,landlineMinutes,mobileMinutes,otherMinutesName,otherMinutes,title,slug,banner_pic,currency,read_more));
                                            PlanAdapter adapter=new PlanAdapter(context,planList);
                                            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                                            recyclerPlans.setLayoutManager(layoutManager);
                                            recyclerPlans.setAdapter(adapter);
                                            recyclerPlans.setVisibility(View.VISIBLE);
                                            tvNoPlan.setVisibility(View.GONE);
                                        }


                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Parsing failures are logged only, leaving any rows added before the
                            // failure visible.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error is ", "" + error);
                        // The dialog is closed on failure, and the list keeps whatever binding it
                        // had.
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Uses the same bearer header as the other requests.
                params.put("Authorization", "Bearer " + token);
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Accept", "application/json");
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Log.e("params", "" + params);
                return params;
            }
        };

        ApiClient.getRequestQueue(context).add(stringRequest);
    }

    /**
     * Lists the plans sent for plan_type=2, requested by the "unlimited" tab when no country is
     * selected. Apart from the URL and log tag, it follows loadAllPlans step for step.
     */
    private void loadUnlimitedPlans() {
        itemList.clear();
        planList.clear();
        extraList.clear();
        progressDialog = ProgressDialog.show(context, "", "Please wait...", false, false);
        // plan_type=2 is the only filter here. The country-filtered variant below adds to_country
        // to the same query.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiEndpoints.PLAN_LIST_URL + "?plan_type=2",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.e("UnlimitedData2", response);
                        try {
                            JSONObject object=new JSONObject(response);
                            JSONObject object1=object.getJSONObject("result");
                            String status=object1.getString("msg");
                            // The same exact msg match gates all display updates for this type.
                            if (status.equals("plan fetched successfully!")){
                                JSONObject object2=object1.getJSONObject("plans");
                                int page=object2.getInt("current_page");
                                JSONArray array=object2.getJSONArray("data");
                                // An empty data array for this type hides the list and shows the
                                // empty-state text.
                                if (array.isNull(0)){
                                    tvNoPlan.setText("No Plan Available");
                                    recyclerPlans.setVisibility(View.GONE);
                                    tvNoPlan.setVisibility(View.VISIBLE);
                                }else{
                                    for (int i=0;i<array.length();i++){
                                        JSONObject object3 = array.getJSONObject(i);
                                        String id=object3.getString("id");
                                        String title=object3.getString("title");
                                        String type=object3.getString("plan_type");
                                        String slug=object3.getString("slug");
                                        String banner_pic=object3.getString("banner_pic");
                                        String read_more=object3.getString("read_more");
                                        JSONArray array1=object3.getJSONArray("denominations");
                                        JSONObject object6=object3.getJSONObject("payment_country");
                                        String currency=object6.getString("currency");
                                        // Each denomination becomes its own row, so a plan with no
                                        // denominations contributes nothing for this type either.
                                        for (int j=0;j<array1.length();j++){
                                            Log.e("array",j+"");
                                            JSONObject object4 = array1.getJSONObject(j);
                                            denominationId=object4.getString("id");
                                            planId=object4.getString("plan_id");
                                            loadPrice=object4.getString("load_price");
                                            landlineMinutes=object4.getString("landline_minutes");
                                            mobileMinutes=object4.getString("mobile_minutes");
                                            otherMinutesName=object4.getString("other_minutes_name");
                                            otherMinutes=object4.getString("other_minutes");
                                            Log.e("array",otherMinutes+"");
                                            planList.add(new ProfileData(denominationId,planId,loadPrice,landlineMinutes,mobileMinutes,otherMinutesName,otherMinutes,title,slug,banner_pic,currency,read_more));
                                            // The adapter is rebound after every row, as in the
                                            // other loaders.
                                            PlanAdapter adapter=new PlanAdapter(context,planList);
                                            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                                            recyclerPlans.setLayoutManager(layoutManager);
                                            recyclerPlans.setAdapter(adapter);
                                            recyclerPlans.setVisibility(View.VISIBLE);
                                            tvNoPlan.setVisibility(View.GONE);
                                        }


                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Errors while reading any field end the parse with only a log entry.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error is ", "" + error);
                        // The dialog is closed on network failure.
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + token);
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Accept", "application/json");
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                // As in the other loaders, this map is empty, because the filter is in the URL.
                Map<String, String> params = new HashMap<String, String>();
                Log.e("params", "" + params);
                return params;
            }
        };

        ApiClient.getRequestQueue(context).add(stringRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before any findViewById call below, or every lookup returns
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_plan);
        // instance is set first, so the static reference is valid before any dialog or loader
        // runs.
        instance=this;
        sharedPreferences=getSharedPreferences("user_data",MODE_PRIVATE);
        // The token must be read before loadAllPlans below, because that request's headers read
        // this field when Volley sends it.
        token=sharedPreferences.getString("token","");
        ivBack=findViewById(R.id.iv_back);
        tvAll=findViewById(R.id.tv_all);
        tvUnlimited=findViewById(R.id.tv_unlimited);
        tvMonthly=findViewById(R.id.tv_monthly);
        tvSelectCountry=findViewById(R.id.tv_select_country);
        recyclerPlans=findViewById(R.id.recycler_plans);
        // The country label itself carries the click listener.
        LinearLayout linearSelectCountry=findViewById(R.id.linear_select_country);
        ivFlag=findViewById(R.id.iv_flag);
        tvNoPlan=findViewById(R.id.tv_no_plan);
        tvIso=findViewById(R.id.tvISO);
        // The three lists must exist before loadAllPlans runs, since every loader calls clear on
        // them first.
        itemList=new ArrayList<>();
        extraList=new ArrayList<>();
        planList=new ArrayList<>();
        // Typeface.createFromAsset throws if the font file is missing from the assets folder,
        // which would stop onCreate here.
        typeface= Typeface.createFromAsset(getAssets(),"apple_sd_medium.ttf");
        // The initial styling marks "all" as selected, matching planType's starting value and the
        // load started below. The selected tab gets the white rounded drawable and the others the
        // pink colour.
        tvAll.setBackground(getResources().getDrawable(R.drawable.round_corner_white));
        tvUnlimited.setBackground(getResources().getDrawable(R.color.midwaypink));
        tvMonthly.setBackground(getResources().getDrawable(R.color.midwaypink));
        tvNoPlan.setTypeface(typeface);
        tvAll.setTypeface(typeface);
        tvUnlimited.setTypeface(typeface);
        tvMonthly.setTypeface(typeface);
        tvSelectCountry.setTypeface(typeface);
        // The first load always ignores any country, because the "all" path here uses the
        // unfiltered loader.
        loadAllPlans();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon does the same as the system back button, minus the default back
                // handling: it opens contacts and finishes this screen.
                Intent intent = new Intent(BuyPlanActivity.this, ContactsActivity.class);
                startActivity(intent);
                finish();
            }
        });
        tvAll.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View v) {
                // Unlike the other two tabs, "all" does not check tvSelectCountry. It always
                // reloads unfiltered, even when a country is shown.
                planType="all";
                tvAll.setBackground(getResources().getDrawable(R.drawable.round_corner_white));
                tvUnlimited.setBackground(getResources().getDrawable(R.color.midwaypink));
                tvMonthly.setBackground(getResources().getDrawable(R.color.midwaypink));
                loadAllPlans();
            }
        });
        tvUnlimited.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Styling is applied before the load starts, so the tab highlight changes at once
                // while the dialog covers the screen.
                tvAll.setBackground(getResources().getDrawable(R.color.midwaypink));
                tvUnlimited.setBackground(getResources().getDrawable(R.drawable.round_corner_white));
                tvMonthly.setBackground(getResources().getDrawable(R.color.midwaypink));
                planType="unlimited";
                // An empty label means no country chosen. For example, if the label shows a
                // country and tvIso holds "FR", the unlimited request ends with
                // plan_type=2&to_country=FR.
                if (tvSelectCountry.getText().toString().equals("")){
                    loadUnlimitedPlans();
                }else{
                    // The ISO view's text is passed unchanged, so whatever that view shows becomes
                    // the to_country value.
                    loadUnlimitedPlansForCountry(tvIso.getText().toString());
                }
            }
        });
        tvMonthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvAll.setBackground(getResources().getDrawable(R.color.midwaypink));
                tvUnlimited.setBackground(getResources().getDrawable(R.color.midwaypink));
                tvMonthly.setBackground(getResources().getDrawable(R.drawable.round_corner_white));
                // planType is set before loading, so a later tap on the country label opens the
                // monthly picker even if this load fails.
                planType="monthly";
                if (tvSelectCountry.getText().toString().equals("")){
                    loadMonthlyPlans();
                }else {
                    // Same choice as the unlimited tab, but with plan_type=3 through the monthly
                    // country loader.
                    loadMonthlyPlansForCountry(tvIso.getText().toString());
                }
            }
        });
        tvSelectCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker depends on the current tab: "all" opens CountryPickerDialog,
                // "monthly" opens CountryDialog2 and "unlimited" opens CountryPickerDialog2. Each
                // opened dialog is also stored in its public static field.
                if (planType.equals("all")){
                    allCountryDialog=new CountryPickerDialog(BuyPlanActivity.this);
                    allCountryDialog.show();
                }else if (planType.equals("monthly")){
                    monthlyCountryDialog=new CountryDialog2(BuyPlanActivity.this);
                    monthlyCountryDialog.show();
                }else if (planType.equals("unlimited")){
                    unlimitedCountryDialog=new CountryPickerDialog2(BuyPlanActivity.this);
                    unlimitedCountryDialog.show();
                }
            }
        });
    }

    /**
     * Public, so code holding instance can trigger a reload filtered by both plan_type=2 and a
     * country code. Parsing and binding match loadAllPlans.
     */
    public void loadUnlimitedPlansForCountry(String to_country) {
        itemList.clear();
        planList.clear();
        extraList.clear();
        progressDialog = ProgressDialog.show(context, "", "Please wait...", false, false);
        // to_country is concatenated without URL encoding. For example, "FR" gives
        // PLAN_LIST_URL?plan_type=2&to_country=FR.
        String url=ApiEndpoints.PLAN_LIST_URL + "?plan_type=2&to_country="+to_country;
        StringRequest stringRequest = new StringRequest(Request.Method.GET,url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.e("UnlimitedData2", response);
                        try {
                            JSONObject object=new JSONObject(response);
                            JSONObject object1=object.getJSONObject("result");
                            String status=object1.getString("msg");
                            // The same exact msg match controls whether anything is displayed.
                            if (status.equals("plan fetched successfully!")){
                                JSONObject object2=object1.getJSONObject("plans");
                                int page=object2.getInt("current_page");
                                JSONArray array=object2.getJSONArray("data");
                                // A country with no plans of this type shows "No Plan Available",
                                // and the previous list is hidden.
                                if (array.isNull(0)){
                                    tvNoPlan.setText("No Plan Available");
                                    recyclerPlans.setVisibility(View.GONE);
                                    tvNoPlan.setVisibility(View.VISIBLE);
                                }else{
                                    for (int i=0;i<array.length();i++){
                                        JSONObject object3 = array.getJSONObject(i);
                                        String id=object3.getString("id");
                                        String title=object3.getString("title");
                                        String type=object3.getString("plan_type");
                                        String slug=object3.getString("slug");
                                        String banner_pic=object3.getString("banner_pic");
                                        String read_more=object3.getString("read_more");
                                        JSONArray array1=object3.getJSONArray("denominations");
                                        JSONObject object6=object3.getJSONObject("payment_country");
                                        String currency=object6.getString("currency");
                                        // One row is added per denomination, so the row count
                                        // equals the sum of denominations across the returned
                                        // plans.
                                        for (int j=0;j<array1.length();j++){
                                            Log.e("array",j+"");
                                            JSONObject object4 = array1.getJSONObject(j);
                                            denominationId=object4.getString("id");
                                            planId=object4.getString("plan_id");
                                            loadPrice=object4.getString("load_price");
                                            landlineMinutes=object4.getString("landline_minutes");
                                            mobileMinutes=object4.getString("mobile_minutes");
                                            otherMinutesName=object4.getString("other_minutes_name");
                                            otherMinutes=object4.getString("other_minutes");
                                            Log.e("array",otherMinutes+"");
                                            planList.add(new ProfileData(denominationId,planId,loadPrice,landlineMinutes,mobileMinutes,otherMinutesName,otherMinutes,title,slug,banner_pic,currency,read_more));
                                            // The adapter is rebuilt after each row, so the last
                                            // one attached holds every parsed row.
                                            PlanAdapter adapter=new PlanAdapter(context,planList);
                                            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                                            recyclerPlans.setLayoutManager(layoutManager);
                                            recyclerPlans.setAdapter(adapter);
                                            recyclerPlans.setVisibility(View.VISIBLE);
                                            tvNoPlan.setVisibility(View.GONE);
                                        }


                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Parsing failures are logged only.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error is ", "" + error);
                        // The dialog is closed on failure, and planList stays empty.
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + token);
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Accept", "application/json");
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                // The map stays empty, because the country travels in the query string built
                // above.
                Map<String, String> params = new HashMap<String, String>();
                Log.e("params", "" + params);
                return params;
            }
        };

        ApiClient.getRequestQueue(context).add(stringRequest);
    }

    /**
     * Public counterpart for the monthly tab: it requests plan_type=3 for one country and
     * otherwise follows the shared parse-and-bind path.
     */
    public void loadMonthlyPlansForCountry(String to_country) {
        itemList.clear();
        planList.clear();
        extraList.clear();
        progressDialog = ProgressDialog.show(context, "", "Please wait...", false, false);
        // Same URL pattern as the unlimited variant, with plan_type=3. For "FR" the query is
        // plan_type=3&to_country=FR.
        String url=ApiEndpoints.PLAN_LIST_URL + "?plan_type=3&to_country="+to_country;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.e("MonthlyPlan2", response);
                        try {
                            JSONObject object=new JSONObject(response);
                            JSONObject object1=object.getJSONObject("result");
                            String status=object1.getString("msg");
                            // The display updates only when the exact success message is returned.
                            if (status.equals("plan fetched successfully!")){
                                JSONObject object2=object1.getJSONObject("plans");
                                int page=object2.getInt("current_page");
                                JSONArray array=object2.getJSONArray("data");
                                // No monthly plans for the country gives the empty-state text.
                                if (array.isNull(0)){
                                    tvNoPlan.setText("No Plan Available");
                                    recyclerPlans.setVisibility(View.GONE);
                                    tvNoPlan.setVisibility(View.VISIBLE);
                                }else{
                                    for (int i=0;i<array.length();i++){
                                        JSONObject object3 = array.getJSONObject(i);
                                        String id=object3.getString("id");
                                        String title=object3.getString("title");
                                        String type=object3.getString("plan_type");
                                        String slug=object3.getString("slug");
                                        String banner_pic=object3.getString("banner_pic");
                                        String read_more=object3.getString("read_more");
                                        JSONArray array1=object3.getJSONArray("denominations");
                                        JSONObject object6=object3.getJSONObject("payment_country");
                                        String currency=object6.getString("currency");
                                        for (int j=0;j<array1.length();j++){
                                            Log.e("array",j+"");
                                            JSONObject object4 = array1.getJSONObject(j);
                                            denominationId=object4.getString("id");
                                            planId=object4.getString("plan_id");
                                            loadPrice=object4.getString("load_price");
                                            landlineMinutes=object4.getString("landline_minutes");
                                            mobileMinutes=object4.getString("mobile_minutes");
                                            otherMinutesName=object4.getString("other_minutes_name");
                                            otherMinutes=object4.getString("other_minutes");
                                            Log.e("array",otherMinutes+"");
                                            // Plan-level fields are repeated on every row built
                                            // from that plan.
                                            planList.add(new ProfileData(denominationId,planId,loadPrice,landlineMinutes,mobileMinutes,otherMinutesName,otherMinutes,title,slug,banner_pic,currency,read_more));
                                            PlanAdapter adapter=new PlanAdapter(context,planList);
                                            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                                            recyclerPlans.setLayoutManager(layoutManager);
                                            recyclerPlans.setAdapter(adapter);
                                            recyclerPlans.setVisibility(View.VISIBLE);
                                            // Clearing the empty-state flag inside the loop hides
                                            // an earlier "No Plan Available" once a row exists.
                                            tvNoPlan.setVisibility(View.GONE);
                                        }


                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A missing key ends parsing, with only a log entry.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error is ", "" + error);
                        // The dialog is closed on network error.
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + token);
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Accept", "application/json");
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Log.e("params", "" + params);
                return params;
            }
        };

        ApiClient.getRequestQueue(context).add(stringRequest);
    }

    /**
     * Public loader for all plan types in one country. It sends only to_country, with no
     * plan_type, and shares the parse-and-bind steps of the other loaders.
     */
    public void loadAllPlansForCountry(String to_country) {
        itemList.clear();
        planList.clear();
        extraList.clear();
        progressDialog = ProgressDialog.show(context, "", "Please wait...", false, false);
        // With "FR" the request becomes PLAN_LIST_URL?to_country=FR.
        String url=ApiEndpoints.PLAN_LIST_URL + "?to_country="+to_country;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.e("buyPlan", response);
                        try {
                            JSONObject object=new JSONObject(response);
                            JSONObject object1=object.getJSONObject("result");
                            String status=object1.getString("msg");
                            // The same msg gate applies.
                            if (status.equals("plan fetched successfully!")){
                                JSONObject object2=object1.getJSONObject("plans");
                                int page=object2.getInt("current_page");
                                JSONArray array=object2.getJSONArray("data");
                                // An empty result for the country hides the list and shows the
                                // empty-state text.
                                if (array.isNull(0)){
                                    tvNoPlan.setText("No Plan Available");
                                    recyclerPlans.setVisibility(View.GONE);
                                    tvNoPlan.setVisibility(View.VISIBLE);
                                }else{
                                    for (int i=0;i<array.length();i++){
                                        JSONObject object3 = array.getJSONObject(i);
                                        String id=object3.getString("id");
                                        String title=object3.getString("title");
                                        String type=object3.getString("plan_type");
                                        String slug=object3.getString("slug");
                                        String banner_pic=object3.getString("banner_pic");
                                        String read_more=object3.getString("read_more");
                                        JSONArray array1=object3.getJSONArray("denominations");
                                        JSONObject object6=object3.getJSONObject("payment_country");
                                        String currency=object6.getString("currency");
                                        // Each denomination of every plan becomes one row, in
                                        // server order.
                                        for (int j=0;j<array1.length();j++){
                                            Log.e("array",j+"");
                                            JSONObject object4 = array1.getJSONObject(j);
                                            denominationId=object4.getString("id");
                                            planId=object4.getString("plan_id");
                                            loadPrice=object4.getString("load_price");
                                            landlineMinutes=object4.getString("landline_minutes");
                                            mobileMinutes=object4.getString("mobile_minutes");
                                            otherMinutesName=object4.getString("other_minutes_name");
                                            otherMinutes=object4.getString("other_minutes");
                                            Log.e("array",otherMinutes+"");
                                            planList.add(new ProfileData(denominationId,planId,loadPrice,landlineMinutes,mobileMinutes,otherMinutesName,otherMinutes,title,slug,banner_pic,currency,read_more));
                                            // The list is rebound after every parsed row, as in
                                            // every loader.
                                            PlanAdapter adapter=new PlanAdapter(context,planList);
                                            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                                            recyclerPlans.setLayoutManager(layoutManager);
                                            recyclerPlans.setAdapter(adapter);
                                            recyclerPlans.setVisibility(View.VISIBLE);
                                            tvNoPlan.setVisibility(View.GONE);
                                        }


                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Parse errors are logged, and rows added so far remain.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error is ", "" + error);
                        // The dialog is closed on failure, leaving planList empty.
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + token);
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Accept", "application/json");
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // This is the only loader that puts the country in the params map. Volley's
                // StringRequest sends getParams only as a body for POST, PUT or PATCH, so for this
                // GET the server sees the country through the query string built above.
                params.put("to_country",""+to_country);
                Log.e("params", "" + params);
                return params;
            }
        };

        // As in the other loaders, the request is queued only after the dialog is shown, so the
        // dialog is already in place before any callback can run.
        ApiClient.getRequestQueue(context).add(stringRequest);
    }
}
