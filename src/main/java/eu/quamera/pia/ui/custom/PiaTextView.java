/*
 * Applies the PiaConfig text colour and font to a text view built with XML attributes; the
 * context-only constructor keeps the theme defaults. Attributes choose bold or normal style, can
 * opt out of the configured colour, and name the fallback colour resource.
 */
package eu.quamera.pia.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.pay.sdk.R;
import app.pay.sdk.PiaConfig;

public class PiaTextView extends AppCompatTextView {

    public PiaTextView(Context context) {
        super(context);
    }

    public PiaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passes 0 so no default style attribute is used when resolving the attributes.
        applyAttributes(attrs, 0);
    }

    public PiaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyAttributes(attrs, defStyleAttr);
    }

    private void applyAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PiaTextView, defStyleAttr, 0);

        boolean useDefaultOnly = typedArray.getBoolean(R.styleable.PiaTextView_use_default_only, false);
        // The bold choice takes effect only when a text font is configured, since setTypeface runs
        // only in that case.
        int typeFace = typedArray.getBoolean(R.styleable.PiaTextView_is_font_bold, false) ? Typeface.BOLD : Typeface.NORMAL;
        int textColor = PiaConfig.getInstance().getTextColor() != null && !useDefaultOnly ?
                PiaConfig.getInstance().getTextColor() :
                ContextCompat.getColor(getContext(), typedArray.getResourceId(R.styleable.PiaTextView_default_value_color, 0));
        typedArray.recycle();

        setTextColor(textColor);
        if (PiaConfig.getInstance().getTextFont() != null) {
            setTypeface(PiaConfig.getInstance().getTextFont(), typeFace);
        }
    }
}
