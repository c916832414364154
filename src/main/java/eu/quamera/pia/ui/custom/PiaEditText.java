/*
 * Styles an edit field from the PiaConfig singleton when it is inflated with XML attributes. It
 * sets text colour, a bold field font and an optional hint colour. The background reuses the
 * current GradientDrawable, or a new one if there is none, fills it with the configured colour or
 * white, and gives it a 3 px gray stroke. Corners are rounded through DrawableUtils when a radius
 * is configured, and otherwise get a 3 px radius. The other constructors leave the theme styling
 * alone.
 */
package eu.quamera.pia.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import app.pay.sdk.R;
import app.pay.sdk.PiaConfig;
import app.card.DrawableUtils;

public class PiaEditText extends AppCompatEditText {

    public PiaEditText(Context context) {
        super(context);
    }

    public PiaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PiaEditText, 0, 0);

        // When true, only the text colour ignores the configured field colour.
        boolean useDefaultOnly = typedArray.getBoolean(R.styleable.PiaEditText_use_default_only, false);

        int textColor = PiaConfig.getInstance().getFieldTextColor() != null && !useDefaultOnly ?
                PiaConfig.getInstance().getFieldTextColor() :
                ContextCompat.getColor(getContext(), typedArray.getResourceId(R.styleable.PiaEditText_default_value_color, 0));
        typedArray.recycle();

        setTextColor(textColor);
        if (PiaConfig.getInstance().getFieldFont() != null) {
            setTypeface(PiaConfig.getInstance().getFieldFont(), Typeface.BOLD);
        }
        GradientDrawable backgroundDrawable = (GradientDrawable) getBackground();

        if (backgroundDrawable == null) {
            backgroundDrawable = new GradientDrawable();
        }

        if (PiaConfig.getInstance().getFieldBackgroundColor() != null) {
            // This radius is set again further down on either branch, so the later corner setting
            // is the one that stays.
            backgroundDrawable.setCornerRadius(3f);
            backgroundDrawable.setColor(PiaConfig.getInstance().getFieldBackgroundColor());

            setBackground(backgroundDrawable);
        } else {
            // Here the drawable only becomes the background at the shared setBackground call
            // below.
            backgroundDrawable.setColor(ContextCompat.getColor(getContext(), R.color.pia_white_color));
        }

        backgroundDrawable.setStroke(3, ContextCompat.getColor(getContext(), R.color.pia_gray_tint_color));

        if (PiaConfig.getInstance().getFieldCornerRadius() != null) {
            // Measures with unspecified specs so getMeasuredHeight has a value before layout, and
            // that height goes to DrawableUtils together with the configured radius.
            measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            DrawableUtils.setRoundedCorners(backgroundDrawable, getMeasuredHeight(), PiaConfig.getInstance().getFieldCornerRadius());
        } else {
            backgroundDrawable.setCornerRadius(3f);
        }

        setBackground(backgroundDrawable);

        // Without a configured hint colour, the theme's hint colour stays.
        if (PiaConfig.getInstance().getFieldHintColor() != null) {
            setHintTextColor(PiaConfig.getInstance().getFieldHintColor());
        }
    }

    public PiaEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
