/*
 * Binds the success screen's device-name field and finish button to views found under a root view,
 * and sends clicks on the button to onBtnFinish. unbind undoes this by clearing both fields and
 * the click listener.
 */
package com.zenlavex.homemate.device.magiccube;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;

public class MpGglMatchDeviceSuccessActivity_ViewBinding implements Unbinder {
    private MpGglMatchDeviceSuccessActivity target;

    private View view5;

    @UiThread
    public MpGglMatchDeviceSuccessActivity_ViewBinding(MpGglMatchDeviceSuccessActivity target) {
        // Searches from the activity's window decor view, so the content view must already be set
        // when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MpGglMatchDeviceSuccessActivity_ViewBinding(final MpGglMatchDeviceSuccessActivity target, View source) {
        this.target = target;

        View view;
        // The required-view lookups throw if the id is missing or has the wrong type, so a layout
        // change surfaces here at bind time.
        target.etDeviceName = Utils.findRequiredViewAsType(source, R.id.et_device_name, "field 'etDeviceName'", EditTextWithCompound.class);
        view = Utils.findRequiredView(source, R.id.btn_finish, "field 'btnFinish' and method 'onBtnFinish'");
        target.btnFinish = Utils.castView(view, R.id.btn_finish, "field 'btnFinish'", Button.class);
        // The button view is kept so unbind can detach its listener after the activity field has
        // been cleared.
        view5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnFinish();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MpGglMatchDeviceSuccessActivity target = this.target;
        // Bindings can be cleared only once; the first call nulls target, so any repeat call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etDeviceName = null;
        target.btnFinish = null;

        view5.setOnClickListener(null);
        view5 = null;
    }
}
