/*
 * Gets the row's content view and adapter position, and the long click then counts as handled.
 */
package com.pelralia.lexy.common.swipe.recyclerview;

import android.view.View;

/**
 * A long click on a row of a {@link SwipeRecyclerView}.
 */
public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
}
