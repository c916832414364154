/*
 * View side of the card form that the presenter drives: field text and validity by view id, focus
 * moves, brand display, submit and state restore.
 */
package app.ui.card;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.ui.base.ViewCallback;
import app.pay.sdk.ui.card.CardBrand;

public interface CardView extends ViewCallback {
    void bindViews(View view);

    void setSubmitEnabled(boolean enabled);

    /**
     * Supplies the context used to resolve the default colour resources.
     */
    Context getContext();

    void setCurrentField(int fieldId);

    void focusField(int fieldId);

    void submit();

    void showCardType(CardBrand cardBrand);

    void setupFields();

    void setupListeners();

    String getFieldText(int fieldId);

    void setFieldFocus(EditText editText, boolean hasFocus);

    void setFieldValid(int fieldId, boolean valid);

    void refreshCvcError();

    void restoreState(Bundle bundle);
}
