package app.card.cvc;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

final class HeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    /**
     * The view to animate with this listener.
     */
    final View view;

    /**
     * Creates an instance of this listener.
     *
     * @param cvcFragment The fragment instance running the animation.
     * @param layoutView  The layout view to apply the animation.
     */
    HeightAnimatorListener(CvcFragment cvcFragment, View layoutView) {
        view = layoutView;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        // ofInt yields Integer values. Each frame writes a fixed pixel height, so after the last
        // frame the layout keeps the measured height rather than wrapping content.
        final int val = (Integer) valueAnimator.getAnimatedValue();

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        layoutParams.height = val;
        view.setLayoutParams(layoutParams);
    }
}
