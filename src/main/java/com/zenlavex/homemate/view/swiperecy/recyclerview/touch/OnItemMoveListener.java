package com.zenlavex.homemate.view.swiperecy.recyclerview.touch;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told about the drag of a row of a SwipeRecyclerView.
 */
public interface OnItemMoveListener {
    /**
     * The dragged row passes over another one.
     *
     * @return true when the rows were swapped
     */
    boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder);

    /** A row was swiped away. */
    void onItemDismiss(RecyclerView.ViewHolder srcHolder);

    /** The drag ended (the finger was lifted). */
    void onClearView(RecyclerView.ViewHolder viewHolder);
}
