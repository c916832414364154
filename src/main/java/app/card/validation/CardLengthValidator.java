/*
 * Checks a CVC against a set of allowed lengths after spaces and slashes are removed. The lengths
 * start as the unsupported brand's cvcLengths until setValidLengths replaces them.
 */
package app.card.validation;

import app.pay.sdk.ui.card.CardBrand;
import app.card.StringUtils;

public final class CardLengthValidator {
    protected int[] validLengths = CardBrand.NOT_SUPPORTED_CREDIT_CARD.cvcLengths;

    public final void setValidLengths(int[] lengths) {
        validLengths = lengths;
    }

    public final boolean isValidLength(String cvc) {
        String cleanedCvc = StringUtils.stripSpacesAndSlashes(cvc);
        // Empty input fails, even if 0 is an allowed length.
        if (cleanedCvc.isEmpty()) {
            return false;
        }
        for (int validLength : validLengths) {
            if (validLength == cleanedCvc.length()) {
                return true;
            }
        }
        return false;
    }
}
