/*
 * Links NetExceptionBleDevDialogFragment to its inflated view. It fills rv_ble_devices and
 * attaches click listeners on tv_change_net and tv_cancel that call changeNet and cancel.
 * Utils.findRequiredView fails with a message naming the field or method when an ID is absent.
 * unbind clears the field and both listeners; a second call throws IllegalStateException.
 */
package com.zenlavex.homemate.user;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class NetExceptionBleDevDialogFragment_ViewBinding implements Unbinder {
    private NetExceptionBleDevDialogFragment target;

    private View cancelView;
    private View changeNetView;

    @UiThread
    public NetExceptionBleDevDialogFragment_ViewBinding(final NetExceptionBleDevDialogFragment target, View source) {
        this.target = target;

        View view;
        target.rv_ble_devices = Utils.findRequiredViewAsType(source, R.id.rv_ble_devices, "field 'rv_ble_devices'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_change_net, "method 'changeNet'");
        changeNetView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread runs its posted
        // re-enable, so a quick double tap calls changeNet once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeNet();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'cancel'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancel();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NetExceptionBleDevDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_ble_devices = null;

        changeNetView.setOnClickListener(null);
        changeNetView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
