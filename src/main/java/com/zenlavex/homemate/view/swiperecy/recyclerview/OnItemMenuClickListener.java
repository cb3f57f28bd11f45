package com.zenlavex.homemate.view.swiperecy.recyclerview;

/**
 * A button of a row's swipe menu was clicked; adapterPosition is the row.
 */
public interface OnItemMenuClickListener {
    void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition);
}
