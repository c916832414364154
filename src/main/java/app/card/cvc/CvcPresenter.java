package app.card.cvc;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.pay.sdk.data.card.TokenizedCard;
import app.ui.base.Presenter;

/**
 * CVC screen presenter.
 */
public interface CvcPresenter extends Presenter {

    /**
     * Creates a drawable based on the configuration.
     *
     * @param hasFocus Indicate the field has focus to process.
     * @return The drawable created.
     */
    GradientDrawable createFieldBackground(boolean hasFocus);

    /**
     * Creates a drawable based on the configuration.
     *
     * @param cvcValid The validity result used to change the shape stroke.
     * @param height   The view height to apply the rounded corners.
     * @return The drawable created.
     */
    GradientDrawable createErrorBackground(boolean cvcValid, int height);

    /**
     * Shows the validity of the current CVC input.
     */
    void refreshPayEnabled();

    /**
     * Initializes the view with this presenter.
     *
     * @param bundle   The bundle with saved data.
     * @param viewRoot The root of the view that should be manipulated.
     */
    void initialize(Bundle bundle, View viewRoot);

    /**
     * Changes the pay button state.
     *
     * @param payButton The pay button.
     * @param enabled   The state to set.
     */
    void setButtonEnabled(Button payButton, boolean enabled);

    /**
     * Sets the tokenized card data.
     *
     * @param cardInfo The tokenized to pay with.
     */
    void setCardInfo(TokenizedCard cardInfo);

    /**
     * Gets the expiry state of the card used in this operation.
     *
     * @return One of the ExpiryState values.
     */
    int getExpiryState();

    /**
     * Stores the given input and returns it.
     *
     * @param s The string entered.
     * @return The string entered.
     */
    String rememberInput(String s);
}
