/*
 * Holds the CVC screen's logic for a CvcView: it derives the accepted CVC lengths from the card
 * brand, checks typed input against them, classifies the card's expiry and builds field
 * backgrounds from PiaConfig. The view calls initialize, which leads to setCardInfo, before any
 * input arrives. After that, the CardInputListener callbacks update the shared valid flag, which
 * refreshPayEnabled and the pay button state read back. detach clears the view, after which
 * setButtonEnabled does nothing until attach supplies a new one.
 */
package app.card.cvc;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import app.pay.sdk.PiaConfig;
import app.pay.sdk.R;
import app.pay.sdk.data.card.TokenizedCard;
import app.ui.base.ViewCallback;
import app.pay.sdk.ui.card.CardBrand;
import app.card.DrawableUtils;
import app.card.validation.CardLengthValidator;
import app.card.watcher.CardInputListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Class that controls the behavior of the card CVC screen based on MVP pattern.
 */
public final class CvcPresenterImpl implements CvcPresenter, CardInputListener {

    /**
     * The validator used in this presenter to validate the CVV's length.
     */
    protected CardLengthValidator validator;

    /**
     * Interface used to communicate with view.
     */
    protected CvcView view;

    /**
     * The card info containing the card data.
     */
    protected TokenizedCard cardInfo;

    /**
     * The last cached input.
     */
    protected String cachedInput;

    /**
     * True if is a valid input.
     */
    protected boolean valid = false;

    /**
     * Creates a new instance of this presenter.
     *
     * @param v The view controlled by this presenter.
     */
    public CvcPresenterImpl(final CvcView v) {
        view = v;
        validator = new CardLengthValidator();
    }

    @Override
    public GradientDrawable createFieldBackground(final boolean hasFocus) {

        GradientDrawable shape = new GradientDrawable();
        // Unset config values fall back to a 3 px corner radius and a white fill; the 3 px stroke
        // is added only for a focused field.
        shape.setCornerRadius(PiaConfig.getInstance().getFieldCornerRadius() == null
                ? 3 : PiaConfig.getInstance().getFieldCornerRadius());
        shape.setColor(PiaConfig.getInstance().getFieldBackgroundColor() == null ? Color.WHITE
                : PiaConfig.getInstance().getFieldBackgroundColor());

        if (hasFocus) {
            shape.setStroke(3, (PiaConfig.getInstance().getFieldStrokeColor() != null)
                    ? PiaConfig.getInstance().getFieldStrokeColor() :
                    ContextCompat.getColor(view.getContext(), R.color.pia_gray_tint_color));

        }

        return shape;
    }

    @Override
    public GradientDrawable createErrorBackground(final boolean cvcValid, final int height) {

        GradientDrawable shape = new GradientDrawable();
        // The 3 px radius is a base; a configured radius is applied afterwards through
        // DrawableUtils together with the view height.
        shape.setCornerRadius(3);
        shape.setColor(PiaConfig.getInstance().getFieldBackgroundColor() == null ? Color.WHITE
                : PiaConfig.getInstance().getFieldBackgroundColor());

        // A valid CVC takes the configured valid color or the dark green resource; an invalid one
        // takes the configured error color or the red resource.
        final int strokeColor = cvcValid
                ? PiaConfig.getInstance().getValidColor() == null
                ? ContextCompat.getColor(view.getContext(), R.color.pia_green_dark_color)
                : PiaConfig.getInstance().getValidColor()
                : PiaConfig.getInstance().getErrorColor() == null
                ? ContextCompat.getColor(view.getContext(), R.color.pia_red_color)
                : PiaConfig.getInstance().getErrorColor();

        shape.setStroke(3, strokeColor);

        if (PiaConfig.getInstance().getFieldCornerRadius() != null) {
            DrawableUtils.setRoundedCorners(shape, height,
                    PiaConfig.getInstance().getFieldCornerRadius());
        }

        return shape;
    }

    @Override
    public void refreshPayEnabled() {

        view.showCvcValidity(valid);
    }

