/*
 * Reformats a card number field while the user types, putting spaces wherever the detected brand's
 * pattern has them. beforeTextChanged records the replaced range and may choose an edit mode;
 * afterTextChanged derives the mode if it is still unset, formats the text and writes it back. The
 * watcher detaches itself around each write so the write does not re-enter it. lastText holds the
 * last text written, so a callback that sees that same text returns at once.
 */
package app.card.watcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Range;
import android.view.KeyEvent;
import android.widget.EditText;

import app.pay.sdk.ui.card.CardBrand;
import app.card.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

public final class CardNumberFormattingWatcher implements TextWatcher {

    /**
     * Weak, so the watcher alone does not keep the view reachable.
     */
    private WeakReference<EditText> editTextRef;
    /**
     * 0 until a mode is chosen, otherwise an EditMode constant; beforeTextChanged sets it again on
     * every edit.
     */
    private int mode;
    private String lastText = "";

    private CardInputListener listener;
    /**
     * Start inclusive and end exclusive of the characters being replaced in the old text.
     */
    private Range<Integer> editRange;

    static final class EditMode {
        public static final int INSERT = 1;
        public static final int DELETE = 2;
        public static final int OVERFLOW = 3;
    }

    private void applyFormatting(Editable editable, EditText editText, String number, boolean advanceCursor) {
        // One left of the cursor; it may be -1, which the final clamp turns into 0.
        int selectedPos = editText.getSelectionStart() - 1;
        String formattedString = CardNumberFormattingWatcher.formatNumber(CardBrand.fromNumber(StringUtils.stripSpacesAndSlashes(number)), number);
        // Without detaching, the replace would call afterTextChanged again; attachWatcher then
        // records formattedString as lastText.
        detachWatcher();
        editable.replace(0, editable.length(), formattedString);
        attachWatcher(formattedString);
        listener.onTextUpdated(formattedString);
        // Compares the digit count with the maximum of the brand detected from the new text.
        if (StringUtils.stripSpacesAndSlashes(formattedString).length() == CardBrand.fromNumber(StringUtils.stripSpacesAndSlashes(formattedString)).getMaxLength()) {
            listener.onMaxLengthReached();
        }
        if (advanceCursor) {
            // Moves the cursor past any space at that spot, so it lands after the digit instead of
            // before the group gap.
            selectedPos = CardNumberFormattingWatcher.moveAfterSpaces(selectedPos, formattedString);
        }
        editText.setSelection(Math.min(Math.max(0, selectedPos), editText.length()));
    }

    /**
     * The pattern is cut to the input length, and spaces are inserted at its space indices in
     * ascending order, so each index already counts the spaces inserted before it. With spaces at
     * 4 and 9, "123456789012" becomes "1234 5678 9012".
     */
    private static String formatNumber(CardBrand cardBrand, String number) {
        String selectedPattern = CardNumberFormattingWatcher.patternFor(cardBrand, number);
        ArrayList<Integer> spaceIndicesToAdd = CardNumberFormattingWatcher.findSpaceIndices(selectedPattern);
        StringBuilder formattedString = new StringBuilder(StringUtils.stripSpacesAndSlashes(number));
        for (Integer spacePosition : spaceIndicesToAdd) {
            formattedString.insert(spacePosition, " ");
        }
        return formattedString.toString();
    }

    private void attachWatcher(String formattedString) {
        this.lastText = formattedString;
        editTextRef.get().addTextChangedListener(this);
    }

