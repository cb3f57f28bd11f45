/*
 * Binds the views of an AutoDiscoverFragment layout into that fragment's fields with Butter Knife
 * and wires two taps to fragment methods: the retry view calls tryScanBleDevice and the add-all
 * view calls addAll. The constructor does every lookup at once and fails if a required id is
 * absent or has another type. unbind undoes all of it. The two clickable views are also kept in
 * this object, so their listeners can still be removed after the fragment's fields are nulled.
 */
package com.zenlavex.homemate.device.manage.add.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class AutoDiscoverFragment_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, which is how a second unbind call is detected.
     */
    private AutoDiscoverFragment target;
    private View retryAddView;
    private View addAllView;

    @UiThread
    public AutoDiscoverFragment_ViewBinding(final AutoDiscoverFragment target, View source) {
        this.target = target;

        View view;
        target.rv_ble_devices = Utils.findRequiredViewAsType(source, R.id.rv_ble_devices, "field 'rv_ble_devices'", RecyclerView.class);
        target.tv_scan_tips = Utils.findRequiredViewAsType(source, R.id.tv_scan_tips, "field 'tv_scan_tips'", TextView.class);
        target.tv_found_dev_count = Utils.findRequiredViewAsType(source, R.id.tv_found_dev_count, "field 'tv_found_dev_count'", TextView.class);
        // One lookup serves both the field and the click listener, and the description string
        // names both uses so a missing view reports each of them.
        view = Utils.findRequiredView(source, R.id.tv_retry_add, "field 'tv_retry_add' and method 'tryScanBleDevice'");
        target.tv_retry_add = Utils.castView(view, R.id.tv_retry_add, "field 'tv_retry_add'", TextView.class);
        retryAddView = view;
        // The debouncing listener drops a repeat tap that lands before the previous one is
        // handled, so a quick double tap starts one rescan, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tryScanBleDevice();
            }
        });
        target.fl_scan_dev = Utils.findRequiredViewAsType(source, R.id.fl_scan_dev, "field 'fl_scan_dev'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_add_all, "field 'tv_add_all' and method 'addAll'");
        target.tv_add_all = Utils.castView(view, R.id.tv_add_all, "field 'tv_add_all'", TextView.class);
        addAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addAll();
            }
        });
        target.iv_anim_default = Utils.findRequiredViewAsType(source, R.id.iv_anim_default, "field 'iv_anim_default'", ImageView.class);
        target.cl_container = Utils.findRequiredViewAsType(source, R.id.cl_container, "field 'cl_container'", ConstraintLayout.class);
        target.iv_scan_anim = Utils.findRequiredViewAsType(source, R.id.iv_scan_anim, "field 'iv_scan_anim'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        AutoDiscoverFragment target = this.target;
        // Calling unbind twice throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_ble_devices = null;
        target.tv_scan_tips = null;
        target.tv_found_dev_count = null;
        target.tv_retry_add = null;
        target.fl_scan_dev = null;
        target.tv_add_all = null;
        target.iv_anim_default = null;
        target.cl_container = null;
        target.iv_scan_anim = null;
        // Detaching the listeners drops the views' references to the fragment, which the anonymous
        // listeners hold through the captured target.
        retryAddView.setOnClickListener(null);
        retryAddView = null;
        addAllView.setOnClickListener(null);
        addAllView = null;
    }
}
