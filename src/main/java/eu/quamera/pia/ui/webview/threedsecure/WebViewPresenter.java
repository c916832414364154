/*
 * Runs the web authentication flow shown by a ThreeDSecureView. It sets up the main WebView with
 * JavaScript, DOM storage and multiple windows, watches its navigations for the ok and cancel
 * URLs, a terminal URL and app-switch links, and turns them into view callbacks. Windows opened by
 * pages become extra WebViews kept as a stack in webViews and layered in the view's container.
 * Back, forward, close and the button states act on the top popup, or on the main WebView when the
 * stack is empty. Most calls skip the view while it is null between detach and attach.
 */
package eu.quamera.pia.ui.webview.threedsecure;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.DrawableRes;

import app.pay.sdk.R;
import lib.payment.sdk.model.error.ErrorCode;
import lib.payment.sdk.model.error.ErrorInfo;
import app.ui.base.ViewCallback;
import app.sdk.core.util.EnvironmentUtils;
import app.card.LogUtil;
import app.card.StringUtils;

import java.util.ArrayList;

public final class WebViewPresenter implements ThreeDSecurePresenter {

    /**
     * Uses the activity's class name, so presenter, PageClient and activity logs share one tag.
     */
    static final String TAG = ThreeDSecureActivity.class.getSimpleName();
    /**
     * Null between detach and attach, so callers check it before each use.
     */
    protected ThreeDSecureView view;
    protected WebView webView;
    /**
     * Set after a finished main-WebView page had authenticated=false in its URL; the next finished
     * page then reports a cancel.
     */
    protected boolean authPending;
    /**
     * Stack of popup WebViews with the last element on top; the main WebView is never in it.
     * ChromeClient also pushes nested popups here.
     */
    ArrayList<WebView> webViews = new ArrayList<>();

    public WebViewPresenter(ThreeDSecureView view) {
        this.view = view;
    }

    /**
     * Picks the test or production host from EnvironmentUtils and joins it with the same path
     * through the format string. onPageStarted compares navigations against the result.
     */
    public static String getTerminalUrl() {
        String urlFormat = "%1$s%2$s";
        return (EnvironmentUtils.isTestMode()) ? String.format(urlFormat, "https://test.terminal-service.example/", "terminal/default.aspx")
                : String.format(urlFormat, "https://terminal-service.example/", "terminal/default.aspx");

    }

    @Override
    public final void goBack() {
        // With any popup open, back only tries the top popup, even if it cannot go back. The main
        // WebView is used only when the stack is empty.
        if (getTopWebView() != null) {
            if (getTopWebView().canGoBack()) {
                getTopWebView().goBack();
            }
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    public final void init(Bundle savedInstanceState) {
        view.readArguments(savedInstanceState);
        view.bindViews();
        setBackEnabled(false);
        setForwardEnabled(false);
    }

    @Override
    public final void setWebView(WebView webView) {
        // The close icon starts as the plain close drawable and switches to the dismiss drawable
        // while popups are open.
        this.webView = webView;

        setCloseIcon(R.drawable.pia_ic_close);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        // Exposes HtmlInterceptor to page script as window.HTMLInterceptor, which onPageFinished
        // uses to log page markup.
        webView.addJavascriptInterface(new HtmlInterceptor(), "HTMLInterceptor");

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, final Message resultMsg) {
                LogUtil.log(TAG, "onCreateWindow", "parent webView");

                // Popup windows are opened in a new WebView stacked on top of the container
                WebView newWebView = null;
                // Reads the outer presenter's view field. The Context cast requires the view to be
                // a Context.
                ThreeDSecureView threeDSecureView = WebViewPresenter.this.view;
                if (threeDSecureView != null && threeDSecureView.getWebViewContainer() != null) {
                    newWebView = new WebView((Context) threeDSecureView);

                    WebSettings settings = newWebView.getSettings();
                    settings.setDomStorageEnabled(true);
                    settings.setJavaScriptEnabled(true);
                    settings.setJavaScriptCanOpenWindowsAutomatically(true);
                    settings.setSupportMultipleWindows(true);
                    settings.setBuiltInZoomControls(true);
                    newWebView.addJavascriptInterface(new HtmlInterceptor(), "HTMLInterceptor");

                    // Each popup is pushed on the stack and added as the container's last child.
                    // The dismiss icon then signals that close will pop it.
                    webViews.add(newWebView);
                    threeDSecureView.getWebViewContainer().addView(newWebView);

                    setCloseIcon(R.drawable.pia_ic_dismiss);

                    newWebView.setWebChromeClient(new ChromeClient(WebViewPresenter.this));
                    newWebView.setWebViewClient(new PageClient(WebViewPresenter.this));

                    updateNavigationButtons();
                }

                // Returning false when no view or container exists tells WebView no window was
                // made. Otherwise the transport must get the new WebView and the message must be
                // sent.
                if (newWebView == null) {
                    return false;
                }
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;

            }
        });


