// Stand-in for SwipeRecyclerView (yanzhenjie), whose served build is on android.support: the per-row menu factory.
package com.yanzhenjie.recyclerview.swipe;

/**
 * Fills the left and right swipe menus of a row when its view is created; a menu left empty is
 * not shown.
 */
public interface SwipeMenuCreator {

    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}
