/*
 * Draws a circular progress gauge: a thick ring, a filled disc with a white radial glow, centered
 * percentage text with an optional info line, and a rocket drawable with a title. setProgress
 * starts a chain of three animators held in the single animator field: a 1.5 s sweep with a
 * counting number, a 1 s fade of the text, then a 1 s scale-up of the rocket and title. Geometry
 * is computed in onSizeChanged. Text positions are cached lazily in onDraw, with 0 meaning "not
 * computed yet". While any stage is running, new progress values are ignored.
 */
package com.xyz.clean.master.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.xyz.clean.master.R;
import com.xyz.clean.master.util.AppUtils;

public class StatusView extends View {

    /**
     * Opacity of the number, percent sign and info line. It is 255 while counting and falls to 0
     * during the fade; at 0 onDraw skips the text.
     */
    private int alpha;
    private int drawableHeight;
    private int drawableWidth;
    private int progress;
    /**
     * 23 dp. Used only to derive innerRadius from the ring radius.
     */
    private int strokeWidth;
    /**
     * Stays null until a size gives a positive inner radius.
     */
    private Shader glowShader;
    private ValueAnimator animator;

    /**
     * Degrees, 0..360, of the white arc.
     */
    private int sweepAngle;
    private float centerX;
    private float centerY;
    private float innerRadius;

    /**
     * Scale of the rocket and title, 0..1. A value of 0 hides them.
     */
    private float titleScale;
    private float infoY;
    private float infoX;
    private float percentY;
    private float percentX;

    private String titleText;
    /**
     * The accent disc is drawn 1 dp lower than the glow disc of the same radius, leaving a thin
     * accent crescent at the bottom.
     */
    private float centerYOffset;
    private float titleTextSize;
    private float valueTextSize;
    private float percentTextSize;
    private float infoTextSize;
    private float percentGap;
    private float infoGap;

    /**
     * Length of progressText at the last draw. A change forces the percent sign's position to be
     * measured again.
     */
    private int lastTextLength;
    /**
     * 13.5 dp. It is subtracted from the smaller side to get the ring diameter and is also the arc
     * stroke width, so the stroke's outer edge lands exactly on the view's edge.
     */
    private int ringInset;

    private Drawable boostDrawable;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF arcBounds = new RectF();
    private Rect textBounds = new Rect();
    private int accentColor = 0xff1876d5;

    private String infoText;
    private String progressText;

    public StatusView(Context context) {
        super(context);
        initResources();
    }

    /**
     * If called before the first layout, the center is still 0,0. onSizeChanged later re-centers
     * the drawable.
     */
    public void setBoostDrawable(Drawable drawable) {
        this.boostDrawable = drawable;
        if (boostDrawable != null) {
            drawableWidth = boostDrawable.getIntrinsicWidth();
            drawableHeight = boostDrawable.getIntrinsicHeight();
            boostDrawable.setBounds((int) (centerX - drawableWidth / 2), (int) (centerY - drawableHeight / 2), (int) (centerX + drawableWidth / 2), (int) (centerY + drawableHeight / 2));
        }
    }


    /**
     * 设置显示的文字
     */
    public void setInfoText(String text) {
        this.infoText = text;
        // Resetting infoX makes the next draw measure and place the new text.
        this.infoX = 0.0f;
        this.invalidate();
    }

    /**
     * 设置显示的颜色
     */
    public void setTextColor(@ColorInt int color) {
        this.accentColor = color;
        this.invalidate();
    }

