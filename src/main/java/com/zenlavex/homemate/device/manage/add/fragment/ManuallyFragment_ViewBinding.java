/*
 * Binds ManuallyFragment's list and unbound-device text views by id in the constructor, failing if
 * either is missing or has another type; unbind nulls both fields and throws if it is called a
 * second time.
 */
package com.zenlavex.homemate.device.manage.add.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class ManuallyFragment_ViewBinding implements Unbinder {
    private ManuallyFragment target;

    @UiThread
    public ManuallyFragment_ViewBinding(ManuallyFragment target, View source) {
        this.target = target;

        target.unbindDeviceTextView = Utils.findRequiredViewAsType(source, R.id.unbindDeviceTextView, "field 'unbindDeviceTextView'", TextView.class);
        target.rvManually = Utils.findRequiredViewAsType(source, R.id.rvManually, "field 'rvManually'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // Reading target into a local first lets the null check catch a repeated unbind before
        // anything is cleared.
        ManuallyFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.unbindDeviceTextView = null;
        target.rvManually = null;
    }
}
