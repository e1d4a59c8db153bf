/*
 * Plays the memory-cleaning animation: a ten-second value animation drives the spinner and
 * gradient progress while icons loaded on a worker thread fly one by one into the container on the
 * main thread. When the main animation ends, the container fades and shrinks away, then the
 * formatted clearNum and a cleaned status go to the host through notifyResult. The icon list and
 * iconIndex are shared between the loader and the fly chain, which stops when the fragment is
 * detached, the main animation is not running, or the icons run out.
 */
package com.xyz.clean.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xinmei.base.anim.AnimUtils;
import com.xinmei.base.utils.SizeUtils;
import com.xinmei.base.view.GradientView;
import com.xinmei.base.view.SpinnerView;
import com.xyz.clean.R;
import com.xyz.clean.c.IconLoader;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MemoryFragment extends BaseAnimFragment {

    private SpinnerView spinnerView;
    private GradientView gradientView;
    private ImageView flyView;
    private View container;
    private ValueAnimator animator;
    private volatile List<Drawable> icons;
    private int iconIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.clean_optimize_memory_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = view.findViewById(R.id.anim1Container);
        spinnerView = view.findViewById(R.id.spinnerView);
        gradientView = view.findViewById(R.id.gradientView);
        flyView = view.findViewById(R.id.flyIV);
    }

    @Override
    protected void runAnimation() {
        loadIcons();
        // Only the animated fraction is read below, so the 0 to 3600 range does not change the
        // progress values.
        animator = ValueAnimator.ofFloat(0, 3600);
        animator.setDuration(10000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The fraction goes from 0 to 1, so percent runs 0 to 100; for example fraction
                // 0.25 gives 25 and a gradient angle of 0.25 * 360 * 10 = 900.
                int percent = (int) (animation.getAnimatedFraction() * 100);
                spinnerView.setProgress(percent);
                gradientView.setProgress(percent, animation.getAnimatedFraction() * 360 * 10);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd is also called after cancel(), so a stopped animation still
                // reaches showCleanedResult while the fragment is added.
                if (isAdded()) {
                    showCleanedResult();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    @Override
    public void stop() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    private void showCleanedResult() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(container, "alpha", 1, 0),
                ObjectAnimator.ofFloat(container, "scaleX", 1, 0),
                ObjectAnimator.ofFloat(container, "scaleY", 1, 0)
        );
        set.setDuration(500);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isAdded()) {
                    notifyResult(SizeUtils.formatSize(clearNum), getString(R.string.clean_memory_cleaned));
                }
            }
        });
        set.start();
    }

    private void loadIcons() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; icons is volatile so the main-thread reader in
                // nextIcon sees the loaded list.
                icons = IconLoader.loadIcons(getContext(), 16);
                postFlyIcon();
            }
        });
        // The worker thread ends once the loading is done.
        executor.shutdown();
    }

    private void postFlyIcon() {
        // Posting to the main looper moves the first flyIcon call onto the UI thread, where the
        // views may be touched.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                flyIcon(flyView, container);
            }
        });
    }

    // Flies the loaded icons one after another while the main animation runs.
    private void flyIcon(final ImageView flyView, final View container) {
        // Checked on every step because each flight re-enters here from its end callback; once the
        // main animation is cancelled or has ended, the chain stops.
        if (!isAdded() || animator == null || !animator.isRunning()) {
            return;
        }
        Drawable icon = nextIcon();
        if (icon == null) {
            return;
        }
        flyView.setImageDrawable(icon);
        AnimUtils.fly(flyView, container, 600, 0, true, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                flyIcon(flyView, container);
            }
        });
    }

    private Drawable nextIcon() {
        Drawable icon = null;
        // size >= iconIndex + 1 means iconIndex < size; with a list of 16, indices 0 to 15 are
        // returned and the next call gets null, ending the chain. iconIndex is never reset, so
        // each icon flies at most once per fragment instance.
        if (icons != null && icons.size() >= iconIndex + 1) {
            icon = icons.get(iconIndex);
            iconIndex++;
        }
        return icon;
    }

}
