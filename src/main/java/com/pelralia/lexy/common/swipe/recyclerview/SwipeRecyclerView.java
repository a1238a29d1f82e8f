/*
 * Wraps whatever adapter is set in an inner adapter that forwards every call and change notice.
 * When the menu creator gives items for a view type, the wrapper puts each new row's view inside a
 * SwipeMenuLayout together with the left and right menus. The layouts report back through
 * onMenuOpened, onMenuClosed and onMenuItemClick, which use openLayout to close the previously
 * opened menu and pass adapter positions to the listeners. The wrapper's observer on the set
 * adapter is dropped when the list leaves its window or another adapter is set, and added again
 * when the list is attached.
 */
package com.pelralia.lexy.common.swipe.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.pelralia.lexy.common.swipe.recyclerview.touch.MenuListener;

import java.lang.reflect.Field;
import java.util.List;

/**
 * A RecyclerView whose rows can carry swipe menus made by a {@link SwipeMenuCreator}. The adapter
 * that is set is wrapped so that each row is put in a {@link SwipeMenuLayout}; {@link #getAdapter()}
 * still returns the adapter that was set. Row clicks, long clicks, menu clicks and menu open/close
 * go to the listeners set here.
 */
public class SwipeRecyclerView extends RecyclerView {
    public static final int LEFT_DIRECTION = 1;
    public static final int RIGHT_DIRECTION = -1;

    /**
     * Read only when a view holder is created, so a creator set later affects only rows created
     * after that.
     */
    private SwipeMenuCreator swipeMenuCreator;
    private OnItemMenuClickListener onItemMenuClickListener;
    /**
     * Click handlers are attached in bindRow only if this is non-null at bind time, so a listener
     * set later reaches a row only once that row is rebound.
     */
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private MenuListener menuListener;
    private boolean swipeItemMenuEnabled = true;
    /**
     * Kept so getAdapter returns the caller's adapter, while the RecyclerView superclass holds the
     * wrapper.
     */
    private Adapter originAdapter;
    private AdapterWrapper wrapper;
    /**
     * The row whose menu was last reported open; cleared when it closes, when its row is rebound
     * and when a new adapter is set.
     */
    private SwipeMenuLayout openLayout;

    public SwipeRecyclerView(@NonNull Context context) {
        super(context);
    }

