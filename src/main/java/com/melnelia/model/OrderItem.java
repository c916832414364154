package com.melnelia.model;

/**
 * One past order as the order-history response lists it.
 */
public class OrderItem {
    String amount, creationDate, currency, orderId, paymentMethod;

    /**
     * The item id, item type and transaction detail are accepted but not kept: no screen shows them.
     */
    public OrderItem(String amount, String creationDate, String currency, String itemId, String itemType, String orderId, String paymentMethod, String transactionDetail) {
        // The arguments are positional strings: swapping two of them still compiles but shows the
        // wrong fields.
        this.amount = amount;
        this.creationDate = creationDate;
        this.currency = currency;
        this.orderId = orderId;
        this.paymentMethod = paymentMethod;
    }

    /**
     * The order id, shown as the transaction id.
     */
    public String getTransactionId() {
        return orderId;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * The order's creation date as the server sent it.
     */
    public String getDateTime() {
        return creationDate;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }
}
