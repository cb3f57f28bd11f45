/*
 * Looks up the RecyclerView with id rv_scene_icon_list in the activity's window, or in a given
 * root view, and stores it in the activity field. unbind clears that field and drops the activity
 * reference.
 */
package com.zenlavex.homemate.scenelinkage.scene;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class SelectSceneIconActivity_ViewBinding implements Unbinder {
    private SelectSceneIconActivity activity;

    @UiThread
    public SelectSceneIconActivity_ViewBinding(SelectSceneIconActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public SelectSceneIconActivity_ViewBinding(SelectSceneIconActivity activity, View source) {
        this.activity = activity;
        activity.rv_scene_icon_list= Utils.findRequiredViewAsType(source, R.id.rv_scene_icon_list, "field 'rv_scene_icon_list'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectSceneIconActivity activity = this.activity;
        if (activity == null) {
            // A second unbind fails here, because the first call set the activity reference to
            // null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        activity.rv_scene_icon_list = null;
    }
}
