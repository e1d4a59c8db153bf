// Stand-in for the maker's animation helper: fly() moves a view into the centre of a target view with a real animator.
package com.xinmei.base.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimUtils {

    /**
     * Flies view from where it lies to the centre of target; with shrink it also fades and shrinks away.
     * At the end the view is put back, hidden, and then listener hears the end.
     */
    public static void fly(final View view, View target, long duration, long delay, boolean shrink,
                           Animator.AnimatorListener listener) {
        int[] from = new int[2];
        int[] to = new int[2];
        view.getLocationInWindow(from);
        target.getLocationInWindow(to);
        float dx = to[0] + target.getWidth() / 2f - (from[0] + view.getWidth() / 2f);
        float dy = to[1] + target.getHeight() / 2f - (from[1] + view.getHeight() / 2f);
        AnimatorSet set = new AnimatorSet();
        AnimatorSet.Builder builder = set.play(ObjectAnimator.ofFloat(view, "translationX", 0, dx))
                .with(ObjectAnimator.ofFloat(view, "translationY", 0, dy));
        if (shrink) {
            builder.with(ObjectAnimator.ofFloat(view, "scaleX", 1, 0))
                    .with(ObjectAnimator.ofFloat(view, "scaleY", 1, 0))
                    .with(ObjectAnimator.ofFloat(view, "alpha", 1, 0));
        }
        set.setDuration(duration);
        set.setStartDelay(delay);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
                view.setTranslationX(0);
                view.setTranslationY(0);
                view.setScaleX(1);
                view.setScaleY(1);
                view.setAlpha(1);
            }
        });
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }
}
