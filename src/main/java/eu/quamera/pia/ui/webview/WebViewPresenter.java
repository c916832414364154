/*
 * Lifecycle contract for the payment web view presenter, with start before resume.
 */
package eu.quamera.pia.ui.webview;

public interface WebViewPresenter {
    void start();
    void resume();
    void detach();
}
