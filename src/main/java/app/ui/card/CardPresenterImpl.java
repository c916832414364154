/*
 * Drives a card-entry form: it watches text and focus in the card number, expiry and optional CVC
 * fields, validates each through the stored CardView, and moves focus to the next invalid field.
 * Once every field is valid it submits. fieldIds fixes the focus order and focusIndex points into
 * it. The completed flag records that a submit happened, so the next edit can disable the submit
 * button again. The text callbacks use the view without a null check, so it must be attached while
 * they run.
 */
package app.ui.card;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import app.pay.sdk.R;
import app.pay.sdk.PiaConfig;
import app.card.DrawableUtils;
import app.card.StringUtils;
import app.card.validation.CardLengthValidator;
import app.card.validation.CardNumberValidator;
import app.card.validation.ExpiryDateValidator;
import app.card.watcher.CardInputListener;
import app.payment.model.Card;
import app.ui.base.ViewCallback;
import app.pay.sdk.ui.card.CardBrand;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class CardPresenterImpl implements View.OnFocusChangeListener, CardPresenter, CardInputListener {
    /**
     * Reused across buildCard calls; cleared to null when the expiry cannot be parsed.
     */
    protected Card card;
    protected boolean completed = false;
    /**
     * The CVC field takes part in focus order and validation only when isCvcEnabled is true.
     */
    protected int[] fieldIds = DrawableUtils.isCvcEnabled() ? new int[]{R.id.card_number_et, R.id.expiry_date_et, R.id.cvc_et} : new int[]{R.id.card_number_et, R.id.expiry_date_et};
    /**
     * An index into fieldIds, not a view id; 0 is the card number field.
     */
    protected int focusIndex = 0;
    /**
     * Its valid lengths follow the brand detected from the card number.
     */
    protected CardLengthValidator cvcValidator;
    protected CardView view;

    public CardPresenterImpl(CardView cardView) {
        this.view = cardView;
        this.cvcValidator = new CardLengthValidator();
    }

    /**
     * The cast throws ClassCastException for a ViewCallback that is not a CardView.
     */
    public final void attach(ViewCallback viewCallback) {
        this.view = (CardView) viewCallback;
    }

    public final void detach() {
        this.view = null;
    }

    public final void pause() {
    }


    /**
     * Any edit cancels a finished form: submit is disabled only when completed was true, then the
     * flag is cleared. While the number field is current, the brand is detected from the text
     * without spaces and slashes and is shown. Its CVC lengths then replace the validator's, and
     * the CVC error is refreshed against them.
     */
    public final void onTextUpdated(String text) {
        if (this.completed) {
            this.view.setSubmitEnabled(false);
        }
        this.completed = false;
        this.view.setCurrentField(this.fieldIds[this.focusIndex]);
        if (this.fieldIds[this.focusIndex] == R.id.card_number_et) {
            CardBrand brand = CardBrand.fromNumber(StringUtils.stripSpacesAndSlashes(text));
            this.view.showCardType(brand);
            this.cvcValidator.setValidLengths(brand.cvcLengths);
            this.view.refreshCvcError();
        }
    }

    /**
     * Runs when the current field is full. An invalid field is only marked; a valid one moves
     * focus on. Example with three fields and focusIndex 0: the search checks index 1, then 2. If
     * 2 is invalid, focus and focusIndex move there. If both are valid, index 3 wraps to 0, equals
     * focusIndex, and the form submits.
     */
    public final void onMaxLengthReached() {
        int i = this.fieldIds[this.focusIndex];
        boolean isFieldValid = isFieldValid(i);
        this.view.setFieldValid(i, isFieldValid);
        if (isFieldValid) {
            // Find the next invalid field, wrapping around; -1 when every field is valid
            i = this.focusIndex + 1;
            int nextIndex = -1;
            while (true) {
                i %= this.fieldIds.length;
                if (i == this.focusIndex) {
                    break;
                } else if (!isFieldValid(this.fieldIds[i])) {
                    nextIndex = i;
                    break;
                } else {
                    i++;
                }
            }
            i = nextIndex;
            if (i != -1) {
                this.view.focusField(this.fieldIds[i]);
                this.focusIndex = i;
                return;
            }
            // submit is called before completed is set, so the next onTextUpdated disables the
            // button again.
            this.view.submit();
            this.completed = true;
            this.view.setSubmitEnabled(true);
        }
    }

    /**
     * The parameter view is the Android field, not the CardView field. On gaining focus,
     * focusIndex becomes that id's position in fieldIds; an id not in the list leaves it
     * unchanged.
     */
    public final void onFocusChange(View view, boolean hasFocus) {
        int i;
        if (this.view != null) {
            if (hasFocus) {
                i = 0;
                while (true) {
                    if (i >= this.fieldIds.length) {
                        break;
                    }
                    if (this.fieldIds[i] == view.getId()) {
                        this.focusIndex = i;
                    }
                    i++;
                }
                this.view.setFieldFocus((EditText) view, hasFocus);
            }
            boolean isFieldValid = isFieldValid(view.getId());
            // Skipped only for a focused field that is invalid and still empty; every other focus
            // change updates the validity state.
            if (isFieldValid || !hasFocus || !((EditText) view).getText().toString().isEmpty() || !hasFocus) {
                this.view.setFieldValid(view.getId(), isFieldValid);
            }
        }
    }

    /**
     * Returns false for every field while detached, because the text comes from the CardView.
     */
    private boolean isFieldValid(int fieldId) {
        if (this.view == null) {
            return false;
        }
        if (fieldId == R.id.card_number_et) {
            return CardNumberValidator.isValid(this.view.getFieldText(fieldId));
        }
        if (fieldId == R.id.expiry_date_et) {
            return ExpiryDateValidator.isValidExpiry(this.view.getFieldText(fieldId));
        }
        // An unknown id counts as invalid. The CVC is accepted without a length check when
        // isCvcEnabled is false.
        return fieldId == R.id.cvc_et && (!DrawableUtils.isCvcEnabled() || this.cvcValidator.isValidLength(this.view.getFieldText(fieldId)));
    }

    public final GradientDrawable createBackground(boolean hasFocus) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The corner radius defaults to 3 and the fill colour defaults to Color.WHITE (opaque
        // white).
        gradientDrawable.setCornerRadius(PiaConfig.getInstance().getFieldCornerRadius() == null ? 3.0f : PiaConfig.getInstance().getFieldCornerRadius());
        gradientDrawable.setColor(PiaConfig.getInstance().getFieldBackgroundColor() == null ? Color.WHITE : PiaConfig.getInstance().getFieldBackgroundColor());
        if (hasFocus) {
            // A 3-pixel border only when hasFocus is set. The fallback colour needs an attached
            // view for its context.
            gradientDrawable.setStroke(3, PiaConfig.getInstance().getFieldStrokeColor() != null ? PiaConfig.getInstance().getFieldStrokeColor() : ContextCompat.getColor(this.view.getContext(), R.color.pia_gray_tint_color));
        }
        return gradientDrawable;
    }

    /**
     * The border is 3 pixels wide. For a valid field it uses the configured valid colour, else
     * pia_green_dark_color; otherwise it uses the error colour, else pia_red_color. The resource
     * fallbacks need an attached view for their context.
     */
    public final GradientDrawable createFieldBackground(boolean valid, int height) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The default radius is 3. A configured radius replaces it afterwards, capped at half the
        // height.
        gradientDrawable.setCornerRadius(3.0f);
        gradientDrawable.setColor(PiaConfig.getInstance().getFieldBackgroundColor() == null ? Color.WHITE : PiaConfig.getInstance().getFieldBackgroundColor());
        int strokeColor;
        if (valid) {
            if (PiaConfig.getInstance().getValidColor() == null) {
                strokeColor = ContextCompat.getColor(this.view.getContext(), R.color.pia_green_dark_color);
            } else {
                strokeColor = PiaConfig.getInstance().getValidColor();
            }
        } else if (PiaConfig.getInstance().getErrorColor() == null) {
            strokeColor = ContextCompat.getColor(this.view.getContext(), R.color.pia_red_color);
        } else {
            strokeColor = PiaConfig.getInstance().getErrorColor();
        }
        gradientDrawable.setStroke(3, strokeColor);
        if (PiaConfig.getInstance().getFieldCornerRadius() != null) {
            DrawableUtils.setRoundedCorners(gradientDrawable, height, PiaConfig.getInstance().getFieldCornerRadius());
        }
        return gradientDrawable;
    }


    /**
     * Spaces and slashes are removed first, so 12/25 parses as 1225; the security code is stripped
     * only when non-null. Because parsing is lenient, 1325 rolls month 13 over to January of the
     * following year instead of failing. On failure the stored card is cleared and null is
     * returned. Otherwise the same Card instance is updated, so any earlier returned reference
     * sees the new values.
     */
    public final Card buildCard(String pan, String expiryDate, String securityCode) {
        Date date;
        pan = StringUtils.stripSpacesAndSlashes(pan);
        String strippedExpiry = StringUtils.stripSpacesAndSlashes(expiryDate);
        if (securityCode != null) {
            securityCode = StringUtils.stripSpacesAndSlashes(securityCode);
        }
        try {
            // The pattern "MMyy" reads the month and two-digit year, and the parse is lenient. For
            // example, "1225" gives 1 Dec 2025.
            date = new SimpleDateFormat("MMyy").parse(strippedExpiry);
        } catch (ParseException unused) {
            date = null;
        }
        if (date == null) {
            this.card = null;
            return null;
        } else {
            if (this.card == null) {
                this.card = new Card(pan, securityCode, date);
            } else {
                this.card.setPan(pan);
                this.card.setSecurityCode(securityCode);
                this.card.setExpiryDate(date);
            }
            return this.card;
        }
    }

    /**
     * Uses the stored view, so one must be set. The view restores state, binds views, sets up
     * fields and then attaches listeners, in that order.
     */
    public final void onViewCreated(Bundle bundle, View view) {
        this.view.restoreState(bundle);
        this.view.bindViews(view);
        this.view.setupFields();
        this.view.setupListeners();
    }


    /**
     * Does nothing while detached or for a null button; a disabled button is drawn at half
     * opacity.
     */
    public final void setButtonEnabled(Button button, boolean enabled) {
        if (this.view == null) {
            return;
        }
        if (button != null) {
            button.setAlpha(enabled ? 1.0f : 0.5f);
            button.setEnabled(enabled);
        }
    }
}
