/*
 * Operations the activity calls on its presenter: setup, navigation across the popup stack,
 * rendering mode and closing windows.
 */
package eu.quamera.pia.ui.webview.threedsecure;

import android.os.Bundle;
import android.webkit.WebView;

import app.ui.base.Presenter;

public interface ThreeDSecurePresenter extends Presenter {

    void goBack();

    void init(Bundle savedInstanceState);

    void setWebView(WebView webView);

    void setDesktopMode(boolean desktopMode);

    void goForward();

    void close();

    WebView getTopWebView();
}
