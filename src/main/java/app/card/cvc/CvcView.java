package app.card.cvc;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.ui.base.ViewCallback;

/**
 * View interface of the CVC screen.
 */
public interface CvcView extends ViewCallback {

    /**
     * On Payment cancelled.
     */
    void onPaymentCancelled();

    /**
     * Reads the arguments to this fragment using the provided bundle.
     *
     * @param args The arguments to parse.
     */
    void readArguments(Bundle args);

    /**
     * Binds the fields and initializes them.
     *
     * @param root The root of the view that contains the fields. Must be inflated already.
     */
    void bindViews(View root);

    /**
     * Shows the cvc validity.
     *
     * @param cvcValid True if cvc is valid.
     */
    void showCvcValidity(boolean cvcValid);

    /**
     * Clears the card CVC field state.
     */
    void resetCvcField();

    /**
     * Sets the pay button state to enabled or disabled.
     *
     * @param enable State to set.
     */
    void setPayEnabled(boolean enable);

    /**
     * Gets the inserted cvv.
     *
     * @return The CVV inserted.
     */
    String getCvc();

    /**
     * Calls on base to hide keyboard.
     */
    void hideKeyboard();

    /**
     * Gets the context for this view.
     *
     * @return The current context for this view.
     */
    Context getContext();
}
