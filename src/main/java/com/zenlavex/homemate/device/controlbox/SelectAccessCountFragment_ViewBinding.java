/*
 * Binds the navigation bar and list view of SelectAccessCountFragment by id, and Butter Knife
 * throws if either view is missing. unbind sets both back to null, and a second unbind throws
 * IllegalStateException because the first one clears target.
 */
package com.zenlavex.homemate.device.controlbox;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class SelectAccessCountFragment_ViewBinding implements Unbinder {
    private SelectAccessCountFragment target;

    @UiThread
    public SelectAccessCountFragment_ViewBinding(SelectAccessCountFragment target, View source) {
        this.target = target;

        target.bar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'bar'", NavigationBar.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.lv_penal_count, "field 'listView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectAccessCountFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bar = null;
        target.listView = null;
    }
}