    private static ArrayList<Integer> findSpaceIndices(String pattern) {
        ArrayList<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < pattern.length(); i++) {
            if (pattern.charAt(i) == ' ') {
                indexes.add(i);
            }
        }
        return indexes;
    }

    public final void onTextChanged(CharSequence cs, int start, int before, int count) {
    }

    public final void afterTextChanged(Editable editable) {
        EditText editText = editTextRef.get();
        // Skips callbacks for text the watcher wrote itself, and does nothing once the view is
        // gone.
        if (editText != null && !Objects.equals(lastText, editable.toString())) {
            CardBrand brand = CardBrand.fromNumber(StringUtils.stripSpacesAndSlashes(editable.toString()));
            // Mode 0 means beforeTextChanged did not choose INSERT. A text with more digits than
            // the brand allows is OVERFLOW, a text at least as long as lastText is INSERT, and
            // anything else is DELETE.
            if (mode == 0) {
                String current = editable.toString();
                String previous = lastText;
                if (brand.getMaxLength() < StringUtils.stripSpacesAndSlashes(current).length()) {
                    mode = EditMode.OVERFLOW;
                } else if (previous.length() <= current.length()) {
                    mode = EditMode.INSERT;
                } else {
                    mode = EditMode.DELETE;
                }
            }
            String previous = lastText;
            // lastText is updated before any write-back, and previous keeps the old text for the
            // space lookups below.
            String current = lastText = CardNumberFormattingWatcher.formatNumber(brand, editable.toString());
            switch (mode) {
                case EditMode.INSERT:
                    applyFormatting(editable, editText, current, true);
                    return;
                case EditMode.DELETE:
                    // lowerBound is the old-text index of the last removed character, and startPos
                    // skips separator spaces at the start of the range. Example: deleting the
                    // space at index 4 of "1234 5678" gives range [4,5), startPos 5,
                    // charSpaceCount -1 and length 4.
                    int lowerBound = editRange.getUpper() - 1;
                    int startPos = editRange.getLower();
                    while (CardNumberFormattingWatcher.isSpaceAt(previous, startPos)) {
                        startPos++;
                    }
                    int charSpaceCount = editRange.getUpper() - startPos - 1;
                    int length = lowerBound - Math.max(0, charSpaceCount);
                    // Send extra backspaces while the deleted position held a separator space
                    int absoluteBackspaceCount = -1;
                    do {
                        // The first pass only reformats. Each later pass sends one DEL key event
                        // with the watcher detached, then reattaches with the current text as
                        // lastText.
                        if (absoluteBackspaceCount >= 0) {
                            try {
                                detachWatcher();
                                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                                attachWatcher(editable.toString());
                            } catch (Throwable th) {
                                // On failure the field is reformatted before the exception
                                // propagates.
                                applyFormatting(editable, editText, editable.toString(), true);
                                throw th;
                            }
                        }
                        absoluteBackspaceCount++;
                        applyFormatting(editable, editText, editable.toString(), true);
                    } while (CardNumberFormattingWatcher.isSpaceAt(previous, length - absoluteBackspaceCount));
                    do {
                        // Steps back to the nearest earlier non-space index of the old text; in
                        // the example 4 becomes 3, and the cursor goes to 3 - 1 + 1 = 3.
                        length--;
                    } while (CardNumberFormattingWatcher.isSpaceAt(previous, length));
                    editText.setSelection(Math.min(Math.max(0, length - absoluteBackspaceCount + 1), editText.length()));
                    break;
                case EditMode.OVERFLOW:
                    // Writes back the text from before this edit, dropping the extra digit, and
                    // does not advance the cursor.
                    applyFormatting(editable, editText, previous, false);
                    return;
                default:
                    return;
            }
        }
    }

    private static String patternFor(CardBrand cardBrand, String number) {
        // Input longer than the pattern uses the whole pattern.
        return number.length() > cardBrand.pattern.length() ? cardBrand.pattern : StringUtils.safeSubstring(cardBrand.pattern, 0, number.length());
    }

    private void detachWatcher() {
        editTextRef.get().removeTextChangedListener(this);
    }

    private static boolean isSpaceAt(String text, int index) {
        // An index out of range gives false, which ends the scanning loops at either end of the
        // text.
        return StringUtils.isCharAt(text, ' ', index);
    }

    /**
     * Returns the index just past the first non-space at or after position.
     */
    private static int moveAfterSpaces(int position, String text) {
        // It ends because isSpaceAt is false past the end. Position 4 of "1234 5678" gives 6, and
        // -1 gives 0.
        while (true) {
            boolean isCurrentCharacterSpace = CardNumberFormattingWatcher.isSpaceAt(text, position);
            position++;
            if (!isCurrentCharacterSpace) {
                return position;
            }
        }
    }

    public CardNumberFormattingWatcher(CardInputListener listener, EditText editText) {
        // Both arguments are required; the listener is checked first, and either null throws
        // IllegalArgumentException.
        if (listener == null) {
            throw new IllegalArgumentException("Listener must not be null");
        } else if (editText != null) {
            editTextRef = new WeakReference<>(editText);
            this.listener = listener;
        } else {
            throw new IllegalArgumentException("EditText must not be null");
        }
    }

    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Replacing 3 selected characters with 1 sets INSERT. Typing (count 0) and deleting (after
        // 0) leave the mode at 0.
        editRange = Range.create(start, start + count);
        // 0 leaves the mode to be derived in afterTextChanged
        int mode = 0;
        if (after > 0 && after < count) {
            mode = EditMode.INSERT;
        }
        this.mode = mode;
    }
}
