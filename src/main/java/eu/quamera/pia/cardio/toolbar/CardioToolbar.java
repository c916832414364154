/*
 * Builds a horizontal bar of three children, added left to right: a RelativeLayout slot for a left
 * view, a vertical container holding one centred title TextView, and a RelativeLayout slot for a
 * right view. Their widths are split by layout weights 1:4:1. Background and title colours come
 * from the PiaConfig singleton when set, or else white and a black colour resource, and the title
 * uses the configured text font if there is one. Callers fill either slot through a setter that
 * replaces what the slot held. Only the left view reports clicks, through OnLeftClickListener.
 */
package eu.quamera.pia.cardio.toolbar;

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

public class CardioToolbar extends LinearLayout {

    /**
     * Created once in initView and kept, so the setters can swap the views inside them.
     */
    private RelativeLayout rightContainer, leftContainer;
    private LinearLayout titleContainer;
    private TextView titleView;
    /**
     * Read at click time, so it may be set before or after setLeftView; while it is null, left
     * clicks do nothing.
     */
    private OnLeftClickListener listener;
    private View rightView, leftView;

    /**
     * Resolved in initView before addTitleContainer reads it to colour the title.
     */
    private int titleColor;

    public CardioToolbar(Context context) {
        this(context, null);
    }

    public CardioToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here, so initView runs once for each instance whichever
     * constructor is used.
     */
    public CardioToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();

    }


    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        int background = PiaConfig.getInstance().getToolbarBackgroundColor() != null ? PiaConfig.getInstance().getToolbarBackgroundColor() : Color.WHITE;
        setBackgroundColor(background);

        titleColor = PiaConfig.getInstance().getToolbarTitleColor() != null ? PiaConfig.getInstance().getToolbarTitleColor() : ContextCompat.getColor(getContext(), R.color.pia_black_color);

        // The order of the addView calls fixes the on-screen order, and addTitleContainer must run
        // after titleColor is set on the line above.
        addLeftContainer();
        addTitleContainer();
        addRightContainer();
    }

    /**
     * Replaces any filters already on the view with one LengthFilter, which TextView also applies
     * in setText, so a 45-character title shows only its first 30 characters.
     */
    private void setMaxLength(TextView view, int maxLength) {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(maxLength);
        view.setFilters(filterArray);
    }

    private void addLeftContainer() {
        // Zero width plus a weight lets LinearLayout share out the width: on a 1080 px bar less
        // the 20 + 20 px margins, 1040 / 6 gives about 173 px for each side slot and 693 px for
        // the title.
        LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1f;
        // Margins here are raw pixels, not density-scaled units.
        lp.leftMargin = 20;
        lp.gravity = Gravity.CENTER;
        leftContainer = new RelativeLayout(getContext());
        leftContainer.setLayoutParams(lp);
        addView(leftContainer);
    }

    private void addRightContainer() {
        LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1f;
        lp.rightMargin = 20;
        lp.gravity = Gravity.CENTER;
        rightContainer = new RelativeLayout(getContext());
        rightContainer.setLayoutParams(lp);
        addView(rightContainer);
    }

    private void addTitleContainer() {
        LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 4f;
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.VERTICAL);
        titleContainer.setLayoutParams(lp);
        titleView = new TextView(getContext());
        // The title fills its container, so CENTER gravity centres the text in the middle slot.
        titleView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        titleView.setTextColor(titleColor);
        if (PiaConfig.getInstance().getTextFont() != null) {
            titleView.setTypeface(PiaConfig.getInstance().getTextFont());
        }
        titleContainer.addView(titleView);
        setMaxLength(titleView, 30);
        addView(titleContainer);
    }

    public void setLeftView(View leftView) {
        this.leftView = leftView;
        // The WRAP_CONTENT size is overwritten just below by a fixed 100 x 100 px, and any layout
        // params the caller set on the view are replaced.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lp.height = 100;
        lp.width = 100;
        this.leftView.setLayoutParams(lp);
        this.leftView.setPadding(10,10,10,10);
        // Installs this toolbar's handler on the given view, replacing any click listener the view
        // had.
        this.leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
        // Clearing first keeps at most one view in the slot when this is called again.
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
     * Changes only the view's colour; the titleColor field keeps the configured value.
     */
    public void setTitleTextColor(@ColorInt int textColor) {
        this.titleView.setTextColor(textColor);
    }

    public void setupRightView(View rightView) {
        this.rightView = rightView;
        // The view must already carry layout params, since their width and height are copied into
        // the new RelativeLayout params.
        ViewGroup.LayoutParams prevLayoutParams = rightView.getLayoutParams();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(prevLayoutParams.width, prevLayoutParams.height);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // No click handler is attached here, so the right view handles its own clicks.
        this.rightView.setLayoutParams(lp);
        rightContainer.removeAllViews();
        rightContainer.addView(this.rightView);
    }

    public void setOnLeftClickListener(OnLeftClickListener listener) {
        this.listener = listener;
    }

    public interface OnLeftClickListener {
        void onLeftClick();
    }
}
