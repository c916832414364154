/*
 * Hosts the web authentication flow. It owns the layout with the main WebView, its container, a
 * loader overlay and back, forward and close buttons, and acts as the ThreeDSecureView for a
 * WebViewPresenter created in onCreate. The presenter drives it: init calls readArguments then
 * bindViews, page callbacks toggle the loader and buttons, and result URLs come back as
 * onRedirectOk, onRedirectCancel or onError. Subclasses decide what each outcome means through the
 * abstract handle methods and report whether the loader is showing. Back and close act on the top
 * popup first, when one is open.
 */
package eu.quamera.pia.ui.webview.threedsecure;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.pay.sdk.R;
import app.pay.sdk.PiaConfig;
import lib.payment.sdk.model.error.ErrorInfo;
import app.ui.base.BaseActivity;
import app.ui.base.CancelClickListener;
import app.ui.base.Presenter;
import app.sdk.core.util.LocaleHelper;
import app.card.LogUtil;

public abstract class ThreeDSecureActivity extends BaseActivity implements View.OnClickListener, ThreeDSecureView {


    private static final String TAG = ThreeDSecureActivity.class.getSimpleName();
    /**
     * Assigned in onCreate and cleared in onDestroy; bindViews and every button handler use it
     * without a null check.
     */
    protected ThreeDSecurePresenter presenter;
    /**
     * Filled by readArguments and returned through getRedirectCancelUrl and getRedirectOkUrl,
     * which handleUrl matches against navigated URLs.
     */
    protected String redirectCancelUrl;
    protected String redirectOkUrl;
    private RelativeLayout loaderView;
    private FrameLayout webViewContainer;
    private WebView webView;
    private ImageView forwardButton;
    private ImageView backButton;
    private ImageView closeButton;
    /**
     * Tint for the back, forward and close icons. It must be read before bindViews runs, because
     * bindViews tints back and forward and setCloseIcon tints close.
     */
    private int accentColor;


    @Override
    public final Presenter getPresenter() {
        return presenter;
    }

    @Override
    public final void onError(final ErrorInfo error) {
        handleResult(error);
    }

    /**
     * setDesktopMode(false) restores the default user agent, turns off wide viewport and overview
     * mode and reloads, all before the HTML is loaded as UTF-8 text.
     */
    public final void showHtml(String html) {
        presenter.setDesktopMode(false);
        webView.loadData(html, "text/html", "UTF-8");
    }

    /**
     * With a locale set in PiaConfig, the base context is wrapped by LocaleHelper; otherwise the
     * platform context is used unchanged.
     */
    @Override
    protected void attachBaseContext(Context baseContext) {
        if (PiaConfig.getInstance().getLocale() != null) {
            super.attachBaseContext(LocaleHelper.wrap(baseContext));
        } else {
            super.attachBaseContext(baseContext);
        }
    }

    @Override
    public final void readArguments(Bundle savedInstanceState) {

        // A saved state bundle takes precedence over the launching intent's extras. If both are
        // null, the redirect URLs stay null and handleUrl matches neither of them.
        Bundle extras = (savedInstanceState != null) ? savedInstanceState : getIntent().getExtras();
        if (extras != null) {
            redirectOkUrl = extras.getString("bundle_redirect_ok");
            redirectCancelUrl = extras.getString("bundle_html_cancel");
        }
        // The accent color is read even without extras, so bindViews always has a tint, falling
        // back to a color resource.
        accentColor = (PiaConfig.getInstance().getAccentColor() != null) ? PiaConfig.getInstance().getAccentColor()
                : ContextCompat.getColor(this, R.color.pia_custom_light_blue_color);

    }

    /**
     * Receives every error the presenter reports, such as a terminal validation error or a failed
     * result code.
     */
    protected abstract void handleResult(final ErrorInfo error);

    /**
     * Desktop mode is applied first, changing the user agent and enabling wide viewport and
     * overview mode, and then the URL is loaded.
     */
    public final void loadUrl(String url) {
        presenter.setDesktopMode(true);
        webView.loadUrl(url);
    }


    @Override
    public final void setBackEnabled(boolean active) {
        backButton.setEnabled(active);
        backButton.setAlpha(active ? 1.0f : 0.3f);
    }

    /**
     * Called when the cancel outcome arrives, when authentication fails, or when close is pressed
     * with no popup open.
     */
    protected abstract void handleCancelResult();

