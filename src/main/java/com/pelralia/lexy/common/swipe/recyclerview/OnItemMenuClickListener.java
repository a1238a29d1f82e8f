/*
 * SwipeRecyclerView calls this only while the row still has an adapter position.
 */
package com.pelralia.lexy.common.swipe.recyclerview;

/**
 * A click on a swipe menu button; the bridge tells which menu and button, position is the row.
 */
public interface OnItemMenuClickListener {
    void onItemClick(SwipeMenuBridge menuBridge, int position);
}
