/*
 * Carries the outcome of submitting card data: a Status, the redirect page HTML with its OK and
 * cancel URLs, and an ErrorInfo. Every field starts null and is filled only through the setters.
 * Nothing here checks that the fields agree with the status.
 */
package app.payment.model;

import lib.payment.sdk.model.error.ErrorInfo;

public class PostCardResponse {

    /**
     * Statuses a response may carry; getStatus returns null until setStatus is called.
     */
    public enum Status {
        SUCCESS,
        THREEDSECURE,
        PAYPAL,
        ERROR
    }

    private Status status;
    private String redirectHtml;
    private String redirectOkUrl;
    private String redirectCancelUrl;
    private ErrorInfo error;

    public ErrorInfo getError() {
        return error;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setRedirectCancelUrl(String redirectCancelUrl) {
        this.redirectCancelUrl = redirectCancelUrl;
    }

    public String getRedirectCancelUrl() {
        return this.redirectCancelUrl;
    }

    public void setRedirectHtml(String redirectHtml) {
        this.redirectHtml = redirectHtml;
    }

    public String getRedirectHtml() {
        return this.redirectHtml;
    }

    public void setRedirectOkUrl(String redirectOkUrl) {
        this.redirectOkUrl = redirectOkUrl;
    }

    public String getRedirectOkUrl() {
        return this.redirectOkUrl;
    }

    public Status getStatus() {
        return this.status;
    }

    /**
     * Prints every field, including the raw redirect HTML and URLs, with unset fields shown as
     * null.
     */
    public String toString() {
        return "PostCardDataResponse{" +
                "status='" + this.status + '\'' +
                ", redirectHtml='" + this.redirectHtml + '\'' +
                ", redirectOkUrl='" + this.redirectOkUrl + '\'' +
                ", redirectCancelUrl='" + this.redirectCancelUrl + '\'' +
                ", error='" + this.error + '\'' +
                '}';
    }
}
