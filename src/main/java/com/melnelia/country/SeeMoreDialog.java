/*
 * Shows stored HTML in a WebView inside a title-less dialog. onCreate reads the markup saved under
 * "read_more" in the "read_more" preferences and loads it, and the back image dismisses the
 * dialog.
 */
package com.melnelia.country;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.melnelia.R;

public class SeeMoreDialog extends Dialog {

    Context context;
    SharedPreferences readMorePrefs;
    WebView webView;
    String htmlContent;
    ImageView backView;

    public SeeMoreDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.see_more);

        readMorePrefs = context.getSharedPreferences("read_more", Context.MODE_PRIVATE);
        // A missing key yields an empty string, which loads a blank page.
        htmlContent = readMorePrefs.getString("read_more", "");

        backView = findViewById(R.id.iv_back);
        webView=findViewById(R.id.webview);
        // Loaded as markup, not as a data URL, so a '#' or '%' in it is shown as written.
        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);

        // The back image is the only close control added here; the system back key also dismisses
        // a Dialog by default.
        backView.setOnClickListener(v -> {
            dismiss();
        });

    }
}
