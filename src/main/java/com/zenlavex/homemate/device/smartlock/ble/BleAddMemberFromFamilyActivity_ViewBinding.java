/*
 * Generated ButterKnife binding for BleAddMemberFromFamilyActivity. The constructors look up the
 * required listView from the given root, by default the window's decor view, and unbind releases
 * it and the target.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class BleAddMemberFromFamilyActivity_ViewBinding implements Unbinder {
    private BleAddMemberFromFamilyActivity target;

    @UiThread
    public BleAddMemberFromFamilyActivity_ViewBinding(BleAddMemberFromFamilyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BleAddMemberFromFamilyActivity_ViewBinding(BleAddMemberFromFamilyActivity target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BleAddMemberFromFamilyActivity target = this.target;
        // A second unbind throws, because the first one clears the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
    }
}
