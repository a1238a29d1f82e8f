/*
 * Gets two fresh empty menus; if both are left empty, the row is not wrapped and has no swipe
 * menus.
 */
package com.pelralia.lexy.common.swipe.recyclerview;

/**
 * Builds the swipe menus of a row of a {@link SwipeRecyclerView}, once per created row.
 */
public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}
