/*
 * Shows the signed-in user's past orders. On creation it reads the saved token from the
 * "user_data" preferences and sends one authenticated GET for the order history. The response
 * callback turns each element of result.orders.data into an OrderItem, appends it to the shared
 * orders list and hands that list to PastOrderAdapter in a vertical RecyclerView. An empty data
 * array hides the list and shows the message text instead. The toolbar arrow and the system back
 * key both open MoreActivity and finish this screen.
 */
package com.melnelia.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melnelia.R;
import com.melnelia.ApiClient;
import com.melnelia.ApiEndpoints;
import com.melnelia.adapters.PastOrderAdapter;
import com.melnelia.model.OrderItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PastOrderActivity extends AppCompatActivity {

    TextView pastOrdersTitle;
    TextView messageText;
    Typeface typeface;
    ImageView backButton;
    RecyclerView orderList;
    LinearLayoutManager layoutManager;
    SharedPreferences prefs;
    /**
     * Raw token as stored in preferences; the "Bearer " prefix is added only when the request
     * headers are built.
     */
    String token;
    /**
     * Appended to by the response callback and never cleared here, so every parsed element stays
     * in the list the adapter is given.
     */
    ArrayList<OrderItem> orders;

    /**
     * Shown when loadOrders starts and dismissed by whichever listener Volley calls, success or
     * error.
     */
    ProgressDialog progressDialog;

    Context context = this;

    @Override
    public void onBackPressed()
    {
        // The super call finishes this activity; MoreActivity is then started explicitly so that
        // back leads there.
        super.onBackPressed();
        startActivity(new Intent(PastOrderActivity.this, MoreActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_order);

        // The font is loaded once from assets and applied to both the title and the empty-list
        // message.
        typeface = Typeface.createFromAsset(getAssets(), "avenir_book.ttf");
        backButton = (ImageView) findViewById(R.id.iv_back);
        prefs = getSharedPreferences("user_data", MODE_PRIVATE);
        // Falls back to an empty string when no token has been saved.
        token = prefs.getString("token", "");
        orders = new ArrayList<>();
        orderList = (RecyclerView) findViewById(R.id.recycler_orderhistory);

        pastOrdersTitle = (TextView) findViewById(R.id.tv_pastorders);
        messageText = (TextView) findViewById(R.id.tvmsg);
        pastOrdersTitle.setTypeface(typeface);
        messageText.setTypeface(typeface);

        // Only queues the request: Volley delivers the reply on the main thread after onCreate has
        // returned, so the back listener below is set before any result arrives.
        loadOrders();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PastOrderActivity.this, MoreActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void loadOrders(){

        // The last argument makes the dialog non-cancelable, so it stays up until one of the two
        // listeners dismisses it.
        progressDialog = ProgressDialog.show(context, "","Please wait...",false,false);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiEndpoints.ORDER_HISTORY_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // The whole reply body is logged.
                Log.e("order_history",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("result");

                    String message = jsonObject1.getString("msg");
                    // Only this exact message text leads to parsing; any other msg leaves the
                    // views as laid out.
                    if (message.equals("Orders fetched successfully!"))
                    {
                        JSONObject jsonObject2 = jsonObject1.getJSONObject("orders");
                        JSONArray jsonArray = jsonObject2.getJSONArray("data");
                        // isNull also returns true when index 0 does not exist, so a reply with
                        // "data": [] takes this branch and shows the message text.
                        if(jsonArray.isNull(0)){
                            orderList.setVisibility(View.GONE);
                            messageText.setVisibility(View.VISIBLE);
                        }else {

                            // Each getString throws JSONException on a missing key, which ends the
                            // loop in the catch. Example: if element 3 has no "currency", elements
                            // 0 to 2 are already in the list and were set on the list in iteration
                            // 2, so those three still show.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                                String amount = jsonObject3.getString("amount");
                                String paymentMethod = jsonObject3.getString("paymentmethod");
                                String creationDate = jsonObject3.getString("creationdate");
                                String currency = jsonObject3.getString("currency");
                                String itemType = jsonObject3.getString("item_type");
                                String itemId = jsonObject3.getString("item_id");
                                String orderId = jsonObject3.getString("orderid");
                                String transactionDetail = jsonObject3.getString("transaction_detail");
                                orders.add(new OrderItem(amount, creationDate, currency, itemId, itemType, orderId, paymentMethod, transactionDetail));

                                // A new adapter and layout manager are set on every iteration over
                                // the same list; with three orders, three adapters are made and
                                // the last one, holding all three items, stays on the list.
                                PastOrderAdapter pastOrderAdapter = new PastOrderAdapter(context, orders);
                                layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                                orderList.setLayoutManager(layoutManager);
                                orderList.setAdapter(pastOrderAdapter);

                                orderList.setVisibility(View.VISIBLE);
                                messageText.setVisibility(View.GONE);
                            }
                        }
                    }

                } catch (JSONException e) {
                    // The dialog was already dismissed at the top of onResponse, so a parse error
                    // only prints the trace.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error is ", "" + error);
                // On a network or HTTP error the dialog is closed and the screen stays as laid
                // out.
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Returns an empty map, so no form fields are added to the request.
                HashMap<String, String> params = new HashMap<>();
                Log.e("params", "" + params);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The prefix is added here because this activity stores the raw token;
                // ProfileActivity keeps its token with "Bearer " already prepended.
                headers.put("Authorization", "Bearer "+token);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Accept","application/json");
                return headers;
            }
        };
        // The app's one request queue, on the application context so it is not tied to this
        // activity.
        RequestQueue requestQueue = ApiClient.getRequestQueue(context);
        requestQueue.add(stringRequest);
    }
}
