package app.card.watcher;

import android.text.Editable;
import android.text.TextWatcher;

import app.pay.sdk.ui.card.CardBrand;

public final class CardNumberWatcher implements TextWatcher {

    private CardInputListener listener;

    protected int maxLength = CardBrand.NOT_SUPPORTED_CREDIT_CARD.getCvcLength();

    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence cs, int start, int before, int count) {
    }

    /**
     * A null listener is rejected at once so afterTextChanged never has to check it.
     */
    public CardNumberWatcher(CardInputListener listener) {
        if (listener != null) {
            this.listener = listener;
            return;
        }
        throw new IllegalArgumentException("Listener must not be null");
    }

    public final void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * A text one character over the limit loses its last character, then the listener hears
     * onMaxLengthReached instead of onTextUpdated, once: from the watcher run that the delete
     * starts.
     */
    public final void afterTextChanged(Editable editable) {
        String text = editable.toString();
        if (text.length() >= maxLength) {
            if (text.length() > maxLength) {
                editable.delete(text.length() - 1, text.length());
                return;
            }
            listener.onMaxLengthReached();
            return;
        }
        listener.onTextUpdated(text);
    }
}
