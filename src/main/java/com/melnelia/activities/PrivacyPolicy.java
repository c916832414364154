/*
 * Displays a privacy page bundled in the app's assets inside a WebView, with a progress dialog
 * covering each page load. The inner client keeps every followed link in the same WebView. It ties
 * the dialog to page start and finish through the shared progressDialog field. The back arrow and
 * the system back key both open MoreActivity and finish this screen.
 */
package com.melnelia.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melnelia.R;

public class PrivacyPolicy extends AppCompatActivity {

    WebView webView;
    ImageView backButton;
    TextView privacyTitle;
    Typeface typeface;
    ProgressDialog progressDialog;

    @Override
    public void onBackPressed()
    {
        // The super call finishes this activity; MoreActivity is then started so back leads there.
        super.onBackPressed();
        startActivity(new Intent(PrivacyPolicy.this, MoreActivity.class));
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        webView = (WebView) findViewById(R.id.webview);
        backButton = (ImageView) findViewById(R.id.iv_back);
        privacyTitle = (TextView) findViewById(R.id.tv_privacy);
        typeface = Typeface.createFromAsset(getAssets(), "apple_sd_medium.ttf");
        privacyTitle.setTypeface(typeface);

        webView.setWebViewClient(new PageLoadClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // A cached copy is used whenever one exists, even if it is stale; the network is used only
        // when there is none.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // The page comes from the APK's assets folder.
        webView.loadUrl("file:///android_asset/privacy.html");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivacyPolicy.this, MoreActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private class PageLoadClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Loading the URL here and returning true tells the WebView the app handled it, so
            // links open in this view rather than being handed to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);

            // A new dialog is created for every page start. Only the most recent one is held in
            // the field for dismissal, so one still showing from an earlier start goes first.
            if (progressDialog != null) progressDialog.dismiss();
            progressDialog = new ProgressDialog(PrivacyPolicy.this);
            progressDialog.setMessage("Please wait ...");
            progressDialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

            // The field is null until the first onPageStarted, hence the check.
            if (progressDialog != null) {

                progressDialog.dismiss();
            }
        }
    }
}
