/*
 * Connects a PaymentView to MainPresenter for a redirect-based payment. start loads merchant info,
 * creates the MainPresenter, a main-thread Handler and one reusable ResultDispatcher, and then
 * attaches. resume registers the payment. onResponse passes the redirect to startPayment, or ends
 * with an unknown error when the redirect is null. onPostCardResponse posts the response to the
 * main thread, where ResultDispatcher either starts PayPal or finishes the view.
 */
package eu.quamera.pia.ui.webview;

import android.os.Handler;
import android.os.Looper;

import eu.quamera.pia.ui.main.MainPresenter;
import eu.quamera.pia.ui.main.MainPresenterImpl;
import lib.payment.sdk.model.data.RedirectResponse;
import app.payment.model.PostCardResponse;

public final class WebViewPresenterImpl implements MainPresenter.Callback, WebViewPresenter {

    protected PaymentView view;
    protected MainPresenter mainPresenter;

    WebViewPresenterImpl(PaymentView view) {
        this.view = view;
    }

    @Override
    public final void start() {
        if (this.view != null) this.view.loadMerchantInfo();
        this.mainPresenter = new MainPresenterImpl();
        // Created before attach, so that a response arriving later finds the handler and
        // dispatcher already set.
        this.handler = new Handler(Looper.getMainLooper());
        this.dispatcher = new ResultDispatcher();
        this.mainPresenter.attach(this);
    }

    @Override
    public final void onResponse(RedirectResponse redirect) {
        PaymentView view = this.view;
        if (view == null) return;
        if (redirect == null) {
            view.finishWithUnknownError();
            return;
        }
        this.mainPresenter.startPayment(view.getMerchantInfo(),
                redirect,
                null, null);
    }


    @Override
    public final void onPostCardResponse(PostCardResponse result) {
        if (this.view != null) {
            // One dispatcher is reused, so each posted run delivers whatever result was stored
            // last.
            this.dispatcher.result = result;
            this.handler.post(this.dispatcher);
        }
    }

    @Override
    public final void detach() {
        this.view = null;
    }

    protected Handler handler;
    protected ResultDispatcher dispatcher;

    @Override
    public final void resume() {
        PaymentView view = this.view;
        if (view == null) return;

        view.setProgressVisible(true);
        // The loader stays visible until ResultDispatcher hides it on the main thread.
        this.mainPresenter.registerPayment(false);
    }

    /**
     * Hands a payment response to the view on the main thread.
     */
    public final class ResultDispatcher implements Runnable {

        PostCardResponse result;

        @Override
        public final void run() {
            final PaymentView view = WebViewPresenterImpl.this.view;
            // Checked at run time rather than at post time, since the view may be detached while
            // the post waits in the queue.
            if (view == null) return;

            view.setProgressVisible(false);
            // A PAYPAL status keeps the screen open to load the redirect; every other status ends
            // it.
            if (this.result.getStatus() == PostCardResponse.Status.PAYPAL) {
                view.startPayPal(this.result.getRedirectHtml(),
                        this.result.getRedirectOkUrl(),
                        this.result.getRedirectCancelUrl());
            } else {
                view.finishWithPaymentResult(result);
            }
        }
    }
}
