package com.zenlavex.homemate.view.swiperecy.recyclerview;

/**
 * The clicked button of an open swipe menu: which side, which button (getPosition, from 0 in the
 * order added) and a way to close the menu.
 */
public class SwipeMenuBridge {
    private final SwipeMenuLayout layout;
    private final int direction;
    private final int position;

    SwipeMenuBridge(SwipeMenuLayout layout, int direction, int position) {
        this.layout = layout;
        this.direction = direction;
        this.position = position;
    }

    public int getDirection() {
        return direction;
    }

    public int getPosition() {
        return position;
    }

    public void closeMenu() {
        layout.closeMenu();
    }
}
