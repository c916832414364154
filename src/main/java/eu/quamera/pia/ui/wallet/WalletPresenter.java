/*
 * Presenter contract for the wallet screen: restore state first, then start.
 */
package eu.quamera.pia.ui.wallet;

import android.os.Bundle;

import app.ui.base.Presenter;

public interface WalletPresenter extends Presenter {
    void restoreState(Bundle bundle);
    void start();
}
