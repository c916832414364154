/*
 * Accepts an expiry written as a two-digit month followed by a year offset from 2000, after spaces
 * and slashes are removed. The date passes if it falls in the current year at the current month or
 * later, or in one of the next ten years.
 */
package app.card.validation;

import app.card.StringUtils;

import java.util.Calendar;

public final class ExpiryDateValidator {
    public static boolean isValidExpiry(String cardExpiry) {
        String cleanedExpiry = StringUtils.stripSpacesAndSlashes(cardExpiry);
        // "1/25" strips to "125" and fails here, because the month needs two digits.
        if (!cleanedExpiry.isEmpty() && cleanedExpiry.length() >= 4) {
            try {
                int expiryMonth = Integer.parseInt(StringUtils.safeSubstring(cleanedExpiry, 0, 2));
                if (expiryMonth <= 0 || expiryMonth > 12) {
                    return false;
                }
                int expiryYear = Integer.parseInt(StringUtils.safeSubstring(cleanedExpiry, 2, cleanedExpiry.length())) + 2000;
                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                // Calendar.MONTH counts from 0, which is why the check below compares expiryMonth
                // - 1. If today is month index 2, "03" of this year passes (2 >= 2) and "02"
                // fails.
                int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
                if (!(expiryYear == currentYear && expiryMonth - 1 >= currentMonth) && (expiryYear <= currentYear || expiryYear > currentYear + 10)) {
                    return false;
                }
                return true;
            } catch (NumberFormatException unused) {
            }
        }
        return false;
    }
}
