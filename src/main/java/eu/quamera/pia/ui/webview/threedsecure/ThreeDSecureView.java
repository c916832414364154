/*
 * Callbacks the presenter uses to drive the screen: reading arguments and binding views, toggling
 * the loader and navigation buttons, changing the close icon, supplying the result URLs and the
 * popup container, and reporting ok, cancel or error outcomes.
 */
package eu.quamera.pia.ui.webview.threedsecure;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;

import lib.payment.sdk.model.error.ErrorInfo;
import app.ui.base.ViewCallback;

public interface ThreeDSecureView extends ViewCallback {
    void onError(ErrorInfo error);

    void readArguments(Bundle savedInstanceState);

    void setBackEnabled(boolean active);

    void startBankIdApp(final String url);

    void setForwardEnabled(boolean active);

    void setCloseIcon(@DrawableRes int iconRes);

    void setLoading(final boolean visible);

    String getRedirectOkUrl();

    void bindViews();

    void onRedirectOk();

    void onRedirectCancel();

    FrameLayout getWebViewContainer();

    String getRedirectCancelUrl();

    boolean isLoaderVisible();
}
