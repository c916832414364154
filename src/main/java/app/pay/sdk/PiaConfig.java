/*
 * Holds the payment screens' appearance settings in one process-wide object, which the merchant
 * app fills through setters before it opens a screen. Readers such as LocaleHelper.wrap query the
 * same instance through getInstance. Each style property is a nullable wrapper or reference, so an
 * unset value stays null until a setter supplies one, and setting null again returns it to the
 * unset state. The two save-card flags are primitives, so they start false instead. Values last
 * for the life of the process, so a later screen sees whatever an earlier caller left set.
 */
package app.pay.sdk;

import android.graphics.Typeface;

import java.util.Locale;

/**
 * The SDK's look, set by the merchant app before it starts a payment screen. Every property is
 * nullable: null means "use the SDK's default".
 */
public final class PiaConfig {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no locking
     * to create it.
     */
    private static final PiaConfig INSTANCE = new PiaConfig();
    /**
     * Integer rather than int, so that null can stand for not set; the same holds for every
     * Integer property below.
     */
    private Integer accentColor;
    private Integer buttonBackgroundColor;
    /**
     * The radius is kept exactly as set; no unit conversion happens here.
     */
    private Integer buttonCornerRadius;
    /**
     * A null Typeface is the unset state for all three font properties.
     */
    private Typeface buttonFont;
    private Integer buttonTextColor;
    private String cardHeaderText;
    private Integer errorColor;
    private Integer fieldBackgroundColor;
    private Integer fieldCornerRadius;
    private Typeface fieldFont;
    private Integer fieldHintColor;
    private Integer fieldStrokeColor;
    private Integer fieldTextColor;
    /**
     * LocaleHelper.wrap returns its context unchanged while this is null, and otherwise builds a
     * configuration context in this locale. A context wrapped earlier keeps the locale it was
     * built with.
     */
    private Locale locale;
    private Integer marginBottom;
    private Integer marginLeft;
    private Integer marginRight;
    private Integer secCodeBackgroundTint;
    private Integer textColor;
    private Typeface textFont;
    private Integer thumbColor;
    private Integer toolbarBackgroundColor;
    private Integer toolbarTitleColor;
    private Integer trackCheckedColor;
    private Integer trackUncheckedColor;
    private Integer validColor;
    /**
     * Primitive, so unlike the style fields it has no unset state and reads false until set to
     * true.
     */
    private boolean saveCardChecked;
    private boolean saveCardHidden;

    /**
     * Private, so the shared instance is the only one and callers cannot build a separate config.
     */
    private PiaConfig() {
    }

    /**
     * Returns the same object on every call, so a setter called on it anywhere changes what every
     * later reader gets.
     */
    public static PiaConfig getInstance() {
        return INSTANCE;
    }

    public Integer getAccentColor() {
        return accentColor;
    }

    public void setAccentColor(Integer accentColor) {
        this.accentColor = accentColor;
    }

    public Integer getButtonBackgroundColor() {
        return buttonBackgroundColor;
    }

    public void setButtonBackgroundColor(Integer buttonBackgroundColor) {
        this.buttonBackgroundColor = buttonBackgroundColor;
    }

    public Integer getButtonCornerRadius() {
        return buttonCornerRadius;
    }

    public void setButtonCornerRadius(Integer buttonCornerRadius) {
        this.buttonCornerRadius = buttonCornerRadius;
    }

    public Typeface getButtonFont() {
        return buttonFont;
    }

    public void setButtonFont(Typeface buttonFont) {
        this.buttonFont = buttonFont;
    }

    public Integer getButtonTextColor() {
        return buttonTextColor;
    }

