package eu.quamera.pia.ui.main;

import app.pay.sdk.data.card.TokenizedCard;
import app.payment.model.Card;
import app.payment.model.PostCardResponse;
import app.ui.base.Presenter;
import lib.payment.sdk.model.data.MerchantInfo;
import lib.payment.sdk.model.data.RedirectResponse;

/**
 * Talks to the merchant backend: registers the session's payment, then pays it.
 */
public interface MainPresenter extends Presenter {

    /**
     * The implementation delivers both answers on the main thread.
     */
    interface Callback {
        /**
         * The registration, or null when it failed.
         */
        void onResponse(RedirectResponse redirectResponse);

        /**
         * SUCCESS, THREEDSECURE with the redirect HTML and URLs, or another status that carries
         * the error.
         */
        void onPostCardResponse(PostCardResponse response);
    }

    /**
     * Sets the receiver of onResponse and onPostCardResponse.
     */
    void attach(Callback callback);

    /**
     * With false, registers the CheckoutSession's payment without a loader of its own (the
     * callers show theirs); the answer comes to onResponse.
     */
    void registerPayment(boolean showLoader);

    /**
     * Pays the registered transaction with a new card, a saved card (with the CVC in card), or
     * neither; the answer comes to onPostCardResponse.
     */
    void startPayment(MerchantInfo merchantInfo, RedirectResponse redirect, Card card, TokenizedCard tokenizedCard);

    /**
     * The same, with storeCard asking the backend to keep the new card for the merchant.
     */
    void startPayment(MerchantInfo merchantInfo, RedirectResponse redirect, Card card, TokenizedCard tokenizedCard,
            boolean storeCard);
}
