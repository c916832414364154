package lib.payment.sdk.model.error;

/**
 * Why a payment did not complete.
 */
public enum ErrorCode {
    WALLET_APP_NOT_FOUND,
    VIPPS_ERROR,
    SWISH_ERROR,
    REQUEST_FAILED,
    TERMINAL_VALIDATION_ERROR,
    GENERIC_ERROR;

    /**
     * The code a page or the backend names, case and separators aside; any other gives
     * GENERIC_ERROR.
     */
    public static ErrorCode fromCode(String code) {
        if (code != null) {
            // Strips underscores, whitespace and hyphens, so "wallet-app not found" matches
            // WALLET_APP_NOT_FOUND.
            String wanted = code.replaceAll("[_\\s-]", "");
            for (ErrorCode errorCode : values()) {
                if (errorCode.name().replace("_", "").equalsIgnoreCase(wanted)) {
                    return errorCode;
                }
            }
        }
        // A null or unmatched code ends here.
        return GENERIC_ERROR;
    }
}
