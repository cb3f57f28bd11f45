/*
 * Handles each gesture itself. ACTION_DOWN picks the row under the finger and closes any other
 * open row. A mostly horizontal move past the touch slop is taken from the children and slides
 * that row, and lifting the finger settles the row open or closed. setAdapter wraps the given
 * adapter in a SwipeMenuAdapter, so the creator and the click listener must reach that wrapper.
 */
package com.zenlavex.homemate.view.custom.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows open a menu of buttons (built by a SwipeMenuCreator) when swiped left.
 * Only one row is open at a time; a tap elsewhere closes it.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * @return true to keep the menu open after the click
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * Row layout of the current gesture or of the last opened menu; null when the touch began off
     * a row or on a row that may not swipe.
     */
    private SwipeMenuLayout touchLayout;
    private float downX;
    private float downY;
    private boolean swiping;
    private final int touchSlop;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movement under this many pixels never counts as a swipe.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
        // Passes the listener to a wrapper that is already in place; otherwise setAdapter hands it
        // over when it creates the wrapper.
        if (getAdapter() instanceof SwipeMenuAdapter) {
            ((SwipeMenuAdapter) getAdapter()).setOnMenuItemClickListener(onMenuItemClickListener);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The creator is read only here, so setMenuCreator must be called before setAdapter to
        // take effect.
        SwipeMenuAdapter menuAdapter = new SwipeMenuAdapter(getContext(), adapter, menuCreator);
        menuAdapter.setOnMenuItemClickListener(onMenuItemClickListener);
        super.setAdapter(menuAdapter);
    }

    private boolean clickItemOpenMenu;

    private java.util.List<Integer> enableIndexs;

    /**
     * Only the rows at these positions can be swiped open; null lets every row swipe.
     */
    public void setEnableIndexs(java.util.List<Integer> enableIndexs) {
        this.enableIndexs = enableIndexs;
    }

    /**
     * When set, a tap on a row whose menu is closed opens that menu instead of reporting the click.
     */
    public void setClickItemOpenMenu(boolean clickItemOpenMenu) {
        this.clickItemOpenMenu = clickItemOpenMenu;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // Only a closed menu is opened this way; a tap on an open row goes on to the normal item
        // click.
        if (clickItemOpenMenu && view instanceof SwipeMenuLayout && !((SwipeMenuLayout) view).isOpen()) {
            smoothOpenMenu(position);
            return true;
        }
        return super.performItemClick(view, position, id);
    }

    /**
     * Opens the menu of the row at position, when that row is on screen.
     */
    public void smoothOpenMenu(int position) {
        // The child index is the position minus the first visible position; a row that is off
        // screen gives no child, and nothing opens.
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row instanceof SwipeMenuLayout) {
            smoothCloseMenu();
            touchLayout = (SwipeMenuLayout) row;
            touchLayout.openMenu();
        }
    }

    public void smoothCloseMenu() {
        if (touchLayout != null && touchLayout.isOpen()) {
            touchLayout.closeMenu();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A horizontal move is intercepted even when a child is under the finger, so the row
        // content and the menu buttons lose the rest of that gesture and onTouchEvent slides the
        // row.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a swipe has started, later moves keep sliding the row even if they turn
                // vertical.
                if (touchLayout != null && (swiping || isHorizontalSwipe(ev))) {
                    swiping = true;
                    int base = touchLayout.isOpen() ? touchLayout.getMenuWidth() : 0;
                    // Measured from the down point, plus the menu width when the row is already
                    // open. With a width of 200, an open row and the finger moving from x 300 to
                    // 350, the result is 200 + 300 - 350 = 150, so the row closes part way. swipe
                    // clamps the result to between 0 and the menu width.
                    touchLayout.swipe((int) (base + downX - ev.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping && touchLayout != null) {
                    touchLayout.settle();
                    swiping = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        View row = getChildAt(position - getFirstVisiblePosition());
        SwipeMenuLayout layout = row instanceof SwipeMenuLayout ? (SwipeMenuLayout) row : null;
        // With a filter set, a row whose position is not in the list gets no layout, so it cannot
        // be swiped, and touching it still closes any open row.
        if (enableIndexs != null && !enableIndexs.contains(position)) {
            layout = null;
        }
        if (touchLayout != null && touchLayout != layout) {
            touchLayout.closeMenu();
        }
        touchLayout = layout;
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // With a slop of 16 px, dx 20 and dy 10 counts as horizontal, but dx 20 and dy 25 does
        // not.
        return dx > touchSlop && dx > dy;
    }
}
