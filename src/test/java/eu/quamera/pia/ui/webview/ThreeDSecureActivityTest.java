/*
 * Tests launch ThreeDSecureActivity with an HTML page and its ok and cancel redirect URLs as
 * extras, then call the WebViewClient and WebChromeClient callbacks directly in place of a real
 * page's navigation. They check that the HTML is loaded, that the back button follows the
 * WebView's history, and that redirects end the activity. They also check how the close button
 * handles a popup window and that a bankid link without the app installed goes to the store. The
 * response code in a redirect's query, not which of the two URLs it hits, decides between success,
 * cancel and error.
 */
package eu.quamera.pia.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.pay.sdk.R;
import eu.quamera.pia.ui.webview.threedsecure.WebViewPresenter;
import lib.payment.sdk.model.error.ErrorCode;
import lib.payment.sdk.model.error.ErrorInfo;

/**
 * The 3-D Secure page, driven through its WebViewClient as the bank page's navigation would.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreeDSecureActivityTest {

    /**
     * The redirect targets the activity is given, and the tests end a flow by navigating to one of
     * them with a responseCode query appended.
     */
    private static final String OK_URL = "https://merchant.example/3ds/return";
    private static final String CANCEL_URL = "https://merchant.example/3ds/cancel";
    private static final String HTML = "<html><body>Confirm</body></html>";

    /**
     * These extra keys must match the ones the activity reads, and the cancel URL goes under
     * "bundle_html_cancel".
     */
    private static ActivityController<ThreeDSecureActivity> launch(String html) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThreeDSecureActivity.class);
        intent.putExtra("bundle_html", html);
        intent.putExtra("bundle_redirect_ok", OK_URL);
        intent.putExtra("bundle_html_cancel", CANCEL_URL);
        return Robolectric.buildActivity(ThreeDSecureActivity.class, intent).setup();
    }

    private static ThreeDSecureActivity start(String html) {
        return launch(html).get();
    }

    private static boolean navigate(Activity activity, String url) {
        WebView webView = activity.findViewById(R.id.three_d_wv);
        // Under the WebViewClient contract, false lets the WebView load the URL itself (the bank
        // page) and true means the activity took it over (redirects, bankid links).
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void showsThePageAndEndsOkOnTheOkRedirect() {
        ThreeDSecureActivity activity = start(HTML);
        WebView webView = activity.findViewById(R.id.three_d_wv);
        // The HTML extra reaches the WebView as loaded data, not as a URL to fetch.
        assertEquals(HTML, shadowOf(webView).getLastLoadData().data);
        ImageView back = activity.findViewById(R.id.action_back);
        // With no history yet, back starts disabled.
        assertFalse(back.isEnabled());

        assertFalse(navigate(activity, "https://bank.example/acs"));
        // the main page went on to the bank's page, as the WebView reports it
        shadowOf(webView).pushEntryToHistory("about:blank");
        shadowOf(webView).pushEntryToHistory("https://bank.example/acs");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://bank.example/acs");
        assertTrue(back.isEnabled());
        back.performClick();
        // Back goes back inside the WebView once and leaves the activity open.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // The ok URL with responseCode=OK is taken over (true) and finishes the activity with
        // RESULT_OK (-1).
        assertTrue(navigate(activity, OK_URL + "?responseCode=OK"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void cancelAndOtherResponseCodesEndTheirOwnWay() {
        ThreeDSecureActivity cancelled = start(HTML);
        navigate(cancelled, CANCEL_URL + "?responseCode=Cancel");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

        ThreeDSecureActivity refused = start(HTML);
        // Even on the ok URL, a code other than OK ends with result code -2, which is neither
        // RESULT_OK (-1) nor RESULT_CANCELED (0), and an ErrorInfo carrying that same code.
        navigate(refused, OK_URL + "?responseCode=TERMINAL_VALIDATION_ERROR");
        assertEquals(-2, shadowOf(refused).getResultCode());
        ErrorInfo error = shadowOf(refused).getResultIntent().getParcelableExtra("bundle_error_code");
        assertEquals(ErrorCode.TERMINAL_VALIDATION_ERROR, error.getCode());

        ThreeDSecureActivity noCode = start(HTML);
        // The cancel URL without any responseCode is not a cancel but a generic error.
        navigate(noCode, CANCEL_URL);
        ErrorInfo generic = shadowOf(noCode).getResultIntent().getParcelableExtra("bundle_error_code");
        assertEquals(ErrorCode.GENERIC_ERROR, generic.getCode());
    }

    @Test
    public void terminalPageStartingWhileTheScreenIsStoppedIsStopped() {
        ActivityController<ThreeDSecureActivity> controller = launch(HTML);
        controller.pause().stop();
        WebView webView = controller.get().findViewById(R.id.three_d_wv);
        // The terminal URL comes from WebViewPresenter, and its page starting while the activity
        // is stopped must not finish the activity.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, WebViewPresenter.getTerminalUrl(), null);
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void withoutHtmlItEndsAtOnce() {
        // Without HTML, nothing is shown and the activity ends at once with the error result code
        // -2.
        ThreeDSecureActivity activity = start(null);
        assertTrue(activity.isFinishing());
        assertEquals(-2, shadowOf(activity).getResultCode());
    }

    @Test
    public void closeShutsAPopupFirstThenCancels() {
        ThreeDSecureActivity activity = start(HTML);
        WebView webView = activity.findViewById(R.id.three_d_wv);
        FrameLayout container = activity.findViewById(R.id.three_d_wv_layout);
        ImageView close = activity.findViewById(R.id.action_close);
        // onCreateWindow expects a Message whose obj is a WebViewTransport, as the WebView itself
        // would supply, so the test builds one on the main looper.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        message.obj = webView.new WebViewTransport();

        // Returning true accepts the popup, so the container then holds two children, the main
        // WebView and the popup, and the close icon turns into the dismiss icon.
        assertTrue(shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, true, message));
        assertEquals(2, container.getChildCount());
        assertEquals(R.drawable.pia_ic_dismiss, shadowOf(close.getDrawable()).getCreatedFromResId());

        // The first click only removes the popup and restores the close icon, while the activity
        // stays open.
        close.performClick();
        assertEquals(1, container.getChildCount());
        assertEquals(R.drawable.pia_ic_close, shadowOf(close.getDrawable()).getCreatedFromResId());
        assertFalse(activity.isFinishing());

        // With no popup left, the second click cancels the activity.
        close.performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void bankIdLinkWithoutTheAppOpensTheStore() {
        ThreeDSecureActivity activity = start(HTML);
        // The bankid: link is taken over (true), and with no BankID app installed under
        // Robolectric the next started activity is the store page for the app's package.
        assertTrue(navigate(activity, "bankid:///?autostarttoken=abc"));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.bankid.bus", store.getDataString());
    }
}
