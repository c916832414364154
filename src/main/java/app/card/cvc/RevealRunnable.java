/*
 * Reveals the CVC section of a CvcFragment when posted: it makes the section visible, measures its
 * natural height, and animates the layout height from 1 pixel up to that height through a
 * HeightAnimatorListener, which writes each animated value into the section's layout params.
 */
package app.card.cvc;

import android.animation.ValueAnimator;
import android.view.View;

final class RevealRunnable implements Runnable {

    final CvcFragment fragment;

    RevealRunnable(CvcFragment frag) {
        fragment = frag;
    }

    @Override
    public void run() {
        // Time to show the layout.
        fragment.secCodeLayout.setVisibility(View.VISIBLE);

        final int specWidth = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        final int specHeight = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        // Unspecified specs let the section report its full content height regardless of its
        // current layout params.
        fragment.secCodeLayout.measure(specWidth, specHeight);

        ValueAnimator hAnimator = ValueAnimator.ofInt(1,
                fragment.secCodeLayout.getMeasuredHeight());

        hAnimator.addUpdateListener(new HeightAnimatorListener(fragment, fragment.secCodeLayout));
        hAnimator.start();
    }

}
