/*
 * Builds a horizontal bar of three weighted slots added left to right, split 2:5:2: a
 * RelativeLayout for a left view, a vertical container with a centred title TextView, and a
 * RelativeLayout for a right view. Background, title colour and title font come from the PiaConfig
 * singleton, or else white and a black colour resource. Callers fill the slots through setLeftView
 * and setupRightView, and each call replaces the view the slot held. Clicks on the right view go
 * to the public listener field, which callers assign directly.
 */
package eu.quamera.pia.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import app.pay.sdk.R;
import app.pay.sdk.PiaConfig;

public class PiaToolbar extends LinearLayout {

    private RelativeLayout rightContainer, leftContainer;
    private LinearLayout titleContainer;
    private TextView titleView;
    /**
     * Read at click time, so it may be assigned before or after setupRightView; while it is null,
     * right clicks do nothing.
     */
    public OnRightClickListener listener;
    private View rightView, leftView;

    private int titleColor;

    public PiaToolbar(Context context) {
        this(context, null);
    }

    public PiaToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PiaToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.HORIZONTAL);
        if (PiaConfig.getInstance().getToolbarBackgroundColor() != null){
            setBackgroundColor(PiaConfig.getInstance().getToolbarBackgroundColor());
        } else {
            setBackgroundColor(Color.WHITE);
        }

        titleColor = PiaConfig.getInstance().getToolbarTitleColor() != null ? PiaConfig.getInstance().getToolbarTitleColor() : ContextCompat.getColor(getContext(), R.color.pia_black_color);


        // Zero width with weights 2:5:2 shares out the width: on a 1080 px bar less the 20 + 20 px
        // margins, 1040 / 9 gives about 231 px for each side slot and 578 px for the title.
        LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 2f;
        lp.leftMargin = 20;
        lp.gravity = Gravity.CENTER;
        leftContainer = new RelativeLayout(getContext());
        leftContainer.setLayoutParams(lp);
        addView(leftContainer);

        // Each child gets its own new LayoutParams object; the variable is only reused as a name.
        lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 5f;
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.VERTICAL);
        titleContainer.setLayoutParams(lp);
        titleView = new TextView(getContext());
        titleView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        titleView.setTextColor(titleColor);
        if (PiaConfig.getInstance().getTextFont() != null) {
            titleView.setTypeface(PiaConfig.getInstance().getTextFont());
        }
        titleContainer.addView(titleView);
        // This one filter replaces any others, and TextView applies it in setText, so titles are
        // cut to their first 30 characters.
        titleView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        addView(titleContainer);

        lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 2f;
        lp.rightMargin = 20;
        lp.gravity = Gravity.CENTER;
        rightContainer = new RelativeLayout(getContext());
        rightContainer.setLayoutParams(lp);
        addView(rightContainer);
    }

    public void setLeftView(View leftView) {
        this.leftView = leftView;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // The WRAP_CONTENT size is overwritten with a fixed 100 x 100 px, in raw pixels.
        lp.height = 100;
        lp.width = 100;
        this.leftView.setLayoutParams(lp);
        this.leftView.setPadding(10,10,10,10);
        this.leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The left click is not forwarded to the listener.
                }
            }
        });
        // Clearing first keeps at most one view in the left slot across repeated calls.
        leftContainer.removeAllViews();
        leftContainer.addView(this.leftView);
    }

    public void setTitle(@StringRes int resId) {
        // Makes sure the title container is shown each time a title is set.
        titleContainer.setVisibility(View.VISIBLE);
        this.titleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleContainer.setVisibility(View.VISIBLE);
        this.titleView.setText(title);
    }

    /**
     * Changes only the view; the titleColor field keeps the configured value.
     */
    public void setTitleTextColor(@ColorInt int textColor) {
        this.titleView.setTextColor(textColor);
    }

    public void setupRightView(View rightView) {
        this.rightView = rightView;
        // Unlike the left view, the right view keeps its content size and gets a 10 px right
        // margin inside the container's own 20 px margin.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp.rightMargin = 10;
        this.rightView.setLayoutParams(lp);
        // Replaces any click listener the given view already had.
        this.rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
        // Clearing first keeps at most one view in the right slot.
        rightContainer.removeAllViews();
        rightContainer.addView(this.rightView);
    }

    public interface OnRightClickListener {
        void onRightClick();
    }
}
