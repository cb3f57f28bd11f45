/*
 * Wraps any ListAdapter. Data, ids, enabled state, view types and observers all pass straight
 * through to the wrapped adapter, while getView puts each row inside a SwipeMenuLayout with a
 * SwipeMenuView behind it. A click on a menu button comes back through onItemClick and goes to the
 * list's OnMenuItemClickListener with the row position. The row then closes unless the listener
 * asks to keep it open.
 */
package com.zenlavex.homemate.view.custom.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps the list's adapter so that each row comes inside a SwipeMenuLayout with the menu the
 * creator builds for it.
 */
public class SwipeMenuAdapter implements WrapperListAdapter, SwipeMenuView.OnSwipeItemClickListener {

    private final ListAdapter adapter;
    private final Context context;
    private final SwipeMenuCreator creator;
    /**
     * May stay null; a menu click then just closes the row.
     */
    private SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener;

    public SwipeMenuAdapter(Context context, ListAdapter adapter, SwipeMenuCreator creator) {
        this.context = context;
        this.adapter = adapter;
        this.creator = creator;
    }

    public void setOnMenuItemClickListener(SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout;
        // A recycled row keeps its menu and its content view. The menu is closed first, so a row
        // reused for another position does not appear open. The wrapped adapter must rebind the
        // old content view in place, because whatever view it returns here is ignored.
        if (convertView instanceof SwipeMenuLayout) {
            layout = (SwipeMenuLayout) convertView;
            layout.closeMenu();
            adapter.getView(position, layout.getContentView(), parent);
        } else {
            View contentView = adapter.getView(position, null, parent);
            SwipeMenu menu = new SwipeMenu(context);
            if (creator != null) {
                // The creator is not told which row the menu is for and runs once per new layout;
                // a null creator leaves the menu empty.
                creator.create(menu);
            }
            SwipeMenuView menuView = new SwipeMenuView(menu);
            menuView.setOnSwipeItemClickListener(this);
            layout = new SwipeMenuLayout(contentView, menuView);
        }
        // Set on every call, fresh or recycled, so a menu click reports the row's current position
        // rather than the one it was built for.
        layout.setPosition(position);
        return layout;
    }

    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        boolean keepOpen = false;
        if (onMenuItemClickListener != null) {
            keepOpen = onMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
        }
        // The menu view's parent is the row layout built in getView, so this closes the row whose
        // button was clicked.
        if (!keepOpen && view.getParent() instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) view.getParent()).closeMenu();
        }
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }
}
