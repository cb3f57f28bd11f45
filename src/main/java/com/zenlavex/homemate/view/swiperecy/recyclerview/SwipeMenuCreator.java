package com.zenlavex.homemate.view.swiperecy.recyclerview;

/**
 * Builds the side menus of one row of a {@link SwipeRecyclerView}; called each time the row is bound.
 */
public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position);
}
