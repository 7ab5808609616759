/*
 * Wraps a ValueAnimator that runs linearly from 0 to 1 over the given duration in ms. It forwards
 * the pass start, each frame and the pass end to the one listener bound at construction. start()
 * begins a pass. The animated value is never read, so the listener learns only that a frame
 * happened, not how far the pass has got.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * Runs one pass of a fixed length and reports its start, every frame and its end to the listener.
 */
public class LoadingAnimator {
    private ValueAnimator animator;

    LoadingAnimator(final LoadingAnimatorListener listener, long duration) {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        // Linear timing means frames are spread evenly over the pass, so a listener that advances
        // by a fixed step per frame moves at a steady pace.
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.onPassUpdate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onPassStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onPassEnd();
            }
        });
    }

    public void start() {
        animator.start();
    }
}
