package com.melnelia.assistant;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melnelia.CoreManager;
import com.melnelia.R;
import com.melnelia.contacts.ContactsActivity;
import com.melnelia.country.CountryDialog;

import org.linphone.core.AuthInfo;
import org.linphone.core.Core;
import org.linphone.core.ProxyConfig;

/**
 * Account screen: the country row opens CountryDialog, whose adapter writes the pick into the
 * static views below; Login adds the account (credentials and default proxy config) to the core.
 */
public class GenericConnectionAssistantActivity extends AppCompatActivity {

    /**
     * Static so AssistantCountryAdapter can fill them and dismiss the dialog.
     */
    public static ImageView flagView;
    public static TextView countryNameView;
    public static TextView countryCodeView;
    public static CountryDialog countryDialog;

    LinearLayout countryRow;
    EditText phoneNumberField;
    EditText passwordField;
    Button loginButton;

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
     */
    private void login() {
        String number = phoneNumberField.getText().toString().replaceAll("[^0-9]", "");
        if (number.isEmpty()) {
            phoneNumberField.setError("Enter Mobile Number");
            return;
        }
        String username = countryCodeView.getText().toString().replaceAll("[^0-9]", "") + number;
        String domain = getString(R.string.default_domain);

        Core core = CoreManager.getCore();
        AuthInfo authInfo = new AuthInfo(username, passwordField.getText().toString(), domain);
        core.addAuthInfo(authInfo);

        ProxyConfig proxyConfig = core.createProxyConfig();
        proxyConfig.setIdentityAddress(core.createAddress("sip:" + username + "@" + domain));
        core.addProxyConfig(proxyConfig);
        core.setDefaultProxyConfig(proxyConfig);

        SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
        editor.putString("phone", username);
        editor.apply();

        startActivity(new Intent(GenericConnectionAssistantActivity.this, ContactsActivity.class));
        finish();
    }
}