    private String percentText = "%";
    private boolean fontLoaded;

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initResources();
    }

    public StatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initResources();
    }

    private void initResources() {
        // dp sizes are converted to pixels once. The rocket drawable is read straight away for its
        // intrinsic size, so the resource must exist.
        this.strokeWidth = AppUtils.dpToPx(this.getContext(), 23.0f);
        this.ringInset = AppUtils.dpToPx(this.getContext(), 13.5f);
        this.valueTextSize = AppUtils.dpToPx(this.getContext(), 60.0f);
        this.percentTextSize = AppUtils.dpToPx(this.getContext(), 24.0f);
        this.infoTextSize = AppUtils.dpToPx(this.getContext(), 18.0f);
        this.percentGap = AppUtils.dpToPx(this.getContext(), 3.0f);
        this.infoGap = AppUtils.dpToPx(this.getContext(), 5.0f);
        this.centerYOffset = AppUtils.dpToPx(this.getContext(), 1.0f);
        this.titleTextSize = AppUtils.dpToPx(this.getContext(), 18.0f);
        boostDrawable = ContextCompat.getDrawable(getContext(), R.drawable.blue_rocket);
        drawableWidth = boostDrawable.getIntrinsicWidth();
        drawableHeight = boostDrawable.getIntrinsicHeight();
        titleText = this.getContext().getString(R.string.boost_title);
    }

    /**
     * 设置动画百分比
     */
    public void setProgress(int progress) {
        // Values outside 0..100, and calls made during any stage of the chain, are dropped with no
        // effect.
        if (progress < 0 || progress > 100) {
            return;
        }

        if (this.animator != null && this.animator.isRunning()) {
            return;
        }

        // Shows the number at full opacity and hides the title until the last stage reaches it.
        this.alpha = 255;
        this.titleScale = 0.0f;

        this.progress = progress;
        this.progressText = String.valueOf(progress);

        // 3.6 degrees per percent. For example, 75 gives 270 degrees.
        this.setStatusAngle((int) (progress * 3.6f));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StatusView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.initResources();
    }

    private void setStatusAngle(int angle) {
        if (angle < 0 || angle > 360) {
            return;
        }

        if (this.animator != null && this.animator.isRunning()) {
            return;
        }

        this.animator = ValueAnimator.ofInt(0, angle);
        this.animator.setDuration(1500L);
        this.animator.setInterpolator(new AccelerateInterpolator());
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (int) animation.getAnimatedValue();
                // The count follows the same interpolated fraction as the sweep. With progress 80
                // at fraction 0.5 the text reads 40.
                progressText = String.valueOf((int) (progress * animation.getAnimatedFraction()));
                invalidate();
            }
        });
        this.animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The fade starts only when the sweep ends. Each stage replaces the animator
                // field, so the running check and pause/resume always act on the current stage.
                startFadeOut();
            }
        });
        this.animator.start();
    }

    private void startFadeOut() {
        this.animator = ValueAnimator.ofInt(255, 0);
        this.animator.setDuration(1000L);
        this.animator.setInterpolator(new DecelerateInterpolator());
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        this.animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Forces alpha to 0 so onDraw stops drawing the text before the title appears.
                alpha = 0;
                startTitleAnimation();
            }
        });
        this.animator.start();
    }

    private void startTitleAnimation() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                titleScale = valueAnimator.getAnimatedFraction();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.centerX = w * 0.5f;
        this.centerY = h * 0.5f;
        // Text positions cached from the old size are computed again on the next draw.
        this.percentX = 0.0f;
        this.infoX = 0.0f;
        // Example: a 300×400 px view at density 2 has ringInset 27 px and strokeWidth 46 px, so
        // radius = (300 − 27) / 2 = 136.5 and innerRadius = 90.5.
        float radius = (Math.min(w, h) - this.ringInset) * 0.5f;
        this.arcBounds.set(this.centerX - radius, this.centerY - radius, this.centerX + radius, this.centerY + radius);
        this.innerRadius = radius - this.strokeWidth;

        // When the stroke is too thick for the view, glowShader keeps its previous value, which
        // may be null.
        if (this.innerRadius > 0.0f) {
            this.glowShader = new RadialGradient(this.centerX, this.centerY, this.innerRadius, Color.WHITE, 0xfff0f4fd, Shader.TileMode.CLAMP);
        }
        if (boostDrawable != null) {
            boostDrawable.setBounds((int) (centerX - drawableWidth / 2), (int) (centerY - drawableHeight / 2), (int) (centerX + drawableWidth / 2), (int) (centerY + drawableHeight / 2));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeCap(Paint.Cap.BUTT);
        this.paint.setStrokeWidth(this.ringInset);
        this.paint.setColor(Color.WHITE);
        // Angle 90 is the bottom of the circle, and arcs run clockwise. The white arc covers the
        // sweep and the accent arc covers the remainder, so together they always close the ring.
        canvas.drawArc(this.arcBounds, 90.0f, this.sweepAngle, false, this.paint);

        this.paint.setColor(this.accentColor);
        canvas.drawArc(this.arcBounds, this.sweepAngle + 90, 360 - this.sweepAngle, false, this.paint);

        this.paint.setStyle(Paint.Style.FILL);
        // The paint is shared by every drawing step, so alpha and shader are reset after the text
        // fade and the glow.
        this.paint.setAlpha(255);
        this.paint.setColor(this.accentColor);
        canvas.drawCircle(this.centerX, this.centerY + this.centerYOffset, this.innerRadius, this.paint);

        this.paint.setShader(this.glowShader);
        canvas.drawCircle(this.centerX, this.centerY, this.innerRadius, this.paint);
        this.paint.setShader(null);

        this.paint.setTextAlign(Paint.Align.LEFT);
        this.paint.setColor(this.accentColor);

        if (titleScale > 0 && boostDrawable != null) {
            this.paint.setTextSize(this.titleTextSize);
            this.paint.getTextBounds(this.titleText, 0, this.titleText.length(), this.textBounds);
            int width = this.textBounds.width();
            int height = this.textBounds.height();
            canvas.save();
            // The rocket and title are shifted up by half the text height and scaled about the
            // center. The title's baseline sits below the rocket at centerY + height +
            // drawableHeight / 2.
            canvas.translate(0, -(height * 0.5f));
            canvas.scale(titleScale, titleScale, centerX, centerY);
            canvas.drawText(this.titleText, this.centerX - width * 0.5f - this.textBounds.left, this.centerY + height + drawableHeight * 0.5f - this.textBounds.bottom, this.paint);
            if (boostDrawable != null) {
                boostDrawable.draw(canvas);
            }
            canvas.restore();
        }

        if (this.alpha > 0 && !TextUtils.isEmpty(this.progressText)) {
            this.paint.setAlpha(this.alpha);
            if (!fontLoaded) {
                // The font is loaded from assets once, on the first draw that shows text. It stays
                // set on the paint, so later titles use it too.
                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Arial Rounded Bold.ttf");
                this.paint.setTypeface(typeface);
                fontLoaded = true;
            }
            boolean textLengthChanged = false;
            if (lastTextLength != this.progressText.length()) {
                lastTextLength = this.progressText.length();
                textLengthChanged = true;
            }
            this.paint.setTextSize(valueTextSize);
            this.paint.getTextBounds(this.progressText, 0, this.progressText.length(), this.textBounds);
            int progressWidth = this.textBounds.width();
            int progressHeight = this.textBounds.height();
            // The number is centered, then shifted left by percentGap to make room for the percent
            // sign.
            float progressTextX = this.centerX - progressWidth * 0.5f - this.textBounds.left - this.percentGap;
            float progressTextY = this.centerY + progressHeight * 0.5f - this.textBounds.bottom;
            canvas.drawText(this.progressText, progressTextX, progressTextY, this.paint);

            if (!TextUtils.isEmpty(this.percentText)) {
                this.paint.setTextSize(this.percentTextSize);
                // The percent sign is re-measured only when the digit count changes (for example
                // "9" to "10") or no position is cached yet.
                if (textLengthChanged || this.percentX <= 0.0f || this.percentY <= 0.0f) {
                    this.paint.getTextBounds(this.percentText, 0, this.percentText.length(), this.textBounds);
                    // The sign starts at the right edge of the centered number, with its baseline
                    // near the number's bottom.
                    this.percentX = this.centerX - this.textBounds.left + progressWidth / 2;
                    this.percentY = this.centerY - this.textBounds.bottom + progressHeight / 2;
                }
                canvas.drawText(this.percentText, this.percentX, this.percentY, this.paint);
            }

            if (!TextUtils.isEmpty(this.infoText)) {
                this.paint.setTextSize(this.infoTextSize);
                // The position stays cached until setInfoText or a size change resets infoX.
                if (this.infoX <= 0.0f || this.infoY <= 0.0f) {
                    this.paint.getTextBounds(this.infoText, 0, this.infoText.length(), this.textBounds);
                    int infoWidth = this.textBounds.width();
                    int infoHeight = this.textBounds.height();
                    this.infoX = this.centerX - infoWidth * 0.5f - this.textBounds.left;
                    // The info line is placed below the number's lower edge, separated by infoGap.
                    this.infoY = this.centerY + infoHeight - this.textBounds.bottom + progressHeight * 0.5f + this.infoGap;
                }
                canvas.drawText(this.infoText, this.infoX, this.infoY, this.paint);
            }
        }
    }

    public void resumeAnimation() {
        // pause and resume exist from API 19 on. On earlier versions both methods do nothing.
        if (this.animator != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && this.animator.isPaused()) {
            this.animator.resume();
        }
    }

    public void pauseAnimation() {
        if (this.animator != null && this.animator.isRunning() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.animator.pause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (this.animator != null) {
            // Listeners are removed before cancel, because cancel fires onAnimationEnd, which
            // would otherwise start the next stage. Clearing the field lets a later setProgress
            // start again.
            this.animator.removeAllUpdateListeners();
            this.animator.removeAllListeners();
            this.animator.cancel();
            this.animator = null;
        }
        super.onDetachedFromWindow();
    }
}
