/*
 * Plays the storage-cleaning animation on a CleanAnimView: icons are loaded on a single worker
 * thread, then on the main thread the view is sized to the screen, given the icons and clearNum,
 * and started. When the view reports its end, it fades, rotates and shrinks away before the
 * formatted clearNum and a cleaned status go to the host. The view's animation follows the
 * fragment lifecycle, pausing in onPause, resuming in onResume and released in onDestroy.
 */
package com.xyz.clean.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xinmei.base.utils.ScreenUtils;
import com.xinmei.base.utils.SizeUtils;
import com.xinmei.base.view.CleanAnimView;
import com.xyz.clean.R;
import com.xyz.clean.c.IconLoader;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StorageFragment extends BaseAnimFragment {

    private CleanAnimView animView;
    private volatile List<Drawable> icons;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.clean_optimize_storage_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        animView = view.findViewById(R.id.cleanAnimView);
    }

    @Override
    protected void runAnimation() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; icons is volatile so the runnable that showAnimation
                // posts to the main thread sees the loaded list.
                icons = IconLoader.loadIcons(getContext(), 15);
                showAnimation();
            }
        });
        // The worker thread ends once the loading is done.
        executor.shutdown();
    }

    @Override
    public void stop() {
        if (animView.isAnimRunning()) {
            animView.cancelAnim();
        }
    }

    private void showAnimation() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Loading may finish after the fragment is detached; returning here keeps
                // getContext and the view from being used then.
                if (!isAdded()) {
                    return;
                }
                // The rotation radius is half the screen width, for example 540 on a screen 1080
                // wide.
                animView.setRotateRadius(ScreenUtils.getScreenWidth(getContext()) / 2);
                animView.setViewSize(ScreenUtils.getScreenWidth(getContext()), ScreenUtils.getScreenHeight(getContext()));
                animView.setPackages(icons);
                animView.setClearNum(clearNum);
                animView.initAnim();
                animView.startAnim();
                animView.setAnimatorEndListener(new CleanAnimView.OnAnimatorEndListener() {
                    @Override
                    public void onAnimatorEnd() {
                        showCleanedResult();
                    }
                });
            }
        });
    }

    /**
     * Same exit as the memory animation, but the view also turns half a round over the 500 ms.
     */
    private void showCleanedResult() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(animView, "alpha", 1, 0),
                ObjectAnimator.ofFloat(animView, "rotation", 0, 180),
                ObjectAnimator.ofFloat(animView, "scaleX", 1, 0),
                ObjectAnimator.ofFloat(animView, "scaleY", 1, 0)
        );
        set.setDuration(500);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isAdded()) {
                    notifyResult(SizeUtils.formatSize(clearNum), getString(R.string.clean_storage_cleaned));
                }
            }
        });
        set.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // animView is null until onViewCreated has run, hence the guard here and in onPause.
        if (animView != null) {
            animView.resumeAnim();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (animView != null) {
            animView.pauseAnim();
        }
    }

    @Override
    public void onDestroy() {
        if (animView != null) {
            // The end listener is cleared before release so the view keeps no callback into this
            // fragment's showCleanedResult.
            animView.setAnimatorEndListener(null);
            animView.releaseAnim();
        }
        super.onDestroy();
    }

}
