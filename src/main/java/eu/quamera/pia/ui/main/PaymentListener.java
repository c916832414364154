package eu.quamera.pia.ui.main;

import lib.payment.sdk.model.data.Amount;

/**
 * The host of the card fragments.
 */
public interface PaymentListener {
    /**
     * Starts a payment attempt; onPaymentCancelled later reports that none runs any more.
     */
    Amount getAmount();

    void proceedToPayment();

    /**
     * No payment attempt runs any more: the host hides its loader and lets the user act again.
     */
    void onPaymentCancelled();
}
