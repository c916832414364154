/*
 * Asks the user to confirm logging out and, on confirm, wipes local account state and the SIP
 * registration. onCreate loads the layout and opens the preference files, so both click handlers
 * depend on it having run first. Confirm clears the "switch_condition", "access_number" and
 * "user_data" preferences, removes the default proxy config and its credentials from the shared
 * Core, then dismisses and starts Splashscreen; cancel only dismisses.
 */
package com.melnelia.country;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melnelia.CoreManager;
import com.melnelia.R;
import com.melnelia.activities.Splashscreen;
import com.melnelia.fragments.SettingsFragment;

import org.linphone.core.AuthInfo;
import org.linphone.core.Core;
import org.linphone.core.ProxyConfig;

public class LogoutDialog extends Dialog {

    Context context;
    Button confirmButton;
    TextView messageView,cancelView;

    SharedPreferences switchPrefs;
    SharedPreferences userPrefs;
    SharedPreferences accessPrefs;
    private ProxyConfig proxyConfig;
    private AuthInfo authInfo;

    public LogoutDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the layout's own drawing show, instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.logout);

        userPrefs = context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        accessPrefs = context.getSharedPreferences("access_number", Context.MODE_PRIVATE);
        switchPrefs = context.getSharedPreferences("switch_condition", Context.MODE_PRIVATE);

        confirmButton = findViewById(R.id.dialog_yes_button);
        messageView = findViewById(R.id.dialog_message);
        cancelView = findViewById(R.id.dialog_cancel_button);

        cancelView.setTypeface(SettingsFragment.appTypeface);
        messageView.setTypeface(SettingsFragment.appTypeface);
        cancelView.setTypeface(SettingsFragment.appTypeface);

        cancelView.setOnClickListener(v -> dismiss());

        confirmButton.setOnClickListener(v -> {
            // Opens the same "user_data" file as userPrefs, so this editor and userEditor both
            // clear that one file.
            SharedPreferences contextUserPrefs = context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor switchEditor = switchPrefs.edit();
            SharedPreferences.Editor contentEditor = contextUserPrefs.edit();
            SharedPreferences.Editor userEditor = userPrefs.edit();
            SharedPreferences.Editor accessEditor = accessPrefs.edit();
            // apply() empties the in-memory values at once and writes to disk in the background,
            // so any read after this line already sees empty stores.
            switchEditor.clear().apply();
            userEditor.clear().apply();
            accessEditor.clear().apply();
            contentEditor.clear().apply();

            Core core = CoreManager.getCore();
            // Without a core, the preferences are still cleared and Splashscreen still starts;
            // only the SIP account stays registered.
            if (core != null) {
                // The account is the core's default proxy config and that config's credentials.
                proxyConfig = core.getDefaultProxyConfig();
                // Credentials are found through the proxy config, so when there is no default
                // config, neither one is removed.
                authInfo = proxyConfig != null ? proxyConfig.findAuthInfo() : null;
                if (proxyConfig != null) {
                    core.removeProxyConfig(proxyConfig);
                }
                if (authInfo != null) {
                    core.removeAuthInfo(authInfo);
                }
            }

            dismiss();

            // No intent flags are set, so Splashscreen is pushed on top of the current task
            // instead of replacing it.
            Intent intent = new Intent(context, Splashscreen.class);
            context.startActivity(intent);
        });

    }
}
