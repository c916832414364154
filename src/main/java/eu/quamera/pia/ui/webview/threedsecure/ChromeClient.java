/*
 * Handles windows opened from inside an existing popup. When a page asks for a new window, it
 * builds a fresh WebView set up like the main one, pushes it onto the presenter's webViews stack,
 * adds it to the view's container and hands it back through the window-creation message. Closing a
 * window pops the top entry through the presenter. Each new popup gets its own ChromeClient and
 * PageClient bound to the same presenter, so nested popups keep stacking.
 */
package eu.quamera.pia.ui.webview.threedsecure;

import android.content.Context;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.pay.sdk.R;

final class ChromeClient extends WebChromeClient {


    final WebViewPresenter presenter;


    ChromeClient(WebViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        presenter.closeTopWindow();
    }



    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, final Message resultMsg) {

        WebView newWebView = null;
        ThreeDSecureView threeDSecureView = presenter.view;
        if (threeDSecureView != null && threeDSecureView.getWebViewContainer() != null) {
            // The view is cast to Context, so the ThreeDSecureView implementation must be an
            // Android Context such as the activity.
            newWebView = new WebView((Context) threeDSecureView);

            WebSettings settings = newWebView.getSettings();
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setSupportMultipleWindows(true);
            settings.setBuiltInZoomControls(true);
            newWebView.addJavascriptInterface(presenter.new HtmlInterceptor(), "HTMLInterceptor");

            // Pushing onto webViews before adding to the container keeps getTopWebView pointing at
            // the last child, which a FrameLayout draws on top.
            presenter.webViews.add(newWebView);
            threeDSecureView.getWebViewContainer().addView(newWebView);

            presenter.setCloseIcon(R.drawable.pia_ic_dismiss);

            newWebView.setWebChromeClient(new ChromeClient(presenter));
            newWebView.setWebViewClient(new PageClient(presenter));

            presenter.updateNavigationButtons();
        }

        if (newWebView == null) {
            return false;
        }
        // Once true is returned, the transport must receive the new WebView and the message must
        // be sent. Returning false when no view or container exists tells WebView that no window
        // was created.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();
        return true;
    }
}
