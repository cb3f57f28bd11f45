/*
 * Binds and releases the five view fields of ConnectTypeFragment. The constructor looks up each id
 * in the given root view and stores it in the fragment's field, and unbind clears those fields
 * again.
 */
package com.zenlavex.homemate.device.controlbox;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class ConnectTypeFragment_ViewBinding implements Unbinder {
    private ConnectTypeFragment target;

    @UiThread
    public ConnectTypeFragment_ViewBinding(ConnectTypeFragment target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another type throws, and the message
        // uses the quoted field name.
        target.bar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'bar'", NavigationBar.class);
        target.llAc = Utils.findRequiredViewAsType(source, R.id.ll_type_ac, "field 'llAc'", LinearLayout.class);
        target.llFreshAir = Utils.findRequiredViewAsType(source, R.id.ll_type_fresh_air, "field 'llFreshAir'", LinearLayout.class);
        target.llFloorHeat = Utils.findRequiredViewAsType(source, R.id.ll_type_floor_heat, "field 'llFloorHeat'", LinearLayout.class);
        target.llHeater = Utils.findRequiredViewAsType(source, R.id.ll_type_heater, "field 'llHeater'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ConnectTypeFragment target = this.target;
        // target is nulled before the fields are cleared, so a second unbind call throws instead
        // of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bar = null;
        target.llAc = null;
        target.llFreshAir = null;
        target.llFloorHeat = null;
        target.llHeater = null;
    }
}
