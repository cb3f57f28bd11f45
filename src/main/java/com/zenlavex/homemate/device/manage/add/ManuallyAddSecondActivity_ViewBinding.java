/*
 * Binds the activity's three @BindView fields to the views with matching ids, looked up in a
 * source view (the window's decor view by default). Each lookup is required and type-checked.
 * unbind nulls the fields and clears the target.
 */
package com.zenlavex.homemate.device.manage.add;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class ManuallyAddSecondActivity_ViewBinding implements Unbinder {
    private ManuallyAddSecondActivity target;

    @UiThread
    public ManuallyAddSecondActivity_ViewBinding(ManuallyAddSecondActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ManuallyAddSecondActivity_ViewBinding(ManuallyAddSecondActivity target, View source) {
        this.target = target;

        target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvManually, "field 'recyclerView'", RecyclerView.class);
        target.unbindDeviceTextView = Utils.findRequiredViewAsType(source, R.id.unbindDeviceTextView, "field 'unbindDeviceTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ManuallyAddSecondActivity target = this.target;
        // A second unbind fails fast because the target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.navigationBar = null;
        target.recyclerView = null;
        target.unbindDeviceTextView = null;
    }
}
