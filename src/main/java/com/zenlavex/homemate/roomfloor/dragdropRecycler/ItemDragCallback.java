package com.zenlavex.homemate.roomfloor.dragdropRecycler;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemTouchHelper callback for lists reordered by dragging (started by the screen with
 * startDrag, e.g. on a long press): it tells the DragStateListener about each move and each drag
 * state change.
 */
public abstract class ItemDragCallback extends ItemTouchHelper.Callback {

    public interface DragStateListener {
        void onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);

        /**
         * @param state ItemTouchHelper.ACTION_STATE_DRAG, or ACTION_STATE_IDLE when the drag ended
         */
        void onDragStateChanged(int state);
    }

    private DragStateListener listener;

    public void setListener(DragStateListener listener) {
        this.listener = listener;
    }

    protected void notifyItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (listener != null) {
            listener.onItemMove(source, target);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (listener != null) {
            listener.onDragStateChanged(actionState);
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
