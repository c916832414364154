/*
 * Runs a payment through an external wallet app and returns the outcome to the calling activity.
 * onCreate builds a WalletPresenterImpl, then calls restoreState and start in that order, because
 * restoreState creates the MainPresenter that start uses. The presenter checks that the wallet app
 * is installed, registers the payment, and gets back a redirect URL, which this activity opens.
 * The wallet app then comes back through onNewIntent, where the current PaymentOption from
 * CheckoutSession decides how the return is read. Every outcome leaves through finishWithResult as
 * a PaymentResult under "BUNDLE_COMPLETE_RESULT".
 */
package eu.quamera.pia.ui.wallet;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import app.pay.sdk.R;
import lib.payment.sdk.CheckoutSession;
import lib.payment.sdk.model.data.MerchantInfo;
import lib.payment.sdk.model.data.PaymentResult;
import lib.payment.sdk.model.error.ErrorCode;
import lib.payment.sdk.model.error.ErrorInfo;
import app.ui.base.BaseActivity;
import app.ui.base.Presenter;
import app.card.DrawableUtils;
import app.card.PaymentOption;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WalletPaymentActivity extends BaseActivity implements WalletView {

    private WalletPresenter presenter;
    /**
     * Read in restoreState from saved state or, on first launch, from the launching intent, and
     * saved again under the same "BUNDLE_MERCHANT_INFO" key.
     */
    private MerchantInfo merchantInfo;


    /**
     * PayPalActivity uses the same "BUNDLE_COMPLETE_RESULT" key, so a caller reads both screens'
     * results the same way.
     */
    private static Intent buildResultIntent(PaymentResult result) {
        Intent data = new Intent();
        data.putExtra("BUNDLE_COMPLETE_RESULT", result);
        return data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this must
        // stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // FLAG_SECURE keeps the window out of screenshots and screen recording while the payment
        // runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_SECURE | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_wallet_payment);

        this.presenter = new WalletPresenterImpl(this);
        // The presenter calls back into this activity's restoreState, so merchantInfo is set
        // before start begins the payment.
        this.presenter.restoreState(savedInstanceState);
        this.presenter.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("BUNDLE_MERCHANT_INFO", merchantInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void restoreState(Bundle savedState) {
        // A fresh launch has no saved state, so the intent extras are used instead; with neither
        // present, merchantInfo stays null.
        if (savedState == null) savedState = getIntent().getExtras();
        if (savedState == null) return;
        if (savedState.containsKey("BUNDLE_MERCHANT_INFO")) {
            this.merchantInfo = savedState.getParcelable("BUNDLE_MERCHANT_INFO");
        }
    }

    @Override
    public final Presenter getPresenter() {
        return this.presenter;
    }

    @Override
    public final void finishWithResult(PaymentResult result) {
        // RESULT_OK is set even for failures; whether the payment succeeded is carried only inside
        // the PaymentResult.
        setResult(RESULT_OK, buildResultIntent(result));
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void openVippsLink(String url) {
        // When no installed app handles the URL, startActivity throws ActivityNotFoundException,
        // and the catch turns it into WALLET_APP_NOT_FOUND.
        try {
            Intent walletIntent = new Intent(Intent.ACTION_VIEW);
            walletIntent.setData(Uri.parse(url));
            startActivity(walletIntent);

        } catch (Exception ex) {
            this.finishWithResult(new PaymentResult(false, new ErrorInfo(ErrorCode.WALLET_APP_NOT_FOUND)));
        }
    }

    @Override
    public final boolean isVippsInstalled() {
        boolean installed = false;
        try {
            // The package looked up depends on DrawableUtils.useVippsTestApp(); getPackageInfo
            // throws NameNotFoundException for a missing package, which leaves installed false.
            if(DrawableUtils.useVippsTestApp()){
                getPackageManager().getPackageInfo("no.dnb.vipps.mt", 0);
            }else{
                getPackageManager().getPackageInfo("no.dnb.vipps", 0);
            }
            installed =  true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return installed;
    }

    @Override
    public final void openSwishLink(String url) {
        try {
            Intent walletIntent = new Intent(Intent.ACTION_VIEW);
            walletIntent.setData(Uri.parse(url));
            startActivity(walletIntent);

        } catch (Exception ex) {
            this.finishWithResult(new PaymentResult(false, new ErrorInfo(ErrorCode.WALLET_APP_NOT_FOUND)));
        }
    }

    @Override
    public final boolean isSwishInstalled() {
        boolean installed = false;
        try {
            // Same check as isVippsInstalled, but with a single package name and no test-app
            // switch.
            getPackageManager().getPackageInfo("se.bankgirot.swish", 0);
            installed =  true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return installed;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The wallet app's return arrives as a new intent. For the Vipps option, an intent without
        // data is ignored and the screen stays open. For the Swish option, any new intent counts
        // as success.
        if(intent != null && CheckoutSession.getInstance().getPaymentOption() == PaymentOption.PAY_WITH_VIPPS) {
            Uri data = intent.getData();
            if(data != null) {
                try {
                    // The whole URI is URL-decoded before parsing, so an encoded query such as
                    // "x%3Fstatus%3D100" becomes "x?status=100", and getQueryParameter then finds
                    // "100".
                    data = Uri.parse(URLDecoder.decode(data.toString(), "UTF-8"));
                    String status = data.getQueryParameter("status");
                    PaymentResult result;

                    // Putting the literal first keeps a missing status from throwing here. Any
                    // other value, such as "7", becomes VIPPS_ERROR carrying the number 7.
                    if("100".equals(status)) {
                        result = new PaymentResult(true);
                    } else {
                        ErrorInfo error = new ErrorInfo(ErrorCode.VIPPS_ERROR, Integer.valueOf(status));
                        result = new PaymentResult(false, error);
                    }
                    this.finishWithResult(result);
                } catch (UnsupportedEncodingException e) {
                    this.finishWithResult(new PaymentResult(false, new ErrorInfo(ErrorCode.REQUEST_FAILED)));
                } catch (NumberFormatException e) {
                    // A return link without a numeric status is still Vipps' answer: a failure.
                    this.finishWithResult(new PaymentResult(false, new ErrorInfo(ErrorCode.VIPPS_ERROR)));
                }
            }
        } else if(CheckoutSession.getInstance().getPaymentOption() == PaymentOption.PAY_WITH_SWISH){
            this.finishWithResult(new PaymentResult(true));
        }
        // finish() only schedules the close, so the superclass call still runs after a result has
        // been set.
        super.onNewIntent(intent);
    }
}
