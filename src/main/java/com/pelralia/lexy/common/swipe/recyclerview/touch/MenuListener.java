/*
 * Listener for a swipe row menu opening or closing, keyed by adapter position.
 */
package com.pelralia.lexy.common.swipe.recyclerview.touch;

/**
 * Told when the swipe menu of a row opens or closes, with the row position.
 */
public interface MenuListener {
    void onMenuOpenListener(int position);

    void onMenuCloseListener(int position);
}
