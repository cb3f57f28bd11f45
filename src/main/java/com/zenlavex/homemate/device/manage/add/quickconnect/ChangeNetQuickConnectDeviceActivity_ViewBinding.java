/*
 * Binds the change-network activity's device list and cancel text through Butter Knife's helper
 * lookups. Taps on the cancel view go through a debouncing listener to cancelAddDevice. unbind
 * nulls both fields, detaches the listener and may run only once.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class ChangeNetQuickConnectDeviceActivity_ViewBinding implements Unbinder {
    private ChangeNetQuickConnectDeviceActivity target;

    private View cancelView;

    @UiThread
    public ChangeNetQuickConnectDeviceActivity_ViewBinding(ChangeNetQuickConnectDeviceActivity target) {
        // Searches the window's decor view, so both ids must be in the activity's view tree.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChangeNetQuickConnectDeviceActivity_ViewBinding(final ChangeNetQuickConnectDeviceActivity target, View source) {
        this.target = target;

        View view;
        target.rv_ble_devices = Utils.findRequiredViewAsType(source, R.id.rv_ble_devices, "field 'rv_ble_devices'", RecyclerView.class);
        // Looked up untyped because the same view is cast into tv_cancel and also given the click
        // listener; a missing id throws at bind time.
        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel' and method 'cancelAddDevice'");
        target.tv_cancel = Utils.castView(view, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancelAddDevice();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangeNetQuickConnectDeviceActivity target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_ble_devices = null;
        target.tv_cancel = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
    }

}
