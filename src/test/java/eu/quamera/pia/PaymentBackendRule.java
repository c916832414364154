package eu.quamera.pia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.math.BigDecimal;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.card.PaymentOption;
import lib.payment.sdk.CheckoutSession;
import lib.payment.sdk.model.data.Amount;
import lib.payment.sdk.model.data.MerchantInfo;
import stub.payment.PaymentBackendStub;

/**
 * Runs the payment backend stand-in on 127.0.0.1 around each test, and sets up checkouts at it as a
 * merchant app does.
 */
public final class PaymentBackendRule extends ExternalResource {

    private PaymentBackendStub backend;

    @Override
    protected void before() throws Throwable {
        // A new backend for each test, so cards stored in one test are not seen in the next.
        backend = PaymentBackendStub.start();
    }

    @Override
    protected void after() {
        // ExternalResource calls this after every test, failed or not, so no backend outlives its
        // test.
        backend.stop();
    }

    public String baseUrl() {
        return backend.baseUrl();
    }

    public List<String> storedCards(String merchantId) {
        return backend.storedCards(merchantId);
    }

    /**
     * Sets the CheckoutSession up; the MerchantInfo returned goes to the screen as BUNDLE_MERCHANT_INFO.
     */
    public MerchantInfo checkout(String merchantId, PaymentOption option, String total, String currency) {
        MerchantInfo merchant = new MerchantInfo(merchantId, backend.baseUrl(), true);
        // CheckoutSession is one shared instance, so each checkout replaces the option, amount and
        // merchant set before.
        CheckoutSession session = CheckoutSession.getInstance();
        session.setPaymentOption(option);
        // The total goes in as a string, so BigDecimal keeps it exact: "49.90" keeps both
        // decimals.
        session.setAmount(new Amount(new BigDecimal(total), currency));
        session.setMerchantInfo(merchant);
        return merchant;
    }

    /**
     * Runs the main looper until the condition holds, as the backend's answers arrive on it.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 seconds; fail throws, which also ends the loop.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep lets the backend's thread post its next answer before the looper is
            // run again.
            Thread.sleep(10);
        }
    }
}
