package com.melnelia.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melnelia.CoreManager;
import com.melnelia.assistant.GenericConnectionAssistantActivity;
import com.melnelia.contacts.ContactsActivity;

/**
 * Launcher: opens the home screen when the core holds an account, the account assistant when it
 * holds none, and finishes.
 */
public class Splashscreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent;
        // Any proxy config counts as a signed-in account. This line also creates the shared core
        // on first launch.
        if (CoreManager.getCore().getProxyConfigList().length > 0) {
            intent = new Intent(Splashscreen.this, ContactsActivity.class);
        } else {
            intent = new Intent(Splashscreen.this, GenericConnectionAssistantActivity.class);
        }
        startActivity(intent);
        // Finished so that Back from the next screen does not return to this launcher, which has
        // no layout of its own.
        finish();
    }
}
