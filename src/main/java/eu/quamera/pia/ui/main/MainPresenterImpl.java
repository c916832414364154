/*
 * Sends the register and pay requests as JSON POSTs through OkHttp, each on a new background
 * thread, and parses the replies with Gson. Bodies are built on the calling thread. Replies are
 * posted to the main looper and the callback is checked when each one is delivered, so detach
 * drops answers still in flight.
 */
package eu.quamera.pia.ui.main;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.card.PaymentOption;
import app.pay.sdk.data.card.TokenizedCard;
import app.payment.model.Card;
import app.payment.model.PostCardResponse;
import app.ui.base.ViewCallback;
import lib.payment.sdk.CheckoutSession;
import lib.payment.sdk.model.data.Amount;
import lib.payment.sdk.model.data.MerchantInfo;
import lib.payment.sdk.model.data.RedirectResponse;
import lib.payment.sdk.model.error.ErrorCode;
import lib.payment.sdk.model.error.ErrorInfo;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Registers and pays over HTTP at the merchant backend named by the MerchantInfo. Answers reach
 * the callback on the main thread, and only while one is attached.
 */
public final class MainPresenterImpl implements MainPresenter {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected Callback callback;
    protected ViewCallback view;

    @Override
    public void attach(Callback callback) {
        this.callback = callback;
    }

    /**
     * A view that also implements Callback becomes the callback too; one that does not leaves the
     * earlier callback in place.
     */
    @Override
    public void attach(ViewCallback viewCallback) {
        this.view = viewCallback;
        if (viewCallback instanceof Callback) {
            this.callback = (Callback) viewCallback;
        }
    }

    @Override
    public void detach() {
        this.view = null;
        this.callback = null;
    }

    @Override
    public void pause() {
    }

    @Override
    public void registerPayment(boolean showLoader) {
        if (showLoader && view != null) {
            view.showLoading();
        }
        CheckoutSession session = CheckoutSession.getInstance();
        MerchantInfo merchantInfo = session.getMerchantInfo();
        Amount amount = session.getAmount();
        PaymentOption option = session.getPaymentOption();
        JsonObject body = new JsonObject();
        // Missing session data is sent as JSON null fields rather than failing here; a missing
        // MerchantInfo then makes post throw, which yields a null answer.
        body.addProperty("merchantId", merchantInfo == null ? null : merchantInfo.getMerchantId());
        body.addProperty("amount", amount == null ? null : amount.getTotal().toPlainString());
        body.addProperty("currency", amount == null ? null : amount.getCurrencyCode());
        body.addProperty("paymentOption", option == null ? null : option.name());
        new Thread(() -> {
            RedirectResponse redirect = null;
            // Network errors, non-success replies and parse errors are all caught and leave
            // redirect null.
            try {
                redirect = gson.fromJson(post(merchantInfo, "register", body), RedirectResponse.class);
            } catch (IOException | RuntimeException ignored) {
                // A failed registration is answered with null.
            }
            final RedirectResponse answer = redirect;
            mainHandler.post(() -> {
                // Checked when the task runs on the main thread, not when it was posted.
                if (callback != null) {
                    callback.onResponse(answer);
                }
            });
        }).start();
    }

    @Override
    public void startPayment(MerchantInfo merchantInfo, RedirectResponse redirect, Card card, TokenizedCard tokenizedCard) {
        startPayment(merchantInfo, redirect, card, tokenizedCard, false);
    }

    @Override
    public void startPayment(MerchantInfo merchantInfo, RedirectResponse redirect, Card card, TokenizedCard tokenizedCard,
            boolean storeCard) {
        JsonObject body = new JsonObject();
        // redirect must be non-null, since it is read here on the caller's thread, outside the try
        // below.
        body.addProperty("transactionId", redirect.getTransactionId());
        // A saved card takes precedence: its token is sent, and the new-card fields, storeCard
        // included, are left out even when card is also given.
        if (tokenizedCard != null) {
            body.addProperty("tokenCardNumber", tokenizedCard.getCardNumber());
        } else if (card != null) {
            body.addProperty("pan", card.getPan());
            // The expiry goes out as a two-digit month and year with US formatting, so a date in
            // March 2027 becomes "03/27".
            body.addProperty("expiry", new SimpleDateFormat("MM/yy", Locale.US).format(card.getExpiryDate()));
            body.addProperty("storeCard", storeCard);
        }
        if (card != null) {
            // The CVC is sent whenever card is non-null, which is how the saved-card path supplies
            // it; a null CVC becomes a JSON null.
            body.addProperty("cvc", card.getSecurityCode());
        }
        new Thread(() -> {
            PostCardResponse response;
            try {
                response = gson.fromJson(post(merchantInfo, "pay", body), PostCardResponse.class);
            } catch (IOException | RuntimeException e) {
                response = null;
            }
            // Failures and replies without a status are replaced by an ERROR response carrying
            // REQUEST_FAILED, so the callback never receives null.
            if (response == null || response.getStatus() == null) {
                response = new PostCardResponse();
                response.setStatus(PostCardResponse.Status.ERROR);
                response.setError(new ErrorInfo(ErrorCode.REQUEST_FAILED));
            }
            final PostCardResponse answer = response;
            mainHandler.post(() -> {
                if (callback != null) {
                    callback.onPostCardResponse(answer);
                }
            });
        }).start();
    }

    private String post(MerchantInfo merchantInfo, String path, JsonObject body) throws IOException {
        // Trailing slashes are stripped so the path joins with exactly one: a base ending in
        // "/api//" yields "/api/pay".
        String base = merchantInfo.getBackendUrl().replaceAll("/+$", "");
        Request request = new Request.Builder()
                .url(base + "/" + path)
                .post(RequestBody.create(JSON, gson.toJson(body)))
                .build();
        try (Response response = client.newCall(request).execute()) {
            // Non-2xx codes and missing bodies become an IOException naming the code and path,
            // which the callers turn into their failure answers.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " from " + path);
            }
            return response.body().string();
        }
    }
}
