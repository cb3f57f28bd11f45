/*
 * Gives list screens a shared skeleton: onCreate inflates a layout with a navigation bar, a list
 * and an empty-state container, then calls the subclass hooks in a fixed order. findView asks for
 * the empty view and the click listener. initData runs next, then createAdapter inside initView,
 * and setupNavigationBar last. Subclasses can therefore rely on data read in initData when they
 * build the adapter and the bar.
 */
package com.zenlavex.homemate.device.magiccube.channel;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;

public abstract class BaseListActivity extends BaseActivity {
    private NavigationBar navigationBar;
    private ListView listView;
    private LinearLayout emptyView;
    private BaseAdapter adapter;

    /**
     * Called once from initView after initData; returning null makes onCreate throw
     * IllegalArgumentException.
     */
    protected abstract BaseAdapter createAdapter();

    protected abstract View createEmptyView();

    protected void setupNavigationBar(NavigationBar nbBar) {
    }

    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return null;
    }

    protected abstract void initData();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_list);
        findView();
        initData();
        initView();
        setupNavigationBar(this.navigationBar);
    }

    /**
     * Does nothing until initView has set the adapter, so subclasses may call it early with no
     * effect.
     */
    protected void refreshAdapter() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    private void findView() {
        this.navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        this.listView = (ListView) findViewById(R.id.listView);
        this.emptyView = (LinearLayout) findViewById(R.id.ll_empty_view);
        // A null empty view leaves the container as the layout defines it; otherwise the supplied
        // view fills the container in both directions.
        if (createEmptyView() != null) {
            this.emptyView.addView(createEmptyView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // The list shows this container in its place whenever the adapter reports no items.
        this.listView.setEmptyView(this.emptyView);
        if (getOnItemClickListener() != null) {
            this.listView.setOnItemClickListener(getOnItemClickListener());
        }
    }

    private void initView() {
        if (this.adapter == null) {
            this.adapter = createAdapter();
            if (this.adapter != null) {
                this.listView.setAdapter(this.adapter);
                return;
            }
            throw new IllegalArgumentException("the method getAdapter can not return null");
        }
    }

    public ListView getListView() {
        return this.listView;
    }

    public NavigationBar getNavigationBar() {
        return this.navigationBar;
    }
}
