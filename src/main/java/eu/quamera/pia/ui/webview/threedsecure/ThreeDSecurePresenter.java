package eu.quamera.pia.ui.webview.threedsecure;

import android.os.Bundle;
import android.webkit.WebView;

import app.ui.base.Presenter;

public interface ThreeDSecurePresenter extends Presenter {

    void goBack2();

    void init(Bundle savedInstanceState);

    void setWebView2(WebView webView);

    void setDesktopMode(boolean desktopMode);

    void goForward2();

    void close();

    WebView getTopWebView();
}
