// Stand-in for SwipeRecyclerView (yanzhenjie), whose served build is on android.support: what a menu click carries.
package com.yanzhenjie.recyclerview.swipe;

/**
 * A click on a swipe menu button: which button of its menu (getPosition, counted from 0 in the
 * order the creator added them) and which row (getAdapterPosition, headers not counted).
 */
public class SwipeMenuBridge {

    private final int direction;
    private final int position;
    private final int adapterPosition;

    SwipeMenuBridge(int direction, int position, int adapterPosition) {
        this.direction = direction;
        this.position = position;
        this.adapterPosition = adapterPosition;
    }

    /** SwipeMenuLayout.LEFT_DIRECTION or RIGHT_DIRECTION. */
    int getDirection() {
        return direction;
    }

    public int getPosition() {
        return position;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }
}
