/*
 * getItemOffsets reserves the gaps, and onDraw reads them back through the layout manager, so the
 * painted bars always match the space reserved. Row and column are worked out from the adapter
 * position and span count alone, as if every item were one span wide.
 */
package com.pelralia.lexy.common.swipe.recyclerview.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider of the given colour: a gap of dividerHeight pixels below each row but the last, and in
 * a grid a gap of dividerWidth pixels (when positive) between columns.
 */
public class DefaultItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int dividerWidth;
    private final int dividerHeight;

    public DefaultItemDecoration(int color, int dividerWidth, int dividerHeight) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // Negative sizes become 0, so no offset is ever negative and onDraw's positive checks skip
        // a zero gap.
        this.dividerWidth = Math.max(0, dividerWidth);
        this.dividerHeight = Math.max(0, dividerHeight);
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        int spans = spanCount(parent);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The last row holds (count - 1) % spans + 1 items: 10 items in 3 columns gives 1, so only
        // position 9 loses its bottom gap, while 9 items give 3, so positions 6 to 8 do.
        boolean lastRow = position >= count - ((count - 1) % spans + 1);
        // Every column but the last gets the right gap: with 3 spans, positions 0 and 1 of a row
        // get it and position 2 does not.
        outRect.set(0, 0, spans > 1 && position % spans != spans - 1 ? dividerWidth : 0, lastRow ? 0 : dividerHeight);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager == null) {
            return;
        }
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Fills offsets with the summed offsets of all decorations for this child.
            manager.calculateItemDecorationsForChild(child, offsets);
            if (offsets.bottom > 0) {
                // The bottom bar runs past the right edge by the column gap, filling the corner
                // where both gaps meet.
                canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight() + offsets.right,
                        child.getBottom() + offsets.bottom, paint);
            }
            if (offsets.right > 0) {
                canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + offsets.right,
                        child.getBottom(), paint);
            }
        }
    }
}
