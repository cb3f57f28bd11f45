/*
 * Assigns twelve view fields of ApDeviceSettingFragment from views found by id in its layout, and
 * sets them all back to null on unbind. Construction throws if any id is missing or, for typed
 * fields, if the view is of another class. The error message names the field, which helps trace a
 * layout that no longer matches the fragment.
 */
package com.zenlavex.homemate.device.ap.v2;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class ApDeviceSettingFragment_ViewBinding implements Unbinder {
    private ApDeviceSettingFragment target;

    @UiThread
    public ApDeviceSettingFragment_ViewBinding(ApDeviceSettingFragment target, View source) {
        this.target = target;

        target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
        target.tv_device_name = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tv_device_name'", AppCompatTextView.class);
        // The field name arrow_icon differs from the layout id iv_arrow_icon_device_name, so a
        // rename must update both.
        target.arrow_icon = Utils.findRequiredViewAsType(source, R.id.iv_arrow_icon_device_name, "field 'arrow_icon'", AppCompatImageView.class);
        target.cl_add_device_name = Utils.findRequiredViewAsType(source, R.id.cl_add_device_name, "field 'cl_add_device_name'", ConstraintLayout.class);
        target.tvRoom = Utils.findRequiredViewAsType(source, R.id.tvRoom, "field 'tvRoom'", TextView.class);
        target.rvRooms = Utils.findRequiredViewAsType(source, R.id.rvRooms, "field 'rvRooms'", RecyclerView.class);
        target.rvShares = Utils.findRequiredViewAsType(source, R.id.rvShares, "field 'rvShares'", RecyclerView.class);
        target.layoutSettingContent = Utils.findRequiredViewAsType(source, R.id.layoutSettingContent, "field 'layoutSettingContent'", NestedScrollView.class);
        target.btnCompleted = Utils.findRequiredViewAsType(source, R.id.btnCompleted, "field 'btnCompleted'", TextView.class);
        // layoutProgress and btnFindDevice are bound as plain View with no type check, so any view
        // class in the layout is accepted.
        target.layoutProgress = Utils.findRequiredView(source, R.id.layoutProgress, "field 'layoutProgress'");
        target.btnFindDevice = Utils.findRequiredView(source, R.id.btnFindDevice, "field 'btnFindDevice'");
        target.pbAddDevicesProgress = Utils.findRequiredViewAsType(source, R.id.pbAddDevicesProgress, "field 'pbAddDevicesProgress'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ApDeviceSettingFragment target = this.target;
        // A second unbind throws. The target is cleared first so the binding no longer holds the
        // fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.navigationBar = null;
        target.tv_device_name = null;
        target.arrow_icon = null;
        target.cl_add_device_name = null;
        target.tvRoom = null;
        target.rvRooms = null;
        target.rvShares = null;
        target.layoutSettingContent = null;
        target.btnCompleted = null;
        target.layoutProgress = null;
        target.btnFindDevice = null;
        target.pbAddDevicesProgress = null;
    }
}
