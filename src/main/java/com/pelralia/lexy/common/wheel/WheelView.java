/*
 * scrollOffset is the pixel position of the list: the item at step k sits in the middle when
 * scrollOffset equals k times itemHeight. Drags change it directly. Flings, taps and snaps run on
 * the OverScroller, which computeScroll applies each frame and which calls onScrollEnd when it
 * finishes. onScrollEnd either starts a short snap or, once aligned, updates selectedItemPosition,
 * so a fling ends in two scroller runs. In cyclic mode, indexOf wraps steps modulo the list size.
 */
package com.pelralia.lexy.common.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker: it shows a few items of a list, the middle one is the selected item.
 * Dragging or flinging scrolls the list, which then settles on the nearest item and reports it to
 * the {@link OnItemSelectedListener}. Written in Java because its callers use it both with
 * getter/setter calls and with property syntax, and override the listener with nullable and
 * non-null parameters.
 */
public class WheelView extends View {

    /**
     * Used only for the measured height, which is five rows tall.
     */
    private static final int VISIBLE_COUNT = 5;

    private List<Object> data = new ArrayList<>();
    private boolean cyclic = false;
    private int selectedItemPosition = 0;
    /**
     * Kept within 0..maxOffset when not cyclic; in cyclic mode it may go below zero or past the
     * end until onScrollEnd folds it back.
     */
    private int scrollOffset = 0;
    private final int itemHeight;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int selectedColor = Color.parseColor("#333333");
    private final int normalColor = Color.parseColor("#AAAAAA");
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private float lastY;
    private float downY;
    private boolean dragging;
    private OnItemSelectedListener onItemSelectedListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Rows are twice the text size tall, and every settled offset is a multiple of this.
        itemHeight = (int) (textSize * 2);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public List<Object> getData() {
        return data;
    }

