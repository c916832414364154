/*
 * Home screen that opens four screens from rows sharing one click listener, dispatched by view id.
 * History and More are started on top of this activity and return to it on back; Buy plan and
 * Profile replace it.
 */
package com.melnelia.contacts;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melnelia.R;
import com.melnelia.activities.BuyPlanActivity;
import com.melnelia.activities.MoreActivity;
import com.melnelia.activities.ProfileActivity;
import com.melnelia.history.HistoryActivity;

/**
 * Home screen: a title and one row each to History, Buy plan, Profile and More. Buy plan and
 * Profile come back by starting this screen again, so it finishes when it opens them.
 */
public class ContactsActivity extends AppCompatActivity implements View.OnClickListener {

    TextView titleView;
    LinearLayout historyRow, buyPlanRow, profileRow, moreRow;
    Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);

        titleView = (TextView) findViewById(R.id.tv_home_title);
        historyRow = (LinearLayout) findViewById(R.id.home_history);
        buyPlanRow = (LinearLayout) findViewById(R.id.home_buy_plan);
        profileRow = (LinearLayout) findViewById(R.id.home_profile);
        moreRow = (LinearLayout) findViewById(R.id.home_more);
        // Loaded from assets on each creation and set only on the title.
        typeface = Typeface.createFromAsset(getAssets(), "apple_sd_medium.ttf");
        titleView.setTypeface(typeface);

        // Every row registers this activity as its listener, so onClick must tell the rows apart
        // by id.
        historyRow.setOnClickListener(this);
        buyPlanRow.setOnClickListener(this);
        profileRow.setOnClickListener(this);
        moreRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home_history) {
            startActivity(new Intent(ContactsActivity.this, HistoryActivity.class));
        } else if (id == R.id.home_buy_plan) {
            startActivity(new Intent(ContactsActivity.this, BuyPlanActivity.class));
            // Called after startActivity, so the new screen is launched from a live activity;
            // pressing back there does not return to this one.
            finish();
        } else if (id == R.id.home_profile) {
            startActivity(new Intent(ContactsActivity.this, ProfileActivity.class));
            finish();
        } else if (id == R.id.home_more) {
            // No finish here, unlike Buy plan and Profile; MoreActivity finishes itself when it
            // opens a screen, and back from it returns here.
            startActivity(new Intent(ContactsActivity.this, MoreActivity.class));
        }
    }
}
