package app.pay.sdk.ui.card;

import androidx.annotation.DrawableRes;

import app.pay.sdk.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Card schemes the SDK accepts, told apart by the number's prefix. A masked number (as a token
 * provider gives it) works too, as long as its first digits are shown.
 */
public enum CardBrand {
    /**
     * The prefixes do not overlap, so a number matches at most one brand. Each is anchored with ^,
     * so only the start of the number counts.
     */
    VISA("^4", "XXXX XXXX XXXX XXXX XXX", Arrays.asList(13, 16, 19), new int[]{3},
            R.drawable.pia_ic_visa, "CVV"),
    /**
     * Either "51" to "55" or "22" to "27". For example, "2221..." matches but "2100..." does not.
     */
    MASTERCARD("^(5[1-5]|2[2-7])", "XXXX XXXX XXXX XXXX", Collections.singletonList(16), new int[]{3},
            R.drawable.pia_ic_mastercard, "CVC"),
    AMERICAN_EXPRESS("^3[47]", "XXXX XXXXXX XXXXX", Collections.singletonList(15), new int[]{4},
            R.drawable.pia_ic_amex, "CID"),
    DINERS("^3(0[0-5]|[689])", "XXXX XXXXXX XXXX", Collections.singletonList(14), new int[]{3},
            R.drawable.pia_ic_diners, "CVV"),
    /**
     * This is the catch-all and has no prefix. fromNumber never matches it but returns it when
     * nothing else matches, null included. It accepts security codes of 3 or 4 digits.
     */
    NOT_SUPPORTED_CREDIT_CARD(null, "XXXX XXXX XXXX XXXX XXX", Collections.<Integer>emptyList(),
            new int[]{3, 4}, R.drawable.pia_ic_card_generic, null);

    private static final String GENERIC_CVC_LABEL = "CVC/CVV";

    private final Pattern prefix;
    /**
     * Digit groups, "X" a digit and " " a separator.
     */
    public final String pattern;
    public final List<Integer> validLengthList;
    public final int[] cvcLengths;
    @DrawableRes
    public final int iconRes;
    private final String cvcLabel;

    CardBrand(String prefix, String pattern, List<Integer> validLengthList, int[] cvcLengths,
              int iconRes, String cvcLabel) {
        this.prefix = prefix == null ? null : Pattern.compile(prefix);
        this.pattern = pattern;
        this.validLengthList = validLengthList;
        this.cvcLengths = cvcLengths;
        this.iconRes = iconRes;
        this.cvcLabel = cvcLabel;
    }

    public static CardBrand fromNumber(String number) {
        if (number != null) {
            for (CardBrand brand : values()) {
                // find() with the ^ anchor tests only the leading digits, so a masked tail still
                // resolves. A number that starts with mask characters gives
                // NOT_SUPPORTED_CREDIT_CARD.
                if (brand.prefix != null && brand.prefix.matcher(number).find()) {
                    return brand;
                }
            }
        }
        return NOT_SUPPORTED_CREDIT_CARD;
    }

    /**
     * The longest card number of the brand; an unsupported one is bounded by the pattern.
     */
    public int getMaxLength() {
        if (validLengthList.isEmpty()) {
            // For the unsupported brand, "XXXX XXXX XXXX XXXX XXX" without its spaces gives 19.
            return pattern.replace(" ", "").length();
        }
        // Gives 19 for VISA and 15 for AMERICAN_EXPRESS.
        return Collections.max(validLengthList);
    }

    /**
     * The longest security code of the brand.
     */
    public int getCvcLength() {
        // NOT_SUPPORTED_CREDIT_CARD gives 4, the longer of its two lengths.
        int max = 0;
        for (int length : cvcLengths) {
            max = Math.max(max, length);
        }
        return max;
    }

    /**
     * The security code's name for the label; null or unsupported gives the generic one.
     */
    public static String getDisplayName(CardBrand brand) {
        return brand == null || brand.cvcLabel == null ? GENERIC_CVC_LABEL : brand.cvcLabel;
    }
}
