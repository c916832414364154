/*
 * Shows HTML passed in the "bundle_html" extra and reports how the page ended. onCreate builds a
 * ThreeDSecurePresenterImpl, calls restoreState, and then calls start, which calls loadContent to
 * show the stored HTML. With no HTML or empty HTML, restoreState finishes with result code -2 at
 * once. handleResult also returns -2, together with an ErrorInfo under "bundle_error_code". OK and
 * cancel return RESULT_OK and RESULT_CANCELED with empty intents.
 */
package eu.quamera.pia.ui.webview;

import android.content.Intent;
import android.os.Bundle;

import lib.payment.sdk.model.error.ErrorInfo;

public class ThreeDSecureActivity extends eu.quamera.pia.ui.webview.threedsecure.ThreeDSecureActivity implements ThreeDSecureView {

    private ThreeDSecurePresenter contentPresenter;
    private String htmlContent;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.contentPresenter = new ThreeDSecurePresenterImpl(this);
        // Intent extras win whenever they exist, so the saved bundle is used only when the
        // activity was started without extras.
        this.contentPresenter.restoreState(getIntent().getExtras() != null ? getIntent().getExtras() : savedInstanceState);
        this.contentPresenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.contentPresenter = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // After stop the presenter drops its view, so a later start call would do nothing; this
        // class does not attach it again.
        this.contentPresenter.detach();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("bundle_html", htmlContent);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void loadContent() {
        showHtml(this.htmlContent);
    }

    @Override
    public final void restoreState(Bundle savedState) {
        if (savedState != null && savedState.containsKey("bundle_html"))
            this.htmlContent = savedState.getString("bundle_html");
        if(this.htmlContent == null || this.htmlContent.isEmpty()) {
            // The empty Intent carries no error, unlike the -2 result from handleResult.
            setResult(-2, new Intent());
            finish();
        }
    }

    @Override
    public final void handleResult(ErrorInfo errorInfo) {
        Intent data = new Intent();
        data.putExtra("bundle_error_code", errorInfo);
        setResult(-2, data);
        finish();
    }

    @Override
    public final void handleCancelResult() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public final void handleOkResult() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public final boolean isLoaderShowing() {
        return true;
    }

}
