/*
 * Runs one card payment for the SDK's CheckoutSession. onCreate shows either CVC entry for the
 * session's saved card or manual card entry. proceedToPayment copies the entered data into the
 * pending fields and registers the payment, onResponse pays with those fields, and
 * onPostCardResponse either finishes or starts ThreeDSecureActivity, whose result comes back in
 * onActivityResult. Every path that ends the flow, except back press, goes through
 * finishWithResult.
 */
package eu.quamera.pia.ui.main;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.card.FragmentDialogHelper;
import app.card.PaymentOption;
import app.card.cvc.CvcFragment;
import app.pay.sdk.R;
import app.pay.sdk.data.card.TokenizedCard;
import app.payment.model.Card;
import app.payment.model.PostCardResponse;
import app.ui.base.BaseActivity;
import app.ui.base.Presenter;
import app.ui.card.ManualEntryFragment;
import eu.quamera.pia.ui.webview.ThreeDSecureActivity;
import lib.payment.sdk.CheckoutSession;
import lib.payment.sdk.model.data.Amount;
import lib.payment.sdk.model.data.MerchantInfo;
import lib.payment.sdk.model.data.PaymentResult;
import lib.payment.sdk.model.data.RedirectResponse;
import lib.payment.sdk.model.error.ErrorCode;
import lib.payment.sdk.model.error.ErrorInfo;

/**
 * The SDK's card screen: a new card (PAY_WITH_NEW_CARD, SAVE_CARD) or the session's saved card
 * (PAY_WITH_TOKEN_CARD). Finishes with a PaymentResult in BUNDLE_COMPLETE_RESULT.
 */
public class MainActivity extends BaseActivity implements PaymentListener, MainPresenter.Callback {

    private static final String FRAGMENT_TAG = "pia_card_fragment";
    private static final int REQUEST_THREE_D_SECURE = 300;
    /**
     * Android uses -1 for RESULT_OK and 0 for RESULT_CANCELED, so -2 stays distinct from both.
     */
    private static final int RESULT_THREE_D_SECURE_ERROR = -2;

    private MainPresenter presenter;
    private MerchantInfo merchantInfo;
    /**
     * Filled by proceedToPayment and held across the registration round trip until onResponse
     * passes them to startPayment.
     */
    private Card pendingCard;
    private TokenizedCard pendingTokenizedCard;
    private boolean pendingStoreCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pia_activity_main);
        merchantInfo = getIntent().getParcelableExtra("BUNDLE_MERCHANT_INFO");
        presenter = new MainPresenterImpl();
        // The cast selects the attach(Callback) overload, so the presenter takes this activity
        // only as a callback and keeps no view for its own loader.
        presenter.attach((MainPresenter.Callback) this);
        // On recreation the fragment manager restores the fragment itself, so it is added only on
        // the first creation.
        if (savedInstanceState == null) {
            CheckoutSession session = CheckoutSession.getInstance();
            Fragment fragment = session.getPaymentOption() == PaymentOption.PAY_WITH_TOKEN_CARD
                    ? CvcFragment.newInstance(session.getTokenizedCard())
                    : ManualEntryFragment.newInstance(null);
            FragmentDialogHelper.addFragment(getSupportFragmentManager(), R.id.pia_fragment_container, fragment, FRAGMENT_TAG);
        }
    }

    @Override
    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    public Amount getAmount() {
        return CheckoutSession.getInstance().getAmount();
    }

    @Override
    public void proceedToPayment() {
        showLoading();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment instanceof ManualEntryFragment) {
            ManualEntryFragment entry = (ManualEntryFragment) fragment;
            // The fragment's fields are read here, on the main thread, before registration; its
            // presenter builds the Card from the raw number, expiry and CVC text.
            pendingCard = entry.presenter.buildCard(entry.cardNumberEditText.getText().toString(),
                    entry.expiryDateEditText.getText().toString(), entry.cvcEditText.getText().toString());
            pendingTokenizedCard = null;
            pendingStoreCard = entry.saveCardCheckBox.isChecked();
        } else if (fragment instanceof CvcFragment) {
            CvcFragment cvc = (CvcFragment) fragment;
            pendingTokenizedCard = cvc.cardInfo;
            // A saved card travels as the tokenized card plus a Card that holds only the CVC,
            // which stays null when the card needs none.
            pendingCard = new Card(null, cvc.cardInfo.isCvcRequired() ? cvc.getCvc() : null, null);
            pendingStoreCard = false;
        }
        // false because showLoading above already covers the request; the answer arrives in
        // onResponse.
        presenter.registerPayment(false);
    }

    @Override
    public void onPaymentCancelled() {
        hideLoading();
    }

    @Override
    public void onResponse(RedirectResponse redirectResponse) {
        // A null response means registration failed, so the flow ends with REQUEST_FAILED instead
        // of paying.
        if (redirectResponse == null) {
            finishWithResult(new PaymentResult(false, new ErrorInfo(ErrorCode.REQUEST_FAILED)));
            return;
        }
        presenter.startPayment(merchantInfo, redirectResponse, pendingCard, pendingTokenizedCard, pendingStoreCard);
    }

    @Override
    public void onPostCardResponse(PostCardResponse response) {
        hideLoading();
        switch (response.getStatus()) {
            case SUCCESS:
                finishWithResult(new PaymentResult(true));
                break;
            case THREEDSECURE:
                Intent intent = new Intent(this, ThreeDSecureActivity.class);
                intent.putExtra("bundle_html", response.getRedirectHtml());
                intent.putExtra("bundle_redirect_ok", response.getRedirectOkUrl());
                intent.putExtra("bundle_html_cancel", response.getRedirectCancelUrl());
                startActivityForResult(intent, REQUEST_THREE_D_SECURE);
                break;
            default:
                // Any other status, including the ERROR the presenter builds for a failed request,
                // ends with that response's error.
                finishWithResult(new PaymentResult(false, response.getError()));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_THREE_D_SECURE) {
            return;
        }
        if (resultCode == RESULT_OK) {
            finishWithResult(new PaymentResult(true));
        } else if (resultCode == RESULT_CANCELED) {
            // A cancelled challenge hides the loader and leaves this screen open instead of
            // finishing.
            onPaymentCancelled();
        } else if (resultCode == RESULT_THREE_D_SECURE_ERROR) {
            // Uses the error the challenge returned, falling back to GENERIC_ERROR when there is
            // no data or no error in it; other result codes are ignored.
            ErrorInfo error = data == null ? null : (ErrorInfo) data.getParcelableExtra("bundle_error_code");
            finishWithResult(new PaymentResult(false, error != null ? error : new ErrorInfo(ErrorCode.GENERIC_ERROR)));
        }
    }

    @Override
    public void onBackPressed() {
        // Back ends with RESULT_CANCELED and no data, so the caller gets no PaymentResult.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void finishWithResult(PaymentResult result) {
        Intent data = new Intent();
        data.putExtra("BUNDLE_COMPLETE_RESULT", result);
        // RESULT_OK is set for failures too, so success or failure is carried only by the
        // PaymentResult in the extra.
        setResult(RESULT_OK, data);
        finish();
    }
}
