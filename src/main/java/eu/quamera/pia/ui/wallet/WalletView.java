/*
 * Operations the wallet presenter needs from its screen: state loading, install checks, opening
 * the app link, and finishing with a result.
 */
package eu.quamera.pia.ui.wallet;

import android.os.Bundle;

import lib.payment.sdk.model.data.PaymentResult;
import app.ui.base.ViewCallback;

public interface WalletView extends ViewCallback {

    void restoreState(Bundle savedState);

    void finishWithResult(PaymentResult paymentResult);

    void openVippsLink(String url);

    boolean isVippsInstalled();

    void openSwishLink(String url);

    boolean isSwishInstalled();
}
