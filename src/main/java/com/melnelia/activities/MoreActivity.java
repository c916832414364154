/*
 * Shows the More menu: three rows that each open one screen, with a settings fragment added below
 * them. Every tap on a row starts its screen and then finishes this activity, so the back stack
 * never holds this menu beneath those screens.
 */
package com.melnelia.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melnelia.R;
import com.melnelia.fragments.SettingsFragment;

/**
 * Rows to Redeem, Privacy policy and Past orders above the settings. Those screens come back by
 * starting this one again, so it finishes when it opens them.
 */
public class MoreActivity extends AppCompatActivity implements View.OnClickListener {

    TextView titleView;
    LinearLayout redeemRow, privacyRow, pastOrdersRow;
    Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        titleView = (TextView) findViewById(R.id.tv_more_title);
        redeemRow = (LinearLayout) findViewById(R.id.more_redeem);
        privacyRow = (LinearLayout) findViewById(R.id.more_privacy);
        pastOrdersRow = (LinearLayout) findViewById(R.id.more_past_orders);
        // The font is loaded from the app's assets on each creation and applied only to the title.
        typeface = Typeface.createFromAsset(getAssets(), "apple_sd_medium.ttf");
        titleView.setTypeface(typeface);

        redeemRow.setOnClickListener(this);
        privacyRow.setOnClickListener(this);
        pastOrdersRow.setOnClickListener(this);

        // Only on a fresh start: after recreation the fragment manager restores the settings
        // fragment itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.settings_container, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.more_redeem) {
            startActivity(new Intent(MoreActivity.this, RedeemActivity.class));
        } else if (id == R.id.more_privacy) {
            startActivity(new Intent(MoreActivity.this, PrivacyPolicy.class));
        } else if (id == R.id.more_past_orders) {
            startActivity(new Intent(MoreActivity.this, PastOrderActivity.class));
        }
        // Runs for every click, since this listener is registered only on the three rows.
        finish();
    }
}
