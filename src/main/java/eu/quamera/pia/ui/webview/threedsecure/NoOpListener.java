/*
 * Dialog callback that ignores both positive and negative clicks, for dialogs needing no follow-up
 * action.
 */
package eu.quamera.pia.ui.webview.threedsecure;

import app.ui.base.BaseActivity;

final class NoOpListener implements BaseActivity.DialogCallback {

    NoOpListener() {
    }

    @Override
    public void onPositiveClick() {
    }

    @Override
    public void onNegativeClick() {
    }
}
