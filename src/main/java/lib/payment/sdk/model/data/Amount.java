package lib.payment.sdk.model.data;

import java.math.BigDecimal;

/**
 * What the payment is for: the total and its ISO currency code.
 */
public class Amount {
    /**
     * BigDecimal keeps the exact decimal places of a total such as 49.00.
     */
    private final BigDecimal total;
    private final String currencyCode;

    public Amount(BigDecimal total, String currencyCode) {
        this.total = total;
        this.currencyCode = currencyCode;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