    @Override
    public void initialize(final Bundle bundle, final View viewRoot) {
        // Order matters: readArguments sets the card on this presenter before bindViews, which
        // reads getExpiryState and the brand-based validator.
        view.readArguments(bundle);
        view.bindViews(viewRoot);
        view.onPaymentCancelled();
    }

    @Override
    public void setButtonEnabled(final Button payButton, final boolean enabled) {

        // After detach the view is null and the call is ignored; a disabled button is also drawn
        // at half opacity.
        if (view == null) {
            return;
        }

        if (payButton != null) {
            payButton.setAlpha(enabled ? 1f : 0.5f);
            payButton.setEnabled(enabled);
        }
    }

    @Override
    public void setCardInfo(final TokenizedCard cardInfo) {
        this.cardInfo = cardInfo;

        // Obtain the CardBrand based on the card number.
        final CardBrand cb = CardBrand.fromNumber(cardInfo.getCardNumber());

        // The brand's CVC lengths become the only lengths the validator accepts.
        validator.setValidLengths(cb.cvcLengths);
    }

    @Override
    public void onTextUpdated(final String s) {
        // Check if inserted length is valid.
        valid = validator.isValidLength(s);
        // Every edit resets the field to its plain background and sets the pay button from the new
        // result, so shortening a valid entry disables payment again.
        view.resetCvcField();
        view.setPayEnabled(valid);
    }

    @Override
    public int getExpiryState() {
        if (cardInfo == null || cardInfo.getExpiryDate() == null) {
            return CvcFragment.ExpiryState.EXPIRED;
        }

        // Expiry strings are read as a two-digit month and year, so parsing lands on the first day
        // of that month.
        final SimpleDateFormat formatter = new SimpleDateFormat("MM/yy",
                Locale.getDefault());

        try {
            final Date dateExpiration = formatter
                    .parse(cardInfo.getExpiryDate());

            final Calendar cal = Calendar.getInstance();
            cal.setTime(dateExpiration);
            // Moving to the month's last day at its final hour keeps the card usable through that
            // month, with the end time at 23:00 of that day.
            cal.set(Calendar.DAY_OF_MONTH,
                    cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            cal.set(Calendar.HOUR_OF_DAY,
                    cal.getActualMaximum(Calendar.HOUR_OF_DAY));

            final long diff = cal.getTimeInMillis()
                    - Calendar.getInstance().getTimeInMillis();
            // Days are fractional: 0.5 days left gives EXPIRING_SOON, exactly 60.0 still gives
            // EXPIRING_SOON, 60.1 gives VALID, and 0 or less gives EXPIRED.
            final double daysBetween = diff / (1000.0 * 60 * 60 * 24);

            if (daysBetween <= 0) {
                return CvcFragment.ExpiryState.EXPIRED;
            } else if (daysBetween <= 60) {
                return CvcFragment.ExpiryState.EXPIRING_SOON;
            }

            return CvcFragment.ExpiryState.VALID;

        } catch (final ParseException exception) {
            exception.printStackTrace();
        }

        // An unparseable date falls through to EXPIRED, matching the null case above.
        return CvcFragment.ExpiryState.EXPIRED;
    }

    @Override
    public String rememberInput(final String s) {
        cachedInput = s;
        return s;
    }

    @Override
    public void onMaxLengthReached() {
        // Check if inserted length is valid.
        valid = validator.isValidLength(view.getCvc());

        if (valid) {
            // The keyboard closes only for a valid full-length entry; in both cases the field then
            // gets its valid or error stroke.
            view.hideKeyboard();
        }
        view.showCvcValidity(valid);
        view.setPayEnabled(valid);
    }

    @Override
    public void pause() {
        // Not implemented
    }

    @Override
    public void detach() {
        // Cleared so that setButtonEnabled stops touching the view until attach sets a new one.
        view = null;
    }

    @Override
    public void attach(final ViewCallback viewCallback) {
        view = (CvcView) viewCallback;
    }
}
