/*
 * Builds an unstarted scale pulse for a view; the caller starts it.
 */
package com.xyz.clean.master.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

public class AnimationUtils {

    /**
     * A pulse that grows the view by a fifth and back, repeatCount times.
     */
    public static Animator createRepeatAnimator(View view, int repeatCount, long duration, long delay) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.2f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.2f));
        animator.setRepeatCount(repeatCount);
        // REVERSE runs each repeat back down. A repeatCount of 3 gives grow, shrink, grow, shrink
        // and ends at scale 1. A count of 2 ends at 1.2.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setDuration(duration);
        // The delay applies only before the first run, not between repeats.
        animator.setStartDelay(delay);
        return animator;
    }
}
