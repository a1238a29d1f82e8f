// Stand-in for ExpandableLayout (com.github.aakira.expandablelayout, AAkira; not served by any registry):
// callbacks around opening and closing.
package com.github.aakira.expandablelayout;

public interface ExpandableLayoutListener {
    void onAnimationStart();

    void onAnimationEnd();

    void onPreOpen();

    void onPreClose();

    void onOpened();

    void onClosed();
}
