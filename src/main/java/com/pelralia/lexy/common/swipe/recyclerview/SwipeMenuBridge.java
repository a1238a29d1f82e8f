/*
 * SwipeMenuLayout creates one of these for each button click, since the constructor is
 * package-private. It holds that row, so closeMenu can hide the row's menus.
 */
package com.pelralia.lexy.common.swipe.recyclerview;

/**
 * Passed to {@link OnItemMenuClickListener}: the menu side ({@link SwipeRecyclerView#LEFT_DIRECTION}
 * or {@link SwipeRecyclerView#RIGHT_DIRECTION}), the button index, and a way to close the menu.
 */
public class SwipeMenuBridge {
    private final SwipeMenuLayout layout;
    private final int direction;
    private final int position;

    SwipeMenuBridge(SwipeMenuLayout layout, int direction, int position) {
        this.layout = layout;
        this.direction = direction;
        this.position = position;
    }

    public int getDirection() {
        return direction;
    }

    /** The index of the clicked button within its menu. */
    public int getPosition() {
        return position;
    }

    /**
     * Hides both menus of the row and tells the list only if one was open.
     */
    public void closeMenu() {
        layout.closeMenu();
    }
}
