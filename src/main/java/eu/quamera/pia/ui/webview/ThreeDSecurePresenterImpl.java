/*
 * Forwards restore and start to a ThreeDSecureView until detach clears it; after that, both calls
 * do nothing.
 */
package eu.quamera.pia.ui.webview;

import android.os.Bundle;

public final class ThreeDSecurePresenterImpl implements ThreeDSecurePresenter {

    protected ThreeDSecureView view;

    ThreeDSecurePresenterImpl(ThreeDSecureView view) {
        this.view = view;
    }

    @Override
    public final void restoreState(Bundle savedState) {
        if (this.view != null) this.view.restoreState(savedState);
    }

    @Override
    public final void start() {
        // Copied to a local so the null check and the call use the same reference.
        ThreeDSecureView view = this.view;
        if (view == null) return;
        view.loadContent();
    }

    @Override
    public final void detach() {
        this.view = null;
    }

}
