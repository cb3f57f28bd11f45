package com.zenlavex.homemate.view.custom.swipemenulistview;

import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * A list row: the row's own view on top of its SwipeMenuView. Swiping left slides the content
 * off by up to the menu's width and uncovers the menu; open and close snap to either end.
 */
public class SwipeMenuLayout extends FrameLayout {

    private final View contentView;
    private final SwipeMenuView menuView;
    private int position;
    private boolean open;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        menuParams.gravity = android.view.Gravity.END;
        addView(menuView, menuParams);
        addView(contentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public View getContentView() {
        return contentView;
    }

    public SwipeMenuView getMenuView() {
        return menuView;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        menuView.setPosition(position);
    }

    /**
     * The width the content can slide: the sum of the menu buttons' widths.
     */
    public int getMenuWidth() {
        int width = 0;
        for (SwipeMenuItem item : menuView.getMenu().getMenuItems()) {
            width += Math.max(item.getWidth(), 0);
        }
        return width;
    }

    /**
     * Slides the content left by distance pixels (0 = closed), within the menu width.
     */
    public void swipe(int distance) {
        int offset = Math.max(0, Math.min(distance, getMenuWidth()));
        contentView.setTranslationX(-offset);
    }

    public boolean isOpen() {
        return open;
    }

    public void openMenu() {
        open = true;
        swipe(getMenuWidth());
    }

    public void closeMenu() {
        open = false;
        swipe(0);
    }

    /**
     * Ends a swipe: open when at least half the menu is uncovered, closed otherwise.
     */
    public void settle() {
        if (-contentView.getTranslationX() * 2 >= getMenuWidth() && getMenuWidth() > 0) {
            openMenu();
        } else {
            closeMenu();
        }
    }
}
