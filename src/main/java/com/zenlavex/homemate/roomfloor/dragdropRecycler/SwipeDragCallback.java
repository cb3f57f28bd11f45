package com.zenlavex.homemate.roomfloor.dragdropRecycler;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag to reorder (up/down in a list, any direction in a grid) and swipe to remove: the adapter
 * moves or removes its items as told, and a holder that is a ClearListener hears when its drag
 * ended.
 */
public class SwipeDragCallback extends ItemDragCallback {

    /** The adapter side: reorders or removes its data and notifies the list. */
    public interface AdapterMoveListener {
        void onMove(int fromPosition, int toPosition);

        void onItemRemoved(int position);
    }

    /** Told when the drag of a holder is over. */
    public interface ClearListener {
        void onDragCleared();
    }

    private final AdapterMoveListener adapterMoveListener;
    private ClearListener clearListener;
    private boolean swipeEnabled;

    public SwipeDragCallback(AdapterMoveListener adapterMoveListener) {
        this.adapterMoveListener = adapterMoveListener;
    }

    public SwipeDragCallback setClearListener(ClearListener clearListener) {
        this.clearListener = clearListener;
        return this;
    }

    public SwipeDragCallback setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
        return this;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        int swipeFlags = swipeEnabled ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        adapterMoveListener.onMove(source.getAdapterPosition(), target.getAdapterPosition());
        notifyItemMove(source, target);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapterMoveListener.onItemRemoved(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ClearListener) {
            ((ClearListener) viewHolder).onDragCleared();
        }
        if (clearListener != null) {
            clearListener.onDragCleared();
        }
    }
}
