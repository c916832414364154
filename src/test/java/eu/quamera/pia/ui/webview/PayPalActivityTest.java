/*
 * Tests launch PayPalActivity with merchant info from the backend rule's checkout, wait for its
 * WebView to load the PayPal page, then hand redirect URLs to the WebViewClient the way the page's
 * navigation would. Each test then checks the result code and the PaymentResult the activity sets.
 * The helpers share one path: launch builds the activity, payPalPage waits for the loaded URL,
 * navigate delivers a redirect and result reads the parcelable back. The ok redirect reuses the
 * transactionId from the loaded page's query, so it names the transaction the backend handed out.
 */
package eu.quamera.pia.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static eu.quamera.pia.PaymentBackendRule.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.pay.sdk.R;
import eu.quamera.pia.PaymentBackendRule;
import lib.payment.sdk.model.data.MerchantInfo;
import lib.payment.sdk.model.data.PaymentResult;

/**
 * PayPal against the payment backend stand-in: register, the PayPal page, its ok and cancel redirects.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPalActivityTest {

    /**
     * JUnit applies this rule around each test, and its baseUrl() is the prefix of both the
     * expected PayPal page and the redirects fed in below.
     */
    @Rule
    public final PaymentBackendRule backend = new PaymentBackendRule();

    private ActivityController<PayPalActivity> launch(String merchantId) {
        // The merchant info comes from the rule's checkout for 10.00 SEK, and
        // failedRegistrationFinishesWithAnError passes a null id here and expects the activity's
        // registration to fail.
        MerchantInfo merchant = backend.checkout(merchantId, null, "10.00", "SEK");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayPalActivity.class);
        intent.putExtra("BUNDLE_MERCHANT_INFO", merchant);
        // setup() takes the activity through create, start and resume, and returning the
        // controller lets a test drive the lifecycle further, as the stopped-screen test does.
        return Robolectric.buildActivity(PayPalActivity.class, intent).setup();
    }

    private PayPalActivity start(String merchantId) {
        return launch(merchantId).get();
    }

    /** Waits for the PayPal page, returns its URL. */
    private static String payPalPage(PayPalActivity activity) throws InterruptedException {
        WebView webView = activity.findViewById(R.id.three_d_wv);
        // The page URL only appears after the activity's registration has come back, so the helper
        // waits on idleUntil instead of reading it at once.
        idleUntil(() -> shadowOf(webView).getLastLoadedUrl() != null);
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static void navigate(Activity activity, String url) {
        WebView webView = activity.findViewById(R.id.three_d_wv);
        // The client's shouldOverrideUrlLoading is called directly, with nothing loaded, and its
        // return value is not checked here.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    private static PaymentResult result(Activity activity) {
        return shadowOf(activity).getResultIntent().getParcelableExtra("BUNDLE_COMPLETE_RESULT");
    }

    @Test
    public void okRedirectFinishesWithSuccess() throws Exception {
        PayPalActivity activity = start("merchant-1");
        String page = payPalPage(activity);
        assertTrue(page.startsWith(backend.baseUrl() + "/paypal?transactionId="));

        // The transaction id is carried over, so a page ".../paypal?transactionId=T" yields the
        // redirect ".../paypal/return?transactionId=T&responseCode=OK".
        navigate(activity, backend.baseUrl() + "/paypal/return?transactionId="
                + Uri.parse(page).getQueryParameter("transactionId") + "&responseCode=OK");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(result(activity).isSuccess());
    }

    @Test
    public void answerThatComesWhileTheScreenIsStoppedStillReachesIt() throws Exception {
        ActivityController<PayPalActivity> controller = launch("merchant-1");
        // The screen is stopped before the page has loaded, so the backend's answer arrives while
        // it is stopped, and payPalPage still waits for it there.
        controller.pause().stop();
        String page = payPalPage(controller.get());

        // The screen comes back to the front before the redirect is delivered.
        controller.restart().resume();
        navigate(controller.get(), backend.baseUrl() + "/paypal/return?transactionId="
                + Uri.parse(page).getQueryParameter("transactionId") + "&responseCode=OK");
        assertTrue(result(controller.get()).isSuccess());
    }

    @Test
    public void cancelRedirectFinishesCancelled() throws Exception {
        PayPalActivity activity = start("merchant-1");
        payPalPage(activity);
        // The cancel redirect carries no transactionId, only the response code.
        navigate(activity, backend.baseUrl() + "/paypal/cancel?responseCode=Cancel");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertFalse(result(activity).isSuccess());
    }

    @Test
    public void failedRegistrationFinishesWithAnError() throws Exception {
        PayPalActivity activity = start(null);
        idleUntil(activity::isFinishing);
        // A failed registration still ends with RESULT_OK, and the failure shows only in the
        // PaymentResult, whose isSuccess is false.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(result(activity).isSuccess());
    }
}
