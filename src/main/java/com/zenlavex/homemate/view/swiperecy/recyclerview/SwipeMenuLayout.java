/*
 * Lays out the content view at full row width and the menu LinearLayout just past its right edge,
 * then shows the menu by scrolling the whole layout sideways between 0 and the menu's measured
 * width. Touch handling records the down point and the scroll at that moment, takes the gesture
 * once a mostly horizontal move passes the touch slop, follows the finger while dragging and snaps
 * open or shut on release. isMenuOpen, openMenu and closeMenu all work only through scrollX, so
 * any nonzero scroll counts as open.
 */
package com.zenlavex.homemate.view.swiperecy.recyclerview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of a {@link SwipeRecyclerView}: the adapter's view with a button menu beside it on the
 * right. Swiping left past half of the menu's width opens it, anything less closes it again; a
 * disabled row doesn't swipe.
 */
class SwipeMenuLayout extends ViewGroup {
    /**
     * Distance in px a finger must move before the move counts as a swipe.
     */
    private final int touchSlop;
    private View contentView;
    private final LinearLayout menuView;
    private boolean swipeEnabled = true;
    private float downX;
    private float downY;
    /**
     * Scroll at the down event; the drag offset is added to it, so dragging an open menu goes on
     * from where it was.
     */
    private int downScrollX;
    /**
     * Set once a swipe is recognized and cleared on release; while set, moves scroll the row.
     */
    private boolean dragging;

    SwipeMenuLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        // The menu is added first; setContentView puts the content at index 0, ahead of the menu
        // among the children.
        addView(menuView);
    }

    void setContentView(View view) {
        contentView = view;
        addView(view, 0);
    }

    View getContentView() {
        return contentView;
    }

    void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        // Disabling also snaps an open menu shut, so a row can't stay open when it can't be swiped
        // back.
        if (!enabled) {
            closeMenu();
        }
    }

    /**
     * Shows the menu's buttons; a click tells the listener which button of which row it was.
     */
    void bindMenu(SwipeMenu menu, final OnItemMenuClickListener listener, final SwipeRecyclerView recyclerView) {
        // Old buttons are removed and the row scrolled shut, since a recycled row may still hold
        // the last row's menu, open.
        menuView.removeAllViews();
        scrollTo(0, 0);
        // A null menu leaves the row with no buttons, and then neither onInterceptTouchEvent nor
        // onTouchEvent swipes it.
        if (menu == null) {
            return;
        }
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.getText());
            button.setTextColor(item.getTextColor());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTextSize());
            button.setPadding(item.getPaddingStart(), 0, item.getPaddingEnd(), 0);
            if (item.getBackground() != null) {
                button.setBackground(item.getBackground());
            }
            // A height of 0 or less becomes MATCH_PARENT, which is the content's height, since
            // onMeasure gives the menu exactly that.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item.getWidth(),
                    item.getHeight() > 0 ? item.getHeight() : LinearLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            // Copied into finals for the listener, so each button reports its own index in the
            // menu and the menu's side.
            final int index = i;
            final int direction = menu.getDirection();
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The adapter position is looked up at click time, so a row moved since
                        // binding reports where it is now; a row with no adapter position is
                        // ignored.
                        int position = recyclerView.getChildAdapterPosition(SwipeMenuLayout.this);
                        if (position != SwipeRecyclerView.NO_POSITION) {
                            listener.onItemClick(new SwipeMenuBridge(SwipeMenuLayout.this, direction, index), position);
                        }
                    }
                }
            });
            menuView.addView(button, params);
        }
    }

    /**
     * Valid only after a measure pass; before one it is 0, and openMenu then stays at scroll 0.
     */
    private int menuWidth() {
        return menuView.getMeasuredWidth();
    }

    boolean isMenuOpen() {
        return getScrollX() != 0;
    }

    void closeMenu() {
        scrollTo(0, 0);
    }

    void openMenu() {
        scrollTo(menuWidth(), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row's width is the spec's size whatever its mode; its height is the content's
        // measured height.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (contentView != null) {
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            // A content view with a fixed positive height gets exactly that; otherwise its height
            // is unspecified and it takes what it needs.
            int childHeightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
            height = contentView.getMeasuredHeight();
        }
        // The menu measures at its natural width but exactly the content's height, e.g. a 72 px
        // row with two 80 px buttons gives a 160 px by 72 px menu.
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (contentView != null) {
            contentView.layout(0, 0, width, height);
        }
        // The menu starts at x = width, outside the visible area; scrolling by up to its width
        // brings it in.
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A row with swipe disabled or no buttons leaves every touch to its children.
        if (!swipeEnabled || menuView.getChildCount() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // The down is recorded here too, because when a child handles the down,
                // onTouchEvent may never see it.
                downScrollX = getScrollX();
                dragging = false;
                // A touch on the content of an open row closes it.
                if (isMenuOpen() && ev.getX() < getWidth() - getScrollX()) {
                    // Returning true takes the down from the content, so that tap only closes the
                    // row; e.g. with width 1000 and scroll 160 the content shows below x 840, and
                    // a tap at 900 is on the menu and reaches its button.
                    closeMenu();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A move counts as a swipe only past the slop and more horizontal than vertical,
                // e.g. dx 30 and dy 10 with a slop of 24; a mostly vertical move is left to the
                // list for scrolling.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Stops the RecyclerView from taking the rest of the gesture as a scroll while
                    // the row is dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Intercepting sends the rest of the gesture to onTouchEvent with dragging
                    // already set, so the next move scrolls the row.
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || menuView.getChildCount() == 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downScrollX = getScrollX();
                dragging = false;
                // The base class gets the down too, so its own press and click handling starts as
                // usual.
                super.onTouchEvent(ev);
                // The row takes the gesture, so a swipe can start even where nothing is clickable.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dx = ev.getX() - downX;
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                        dragging = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // The press (and so the click) of the row ends when it is swiped.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (dragging) {
                    // Moving left raises the scroll: down at x 500 with scroll 0 and now at 420
                    // gives 80, clamped to 0..menuWidth.
                    int x = (int) (downScrollX + downX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // More than half the menu's width opens it fully, anything else closes it;
                    // with a 160 px menu, scroll 81 opens and 80 closes.
                    if (getScrollX() > menuWidth() / 2) {
                        openMenu();
                    } else {
                        closeMenu();
                    }
                    dragging = false;
                    // Lets the parent intercept again for later gestures.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return true;
                }
                break;
            default:
                break;
        }
        // Events that aren't part of a drag go to the base class, so the row's clicks still work.
        return super.onTouchEvent(ev);
    }
}
