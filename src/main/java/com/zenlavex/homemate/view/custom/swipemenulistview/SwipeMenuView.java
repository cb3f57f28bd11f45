/*
 * Builds one TextView per SwipeMenuItem in a horizontal row and acts as the click listener for all
 * of them. Each button's id is its item's index, so a click maps straight back to the menu item.
 * The click is passed on together with the row position that was last set.
 */
package com.zenlavex.homemate.view.custom.swipemenulistview;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The row of buttons behind a list row, one per SwipeMenuItem, in the menu's order. A click on a
 * button reports the row position, the menu and the button index.
 */
public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

    public interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }

    private final SwipeMenu menu;
    private OnSwipeItemClickListener onItemClickListener;
    /**
     * Set through SwipeMenuLayout.setPosition each time the adapter binds the row.
     */
    private int position;

    public SwipeMenuView(SwipeMenu menu) {
        super(menu.getContext());
        this.menu = menu;
        setOrientation(HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            addView(createItemView(items.get(i), i));
        }
    }

    private TextView createItemView(SwipeMenuItem item, int index) {
        TextView button = new TextView(getContext());
        // The id carries the index that onClick reports, so the button order must match the menu's
        // item order.
        button.setId(index);
        button.setGravity(Gravity.CENTER);
        // Item width in pixels; the height fills the row.
        button.setLayoutParams(new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        if (item.getBackground() != null) {
            button.setBackground(item.getBackground());
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            button.setText(item.getTitle());
            // A size of 0 or less keeps the TextView's default text size.
            if (item.getTitleSize() > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            button.setTextColor(item.getTitleColor());
        }
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(this, menu, v.getId());
        }
    }

    public SwipeMenu getMenu() {
        return menu;
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
