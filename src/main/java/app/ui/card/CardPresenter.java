/*
 * Contract for the card-entry presenter. It builds field backgrounds, turns the entered text into
 * a Card, sets up the view and toggles button state, on top of the base attach, pause and detach
 * hooks.
 */
package app.ui.card;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.payment.model.Card;
import app.ui.base.Presenter;

public interface CardPresenter extends Presenter {
    GradientDrawable createBackground(boolean hasFocus);

    GradientDrawable createFieldBackground(boolean valid, int height);

    Card buildCard(String pan, String expiryDate, String securityCode);

    void onViewCreated(Bundle bundle, View view);

    void setButtonEnabled(Button button, boolean enabled);
}
