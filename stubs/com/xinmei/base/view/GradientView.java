// Stand-in for the maker's gradient view: a disc under a turning sweep gradient, filled up to the progress.
package com.xinmei.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class GradientView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private float angle;

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Percent 0..100 of the disc filled, and the angle in degrees the gradient is turned by. */
    public void setProgress(int progress, float angle) {
        this.progress = progress;
        this.angle = angle;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paint.setShader(new SweepGradient(w / 2f, h / 2f, Color.TRANSPARENT, Color.rgb(0, 188, 212)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        oval.set(0, 0, getWidth(), getHeight());
        canvas.save();
        canvas.rotate(angle % 360, getWidth() / 2f, getHeight() / 2f);
        canvas.drawArc(oval, -90, progress * 3.6f, true, paint);
        canvas.restore();
    }
}
