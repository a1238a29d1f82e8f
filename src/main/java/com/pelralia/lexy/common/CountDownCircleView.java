package com.pelralia.lexy.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.pelralia.lexy.R;

/**
 * Cooking countdown ring: a background circle and an arc for the part of the time still left
 * (max - current of max). Written in Java because its callers use both setCurrentValue(...) and
 * the currentValue/maxValue property syntax.
 */
public class CountDownCircleView extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float ringWidth;
    private int currentValue = 0;
    private int maxValue = 0;

    public CountDownCircleView(Context context) {
        this(context, null);
    }

    public CountDownCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(ringWidth);
        backgroundPaint.setColor(getResources().getColor(R.color.countdown_ring_bg));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(getResources().getColor(R.color.countdown_ring));
    }

    public int getCurrentValue() {
        return currentValue;
    }

    /** The elapsed value; the ring shows what is left of {@link #getMaxValue()}. */
    public void setCurrentValue(int currentValue) {
        this.currentValue = currentValue;
        invalidate();
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringWidth / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        rect.set(left, top, left + size - ringWidth, top + size - ringWidth);
        canvas.drawArc(rect, 0, 360, false, backgroundPaint);
        if (maxValue > 0) {
            float left1 = Math.max(0, Math.min(maxValue, maxValue - currentValue));
            canvas.drawArc(rect, -90, 360f * left1 / maxValue, false, ringPaint);
        }
    }
}
