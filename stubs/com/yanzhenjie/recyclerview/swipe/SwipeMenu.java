// Stand-in for SwipeRecyclerView (yanzhenjie), whose served build is on android.support: one side's menu of a row.
package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons of one side of a row's swipe menu, in the order they were added.
 */
public class SwipeMenu {

    private final int viewType;
    private final List<SwipeMenuItem> menuItems = new ArrayList<>();

    SwipeMenu(int viewType) {
        this.viewType = viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    int getViewType() {
        return viewType;
    }

    List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }

    boolean hasMenuItems() {
        return !menuItems.isEmpty();
    }
}