        webView.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageFinished(WebView view, final String url) {
                // Passes the loaded page's HTML to the JavaScript interface for logging
                webView.loadUrl("javascript:window.HTMLInterceptor.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                if (!url.contains("html")) {
                    LogUtil.logDetail(TAG, "onPageFinished", "URL", url);
                }
                // The authentication flag is checked on every finished main-WebView page, before
                // the loader and buttons are updated.
                checkAuthentication(url);
                if (WebViewPresenter.this.view != null) {
                    if (WebViewPresenter.this.view.isLoaderVisible()) {
                        WebViewPresenter.this.view.setLoading(false);
                    }

                }
                updateNavigationButtons();
            }

            @Override
            public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                LogUtil.log(TAG, "onPageStarted", "parent webView " + (url.contains("html") ? "" : url));
                // Exact match on the lowercased URL, so an upper-case form of the terminal URL
                // also matches but one with a query string does not. A match stops the load and
                // reports a terminal validation error without touching the loader.
                if (url.toLowerCase().equals(getTerminalUrl())) {
                    view.stopLoading();
                    if (WebViewPresenter.this.view != null) {
                        WebViewPresenter.this.view.onError(new ErrorInfo(ErrorCode.TERMINAL_VALIDATION_ERROR));
                    }
                    return;
                }

                if (WebViewPresenter.this.view != null) {
                    if (WebViewPresenter.this.view.isLoaderVisible()) {
                        WebViewPresenter.this.view.setLoading(true);
                    }
                    // Back stays disabled during the load; onPageFinished restores the real state.
                    setBackEnabled(false);
                }

