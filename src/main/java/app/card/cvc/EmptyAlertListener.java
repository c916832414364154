package app.card.cvc;

import app.ui.base.BaseActivity;

/**
 * Callback for alert dialogs.
 */
final class EmptyAlertListener implements BaseActivity.DialogCallback {

    /**
     * Creates an instance of this listener.
     *
     * @param fragment The fragment containing this listener.
     */
    EmptyAlertListener(final CvcFragment fragment) {
    }

    /**
     * The dialog only informs; dismissing it changes nothing and the pay button stays disabled.
     */
    @Override
    public void onPositiveClick() {
        // Return OK, don't handle
    }

    @Override
    public void onNegativeClick() {
        // Nothing to handle.
    }
}
