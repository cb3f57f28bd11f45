/*
 * ButterKnife binding for BaseCameraPlayerView: it finds the five child views by id in a source
 * view and stores them in the target's package-private fields, and unbind clears them. The
 * one-argument constructor uses the target as its own source, since the view binds its own
 * children.
 */
package com.zenlavex.homemate.flutter.camera;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.flutter.camera.widget.ControllerUIWidget;

public class BaseCameraPlayerView_ViewBinding implements Unbinder {
    private BaseCameraPlayerView target;

    @UiThread
    public BaseCameraPlayerView_ViewBinding(BaseCameraPlayerView target) {
        this(target, target);
    }

    @UiThread
    public BaseCameraPlayerView_ViewBinding(BaseCameraPlayerView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field in its message, when a view is missing
        // or has the wrong type.
        target.cv_container = Utils.findRequiredViewAsType(source, R.id.cv_container, "field 'cv_container'", CardView.class);
        target.tv_device_name = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tv_device_name'", TextView.class);
        target.tv_room_name = Utils.findRequiredViewAsType(source, R.id.tv_room_name, "field 'tv_room_name'", TextView.class);
        target.drift_video_operate_view = Utils.findRequiredViewAsType(source, R.id.drift_video_operate_view, "field 'drift_video_operate_view'", DriftVideoOperationView.class);
        target.controllerUIWidget = Utils.findRequiredViewAsType(source, R.id.controllerUIWidget, "field 'controllerUIWidget'", ControllerUIWidget.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        BaseCameraPlayerView target = this.target;
        // A second unbind throws. The target reference is cleared before the fields, so a binding
        // can be released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cv_container = null;
        target.tv_device_name = null;
        target.tv_room_name = null;
        target.drift_video_operate_view = null;
        target.controllerUIWidget = null;
    }
}