                super.onPageStarted(view, url, favicon);

            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                LogUtil.logDetail(TAG, "shouldOverrideUrlLoading", "URL", url);
                // True stops the WebView from loading result and app-switch URLs that handleUrl
                // has already acted on.
                return handleUrl(url);
            }
        });

    }

    @Override
    public final void attach(ViewCallback view) {
        LogUtil.log(TAG, "OnResume", "--");
        this.view = (ThreeDSecureView) view;
        if (webView != null) {
            webView.resumeTimers();
            LogUtil.log(TAG, "OnResume", "resume timers");
        }
    }

    /**
     * Works across two finished pages. A URL with authenticated=false only arms authPending, and
     * the next finished page, whatever its URL, triggers onRedirectCancel. Example: page A with
     * the marker sets the flag, then page B cancels and clears it, and if B also has the marker
     * the flag is set again.
     */
    public final void checkAuthentication(final String url) {

        if (view == null) {
            return;
        }

        if (authPending) {
            view.onRedirectCancel();
            authPending = false;
        }

        if (url.contains("authenticated=false")) {
            authPending = true;
        }
    }

    /**
     * Desktop mode swaps the platform section of the user agent for a desktop Linux one and turns
     * on wide viewport and overview loading. Mobile mode passes null, which restores the default
     * agent. Either way the page is reloaded.
     */
    @Override
    public final void setDesktopMode(boolean desktopMode) {
        String newUA = webView.getSettings().getUserAgentString();
        if (desktopMode) {
            // Replace the platform part of the user agent with a desktop one
            try {
                String defaultUserAgentStr = webView.getSettings().getUserAgentString();
                // Takes the first parenthesised part with its brackets, for example "(Linux;
                // Android 14; K)", and replaces every occurrence with the desktop string. On any
                // exception the agent is left unchanged.
                String strToReplace = StringUtils.safeSubstring(webView.getSettings().getUserAgentString(), defaultUserAgentStr.indexOf("("), defaultUserAgentStr.indexOf(")") + 1);
                newUA = webView.getSettings().getUserAgentString().replace(strToReplace, "(X11; Linux x86_64)");

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            newUA = null;
        }
        webView.getSettings().setUserAgentString(newUA);
        webView.getSettings().setUseWideViewPort(desktopMode);
        webView.getSettings().setLoadWithOverviewMode(desktopMode);
        webView.reload();
    }

    @Override
    public final void goForward() {
        if (getTopWebView() != null) {
            if (getTopWebView().canGoForward()) {
                getTopWebView().goForward();
            }
        } else if (webView != null && webView.canGoForward()) {
            webView.goForward();
        }
    }

    public final void setBackEnabled(final boolean active) {
        if (view != null) {
            view.setBackEnabled(active);
        }
    }

    /**
     * Decides what a main-WebView navigation means. It returns true when it handled the URL and
     * false to let the WebView load it. Result URLs are checked before app-switch links.
     */
    public final boolean handleUrl(final String url) {

        if (view == null) {
            LogUtil.log(TAG, "handleShouldOverrideUrlLoading", "view is null -- url will be loaded in webView");
            return false;
        }

        // The ok URL must be a prefix of the navigated URL, while the cancel URL may appear
        // anywhere in it.
        boolean isRedirectOkUrl = view.getRedirectOkUrl() != null && url.startsWith(view.getRedirectOkUrl());
        if (isRedirectOkUrl
                || (view.getRedirectCancelUrl() != null && url.contains(view.getRedirectCancelUrl()))) {
            LogUtil.log(TAG, "handleShouldOverrideUrlLoading", "found result -- send it through the view");
            // The outcome comes from the responseCode query parameter. Example: with ok prefix P,
            // P?responseCode=OK gives onRedirectOk, and responseCode=Cancel on either URL gives
            // onRedirectCancel. Any other code, including OK on the cancel URL, becomes an error
            // through ErrorCode.fromCode, and a URL without responseCode gives GENERIC_ERROR.
            String responseCode = Uri.parse(url).getQueryParameter("responseCode");
            if (isRedirectOkUrl && "OK".equals(responseCode)) {
                view.onRedirectOk();
            } else if ("Cancel".equals(responseCode)) {
                view.onRedirectCancel();
            } else {
                ErrorInfo error;
                if (url.contains("responseCode")) {
                    error = new ErrorInfo(ErrorCode.fromCode(responseCode));
                } else {
                    error = new ErrorInfo(ErrorCode.GENERIC_ERROR);
                }
                view.onError(error);
            }

            return true;

        } else if (url.toLowerCase().contains("com.bankid.bus")) {
            LogUtil.log(TAG, "shouldOverrideUrlLoading", "Detected App Switching");

            view.startBankIdApp(null);
            return true;

        } else if (url.toLowerCase().startsWith("bankid://")) {
            LogUtil.log(TAG, "shouldOverrideUrlLoading", "Detected Scheme Id App Switching");

            view.startBankIdApp(url);
            return true;
        }

        LogUtil.log(TAG, "shouldOverrideUrlLoading", "no BankId or result not found -- url will be loaded in WebView");
        return false;
    }

    @Override
    public final void close() {
        closeTopWindow();
    }

    @Override
    public final void detach() {
        view = null;
        LogUtil.log(TAG, "onStop", "--");
    }

    @Override
    public final void pause() {
        LogUtil.log(TAG, "onPause", "--");
        // Pauses timers for the main WebView, and attach resumes them.
        if (webView != null) {
            webView.pauseTimers();
            LogUtil.log(TAG, "onPause", "pause timers");
        }
    }

    @Override
    public final WebView getTopWebView() {

        // Returns null when no popup is open, and callers then fall back to the main webView
        // field.
        int count = webViews.size();
        return (count > 0) ? webViews.get(count - 1) : null;
    }

    /**
     * Pops the top popup: removes it from the container, destroys it and drops it from the stack.
     * With an empty stack nothing is removed, but the close icon is reset and the buttons are
     * refreshed. Nothing happens while view is null.
     */
    public final void closeTopWindow() {
        if (view == null) {
            return;
        }
        int count = webViews.size();
        if (count > 0) {
            WebView toDelete = webViews.get(count - 1);

            if (toDelete != null) {
                view.getWebViewContainer().removeView(toDelete);
                toDelete.destroy();
                webViews.remove(count - 1);
            }
        }
        if (webViews.size() == 0) {
            setCloseIcon(R.drawable.pia_ic_close);
        }
        updateNavigationButtons();
    }

    public final void updateNavigationButtons() {
        // Button state follows the top popup, or the main WebView when no popup is open. With
        // neither, both buttons are disabled.
        WebView top = getTopWebView() != null ? getTopWebView() : webView;
        setBackEnabled(top != null && top.canGoBack());
        setForwardEnabled(top != null && top.canGoForward());
    }

    /**
     * Package-private so ChromeClient can switch the icon; the call is dropped while view is null.
     */
    void setCloseIcon(@DrawableRes int iconRes) {
        if (view != null) {
            view.setCloseIcon(iconRes);
        }
    }

    private void setForwardEnabled(final boolean activeForward) {
        if (view != null) {
            view.setForwardEnabled(activeForward);
        }

    }

    /**
     * An inner class, so ChromeClient can build instances with presenter.new. Its one method only
     * logs.
     */
    class HtmlInterceptor {

        /**
         * Page script calls this on a WebView background thread, and it logs the full markup
         * between separator lines.
         */
        @JavascriptInterface
        public void showHTML(String html) {
            LogUtil.log(TAG, "showHTML", "-------------------------------------------------------------------------------------------");
            LogUtil.logDetail(TAG, "showHTML", "HTML loaded", html);
            LogUtil.log(TAG, "showHTML", "-------------------------------------------------------------------------------------------");
        }
    }
}
