/*
 * Operations the web view presenter needs from its payment screen, including starting the PayPal
 * redirect and finishing with results.
 */
package eu.quamera.pia.ui.webview;

import lib.payment.sdk.model.data.MerchantInfo;
import app.payment.model.PostCardResponse;

public interface PaymentView {

    void loadMerchantInfo();

    void startPayPal(String url, String redirectOkUrl, String redirectCancelUrl);

    void finishWithPaymentResult(PostCardResponse result);

    void setProgressVisible(boolean visible);

    MerchantInfo getMerchantInfo();

    void finishWithUnknownError();
}
