/*
 * ButterKnife binding for CameraBaseFragment that finds four child views by id in a
 * caller-supplied source view and stores them in the fragment's fields. The fragment is not itself
 * a View, so only the two-argument constructor exists. unbind nulls the fields and throws on a
 * second call, because the target reference is cleared first.
 */
package com.zenlavex.homemate.flutter.camera;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.flutter.camera.widget.ControllerUIWidget;

public class CameraBaseFragment_ViewBinding implements Unbinder {
    private CameraBaseFragment target;

    @UiThread
    public CameraBaseFragment_ViewBinding(CameraBaseFragment target, View source) {
        this.target = target;

        target.tv_device_name = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tv_device_name'", TextView.class);
        target.tv_room_name = Utils.findRequiredViewAsType(source, R.id.tv_room_name, "field 'tv_room_name'", TextView.class);
        target.drift_video_operate_view = Utils.findRequiredViewAsType(source, R.id.drift_video_operate_view, "field 'drift_video_operate_view'", DriftVideoOperationView.class);
        target.controllerUIWidget = Utils.findRequiredViewAsType(source, R.id.controllerUIWidget, "field 'controllerUIWidget'", ControllerUIWidget.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        CameraBaseFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_device_name = null;
        target.tv_room_name = null;
        target.drift_video_operate_view = null;
        target.controllerUIWidget = null;
    }
}
