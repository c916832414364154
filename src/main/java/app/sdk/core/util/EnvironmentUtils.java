package app.sdk.core.util;

import lib.payment.sdk.CheckoutSession;
import lib.payment.sdk.model.data.MerchantInfo;

public final class EnvironmentUtils {

    /**
     * Whether the session's merchant runs in test mode.
     */
    public static boolean isTestMode() {
        MerchantInfo merchantInfo = CheckoutSession.getInstance().getMerchantInfo();
        // With no merchant info in the session yet, this counts as live mode, not test mode.
        return merchantInfo != null && merchantInfo.isTestMode();
    }
}
