/*
 * Sets up the voucher redeem screen. It binds the title, info text, voucher field and send button,
 * applies one asset font to all four and wires the back arrow. Both the arrow and the system back
 * key open MoreActivity and finish this activity.
 */
package com.melnelia.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melnelia.R;

public class RedeemActivity extends AppCompatActivity {

    ImageView backButton;
    TextView aboutTitle;
    TextView infoText;
    Button sendButton;
    EditText voucherField;
    Typeface typeface;
    
    @Override
    public void onBackPressed()
    {
        // The super call finishes this activity; MoreActivity is then started explicitly so back
        // leads there.
        super.onBackPressed();
        startActivity(new Intent(RedeemActivity.this, MoreActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);

        backButton = (ImageView) findViewById(R.id.iv_back);
        aboutTitle = (TextView) findViewById(R.id.tv_about);
        infoText = (TextView) findViewById(R.id.tvText);
        sendButton = (Button) findViewById(R.id.btnSend);
        voucherField = (EditText) findViewById(R.id.edtVoucher);
        // The font is read from assets once in onCreate and shared by the four views below.
        typeface = Typeface.createFromAsset(getAssets(), "apple_sd_medium.ttf");
        aboutTitle.setTypeface(typeface);
        voucherField.setTypeface(typeface);
        sendButton.setTypeface(typeface);
        infoText.setTypeface(typeface);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same destination as the system back key, so both exits behave alike.
                Intent intent = new Intent(RedeemActivity.this, MoreActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
