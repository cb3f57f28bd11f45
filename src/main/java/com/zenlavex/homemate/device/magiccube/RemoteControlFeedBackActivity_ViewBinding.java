/*
 * Binds the feedback activity's three text fields and submit button to views under a root view,
 * and sends clicks on the button to submit. unbind clears all four fields and the listener, and
 * may run only once.
 */
package com.zenlavex.homemate.device.magiccube;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class RemoteControlFeedBackActivity_ViewBinding implements Unbinder {

    private RemoteControlFeedBackActivity target;

    private View view7;

    @UiThread
    public RemoteControlFeedBackActivity_ViewBinding(RemoteControlFeedBackActivity target) {
        // Uses the activity's window decor view as the search root, so the layout must already be
        // inflated.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RemoteControlFeedBackActivity_ViewBinding(final RemoteControlFeedBackActivity target, View source) {
        this.target = target;

        View view;
        // Required lookups throw when an id is missing or has the wrong type, so layout mismatches
        // fail at bind time.
        target.etElectricalType = Utils.findRequiredViewAsType(source, R.id.et_electrical_type, "field 'etElectricalType'", EditText.class);
        target.etBrand = Utils.findRequiredViewAsType(source, R.id.et_brand, "field 'etBrand'", EditText.class);
        target.etModel = Utils.findRequiredViewAsType(source, R.id.et_model, "field 'etModel'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'submit'");
        target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
        // The button view is kept so unbind can remove its listener after the activity fields are
        // nulled.
        view7 = view;
        // The debouncing listener ignores repeat clicks until it re-enables on a later main-thread
        // pass, so a quick double tap submits once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RemoteControlFeedBackActivity target = this.target;
        // A second unbind throws because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etElectricalType = null;
        target.etBrand = null;
        target.etModel = null;
        target.btnSubmit = null;

        view7.setOnClickListener(null);
        view7 = null;
    }
}
