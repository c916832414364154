/*
 * Runs the PayPal-status branch of a card payment inside the inherited web view screen. onCreate
 * builds a WebViewPresenterImpl, then calls start and resume in that order. start loads
 * merchantInfo and attaches a MainPresenter, and resume registers the payment. The presenter then
 * either calls startPayPal, which loads the redirect HTML with its OK and cancel URLs, or ends the
 * screen through finishWithPaymentResult. The handle methods set the activity result with a
 * PaymentResult under "BUNDLE_COMPLETE_RESULT".
 */
package eu.quamera.pia.ui.webview;

import android.content.Intent;
import android.os.Bundle;

import eu.quamera.pia.ui.webview.threedsecure.ThreeDSecureActivity;
import lib.payment.sdk.model.data.MerchantInfo;
import lib.payment.sdk.model.data.PaymentResult;
import lib.payment.sdk.model.error.ErrorInfo;
import app.payment.model.PostCardResponse;

public class PayPalActivity extends ThreeDSecureActivity implements PaymentView {

    private WebViewPresenter paymentPresenter;

    private MerchantInfo merchantInfo;

    private static Intent buildResultIntent(PaymentResult result) {
        Intent data = new Intent();
        data.putExtra("BUNDLE_COMPLETE_RESULT", result);
        return data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.paymentPresenter = new WebViewPresenterImpl(this);
        // resume calls registerPayment on the MainPresenter that start creates, so start must run
        // first.
        this.paymentPresenter.start();
        this.paymentPresenter.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released here, not at stop: nothing attaches it again, and a payment answer that comes
        // while the screen is stopped must still reach it.
        this.paymentPresenter.detach();
        // Cleared after detach so nothing keeps a reference to the presenter once the activity is
        // gone.
        this.paymentPresenter = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("BUNDLE_MERCHANT_INFO", merchantInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void loadMerchantInfo() {
        // Unlike WalletPaymentActivity, this reads only the intent and never the saved bundle
        // written in onSaveInstanceState.
        if(getIntent() != null && getIntent().getExtras() != null) {
            merchantInfo = getIntent().getExtras().getParcelable("BUNDLE_MERCHANT_INFO");
        }
    }

    @Override
    public final void finishWithPaymentResult(final PostCardResponse result) {
        // If this is already the UI thread, the Runnable runs at once; otherwise it is queued to
        // the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Success holds only for Status.SUCCESS. The response's error is copied as is,
                // including when it is null.
                PaymentResult paymentResult = new PaymentResult(result.getStatus() == PostCardResponse.Status.SUCCESS);
                paymentResult.setError(result.getError());
                setResult(RESULT_OK, buildResultIntent(paymentResult));
                finish();
            }
        });

    }

    @Override
    public final void startPayPal(String redirectHtml, String redirectOkUrl, String redirectCancelUrl) {
        // These two fields belong to the parent activity; they are set here before the HTML is
        // loaded.
        this.redirectOkUrl = redirectOkUrl;
        this.redirectCancelUrl = redirectCancelUrl;
        this.loadUrl(redirectHtml);
    }

    @Override
    public final void setProgressVisible(boolean visible) {
        this.setLoading(visible);
    }

    @Override
    public final MerchantInfo getMerchantInfo() {
        return merchantInfo;
    }

    @Override
    public final void finishWithUnknownError() {
        // Ends as a failure with a null error, through the same path as handleResult.
        this.handleResult(null);
    }

    @Override
    public final void handleResult(ErrorInfo errorInfo) {
        PaymentResult result = new PaymentResult(false);
        result.setError(errorInfo);
        setResult(RESULT_OK, buildResultIntent(result));
        finish();
    }

    @Override
    public final void handleCancelResult() {
        // Cancel still attaches a failed PaymentResult, so a caller reading the extra finds
        // success false.
        setResult(RESULT_CANCELED, buildResultIntent(new PaymentResult(false)));
        finish();
    }

    @Override
    public final void handleOkResult() {
        setResult(RESULT_OK, buildResultIntent(new PaymentResult(true)));
        finish();
    }

    @Override
    public final boolean isLoaderShowing() {
        return false;
    }

}
