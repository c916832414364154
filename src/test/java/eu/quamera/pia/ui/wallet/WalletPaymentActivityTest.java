/*
 * Tests WalletPaymentActivity, which hands a payment to the Vipps or Swish app and reads the
 * outcome when that app sends the user back. start can install the wallet package in Robolectric's
 * package manager, sets up the checkout through PaymentBackendRule and builds the activity through
 * a controller. The controller is kept so the return can be delivered as a new intent.
 * openedWalletLink waits for the VIEW intent the activity starts, and result checks that the
 * activity finished with OK before returning its PaymentResult.
 */
package eu.quamera.pia.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static eu.quamera.pia.PaymentBackendRule.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.card.PaymentOption;
import eu.quamera.pia.PaymentBackendRule;
import lib.payment.sdk.model.data.MerchantInfo;
import lib.payment.sdk.model.data.PaymentResult;
import lib.payment.sdk.model.error.ErrorCode;

/**
 * The Vipps and Swish hand-off: the wallet app's presence through the package manager, its return
 * through onNewIntent.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletPaymentActivityTest {

    @Rule
    public final PaymentBackendRule backend = new PaymentBackendRule();

    private ActivityController<WalletPaymentActivity> start(PaymentOption option, String installedWallet) {
        // A null package name means no wallet is installed, the case that ends in
        // WALLET_APP_NOT_FOUND.
        if (installedWallet != null) {
            PackageInfo wallet = new PackageInfo();
            wallet.packageName = installedWallet;
            // Installing the package is how the wallet's presence is given; the activity is
            // expected to find it through the package manager.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wallet);
        }
        MerchantInfo merchant = backend.checkout("merchant-1", option, "99.00", "NOK");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletPaymentActivity.class);
        intent.putExtra("BUNDLE_MERCHANT_INFO", merchant);
        // The controller is returned rather than the activity, so tests can later call newIntent
        // on it.
        return Robolectric.buildActivity(WalletPaymentActivity.class, intent).setup();
    }

    /** Waits for the wallet link the activity opens. */
    private static Uri openedWalletLink(Activity activity) throws InterruptedException {
        // The link is opened asynchronously, so this polls with the rule's idleUntil instead of
        // checking once.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getData();
    }

    private static PaymentResult result(Activity activity) {
        // Every outcome, success or error, is expected to finish with RESULT_OK and carry the
        // PaymentResult in BUNDLE_COMPLETE_RESULT.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getParcelableExtra("BUNDLE_COMPLETE_RESULT");
    }

    @Test
    public void missingWalletAppFinishesWithWalletAppNotFound() {
        // Without the wallet installed, the activity is expected to have finished by the end of
        // setup, before any link is opened.
        WalletPaymentActivity activity = start(PaymentOption.PAY_WITH_VIPPS, null).get();
        PaymentResult result = result(activity);
        assertFalse(result.isSuccess());
        assertEquals(ErrorCode.WALLET_APP_NOT_FOUND, result.getError().getCode());
    }

    @Test
    public void vippsOpensTheRegisteredLinkAndReadsTheReturnStatus() throws Exception {
        ActivityController<WalletPaymentActivity> paid = start(PaymentOption.PAY_WITH_VIPPS, "no.dnb.vipps");
        assertEquals("vipps", openedWalletLink(paid.get()).getScheme());
        // The return arrives through onNewIntent, and status=100 is expected to count as success.
        paid.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("merchant://vipps?status=100")));
        assertTrue(result(paid.get()).isSuccess());

        // Each case builds a fresh controller, with the package installed and the checkout set up
        // again.
        ActivityController<WalletPaymentActivity> declined = start(PaymentOption.PAY_WITH_VIPPS, "no.dnb.vipps");
        openedWalletLink(declined.get());
        declined.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("merchant://vipps?status=302")));
        PaymentResult result = result(declined.get());
        assertFalse(result.isSuccess());
        assertEquals(ErrorCode.VIPPS_ERROR, result.getError().getCode());
        // The status from the return link is kept in the error as an Integer.
        assertEquals(Integer.valueOf(302), result.getError().getStatus());

        ActivityController<WalletPaymentActivity> noStatus = start(PaymentOption.PAY_WITH_VIPPS, "no.dnb.vipps");
        openedWalletLink(noStatus.get());
        // A return link with no status parameter also ends as a VIPPS_ERROR.
        noStatus.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("merchant://vipps")));
        assertEquals(ErrorCode.VIPPS_ERROR, result(noStatus.get()).getError().getCode());
    }

    @Test
    public void swishOpensTheRegisteredLinkAndSucceedsOnReturn() throws Exception {
        ActivityController<WalletPaymentActivity> controller = start(PaymentOption.PAY_WITH_SWISH, "se.bankgirot.swish");
        assertEquals("swish", openedWalletLink(controller.get()).getScheme());
        // A Swish return carries no status and is expected to succeed, unlike a Vipps return
        // without one.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("merchant://swish")));
        assertTrue(result(controller.get()).isSuccess());
    }
}
