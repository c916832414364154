/*
 * Drives the card payment screen MainActivity through its main paths under Robolectric, paying at
 * the server that PaymentBackendRule runs for each test. start fills CheckoutSession through the
 * rule, optionally with a saved card, passes the merchant in the intent and settles the main
 * looper. type focuses a field before filling it. finishedResult waits for the screen to finish
 * and reads its PaymentResult. The tests cover new-card validation, save-card mode, the 3-D Secure
 * hand-off, saved-card expiry labels and the screen-lock prompt.
 */
package eu.quamera.pia.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static eu.quamera.pia.PaymentBackendRule.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.List;

import app.card.PaymentOption;
import app.pay.sdk.R;
import app.pay.sdk.data.card.TokenizedCard;
import eu.quamera.pia.PaymentBackendRule;
import eu.quamera.pia.ui.webview.ThreeDSecureActivity;
import lib.payment.sdk.CheckoutSession;
import lib.payment.sdk.model.data.MerchantInfo;
import lib.payment.sdk.model.data.PaymentResult;
import lib.payment.sdk.model.error.ErrorCode;
import lib.payment.sdk.model.error.ErrorInfo;

/**
 * The card screen as a merchant app starts it, paying at the backend stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The rule is a new instance per test, so each test has its own running backend, started
     * before start() calls checkout on it.
     */
    @Rule
    public final PaymentBackendRule backend = new PaymentBackendRule();

    private MainActivity start(PaymentOption option, TokenizedCard savedCard) {
        MerchantInfo merchant = backend.checkout("merchant-1", option, "49.90", "NOK");
        // Set every time, null included, so each test decides for itself whether the shared
        // session holds a saved card.
        CheckoutSession.getInstance().setTokenizedCard(savedCard);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("BUNDLE_MERCHANT_INFO", merchant);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs what setup posted to the main looper before the test reads any views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        // Focuses the field before typing, as a user would.
        field.requestFocus();
        field.setText(text);
    }

    private static PaymentResult finishedResult(Activity activity) throws InterruptedException {
        // Polls until the activity calls finish, idling the main looper between checks, and fails
        // after ten seconds.
        idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result comes back as the BUNDLE_COMPLETE_RESULT extra of an OK result even when the
        // payment failed, as the 3-D Secure test shows.
        return shadowOf(activity).getResultIntent().getParcelableExtra("BUNDLE_COMPLETE_RESULT");
    }

    private static String expiry(YearMonth month) {
        // Gives the two-digit month, a slash and the last two digits of the year, the form the
        // expiry fields take.
        return month.format(DateTimeFormatter.ofPattern("MM/yy"));
    }

    @Test
    public void newCardPaysWithLoaderShownThenDismissed() throws Exception {
        MainActivity activity = start(PaymentOption.PAY_WITH_NEW_CARD, null);
        EditText number = activity.findViewById(R.id.card_number_et);
        Button pay = activity.findViewById(R.id.action_button);

        type(activity, R.id.card_number_et, "4111111111111111");
        // Digits are grouped in fours as they are typed, and the Visa icon is expected at compound
        // drawable index 2, the right-hand side.
        assertEquals("4111 1111 1111 1111", number.getText().toString());
        assertEquals(R.drawable.pia_ic_visa, shadowOf(number.getCompoundDrawables()[2]).getCreatedFromResId());
        // Pay stays disabled until the expiry and the CVC are also valid.
        assertFalse(pay.isEnabled());
        // This month: the backend refuses the card if its month is lost on the way.
        type(activity, R.id.expiry_date_et, expiry(YearMonth.now()));
        type(activity, R.id.cvc_et, "123");
        assertTrue(pay.isEnabled());
        // The label combines the session's amount and currency: "49.90" and "NOK" give "Pay 49.90
        // NOK".
        assertEquals("Pay 49.90 NOK", pay.getText().toString());

        pay.performClick();
        // The loader is a DialogFragment shown through a transaction, so pending transactions are
        // run before it is looked up by its tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        DialogFragment loader = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("progressDialog");
        assertTrue(loader.getDialog().isShowing());

        assertTrue(finishedResult(activity).isSuccess());
        // Once the result is in, the loader fragment must be removed, not just hidden.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("progressDialog"));
        // The save-card switch was left off: the backend keeps no card.
        assertTrue(backend.storedCards("merchant-1").isEmpty());
    }

    @Test
    public void numberFailingLuhnIsFlaggedAndKeepsPayDisabled() {
        MainActivity activity = start(PaymentOption.PAY_WITH_NEW_CARD, null);
        // This number differs from the valid one only in its last digit, so it fails the Luhn
        // check.
        type(activity, R.id.card_number_et, "4111111111111112");
        type(activity, R.id.expiry_date_et, "12/30");
        EditText number = activity.findViewById(R.id.card_number_et);
        assertEquals("Invalid card number", number.getError().toString());
        type(activity, R.id.cvc_et, "123");
        // Even with a valid expiry and CVC, the flagged number keeps Pay disabled.
        assertFalse(activity.findViewById(R.id.action_button).isEnabled());
    }

    @Test
    public void saveCardModeShowsSaveButton() {
        // SAVE_CARD changes the action button's label from the pay amount to "Save card".
        MainActivity activity = start(PaymentOption.SAVE_CARD, null);
        assertEquals("Save card", ((Button) activity.findViewById(R.id.action_button)).getText().toString());
    }

    @Test
    public void threeDSecureAnswerOpensTheBankPage() throws Exception {
        MainActivity activity = start(PaymentOption.PAY_WITH_NEW_CARD, null);
        type(activity, R.id.card_number_et, "5555555555554444");
        type(activity, R.id.expiry_date_et, "12/30");
        type(activity, R.id.cvc_et, "123");
        ((CompoundButton) activity.findViewById(R.id.save_card_check_box)).performClick();
        activity.findViewById(R.id.action_button).performClick();

        // The 3-D Secure page is started as a new activity once the answer arrives, so the test
        // waits for it to appear.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(List.of("**** **** **** 4444"), backend.storedCards("merchant-1"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThreeDSecureActivity.class.getName(), started.getComponent().getClassName());
        // The bank page's HTML, taken from the answer, is passed as an extra together with a
        // redirect URL.
        assertTrue(started.getStringExtra("bundle_html").contains("Confirm the payment of 49.90 NOK"));
        assertNotNull(started.getStringExtra("bundle_redirect_ok"));

        // Cancelled: no attempt runs any more, the screen stays for another try.
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, new Intent());
        // The cancelled result is handled on the main looper, so it is idled before the test
        // checks that the screen stays open and the loader is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("progressDialog"));

        Intent refused = new Intent().putExtra("bundle_error_code", new ErrorInfo(ErrorCode.TERMINAL_VALIDATION_ERROR));
        // A result code that is neither OK nor CANCELED, carrying an ErrorInfo, is expected to end
        // the screen with a failed PaymentResult holding that error's code.
        shadowOf(activity).receiveResult(started, -2, refused);
        PaymentResult result = finishedResult(activity);
        assertFalse(result.isSuccess());
        assertEquals(ErrorCode.TERMINAL_VALIDATION_ERROR, result.getError().getCode());
    }

    @Test
    public void savedCardShowsItselfAndPaysOnceTheCvcIsComplete() throws Exception {
        MainActivity activity = start(PaymentOption.PAY_WITH_TOKEN_CARD,
                new TokenizedCard("411111******1111", expiry(YearMonth.now().plusYears(2)), true, false));
        // The masked token "411111******1111" is shown with only its last four digits visible.
        assertEquals("**** **** **** 1111", ((TextView) activity.findViewById(R.id.masked_card_tv)).getText().toString());
        ImageView logo = activity.findViewById(R.id.scheme_logo_img);
        // A token beginning 411111 is expected to show the Visa logo, the same icon the new-card
        // form used.
        assertEquals(R.drawable.pia_ic_visa, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertEquals("Expires", ((TextView) activity.findViewById(R.id.label_expires)).getText().toString());
        Button pay = activity.findViewById(R.id.pay_button);

        type(activity, R.id.token_cvc_et, "12");
        // Two digits do not make a complete CVC, so Pay stays disabled.
        assertFalse(pay.isEnabled());
        // a keyboard action that comes without a key event (Next) is left to the default handling
        ((EditText) activity.findViewById(R.id.token_cvc_et)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        // Retyping replaces the text; three digits complete the CVC and enable Pay.
        type(activity, R.id.token_cvc_et, "123");
        assertTrue(pay.isEnabled());
        pay.performClick();
        assertTrue(finishedResult(activity).isSuccess());
    }

    @Test
    public void savedCardExpiryStates() {
        YearMonth now = YearMonth.now();
        // A month whose end is at most 60 days away, however late in the month today is.
        YearMonth soon = java.time.LocalDate.now().getDayOfMonth() >= 28 ? now.plusMonths(1) : now;
        MainActivity expiring = start(PaymentOption.PAY_WITH_TOKEN_CARD,
                new TokenizedCard("555555******4444", expiry(soon), true, false));
        // The soon month is expected to produce "Expires soon" rather than "Expires".
        assertEquals("Expires soon", ((TextView) expiring.findViewById(R.id.label_expires)).getText().toString());

        MainActivity expired = start(PaymentOption.PAY_WITH_TOKEN_CARD,
                new TokenizedCard("411111******1111", expiry(now.minusMonths(1)), true, false));
        // A card whose month is last month is "Expired", and a complete CVC still does not enable
        // Pay for it.
        assertEquals("Expired", ((TextView) expired.findViewById(R.id.label_expires)).getText().toString());
        type(expired, R.id.token_cvc_et, "123");
        assertFalse(expired.findViewById(R.id.pay_button).isEnabled());
    }

    @Test
    public void cardNeedingDeviceCredentialWithoutLockScreenAsksToProtectIt() {
        // Here the last two TokenizedCard flags are false and true, the reverse of the other
        // tests. In the test environment no screen lock is set up, so Pay is expected to show a
        // dialog instead of paying.
        MainActivity activity = start(PaymentOption.PAY_WITH_TOKEN_CARD,
                new TokenizedCard("411111******1111", expiry(YearMonth.now().plusYears(1)), false, true));
        activity.findViewById(R.id.pay_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Set up a screen lock to pay with this card.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
