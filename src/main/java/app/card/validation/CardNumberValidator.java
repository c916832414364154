/*
 * Validates a card number in stages after spaces and slashes are stripped. CardBrand.fromNumber
 * must find a supported brand, the brand's validLengthList must hold the digit count, and the
 * number must pass the Luhn checksum. A non-digit character makes parseInt throw inside the
 * checksum, and isValid then returns false.
 */
package app.card.validation;

import android.util.Log;

import app.pay.sdk.ui.card.CardBrand;
import app.card.StringUtils;

import java.util.Iterator;

public class CardNumberValidator {

    private static String TAG = CardNumberValidator.class.getSimpleName();

    public static boolean isValid(String number) {
        String cleanedNumber = StringUtils.stripSpacesAndSlashes(number);
        if (cleanedNumber.isEmpty()) {
            return false;
        }
        CardBrand detectedBrand = CardBrand.fromNumber(cleanedNumber);
        if (detectedBrand == CardBrand.NOT_SUPPORTED_CREDIT_CARD) {
            return false;
        }
        int numberLength = cleanedNumber.length();
        boolean lengthMatches = false;
        // Linear scan of the brand's allowed lengths that stops at the first match.
        Iterator it = detectedBrand.validLengthList.iterator();
        while (true) {
            if (it.hasNext()) {
                if (numberLength == ((Integer) it.next()).intValue()) {
                    lengthMatches = true;
                    break;
                }
            } else {
                break;
            }
        }
        if (!lengthMatches || !passesLuhn(cleanedNumber)) {
            return false;
        }
        return true;
    }

    private static boolean passesLuhn(String number) {
        try {
            int sum = 0;
            boolean alternate = false;
            // Walks from the rightmost digit and doubles every second one; for a doubled value of
            // 10 to 18, n % 10 + 1 equals its digit sum, e.g. 7 gives 14, then 4 + 1 = 5.
            for (int i = number.length() - 1; i >= 0; i--) {
                int n = Integer.parseInt(StringUtils.safeSubstring(number, i, i + 1));
                if (alternate) {
                    n *= 2;
                    if (n > 9) {
                        n = (n % 10) + 1;
                    }
                }
                sum += n;
                alternate = !alternate;
            }
            // Example: 79927398713 sums to 70, so it passes.
            return sum % 10 == 0;
        } catch (NumberFormatException e) {
            Log.e(TAG, "validate: ", e);
            return false;
        }
    }
}
