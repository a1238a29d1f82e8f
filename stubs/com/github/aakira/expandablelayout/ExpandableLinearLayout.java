// Stand-in for ExpandableLayout (com.github.aakira.expandablelayout, AAkira; not served by any registry):
// a LinearLayout that expands (shows) and collapses (hides itself) without animation.
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout {
    private ExpandableLayoutListener listener;

    public ExpandableLinearLayout(Context context) {
        super(context);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return getVisibility() == View.VISIBLE;
    }

    public void toggle() {
        if (isExpanded()) {
            collapse();
        } else {
            expand();
        }
    }

    public void expand() {
        if (listener != null) {
            listener.onAnimationStart();
            listener.onPreOpen();
        }
        setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onOpened();
            listener.onAnimationEnd();
        }
    }

    public void collapse() {
        if (listener != null) {
            listener.onAnimationStart();
            listener.onPreClose();
        }
        setVisibility(View.GONE);
        if (listener != null) {
            listener.onClosed();
            listener.onAnimationEnd();
        }
    }
}
