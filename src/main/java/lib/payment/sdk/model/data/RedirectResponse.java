package lib.payment.sdk.model.data;

/**
 * The merchant backend's answer to a registration: the transaction and the URL the user is sent to.
 */
public class RedirectResponse {
    /**
     * There are no setters, so the getters return null unless something fills these fields
     * reflectively.
     */
    private String transactionId;
    private String url;

    public String getTransactionId() {
        return transactionId;
    }

    public String getUrl() {
        return url;
    }
}
