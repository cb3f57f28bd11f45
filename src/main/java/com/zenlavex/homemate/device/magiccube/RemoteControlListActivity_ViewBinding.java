/*
 * Fills RemoteControlListActivity's lv_devices and rl_empty fields by looking up their ids under a
 * source view, which is the window's decor view when none is given. unbind nulls both fields and
 * drops the activity reference.
 */
package com.zenlavex.homemate.device.magiccube;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class RemoteControlListActivity_ViewBinding implements Unbinder {
    private RemoteControlListActivity target;

    @UiThread
    public RemoteControlListActivity_ViewBinding(RemoteControlListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RemoteControlListActivity_ViewBinding(RemoteControlListActivity target, View source) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType throws if the id is absent under the source view or
        // belongs to a view of another type.
        target.lv_devices = Utils.findRequiredViewAsType(source, R.id.lv_devices, "field 'lv_devices'", ListView.class);
        target.rl_empty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rl_empty'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RemoteControlListActivity target = this.target;
        // target is cleared on the first unbind, so a second call throws here rather than silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.lv_devices = null;
        target.rl_empty = null;
    }
}
