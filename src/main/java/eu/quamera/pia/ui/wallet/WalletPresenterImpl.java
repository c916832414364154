/*
 * Drives the wallet payment for a WalletView. restoreState lets the view load its state and
 * creates and attaches a MainPresenter, so start can only run after it. start checks that the app
 * for the chosen PaymentOption is installed and asks MainPresenter to register the payment. The
 * redirect then comes back through onResponse, which passes its URL to the matching open call on
 * the view. detach clears the view, and each callback checks for a null view before using it.
 */
package eu.quamera.pia.ui.wallet;

import android.os.Bundle;

import eu.quamera.pia.ui.main.MainPresenter;
import eu.quamera.pia.ui.main.MainPresenterImpl;
import lib.payment.sdk.CheckoutSession;
import lib.payment.sdk.model.data.PaymentResult;
import lib.payment.sdk.model.data.RedirectResponse;
import lib.payment.sdk.model.error.ErrorCode;
import lib.payment.sdk.model.error.ErrorInfo;
import app.payment.model.PostCardResponse;
import app.ui.base.ViewCallback;
import app.card.PaymentOption;

public class WalletPresenterImpl implements MainPresenter.Callback, WalletPresenter {

    protected WalletView view;
    protected MainPresenter mainPresenter;

    public WalletPresenterImpl(WalletView view) {
        this.view = view;
    }

    @Override
    public final void restoreState(Bundle savedState) {
        if (this.view != null) this.view.restoreState(savedState);
        // Created here rather than in start, so calling start without restoreState first would
        // find mainPresenter null.
        this.mainPresenter = new MainPresenterImpl();
        this.mainPresenter.attach(this);
    }

    @Override
    public final void onResponse(RedirectResponse redirect) {
        WalletView view = this.view;
        if (view == null) return;
        // Loading shown in start is hidden before any branch, so it is also hidden on failure.
        view.hideLoading();

        // Each option fails with its own error code when the redirect or its URL is null. An
        // option that is neither Swish nor Vipps does nothing.
        if(CheckoutSession.getInstance().getPaymentOption() == PaymentOption.PAY_WITH_SWISH) {
            if (redirect == null || redirect.getUrl() == null) {
                view.finishWithResult(new PaymentResult(false, new ErrorInfo(ErrorCode.SWISH_ERROR)));
            } else {
                view.openSwishLink(redirect.getUrl());
            }
        } else if(CheckoutSession.getInstance().getPaymentOption() == PaymentOption.PAY_WITH_VIPPS) {
            if (redirect == null || redirect.getUrl() == null) {
                view.finishWithResult(new PaymentResult(false, new ErrorInfo(ErrorCode.VIPPS_ERROR)));
            } else {
                view.openVippsLink(redirect.getUrl());
            }
        }

    }

    @Override
    public final void onPostCardResponse(PostCardResponse response) {
    }

    @Override
    public final void attach(ViewCallback callback) {
        // The cast assumes every callback attached here is a WalletView.
        this.view = (WalletView) callback;
    }

    @Override
    public final void start() {
        WalletView view = this.view;
        if (view == null) return;
        view.showLoading();

        // False both when the chosen app is missing and when the option is neither wallet, so both
        // cases finish with WALLET_APP_NOT_FOUND.
        boolean isWalletInstalled = (CheckoutSession.getInstance().getPaymentOption() == PaymentOption.PAY_WITH_SWISH && view.isSwishInstalled()) ||
                (CheckoutSession.getInstance().getPaymentOption() == PaymentOption.PAY_WITH_VIPPS && view.isVippsInstalled());
        if (isWalletInstalled) {
            this.mainPresenter.registerPayment(false);
        } else {
            PaymentResult result = new PaymentResult(false,  new ErrorInfo(ErrorCode.WALLET_APP_NOT_FOUND));
            view.finishWithResult(result);
        }
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void detach() {
        this.view = null;
    }
}
