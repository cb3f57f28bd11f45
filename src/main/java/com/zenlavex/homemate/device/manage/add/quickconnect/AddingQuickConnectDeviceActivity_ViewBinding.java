/*
 * Wires the adding-device activity's views and two click actions through Butter Knife's helper
 * calls, and undoes all of it in unbind. The constructor looks up ten views under a root view,
 * stores each on the activity's fields, and attaches debouncing listeners that forward taps on the
 * cancel and reset-help views to cancelAddDevice and resetHelp. It keeps the activity and both
 * clickable views so that unbind can null every field, detach both listeners and mark itself
 * spent. unbind may run only once.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class AddingQuickConnectDeviceActivity_ViewBinding implements Unbinder {
    /**
     * Cleared first in unbind; a null value is what marks the bindings as already released.
     */
    private AddingQuickConnectDeviceActivity mTarget;
    private View mCancelView;
    private View mResetHelpView;

    @UiThread
    public AddingQuickConnectDeviceActivity_ViewBinding(AddingQuickConnectDeviceActivity target) {
        // The window's decor view is the search root, so each id must exist somewhere in the
        // activity's whole view tree.
        this(target, target.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        AddingQuickConnectDeviceActivity target = mTarget;
        if (target != null) {
            mTarget = null;
            target.rv_ble_devices = null;
            target.fl_scan_ble_device = null;
            target.tv_added_device_count = null;
            target.tv_cancel = null;
            target.tv_adding = null;
            target.tv_added_result_tip = null;
            target.tv_added_reset_help = null;
            target.ll_adding = null;
            target.iv_anim_default = null;
            target.iv_scan_anim = null;
            // The listeners are removed so the views stop holding the anonymous listeners, which
            // capture the activity.
            mCancelView.setOnClickListener(null);
            mCancelView = null;
            mResetHelpView.setOnClickListener(null);
            mResetHelpView = null;
            return;
        }
        // Reached only when mTarget was already null, that is, on a second unbind call.
        throw new IllegalStateException("Bindings already cleared.");
    }

    @UiThread
    public AddingQuickConnectDeviceActivity_ViewBinding(final AddingQuickConnectDeviceActivity target, View source) {
        this.mTarget = target;
        // Each required lookup throws an IllegalStateException naming the quoted field if the id
        // is absent or the view has another type, so a layout change shows up at bind time.
        target.rv_ble_devices = Utils.findRequiredViewAsType(source, R.id.rv_ble_devices, "field 'rv_ble_devices'", RecyclerView.class);
        target.fl_scan_ble_device = Utils.findRequiredViewAsType(source, R.id.fl_scan_ble_device, "field 'fl_scan_ble_device'", FrameLayout.class);
        target.tv_added_device_count = Utils.findRequiredViewAsType(source, R.id.tv_added_device_count, "field 'tv_added_device_count'", TextView.class);
        // The cancel view is fetched untyped first because the same instance is cast into the
        // TextView field and also given a click listener.
        View cancelView = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel' and method 'cancelAddDevice'");
        target.tv_cancel = Utils.castView(cancelView, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
        this.mCancelView = cancelView;
        // The debouncing listener filters rapid repeat taps before it calls into the activity.
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancelAddDevice();
            }
        });
        target.tv_adding = Utils.findRequiredViewAsType(source, R.id.tv_adding, "field 'tv_adding'", TextView.class);
        target.tv_added_result_tip = Utils.findRequiredViewAsType(source, R.id.tv_added_result_tip, "field 'tv_added_result_tip'", TextView.class);
        View resetHelpView = Utils.findRequiredView(source, R.id.tv_added_reset_help, "field 'tv_added_reset_help' and method 'resetHelp'");
        target.tv_added_reset_help = Utils.castView(resetHelpView, R.id.tv_added_reset_help, "field 'tv_added_reset_help'", TextView.class);
        this.mResetHelpView = resetHelpView;
        resetHelpView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.resetHelp();
            }
        });
        target.ll_adding = Utils.findRequiredViewAsType(source, R.id.ll_adding, "field 'll_adding'", LinearLayout.class);
        target.iv_anim_default = Utils.findRequiredViewAsType(source, R.id.iv_anim_default, "field 'iv_anim_default'", ImageView.class);
        target.iv_scan_anim = Utils.findRequiredViewAsType(source, R.id.iv_scan_anim, "field 'iv_scan_anim'", ImageView.class);
    }
}
