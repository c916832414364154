/*
 * Enumerates payment options, each given an integer code from 0 to 4.
 */
package app.card;

public enum PaymentOption {
    SAVE_CARD(0),
    PAY_WITH_TOKEN_CARD(1),
    PAY_WITH_NEW_CARD(2),
    PAY_WITH_VIPPS(3),
    PAY_WITH_SWISH(4);

    PaymentOption(int code) {
    }
}
