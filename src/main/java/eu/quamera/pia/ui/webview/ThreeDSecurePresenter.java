/*
 * Presenter contract for the HTML content screen: restore, start, detach.
 */
package eu.quamera.pia.ui.webview;

import android.os.Bundle;

public interface ThreeDSecurePresenter {
    void restoreState(Bundle bundle);
    void start();
    void detach();
}
