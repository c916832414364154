/*
 * The example sets up the shared CheckoutSession and starts the card screen for result from a
 * plain merchant Activity. It then builds that screen from the intent Robolectric recorded, types
 * a card, presses the action button and waits until the screen finishes to read its result. The
 * stub backend is stopped in finally, whatever happens on the way.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

import app.card.PaymentOption;
import app.pay.sdk.R;
import eu.quamera.pia.PaymentBackendRule;
import eu.quamera.pia.ui.main.MainActivity;
import lib.payment.sdk.CheckoutSession;
import lib.payment.sdk.model.data.Amount;
import lib.payment.sdk.model.data.MerchantInfo;
import lib.payment.sdk.model.data.PaymentResult;
import stub.payment.PaymentBackendStub;

/**
 * The SDK's example, the merchant's side of a card payment (run it with the command in the README):
 * start the payment backend stand-in, set up the checkout, start the card screen, enter a card, pay,
 * and print the PaymentResult the screen hands back.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantCheckoutExample {

    @Test
    public void payWithANewCard() throws Exception {
        PaymentBackendStub backend = PaymentBackendStub.start();
        try {
            // The merchant info points the SDK at the stub's own base URL.
            MerchantInfo merchant = new MerchantInfo("merchant-1", backend.baseUrl(), true);
            // The session is a shared instance, filled in before the card screen is built.
            CheckoutSession session = CheckoutSession.getInstance();
            session.setPaymentOption(PaymentOption.PAY_WITH_NEW_CARD);
            session.setAmount(new Amount(new BigDecimal("49.90"), "NOK"));
            session.setMerchantInfo(merchant);

            Activity merchantScreen = Robolectric.buildActivity(Activity.class).setup().get();
            Intent intent = new Intent(merchantScreen, MainActivity.class);
            intent.putExtra("BUNDLE_MERCHANT_INFO", merchant);
            // Under Robolectric this only records the intent, and the next step builds the card
            // screen from that recorded intent.
            merchantScreen.startActivityForResult(intent, 1);

            MainActivity cardScreen = Robolectric.buildActivity(MainActivity.class,
                    shadowOf(merchantScreen).getNextStartedActivity()).setup().get();
            enter(cardScreen, R.id.card_number_et, "4111111111111111");
            // The expiry is one year after the current month, formatted MM/yy, so it never lies in
            // the past.
            enter(cardScreen, R.id.expiry_date_et, YearMonth.now().plusYears(1).format(DateTimeFormatter.ofPattern("MM/yy")));
            enter(cardScreen, R.id.cvc_et, "123");
            cardScreen.findViewById(R.id.action_button).performClick();

            // The result is only read once the card screen is finishing, under the
            // "BUNDLE_COMPLETE_RESULT" key.
            PaymentBackendRule.idleUntil(cardScreen::isFinishing);
            PaymentResult result = shadowOf(cardScreen).getResultIntent().getParcelableExtra("BUNDLE_COMPLETE_RESULT");
            System.out.println("Payment result: " + result);
        } finally {
            backend.stop();
        }
    }

    /**
     * Each field gets focus before its text is set, as a user's typing would.
     */
    private static void enter(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }
}
