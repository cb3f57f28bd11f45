/*
 * Binds the net-exception popup's three views from its inflated content view into the popup's
 * fields. Each lookup throws if the id is missing or has the wrong type. unbind sets the fields
 * back to null and throws if it is called a second time. No click listeners are attached here; the
 * popup sets them itself.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class QuicklyConnectMainNetExceptionPopupWindow_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind, which marks the bindings as cleared.
     */
    private QuicklyConnectMainNetExceptionPopupWindow popupWindow;


    @UiThread
    public QuicklyConnectMainNetExceptionPopupWindow_ViewBinding(QuicklyConnectMainNetExceptionPopupWindow popupWindow, View source) {
        this.popupWindow = popupWindow;
        // Throws an IllegalStateException that quotes the description if rv_ble_devices is absent
        // or is not a RecyclerView.
        popupWindow.rv_ble_devices = Utils.findRequiredViewAsType(source, R.id.rv_ble_devices, "field 'rv_ble_devices'", RecyclerView.class);
        popupWindow.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
        popupWindow.tv_change_net = Utils.findRequiredViewAsType(source, R.id.tv_change_net, "field 'tv_change_net'", TextView.class);
    }


    @Override
    @CallSuper
    public void unbind() {
        QuicklyConnectMainNetExceptionPopupWindow window = popupWindow;
        if (window == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        popupWindow = null;
        window.rv_ble_devices = null;
        window.tv_cancel = null;
        window.tv_change_net = null;
    }
}
