/*
 * SwipeRecyclerView passes the row's content view and its current adapter position.
 */
package com.pelralia.lexy.common.swipe.recyclerview;

import android.view.View;

/**
 * A click on a row of a {@link SwipeRecyclerView}.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
