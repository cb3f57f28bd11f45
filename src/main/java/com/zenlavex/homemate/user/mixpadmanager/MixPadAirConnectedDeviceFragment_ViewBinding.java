/*
 * Binds the connected-device fragment's navigation bar, device list, bottom button and empty-state
 * layout from its inflated layout. It also routes taps on the bottom button to the fragment's
 * bottomBtnClick. The constructor fills the fields and unbind clears them, so the two must be
 * paired once per binding.
 */
package com.zenlavex.homemate.user.mixpadmanager;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class MixPadAirConnectedDeviceFragment_ViewBinding implements Unbinder {
    private MixPadAirConnectedDeviceFragment target;

    /**
     * Kept only so that unbind can detach the click listener it installed.
     */
    private View bottomBtnView;

    @UiThread
    public MixPadAirConnectedDeviceFragment_ViewBinding(final MixPadAirConnectedDeviceFragment target, View source) {
        this.target = target;

        target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", NavigationBar.class);
        target.lv_device = Utils.findRequiredViewAsType(source, R.id.lv_device, "field 'lv_device'", RecyclerView.class);
        // Looked up untyped first because the same view both fills a field and carries a click
        // handler, so the failure message names both.
        View view = Utils.findRequiredView(source, R.id.bottom_btn, "field 'bottom_btn' and method 'bottomBtnClick'");
        target.bottom_btn = Utils.castView(view, R.id.bottom_btn, "field 'bottom_btn'", Button.class);
        bottomBtnView = view;
        // ButterKnife's debouncing listener ignores a repeat tap that arrives before the previous
        // one has been dispatched.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bottomBtnClick();
            }
        });
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MixPadAirConnectedDeviceFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bar = null;
        target.lv_device = null;
        target.bottom_btn = null;
        target.emptyLayout = null;

        // Removing the listener drops the anonymous class's reference to the fragment.
        bottomBtnView.setOnClickListener(null);
        bottomBtnView = null;

    }
}
