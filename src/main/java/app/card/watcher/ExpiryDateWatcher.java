/*
 * Shapes expiry input into a month, a slash and a year as it is typed, then reports to the
 * listener. A five-character text only triggers onMaxLengthReached. Shorter texts get slash
 * corrections chosen by their length, and then onTextUpdated. Edits made here change the Editable
 * while this callback is still running.
 */
package app.card.watcher;

import android.text.Editable;
import android.text.TextWatcher;

public final class ExpiryDateWatcher implements TextWatcher {

    private CardInputListener listener;

    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    public ExpiryDateWatcher(CardInputListener listener) {
        // A null listener throws IllegalArgumentException.
        if (listener != null) {
            this.listener = listener;
            return;
        }
        throw new IllegalArgumentException("Listener must not be null");
    }

    public final void afterTextChanged(Editable editable) {
        String raw = editable.toString();
        // Five characters fill the field, as in "12/34", so no correction or onTextUpdated
        // follows.
        if (raw.length() == 5) {
            this.listener.onMaxLengthReached();
            return;
        }
        if (raw.length() > 0) {
            char lastChar = raw.charAt(raw.length() - 1);
            switch (raw.length()) {
                case 1:
                    // A lone slash is removed, leaving empty text.
                    if (lastChar == '/') {
                        editable.delete(0, 1);
                        break;
                    }
                    break;
                case 2:
                    if (lastChar == '/') {
                        // "1/" becomes "01/" by padding a one-digit month.
                        editable.insert(0, "0");
                        break;
                    }
                    break;
                case 3:
                    if ('/' == lastChar) {
                        // "12/" loses its trailing slash and becomes "12".
                        editable.delete(raw.length() - 1, raw.length());
                    } else {
                        // "123" becomes "12/3" when the slash is inserted before the third
                        // character; "1/2" already has a slash and is left as it is.
                        if (raw.indexOf('/') == -1) {
                            editable.insert(raw.length() - 1, "/");
                        }
                        break;
                    }
            }
        }
        // The listener receives the text as it stands after these corrections.
        this.listener.onTextUpdated(editable.toString());
    }
}