    public void setButtonTextColor(Integer buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    public String getCardHeaderText() {
        return cardHeaderText;
    }

    /**
     * Stored as given; an empty string stays empty and is not turned back into null.
     */
    public void setCardHeaderText(String cardHeaderText) {
        this.cardHeaderText = cardHeaderText;
    }

    public Integer getErrorColor() {
        return errorColor;
    }

    public void setErrorColor(Integer errorColor) {
        this.errorColor = errorColor;
    }

    public Integer getFieldBackgroundColor() {
        return fieldBackgroundColor;
    }

    public void setFieldBackgroundColor(Integer fieldBackgroundColor) {
        this.fieldBackgroundColor = fieldBackgroundColor;
    }

    public Integer getFieldCornerRadius() {
        return fieldCornerRadius;
    }

    public void setFieldCornerRadius(Integer fieldCornerRadius) {
        this.fieldCornerRadius = fieldCornerRadius;
    }

    public Typeface getFieldFont() {
        return fieldFont;
    }

    public void setFieldFont(Typeface fieldFont) {
        this.fieldFont = fieldFont;
    }

    public Integer getFieldHintColor() {
        return fieldHintColor;
    }

    public void setFieldHintColor(Integer fieldHintColor) {
        this.fieldHintColor = fieldHintColor;
    }

    public Integer getFieldStrokeColor() {
        return fieldStrokeColor;
    }

    public void setFieldStrokeColor(Integer fieldStrokeColor) {
        this.fieldStrokeColor = fieldStrokeColor;
    }

    public Integer getFieldTextColor() {
        return fieldTextColor;
    }

    public void setFieldTextColor(Integer fieldTextColor) {
        this.fieldTextColor = fieldTextColor;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Affects only contexts wrapped after the call; pass null to let wrap leave contexts in their
     * own configuration.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public Integer getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(Integer marginBottom) {
        this.marginBottom = marginBottom;
    }

    public Integer getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(Integer marginLeft) {
        this.marginLeft = marginLeft;
    }

    public Integer getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(Integer marginRight) {
        this.marginRight = marginRight;
    }

    public Integer getSecCodeBackgroundTint() {
        return secCodeBackgroundTint;
    }

    public void setSecCodeBackgroundTint(Integer secCodeBackgroundTint) {
        this.secCodeBackgroundTint = secCodeBackgroundTint;
    }

    public Integer getTextColor() {
        return textColor;
    }

    public void setTextColor(Integer textColor) {
        this.textColor = textColor;
    }

    public Typeface getTextFont() {
        return textFont;
    }

    public void setTextFont(Typeface textFont) {
        this.textFont = textFont;
    }

    public Integer getThumbColor() {
        return thumbColor;
    }

    public void setThumbColor(Integer thumbColor) {
        this.thumbColor = thumbColor;
    }

    public Integer getToolbarBackgroundColor() {
        return toolbarBackgroundColor;
    }

    public void setToolbarBackgroundColor(Integer toolbarBackgroundColor) {
        this.toolbarBackgroundColor = toolbarBackgroundColor;
    }

    public Integer getToolbarTitleColor() {
        return toolbarTitleColor;
    }

    public void setToolbarTitleColor(Integer toolbarTitleColor) {
        this.toolbarTitleColor = toolbarTitleColor;
    }

    public Integer getTrackCheckedColor() {
        return trackCheckedColor;
    }

    public void setTrackCheckedColor(Integer trackCheckedColor) {
        this.trackCheckedColor = trackCheckedColor;
    }

    public Integer getTrackUncheckedColor() {
        return trackUncheckedColor;
    }

    public void setTrackUncheckedColor(Integer trackUncheckedColor) {
        this.trackUncheckedColor = trackUncheckedColor;
    }

    public Integer getValidColor() {
        return validColor;
    }

    public void setValidColor(Integer validColor) {
        this.validColor = validColor;
    }

    public boolean isSaveCardChecked() {
        return saveCardChecked;
    }

    public void setSaveCardChecked(boolean saveCardChecked) {
        this.saveCardChecked = saveCardChecked;
    }

    public boolean isSaveCardHidden() {
        return saveCardHidden;
    }

    /**
     * Stored as given with no link to saveCardChecked; the two flags keep their values
     * independently.
     */
    public void setSaveCardHidden(boolean saveCardHidden) {
        this.saveCardHidden = saveCardHidden;
    }
}
