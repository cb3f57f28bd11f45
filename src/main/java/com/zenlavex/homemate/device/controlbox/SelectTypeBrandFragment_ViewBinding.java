/*
 * Binds SelectTypeBrandFragment's navigation bar and brand list to views found by id under the
 * given root view, and clears both fields again on unbind.
 */
package com.zenlavex.homemate.device.controlbox;

import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class SelectTypeBrandFragment_ViewBinding implements Unbinder {
    private SelectTypeBrandFragment target;

    @UiThread
    public SelectTypeBrandFragment_ViewBinding(SelectTypeBrandFragment target, View source) {
        this.target = target;

        target.bar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'bar'", NavigationBar.class);
        target.lvBrand = Utils.findRequiredViewAsType(source, R.id.lv_brand, "field 'lvBrand'", ExpandableListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectTypeBrandFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bar = null;
        target.lvBrand = null;
    }
}
