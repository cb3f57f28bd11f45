package com.zenlavex.homemate.roomfloor.dragdropRecycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Tap and long-press listener of a RecyclerView's rows (a long press usually starts a drag).
 */
public abstract class ItemClickTouchListener extends RecyclerTapListener {

    public ItemClickTouchListener(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    public void onItemTap(RecyclerView.ViewHolder holder) {
    }

    @Override
    public abstract void onItemLongPress(RecyclerView.ViewHolder holder);
}
