/*
 * Holds an ordered, changeable list of SwipeMenuItem buttons and the side it was made for.
 * SwipeRecyclerView makes one per side on each bind and gives both to the creator to fill.
 */
package com.zenlavex.homemate.view.swiperecy.recyclerview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons of one side of a row's swipe menu, in the order they were added.
 */
public class SwipeMenu {
    /**
     * Side markers; a menu only stores its value and returns it from getDirection.
     */
    public static final int LEFT_DIRECTION = 1;
    public static final int RIGHT_DIRECTION = -1;

    private final int direction;
    private final List<SwipeMenuItem> menuItems = new ArrayList<>();

    public SwipeMenu(int direction) {
        this.direction = direction;
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public void removeMenuItem(SwipeMenuItem item) {
        menuItems.remove(item);
    }

    /**
     * Returns the live list, so changes made through it change the menu.
     */
    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }

    public boolean hasMenuItems() {
        return !menuItems.isEmpty();
    }

    public int getDirection() {
        return direction;
    }
}
