package app.card.cvc;

import android.content.Intent;

import app.ui.base.BaseActivity;

/**
 * Confirm as well as call to settings to set the screen lock.
 */
final class PasswordSetupListener implements BaseActivity.DialogCallback {

    /**
     * The fragment that created this listener.
     */
    final CvcFragment fragment;

    /**
     * Creates a new instance of this listener.
     *
     * @param frag The fragment that created this listener.
     */
    PasswordSetupListener(final CvcFragment frag) {
        fragment = frag;
    }

    @Override
    public void onPositiveClick() {
        // The button stays disabled while the user is away; setting pendingSettingsReturn makes
        // onResume re-check the lock screen on return.
        fragment.presenter.setButtonEnabled(fragment.payButton, false);
        fragment.pendingSettingsReturn = true;
        final Intent settingsIntent = new Intent(android.app.admin.DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
        fragment.startActivity(settingsIntent);
    }

    @Override
    public void onNegativeClick() {
        // Declining leaves payment blocked.
        fragment.presenter.setButtonEnabled(fragment.payButton, false);
    }
}
