/*
 * Wraps one adapter item view in a horizontal row laid out as left menu, content, right menu. Both
 * menus start GONE. The content has width 0 and weight 1, so showing a menu shrinks the content to
 * make room rather than sliding it. The touch handling detects a horizontal swipe, takes the
 * gesture from the children and the list, and on release opens or closes a side. Every open and
 * close is reported to the owning SwipeRecyclerView, which keeps only one row open.
 */
package com.pelralia.lexy.common.swipe.recyclerview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A row of a {@link SwipeRecyclerView}: the adapter's item view between its left and right menu
 * buttons. The menus stay hidden until a horizontal swipe opens one (swipe left for the right
 * menu, right for the left menu); the opposite swipe, a tap on the item or a bridge closes it.
 */
class SwipeMenuLayout extends LinearLayout {
    private final SwipeRecyclerView owner;
    private final View contentView;
    private final LinearLayout leftMenuView;
    private final LinearLayout rightMenuView;
    private final int touchSlop;
    /**
     * Replaced on every bind; it gives the adapter position at click and open/close time, because
     * this row is reused for other items.
     */
    private RecyclerView.ViewHolder holder;
    private float downX;
    private float downY;
    private boolean swiping;

    SwipeMenuLayout(Context context, SwipeRecyclerView owner, View contentView, SwipeMenu leftMenu, SwipeMenu rightMenu) {
        super(context);
        this.owner = owner;
        this.contentView = contentView;
        setOrientation(HORIZONTAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The content's own params are read before addView below replaces them, so its height and
        // margins carry over to the row.
        ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
        int contentHeight = contentParams == null ? ViewGroup.LayoutParams.WRAP_CONTENT : contentParams.height;
        // A MATCH_PARENT content height becomes WRAP_CONTENT for the row, so one row does not fill
        // the whole list. Other heights, such as 120 px, are used as they are, and missing params
        // mean WRAP_CONTENT.
        RecyclerView.LayoutParams rowParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                contentHeight == ViewGroup.LayoutParams.MATCH_PARENT ? ViewGroup.LayoutParams.WRAP_CONTENT : contentHeight);
        if (contentParams instanceof MarginLayoutParams) {
            MarginLayoutParams margins = (MarginLayoutParams) contentParams;
            // Margins move to the row because the content is added below with new LayoutParams
            // that carry none.
            rowParams.setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
        }
        setLayoutParams(rowParams);
        leftMenuView = buildMenuView(context, leftMenu, SwipeRecyclerView.LEFT_DIRECTION);
        rightMenuView = buildMenuView(context, rightMenu, SwipeRecyclerView.RIGHT_DIRECTION);
        addView(leftMenuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(contentView, new LayoutParams(0, contentHeight, 1f));
        addView(rightMenuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private LinearLayout buildMenuView(Context context, SwipeMenu menu, final int direction) {
        LinearLayout menuView = new LinearLayout(context);
        menuView.setOrientation(HORIZONTAL);
        menuView.setGravity(Gravity.CENTER_VERTICAL);
        menuView.setVisibility(GONE);
        List<SwipeMenuItem> items = menu.getMenuItems();
        // Each button gets 12dp of horizontal padding converted for the screen density; at density
        // 2.0 this is 24 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView button = new TextView(context);
            button.setText(item.getText());
            button.setTextColor(item.getTextColor());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setGravity(Gravity.CENTER);
            button.setPadding(padding, 0, padding, 0);
            if (item.getBackground() != null) {
                button.setBackground(item.getBackground());
            } else {
                button.setBackgroundColor(item.getBackgroundColor());
            }
            final int index = i;
            // The bridge records the side and the button index. The row position is read on click
            // rather than at build time, because the row is rebound to other items.
            button.setOnClickListener(v -> owner.onMenuItemClick(new SwipeMenuBridge(this, direction, index), adapterPosition()));
            menuView.addView(button, new LayoutParams(item.getWidth(), item.getHeight()));
        }
        return menuView;
    }

    View getContentView() {
        return contentView;
    }

    /**
     * Called by the wrapper on every bind. It hides both menus without notifying the list, since
     * the wrapper has already dropped this row as the open one.
     */
    void bind(RecyclerView.ViewHolder holder) {
        this.holder = holder;
        leftMenuView.setVisibility(GONE);
        rightMenuView.setVisibility(GONE);
    }

    int adapterPosition() {
        // Gives NO_POSITION before the first bind or while the holder has no adapter position, and
        // the list skips its callbacks then.
        return holder == null ? RecyclerView.NO_POSITION : holder.getAdapterPosition();
    }

    boolean isMenuOpen() {
        return leftMenuView.getVisibility() == VISIBLE || rightMenuView.getVisibility() == VISIBLE;
    }

    private void openMenu(LinearLayout menuView) {
        // A side without buttons never opens, so a swipe toward it does nothing.
        if (menuView.getChildCount() == 0) {
            return;
        }
        menuView.setVisibility(VISIBLE);
        owner.onMenuOpened(this);
    }

    void closeMenu() {
        if (isMenuOpen()) {
            leftMenuView.setVisibility(GONE);
            rightMenuView.setVisibility(GONE);
            owner.onMenuClosed(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                // The x coordinate and the content's left and right edges are all in this layout's
                // coordinates, so this tests whether the press fell on the content rather than on
                // a menu button.
                if (isMenuOpen() && event.getX() >= contentView.getLeft() && event.getX() <= contentView.getRight()) {
                    // A tap on the item while its menu is open only closes the menu.
                    closeMenu();
                    // Returning true takes the press away from the content, so no item click
                    // fires.
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // A move that passes the slop and is more horizontal than vertical claims the
                // gesture. The list is told not to intercept, so it does not scroll, and the later
                // events come to onTouchEvent.
                if (owner.isSwipeItemMenuEnabled() && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // Catches a swipe that starts where no child consumed the press, because those
                // events arrive here without interception.
                if (!swiping && owner.isSwipeItemMenuEnabled() && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    swiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    // Only the sign of the net movement counts. A press at x=300 released at x=200
                    // gives -100, a swipe left: an open left menu closes, or, with nothing open,
                    // the right menu opens. If the right menu is already open, nothing changes.
                    float distance = event.getX() - downX;
                    if (distance < 0) {
                        if (leftMenuView.getVisibility() == VISIBLE) {
                            closeMenu();
                        } else if (!isMenuOpen()) {
                            openMenu(rightMenuView);
                        }
                    } else {
                        if (rightMenuView.getVisibility() == VISIBLE) {
                            closeMenu();
                        } else if (!isMenuOpen()) {
                            openMenu(leftMenuView);
                        }
                    }
                }
                swiping = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                return true;
            default:
                return true;
        }
    }
}
