/*
 * Signs a user in and sets up the SIP account. The typed number and the dial code shown in
 * countryCodeView form the username, which is posted with the password to the login URL on the
 * shared Volley queue while a progress dialog covers the request. A reply with a token adds
 * credentials and a default proxy config to the shared core, stores phone and token in the
 * "user_data" preferences, and moves to the home screen. A reply without a token shows its
 * message.
 */
package com.melnelia.assistant;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melnelia.ApiClient;
import com.melnelia.ApiEndpoints;
import com.melnelia.CoreManager;
import com.melnelia.R;
import com.melnelia.contacts.ContactsActivity;
import com.melnelia.country.CountryDialog;

import org.linphone.core.AuthInfo;
import org.linphone.core.Core;
import org.linphone.core.ProxyConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account screen: the country row opens CountryDialog, whose adapter writes the pick into the
 * static views below; Login signs in at the app's API, then adds the account (credentials and
 * default proxy config) to the core.
 */
public class GenericConnectionAssistantActivity extends AppCompatActivity {

    /**
     * Static so AssistantCountryAdapter can fill them and dismiss the dialog.
     */
    public static ImageView flagView;
    public static TextView countryNameView;
    /**
     * login keeps only the digits of this view's text, so a code shown as "+47" contributes "47".
     */
    public static TextView countryCodeView;
    public static CountryDialog countryDialog;

    LinearLayout countryRow;
    EditText phoneNumberField;
    EditText passwordField;
    Button loginButton;
    /**
     * Reassigned on each login and dismissed by both response listeners.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assistant_generic_connection);

        countryRow = (LinearLayout) findViewById(R.id.assistant_country);
        flagView = (ImageView) findViewById(R.id.assistant_flag);
        countryNameView = (TextView) findViewById(R.id.assistant_country_name);
        countryCodeView = (TextView) findViewById(R.id.assistant_country_code);
        phoneNumberField = (EditText) findViewById(R.id.assistant_phone_number);
        passwordField = (EditText) findViewById(R.id.assistant_password);
        loginButton = (Button) findViewById(R.id.assistant_login);

        countryRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog on each tap, stored statically so the adapter can dismiss the
                // current one.
                countryDialog = new CountryDialog(GenericConnectionAssistantActivity.this);
                countryDialog.show();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    /**
     * The user name is the dial code's digits followed by the number, e.g. "+47" and "12345678"
     * give "sip:4712345678@" and the domain. Spaces and signs typed in the number are dropped.
     * The API answers with the token the API screens send; a refusal carries only its message,
     * which is shown, and no account is added.
     */
    private void login() {
        String number = phoneNumberField.getText().toString().replaceAll("[^0-9]", "");
        if (number.isEmpty()) {
            phoneNumberField.setError("Enter Mobile Number");
            return;
        }
        final String username = countryCodeView.getText().toString().replaceAll("[^0-9]", "") + number;
        final String password = passwordField.getText().toString();

        // Not cancelable, so the user cannot back out; only the two listeners dismiss it.
        progressDialog = ProgressDialog.show(this, "", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiEndpoints.LOGIN_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    // A reply without a "result" object, or a refusal without "msg", lands in the
                    // catch with the dialog already closed and nothing shown.
                    JSONObject result = new JSONObject(response).getJSONObject("result");
                    String token = result.optString("token");
                    // optString yields an empty string when "token" is absent, so a missing token
                    // counts as a refusal.
                    if (token.isEmpty()) {
                        Toast.makeText(GenericConnectionAssistantActivity.this, result.getString("msg"), Toast.LENGTH_SHORT).show();
                    } else {
                        addAccount(username, password, token);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error is ", "" + error);
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("password", password);
                return params;
            }
        };
        ApiClient.getRequestQueue(this).add(stringRequest);
    }

    private void addAccount(String username, String password, String token) {
        String domain = getString(R.string.default_domain);

        Core core = CoreManager.getCore();
        // The same username and password that were sent to the API, bound to the domain from the
        // default_domain string.
        AuthInfo authInfo = new AuthInfo(username, password, domain);
        core.addAuthInfo(authInfo);

        ProxyConfig proxyConfig = core.createProxyConfig();
        // The identity's user and domain repeat those of the auth info above.
        proxyConfig.setIdentityAddress(core.createAddress("sip:" + username + "@" + domain));
        // Once added, the core's config list is non-empty, which is the test Splashscreen makes to
        // choose the home screen over this one.
        core.addProxyConfig(proxyConfig);
        core.setDefaultProxyConfig(proxyConfig);

        SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
        editor.putString("phone", username);
        editor.putString("token", token);
        // apply writes to disk asynchronously; the values are in memory at once for readers in
        // this process.
        editor.apply();

        startActivity(new Intent(GenericConnectionAssistantActivity.this, ContactsActivity.class));
        // Finishing removes the assistant from the back stack, so pressing back on the home screen
        // does not return here.
        finish();
    }
}