    @SuppressWarnings("unchecked")
    public void setData(List<?> data) {
        scroller.forceFinished(true);
        // Keeps the caller's list itself rather than a copy; null becomes an empty list.
        this.data = data == null ? new ArrayList<>() : (List<Object>) data;
        // Keeps the selection inside a shorter list (an empty list selects 0), and the offset
        // follows it.
        if (selectedItemPosition >= this.data.size()) {
            selectedItemPosition = Math.max(0, this.data.size() - 1);
        }
        scrollOffset = selectedItemPosition * itemHeight;
        requestLayout();
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public boolean getCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        // Moving the offset back onto the selected item drops any partial or wrapped scroll.
        scrollOffset = selectedItemPosition * itemHeight;
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    /** Moves to the given position (clamped to the list) without calling the listener. */
    public void setSelectedItemPosition(int position) {
        scroller.forceFinished(true);
        int size = data.size();
        // With 5 items, 9 becomes 4 and -2 becomes 0.
        selectedItemPosition = size == 0 ? 0 : Math.max(0, Math.min(position, size - 1));
        scrollOffset = selectedItemPosition * itemHeight;
        invalidate();
    }

    public Object getSelectedItemData() {
        if (data.isEmpty()) {
            return null;
        }
        return data.get(selectedItemPosition);
    }

    public OnItemSelectedListener getOnItemSelectedListener() {
        return onItemSelectedListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    private int indexOf(int step) {
        int size = data.size();
        if (size == 0) {
            return -1;
        }
        if (cyclic) {
            // Also wraps negative steps: with 5 items, step -1 gives 4 and step 7 gives 2.
            return ((step % size) + size) % size;
        }
        // Returning -1 makes onDraw leave the row blank and onScrollEnd skip the report.
        return step >= 0 && step < size ? step : -1;
    }

    private int maxOffset() {
        return Math.max(0, data.size() - 1) * itemHeight;
    }

    private int clampOffset(int offset) {
        if (cyclic) {
            return offset;
        }
        return Math.max(0, Math.min(offset, maxOffset()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxTextWidth = 0;
        for (Object item : data) {
            maxTextWidth = Math.max(maxTextWidth, (int) textPaint.measureText(String.valueOf(item)));
        }
        // Adds one itemHeight of width around the widest text.
        int width = maxTextWidth + itemHeight + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * VISIBLE_COUNT + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty()) {
            return;
        }
        float centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative, so this shift puts the visual middle of the text on y.
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
        // The row nearest the middle; only it gets the selected colour, even mid-scroll.
        int centerStep = Math.round(scrollOffset / (float) itemHeight);
        // Rows that fit in half the view, plus one so that partly shown edge rows are drawn: a
        // view 5 rows tall gives 3 on each side.
        int half = getHeight() / itemHeight / 2 + 1;
        for (int step = centerStep - half; step <= centerStep + half; step++) {
            int index = indexOf(step);
            if (index < 0) {
                continue;
            }
            // With itemHeight 100 and scrollOffset 230, step 2 is drawn 30 px above the middle and
            // step 3 is drawn 70 px below it.
            float y = centerY + step * itemHeight - scrollOffset;
            textPaint.setColor(step == centerStep ? selectedColor : normalColor);
            canvas.drawText(String.valueOf(data.get(index)), centerX, y + baselineShift, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            // A disabled or empty wheel falls back to default handling and never scrolls.
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                downY = lastY;
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Movement within touchSlop still counts as a tap.
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Moving the finger down lowers the offset, which brings earlier items down.
                    // lastY stays at the down point until dragging starts, so the first step
                    // includes the slop distance.
                    scrollOffset = clampOffset(scrollOffset - (int) (event.getY() - lastY));
                    lastY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (dragging && Math.abs(velocity) > minFlingVelocity) {
                    // The velocity is negated for the same reason. Cyclic bounds lie far beyond
                    // any list, while non-cyclic ones stop at the first and last item.
                    int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                    int max = cyclic ? Integer.MAX_VALUE / 2 : maxOffset();
                    scroller.fling(0, scrollOffset, 0, -velocity, 0, 0, min, max);
                    invalidate();
                } else if (!dragging) {
                    // A tap above or below the middle moves one item that way.
                    float centerY = getHeight() / 2f;
                    // With itemHeight 100 and height 500, a tap at y 370 gives round(1.2) = 1,
                    // which moves one item down; a tap at y 290 gives 0, which only snaps the
                    // current item.
                    int steps = Math.round((event.getY() - centerY) / itemHeight);
                    int target = clampOffset((Math.round(scrollOffset / (float) itemHeight) + steps) * itemHeight);
                    scroller.startScroll(0, scrollOffset, 0, target - scrollOffset, 200);
                    invalidate();
                } else {
                    onScrollEnd();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrY();
            invalidate();
            // Runs after every scroller run, including a snap it started itself, which then ends
            // aligned.
            if (scroller.isFinished()) {
                onScrollEnd();
            }
        }
    }

    /** Settles on the nearest item and reports it when it differs from the previous one. */
    private void onScrollEnd() {
        // An offset of 260 with itemHeight 100 rounds to 300 and starts a 40 px snap; the report
        // waits until that scroll ends.
        int target = clampOffset(Math.round(scrollOffset / (float) itemHeight) * itemHeight);
        if (target != scrollOffset) {
            scroller.startScroll(0, scrollOffset, 0, target - scrollOffset, 200);
            invalidate();
            return;
        }
        // In cyclic mode the step can be negative: with 5 items, target -100 gives step -1 and
        // index 4.
        int index = indexOf(target / itemHeight);
        if (index < 0) {
            return;
        }
        if (cyclic) {
            // Folds the offset back into the list range; the same item stays in the middle because
            // steps repeat every size items.
            scrollOffset = index * itemHeight;
        }
        // Only a real change is reported, and the setters never report.
        if (index != selectedItemPosition) {
            selectedItemPosition = index;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(this, data.get(index), index);
            }
        }
        invalidate();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelView wheelView, Object data, int position);
    }
}
