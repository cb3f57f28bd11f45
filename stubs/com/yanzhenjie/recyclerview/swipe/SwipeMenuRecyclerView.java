// Stand-in for SwipeRecyclerView (yanzhenjie), whose served build is on android.support: the RecyclerView with swipe menus and drag.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

/**
 * A RecyclerView whose rows get the swipe menus a SwipeMenuCreator makes (revealed by a horizontal
 * swipe, see SwipeMenuLayout), row and menu button click listeners, and long-press drag / swipe-away
 * through an ItemTouchHelper that reports to OnItemMoveListener and OnItemStateChangedListener.
 * Set the creator and listeners before setAdapter: rows read them when they are created. One menu
 * is open at a time; setSwipeEnable(false) keeps the menus closed (they stay in the rows).
 */
public class SwipeMenuRecyclerView extends RecyclerView implements SwipeMenuLayout.Host {

    private SwipeMenuCreator swipeMenuCreator;
    private SwipeItemClickListener swipeItemClickListener;
    private SwipeMenuItemClickListener swipeMenuItemClickListener;
    private OnItemMoveListener onItemMoveListener;
    private OnItemStateChangedListener onItemStateChangedListener;
    private boolean longPressDragEnabled;
    private boolean itemViewSwipeEnabled;
    private boolean swipeEnable = true;
    private ItemTouchHelper itemTouchHelper;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initializeItemTouchHelper() {
        if (itemTouchHelper == null) {
            itemTouchHelper = new ItemTouchHelper(new TouchCallback());
            itemTouchHelper.attachToRecyclerView(this);
        }
    }

    public void setLongPressDragEnabled(boolean enabled) {
        initializeItemTouchHelper();
        this.longPressDragEnabled = enabled;
    }

    public void setItemViewSwipeEnabled(boolean enabled) {
        initializeItemTouchHelper();
        this.itemViewSwipeEnabled = enabled;
    }

    public void setOnItemMoveListener(OnItemMoveListener listener) {
        initializeItemTouchHelper();
        this.onItemMoveListener = listener;
    }

    public void setOnItemStateChangedListener(OnItemStateChangedListener listener) {
        initializeItemTouchHelper();
        this.onItemStateChangedListener = listener;
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        this.swipeMenuCreator = creator;
    }

    public void setSwipeItemClickListener(SwipeItemClickListener listener) {
        this.swipeItemClickListener = listener;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        this.swipeMenuItemClickListener = listener;
    }

    /**
     * Whether a horizontal swipe may open the rows' menus; false also closes any open one.
     */
    public void setSwipeEnable(boolean enable) {
        this.swipeEnable = enable;
        if (!enable) {
            smoothCloseMenu(0);
        }
    }

    /** No header rows are added here, so adapter positions are the app adapter's positions. */
    public int getHeaderItemCount() {
        // Always 0 in this stub, unlike the library, where the count follows the header views
        // added with addHeaderView; so the positions passed to the row and menu click listeners
        // are never shifted here.
        return 0;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter == null ? null : new SwipeAdapterWrapper(adapter, this));
    }

    public void smoothCloseMenu() {
        smoothCloseMenu(SwipeMenuLayout.DEFAULT_DURATION);
    }

    /**
     * Closes every open menu, taking duration ms (0 = at once).
     */
    public void smoothCloseMenu(int duration) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).isMenuOpen()) {
                ((SwipeMenuLayout) child).smoothCloseMenu(duration);
            }
        }
    }

    SwipeMenuCreator getSwipeMenuCreator() {
        return swipeMenuCreator;
    }

    SwipeItemClickListener getSwipeItemClickListener() {
        return swipeItemClickListener;
    }

    void dispatchItemClick(View itemView, ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (swipeItemClickListener != null && position != NO_POSITION) {
            swipeItemClickListener.onItemClick(itemView, position - getHeaderItemCount());
        }
    }

    @Override
    public boolean isSwipeMenuEnabled() {
        return swipeEnable;
    }

    @Override
    public void onMenuOpening(SwipeMenuLayout layout) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != layout && child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).isMenuOpen()) {
                ((SwipeMenuLayout) child).smoothCloseMenu(SwipeMenuLayout.DEFAULT_DURATION);
            }
        }
    }

    @Override
    public void onMenuButtonClick(SwipeMenuLayout layout, int direction, int position) {
        int adapterPosition = getChildAdapterPosition(layout);
        if (swipeMenuItemClickListener != null && adapterPosition != NO_POSITION) {
            swipeMenuItemClickListener.onItemClick(
                    new SwipeMenuBridge(direction, position, adapterPosition - getHeaderItemCount()));
        }
    }

    /**
     * Drag in every direction a grid allows, along the list otherwise; swipe-away across it.
     */
    private class TouchCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            int all = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            boolean horizontal;
            int dragFlags;
            if (layoutManager instanceof GridLayoutManager) {
                horizontal = ((GridLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL;
                dragFlags = all;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                horizontal = ((StaggeredGridLayoutManager) layoutManager).getOrientation() == StaggeredGridLayoutManager.HORIZONTAL;
                dragFlags = all;
            } else if (layoutManager instanceof LinearLayoutManager) {
                horizontal = ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL;
                dragFlags = horizontal ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else {
                return 0;
            }
            int swipeFlags = horizontal ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return longPressDragEnabled;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return itemViewSwipeEnabled;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, ViewHolder srcHolder, ViewHolder targetHolder) {
            return onItemMoveListener != null && onItemMoveListener.onItemMove(srcHolder, targetHolder);
        }

        @Override
        public void onSwiped(ViewHolder viewHolder, int direction) {
            if (onItemMoveListener != null) {
                onItemMoveListener.onItemDismiss(viewHolder);
            }
        }

        @Override
        public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                smoothCloseMenu(0);
            }
            if (onItemStateChangedListener != null) {
                onItemStateChangedListener.onSelectedChanged(viewHolder, actionState);
            }
        }
    }
}
