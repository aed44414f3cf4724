/*
 * Draws a spinning arc by redrawing itself on every animation frame. onSizeChanged fits a circle
 * inside the padding. onDraw draws the full rim, moves the arc forward by the time since the last
 * frame, and asks for another frame while the view is visible. onVisibilityChanged restarts the
 * clock, so the speed depends on real time rather than frame rate.
 */
package com.app.foodmandu.util.progresswheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.app.foodmandu.R;

/**
 * Indeterminate progress indicator: an arc that spins round a faint circle while the view is
 * shown.
 */
public class ProgressWheel extends View {

    /**
     * At 0.36 degrees per millisecond the arc makes one full turn each second.
     */
    private static final float DEGREES_PER_MS = 0.36f;
    private static final float ARC_LENGTH = 90f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    private float barWidth;
    private float progress;
    private long lastTimeAnimated;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke is 4dp wide; at density 3.0 that is 12 px.
        barWidth = 4 * context.getResources().getDisplayMetrics().density;
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setStrokeWidth(barWidth);
        barPaint.setColor(ContextCompat.getColor(context, R.color.progress_wheel_bar));
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(barWidth);
        rimPaint.setColor(ContextCompat.getColor(context, R.color.progress_wheel_rim));
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public void setRimColor(int color) {
        rimPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Side of the largest square that fits inside the padding; for example, 100×60 with no
        // padding gives 60.
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        // Centres the square and pulls it in by half the stroke, because the stroke is drawn on
        // the path's centre line; for 100×60 with a 12 px stroke the bounds run from (26, 6) to
        // (74, 54).
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2f + barWidth / 2f;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2f + barWidth / 2f;
        circleBounds.set(left, top, left + size - barWidth, top + size - barWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A 360° sweep draws the whole faint rim circle.
        canvas.drawArc(circleBounds, 360, 360, false, rimPaint);
        long now = SystemClock.uptimeMillis();
        // The first frame after a restart only sets the clock, so a long gap does not make the arc
        // jump.
        if (lastTimeAnimated != 0) {
            // Wraps at 360; for example, an arc at 350° moves 18° in 50 ms and ends up at 8°.
            progress = (progress + (now - lastTimeAnimated) * DEGREES_PER_MS) % 360;
        }
        lastTimeAnimated = now;
        // Subtracting 90 puts angle 0 at the top, because drawArc measures angles from the 3
        // o'clock direction.
        canvas.drawArc(circleBounds, progress - 90, ARC_LENGTH, false, barPaint);
        if (getVisibility() == VISIBLE) {
            // Keeps the frame loop running; once the view is hidden no further frame is requested
            // until onVisibilityChanged starts the loop again.
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            // Resets the clock so the time spent hidden is not added to the angle.
            lastTimeAnimated = 0;
            invalidate();
        }
    }
}
