/*
 * Styles a button from the PiaConfig singleton when it is inflated with XML attributes. It sets
 * the text colour and a bold button font, and builds a background that is either a rounded
 * rectangle from the configured corner radius or the XML default drawable. That background is
 * tinted with the configured colour or a blue colour resource. The one- and three-argument
 * constructors skip all of this styling.
 */
package eu.quamera.pia.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import app.pay.sdk.R;
import app.pay.sdk.PiaConfig;

public class PiaButton extends AppCompatButton {

    public PiaButton(Context context) {
        super(context);
    }

    public PiaButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PiaButton, 0, 0);

        // When true, only the text colour falls back to the XML colour; font and background still
        // follow the config.
        boolean useDefaultOnly = typedArray.getBoolean(R.styleable.PiaButton_use_default_only, false);

        int textColor = PiaConfig.getInstance().getButtonTextColor() != null && !useDefaultOnly ?
                PiaConfig.getInstance().getButtonTextColor() :
                ContextCompat.getColor(getContext(), typedArray.getResourceId(R.styleable.PiaButton_default_value_color, 0));

        setTextColor(textColor);
        if (PiaConfig.getInstance().getButtonFont() != null) {
            setTypeface(PiaConfig.getInstance().getButtonFont(), Typeface.BOLD);
        }

        Drawable backgroundDrawable;

        if (PiaConfig.getInstance().getButtonCornerRadius() != null) {
            ShapeDrawable shape = new ShapeDrawable();
            float r = PiaConfig.getInstance().getButtonCornerRadius();
            // Eight values give x/y radius pairs for the four corners, all equal to r; the null
            // inset and inner radii make a filled shape.
            shape.setShape(new RoundRectShape(new float[]{r, r, r, r, r, r, r, r}, null, null));
            backgroundDrawable = shape;
        } else {
            backgroundDrawable = typedArray.getDrawable(R.styleable.PiaButton_default_value_drawable);
        }
        // Recycled only after the last read of the attributes on the line above.
        typedArray.recycle();

        int tintColor = PiaConfig.getInstance().getButtonBackgroundColor() != null ? PiaConfig.getInstance().getButtonBackgroundColor() :
                getContext().getResources().getColor(R.color.pia_custom_blue_color);

        // SRC_IN keeps the drawable's shape and alpha but replaces its colours, so the background
        // shows as a solid tintColor in its own outline.
        backgroundDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        setBackground(backgroundDrawable);
    }

    public PiaButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
