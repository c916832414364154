/*
 * Keeps one shared payment setup for the whole process: the payment option, amount, tokenized card
 * and merchant. Callers reach it only through getInstance(), fill it through the setters and read
 * it back through the getters. Nothing here synchronizes access or clears the fields, so each
 * value stays until a setter replaces it.
 */
package lib.payment.sdk;

import app.card.PaymentOption;
import app.pay.sdk.data.card.TokenizedCard;
import lib.payment.sdk.model.data.Amount;
import lib.payment.sdk.model.data.MerchantInfo;

/**
 * The payment the merchant app sets up before it starts one of the SDK's screens.
 */
public final class CheckoutSession {
    /**
     * Created eagerly when the class loads. The private constructor makes it the only instance, so
     * every caller shares these four fields.
     */
    private static final CheckoutSession INSTANCE = new CheckoutSession();

    /**
     * All four fields start null, and each getter returns null until its setter has run.
     */
    private PaymentOption paymentOption;
    private Amount amount;
    private TokenizedCard tokenizedCard;
    private MerchantInfo merchantInfo;

    private CheckoutSession() {
    }

    public static CheckoutSession getInstance() {
        return INSTANCE;
    }

    public PaymentOption getPaymentOption() {
        return paymentOption;
    }

    public void setPaymentOption(PaymentOption paymentOption) {
        this.paymentOption = paymentOption;
    }

    public Amount getAmount() {
        return amount;
    }

    public void setAmount(Amount amount) {
        this.amount = amount;
    }

    public TokenizedCard getTokenizedCard() {
        return tokenizedCard;
    }

    public void setTokenizedCard(TokenizedCard tokenizedCard) {
        this.tokenizedCard = tokenizedCard;
    }

    public MerchantInfo getMerchantInfo() {
        return merchantInfo;
    }

    public void setMerchantInfo(MerchantInfo merchantInfo) {
        this.merchantInfo = merchantInfo;
    }
}
