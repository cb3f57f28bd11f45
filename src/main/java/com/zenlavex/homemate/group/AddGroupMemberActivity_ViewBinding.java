/*
 * Binds the activity's RecyclerView field to its layout view through Butter Knife and clears it
 * again on unbind. The first constructor looks views up under the window's decor view, so the
 * content view must already be set.
 */
package com.zenlavex.homemate.group;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class AddGroupMemberActivity_ViewBinding implements Unbinder {
    private AddGroupMemberActivity target;

    @UiThread
    public AddGroupMemberActivity_ViewBinding(AddGroupMemberActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddGroupMemberActivity_ViewBinding(AddGroupMemberActivity target, View source) {
        this.target = target;

        // Finds the view under source by id and casts it to RecyclerView, failing when no such
        // view exists.
        target.rv_device_group_type = Utils.findRequiredViewAsType(source, R.id.rv_device_group_type, "field 'rv_device_group_type'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddGroupMemberActivity target = this.target;
        // A second unbind throws, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_device_group_type = null;
    }
}