    public SwipeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        this.swipeMenuCreator = creator;
    }

    public void setOnItemMenuClickListener(OnItemMenuClickListener listener) {
        this.onItemMenuClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public void setMenuListener(MenuListener listener) {
        this.menuListener = listener;
    }

    public boolean isSwipeItemMenuEnabled() {
        return swipeItemMenuEnabled;
    }

    /** Turns the swipe menus on or off; turning them off closes an open menu. */
    public void setSwipeItemMenuEnabled(boolean enabled) {
        this.swipeItemMenuEnabled = enabled;
        if (!enabled && openLayout != null) {
            openLayout.closeMenu();
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        originAdapter = adapter;
        // The open row belongs to the views of the previous adapter.
        openLayout = null;
        // Unregisters the old wrapper from its adapter, so that adapter no longer holds the
        // wrapper and, through it, this list.
        if (wrapper != null) wrapper.listen(false);
        // A null adapter passes null to the superclass, which clears the list. A new wrapper
        // registers itself in its constructor.
        wrapper = adapter == null ? null : new AdapterWrapper(adapter);
        super.setAdapter(wrapper);
    }

    /** The wrapper follows the adapter only while this list is in a window, so neither keeps the other. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // listen(true) re-registers and rebinds every row, because changes made while detached
        // were not forwarded.
        if (wrapper != null) wrapper.listen(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (wrapper != null) wrapper.listen(false);
    }

    @Nullable
    @Override
    public Adapter getAdapter() {
        return originAdapter;
    }

    /**
     * NO_POSITION means the row has no current adapter position, for example while it is being
     * removed, so the click is dropped.
     */
    void onMenuItemClick(SwipeMenuBridge bridge, int position) {
        if (onItemMenuClickListener != null && position != NO_POSITION) {
            onItemMenuClickListener.onItemClick(bridge, position);
        }
    }

    void onMenuOpened(SwipeMenuLayout layout) {
        // Opening a menu closes the other one first. For example, with row 3 open, opening row 5
        // calls closeMenu on row 3 and then stores row 5.
        if (openLayout != null && openLayout != layout) {
            openLayout.closeMenu();
        }
        openLayout = layout;
        int position = layout.adapterPosition();
        if (menuListener != null && position != NO_POSITION) {
            menuListener.onMenuOpenListener(position);
        }
    }

    void onMenuClosed(SwipeMenuLayout layout) {
        // Compared before clearing, so a close from an older layout that arrives after a newer
        // open does not forget the newer row.
        if (openLayout == layout) {
            openLayout = null;
        }
        int position = layout.adapterPosition();
        if (menuListener != null && position != NO_POSITION) {
            menuListener.onMenuCloseListener(position);
        }
    }

    /**
     * ViewHolder.itemView is a final field, so reflection writes it. This has to happen before the
     * holder is returned, because RecyclerView adds holder.itemView to the list. A failure becomes
     * an IllegalStateException.
     */
    private static void replaceItemView(ViewHolder holder, View itemView) {
        try {
            Field field = ViewHolder.class.getDeclaredField("itemView");
            field.setAccessible(true);
            field.set(holder, itemView);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot wrap the item view in a swipe menu", e);
        }
    }

    /** Passes everything to the adapter that was set and puts each row in a SwipeMenuLayout. */
    @SuppressWarnings("unchecked")
    private class AdapterWrapper extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> origin;
        private final AdapterDataObserver observer;
        /**
         * Starts true because the constructor registers the observer.
         */
        private boolean listening = true;

        AdapterWrapper(Adapter<ViewHolder> origin) {
            this.origin = origin;
            // Set before the wrapper has any observer, since RecyclerView refuses to change stable
            // ids while observers are registered. It is copied once, so a later change on the
            // original adapter is not followed.
            setHasStableIds(origin.hasStableIds());
            origin.registerAdapterDataObserver(observer = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // Adapter has no ranged move notice, so each item is moved alone. For example,
                    // from 2 to 5 with a count of 1 gives notifyItemMoved(2, 5).
                    for (int i = 0; i < itemCount; i++) {
                        notifyItemMoved(fromPosition + i, toPosition + i);
                    }
                }
            });
        }

        /** Starts or stops following the adapter; on a new start the rows are rebound. */
        void listen(boolean on) {
            // Ignoring a repeated state keeps the observer from being registered twice, which the
            // adapter's observer list rejects with an exception.
            if (on == listening) return;
            listening = on;
            if (on) {
                origin.registerAdapterDataObserver(observer);
                // Changes made while unregistered were never forwarded, so every row is rebound.
                notifyDataSetChanged();
            } else {
                origin.unregisterAdapterDataObserver(observer);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The original adapter builds the holder first; the wrapper may then swap its
            // itemView.
            ViewHolder holder = origin.onCreateViewHolder(parent, viewType);
            if (swipeMenuCreator != null) {
                // New menus are made for each holder, and the view type is passed on, so each type
                // can get its own menus.
                SwipeMenu leftMenu = new SwipeMenu();
                SwipeMenu rightMenu = new SwipeMenu();
                swipeMenuCreator.onCreateMenu(leftMenu, rightMenu, viewType);
                // If both menus are empty the row stays unwrapped, and bindRow attaches its click
                // handlers to the plain itemView.
                if (leftMenu.hasMenuItems() || rightMenu.hasMenuItems()) {
                    replaceItemView(holder, new SwipeMenuLayout(parent.getContext(), SwipeRecyclerView.this,
                            holder.itemView, leftMenu, rightMenu));
                }
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            origin.onBindViewHolder(holder, position);
            bindRow(holder);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            origin.onBindViewHolder(holder, position, payloads);
            // Partial rebinds with payloads also go through bindRow, so the open-row state and
            // click handlers are reset there too.
            bindRow(holder);
        }

        private void bindRow(final ViewHolder holder) {
            View content = holder.itemView;
            if (holder.itemView instanceof SwipeMenuLayout) {
                SwipeMenuLayout layout = (SwipeMenuLayout) holder.itemView;
                // The holder now shows another item, so the menu it had open is no longer tracked.
                if (layout == openLayout) {
                    openLayout = null;
                }
                layout.bind(holder);
                // Click handlers go on the layout's content view rather than on the layout itself.
                content = layout.getContentView();
            }
            final View clicked = content;
            if (onItemClickListener != null) {
                content.setOnClickListener(v -> {
                    // The position is read at click time, not bind time, so a row that has moved
                    // since it was bound reports where it is now. The listener field is read
                    // again, so setting it to null later silences handlers that are already
                    // attached.
                    int position = holder.getAdapterPosition();
                    if (onItemClickListener != null && position != NO_POSITION) {
                        onItemClickListener.onItemClick(clicked, position);
                    }
                });
            }
            if (onItemLongClickListener != null) {
                content.setOnLongClickListener(v -> {
                    int position = holder.getAdapterPosition();
                    if (onItemLongClickListener != null && position != NO_POSITION) {
                        onItemLongClickListener.onItemLongClick(clicked, position);
                        // The long click is consumed only when it was delivered; otherwise false
                        // lets it pass on.
                        return true;
                    }
                    return false;
                });
            }
        }

        @Override
        public int getItemCount() {
            return origin.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return origin.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return origin.getItemId(position);
        }

        /**
         * The lifecycle callbacks below pass the same holder object the original adapter created,
         * unchanged.
         */
        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            origin.onViewRecycled(holder);
        }

        @Override
        public boolean onFailedToRecycleView(@NonNull ViewHolder holder) {
            return origin.onFailedToRecycleView(holder);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            origin.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            origin.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            // The original adapter receives this SwipeRecyclerView, not the wrapper.
            origin.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            origin.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
