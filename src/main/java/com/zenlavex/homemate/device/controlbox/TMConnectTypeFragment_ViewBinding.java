/*
 * Binds TMConnectTypeFragment's navigation bar and connect-type RecyclerView to views found by id
 * under the given root view, and clears both fields again on unbind.
 */
package com.zenlavex.homemate.device.controlbox;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class TMConnectTypeFragment_ViewBinding implements Unbinder {
    private TMConnectTypeFragment target;

    @UiThread
    public TMConnectTypeFragment_ViewBinding(TMConnectTypeFragment target, View source) {
        this.target = target;

        target.bar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'bar'", NavigationBar.class);
        target.rcv_connectTypeList = Utils.findRequiredViewAsType(source, R.id.rcv_connect_type_list, "field 'rcv_connectTypeList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TMConnectTypeFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bar = null;
        target.rcv_connectTypeList = null;
    }
}