    @Override
    public final void setCloseIcon(@DrawableRes int iconRes) {
        // closeButton is null until bindViews runs, so earlier icon changes are dropped. The
        // drawable is mutated so the tint does not spread to other uses of the same resource.
        if (closeButton != null) {
            closeButton.setImageDrawable(ContextCompat.getDrawable(this, iconRes));
            closeButton.getDrawable().mutate().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public final void startBankIdApp(final String url) {
        // Try to use the BankID app if installed
        Intent intent;

        // A non-null launch intent means the hard-coded package is installed.
        intent = getPackageManager().getLaunchIntentForPackage("com.bankid.bus");

        if (intent != null) {
            LogUtil.log(TAG, "App Switching", "Opening BankID app");

            // Start the app with the specified external url, if any
            if (url == null) {
                // Without a URL the app is simply launched in a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            } else {
                // With a URL, a view intent limited to that package replaces the launch intent and
                // passes the URL to the app.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage("com.bankid.bus");
                intent.setData(Uri.parse(url));
            }

            startActivity(intent);
            return;
        }

        // If BankID app is not found, send the user to Google play
        LogUtil.log(TAG, "App Switching", "Opening BankID on Google Play Market");
        // Falls back to the store page for the package through a market: URI. If no activity
        // handles that, an error dialog is shown instead.
        intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=com.bankid.bus"));

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.log(TAG, "App Switching", "Cannot open BankID in GooglePlay Market");
            String title = getString(R.string.pia_error_title);
            String message = getString(R.string.pia_bank_id_error_open);
            String okAction = getString(R.string.pia_alert_ok_action);
            // The single positive button goes through CancelClickListener with a callback that
            // does nothing.
            NoOpListener callback = new NoOpListener();
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                if (title != null) {
                    builder.setTitle(title);
                }
                builder.setMessage(message);
                // Not cancelable, so back presses and outside taps do not dismiss the dialog.
                builder.setCancelable(false);
                builder.setPositiveButton(okAction, new CancelClickListener(this, callback));
                Dialog dialog = builder.create();
                dialog.show();
                // A configured font is applied to the title, message and both buttons after
                // show(), because the dialog's views are created only then.
                if (dialog.getWindow() != null && PiaConfig.getInstance().getTextFont() != null) {
                    ((TextView) dialog.getWindow().findViewById(android.R.id.title)).setTypeface(PiaConfig.getInstance().getTextFont());
                    ((TextView) dialog.getWindow().findViewById(android.R.id.message)).setTypeface(PiaConfig.getInstance().getTextFont());
                    ((Button) dialog.getWindow().findViewById(android.R.id.button1)).setTypeface(PiaConfig.getInstance().getTextFont());
                    ((Button) dialog.getWindow().findViewById(android.R.id.button2)).setTypeface(PiaConfig.getInstance().getTextFont());
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final void setForwardEnabled(boolean active) {
        forwardButton.setEnabled(active);
        forwardButton.setAlpha(active ? 1.0f : 0.3f);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final void setLoading(final boolean visible) {
        loaderView.setVisibility((visible) ? View.VISIBLE : View.GONE);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return visible;
            }
        });

    }

    /**
     * Called when the ok URL is reached with responseCode OK.
     */
    protected abstract void handleOkResult();

    protected abstract boolean isLoaderShowing();

    @Override
    public final String getRedirectOkUrl() {

        return redirectOkUrl;
    }

    @Override
    public final void bindViews() {

        loaderView = (RelativeLayout) findViewById(R.id.custom_loader);
        webViewContainer = (FrameLayout) findViewById(R.id.three_d_wv_layout);
        webView = (WebView) findViewById(R.id.three_d_wv);
        backButton = (ImageView) findViewById(R.id.action_back);
        forwardButton = (ImageView) findViewById(R.id.action_forward);
        closeButton = (ImageView) findViewById(R.id.action_close);

        // The WebView is handed to the presenter only after closeButton is found, because
        // setWebView immediately sets the close icon through this view.
        presenter.setWebView(webView);

        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Back and forward are tinted once here, while the close icon is re-tinted each time
        // setCloseIcon changes it.
        backButton.getDrawable().mutate().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        forwardButton.getDrawable().mutate().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);

        // All cookies are cleared each time the views are bound, so each flow starts without
        // earlier cookies.
        CookieManager.getInstance().removeAllCookies(null);

    }

    @Override
    public final void onRedirectOk() {
        handleOkResult();
    }

    @Override
    public final void onRedirectCancel() {
        handleCancelResult();
    }

    @Override
    public final FrameLayout getWebViewContainer() {
        return webViewContainer;
    }

    @Override
    public void onBackPressed() {
        if (presenter.getTopWebView() != null) {
            presenter.close();
        } else {
            super.onBackPressed();

        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.action_back) {
            presenter.goBack();

        } else if (v.getId() == R.id.action_forward) {
            presenter.goForward();

        } else if (v.getId() == R.id.action_close) {
            // Close hides a showing loader, then either closes the top popup or, with none open,
            // ends the flow as cancelled.
            if (isLoaderShowing()) {
                setLoading(false);
            }
            if (presenter.getTopWebView() != null) {
                presenter.close();
            } else {
                handleCancelResult();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the presenter is created, because init calls bindViews,
        // which looks up views in it.
        setContentView(R.layout.pia_three_d_secure_activity);

        LogUtil.log(TAG, "onCreate", "starting WebView payment secure process");
        presenter = new WebViewPresenter(this);
        presenter.init(savedInstanceState);
    }

    @Override
    protected void onDestroy() {

        // Views are removed from the container, then the main WebView is stopped, unhooked from
        // its clients and destroyed before the superclass teardown.
        webViewContainer.removeAllViews();
        presenter = null;
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
        webView = null;

        super.onDestroy();
    }

    @Override
    public final String getRedirectCancelUrl() {
        return redirectCancelUrl;
    }

    @Override
    public final boolean isLoaderVisible() {
        return isLoaderShowing();
    }
}
