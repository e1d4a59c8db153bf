// Stand-in for the maker's cleaning animation: icons orbit and fall into the centre while the size counts down; a real ValueAnimator.
package com.xinmei.base.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.xinmei.base.utils.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class CleanAnimView extends View {

    private static final long DURATION = 4000;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Drawable> packages = new ArrayList<>();
    private int rotateRadius;
    private int viewWidth;
    private int viewHeight;
    private long clearNum;
    private float fraction;
    private ValueAnimator animator;
    private OnAnimatorEndListener endListener;

    public CleanAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setRotateRadius(int rotateRadius) {
        this.rotateRadius = rotateRadius;
    }

    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public void setPackages(List<Drawable> packages) {
        this.packages = packages == null ? new ArrayList<Drawable>() : packages;
    }

    public void setClearNum(long clearNum) {
        this.clearNum = clearNum;
    }

    public void setAnimatorEndListener(OnAnimatorEndListener listener) {
        this.endListener = listener;
    }

    public void initAnim() {
        releaseAnim();
        fraction = 0;
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = animation.getAnimatedFraction();
                invalidate();
            }
        });
        // Animator calls onAnimationEnd after a cancel too, so a cancelled run also reports its end.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endListener != null) {
                    endListener.onAnimatorEnd();
                }
            }
        });
    }

    public void startAnim() {
        if (animator == null) {
            initAnim();
        }
        animator.start();
    }

    public boolean isAnimRunning() {
        return animator != null && animator.isRunning();
    }

    public void cancelAnim() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public void pauseAnim() {
        if (animator != null) {
            animator.pause();
        }
    }

    public void resumeAnim() {
        if (animator != null) {
            animator.resume();
        }
    }

    public void releaseAnim() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = (viewWidth > 0 ? Math.min(viewWidth, getWidth()) : getWidth()) / 2f;
        float cy = (viewHeight > 0 ? Math.min(viewHeight, getHeight()) : getHeight()) / 2f;
        int count = packages.size();
        float radius = rotateRadius * (1 - fraction);
        int iconSize = (int) (48 * getResources().getDisplayMetrics().density * (1 - fraction));
        for (int i = 0; i < count && iconSize > 0; i++) {
            double a = 2 * Math.PI * i / count + fraction * 4 * Math.PI;
            int x = (int) (cx + radius * Math.cos(a));
            int y = (int) (cy + radius * Math.sin(a));
            Drawable icon = packages.get(i);
            icon.setBounds(x - iconSize / 2, y - iconSize / 2, x + iconSize / 2, y + iconSize / 2);
            icon.draw(canvas);
        }
        canvas.drawText(SizeUtils.formatSize((long) (clearNum * (1 - fraction))), cx, cy, textPaint);
    }

    public interface OnAnimatorEndListener {
        void onAnimatorEnd();
    }
}
