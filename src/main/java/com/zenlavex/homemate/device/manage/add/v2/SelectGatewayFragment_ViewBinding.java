/*
 * Binds SelectGatewayFragment's view fields from a source view by id and clears them on unbind.
 * Each lookup uses Butterknife's findRequiredViewAsType, which throws if a view is missing or of
 * the wrong type, with the field name in the message.
 */
package com.zenlavex.homemate.device.manage.add.v2;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class SelectGatewayFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind, which marks the binding as spent.
     */
    private SelectGatewayFragment target;

    @UiThread
    public SelectGatewayFragment_ViewBinding(SelectGatewayFragment target, View source) {
        this.target = target;

        target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
        target.tvNoFoundTips = Utils.findRequiredViewAsType(source, R.id.tvGatewayNoFound, "field 'tvNoFoundTips'", AppCompatTextView.class);
        target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", AppCompatTextView.class);
        target.btnPrevious = Utils.findRequiredViewAsType(source, R.id.btnPrevious, "field 'btnPrevious'", AppCompatTextView.class);
        target.gatewayListView = Utils.findRequiredViewAsType(source, R.id.rvGateways, "field 'gatewayListView'", RecyclerView.class);
        target.pbAddDevicesProgress = Utils.findRequiredViewAsType(source, R.id.pbAddDevicesProgress, "field 'pbAddDevicesProgress'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectGatewayFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the fragment's references to the views after unbinding.
        target.navigationBar = null;
        target.tvNoFoundTips = null;
        target.btnNext = null;
        target.btnPrevious = null;
        target.gatewayListView = null;
        target.pbAddDevicesProgress = null;
    }
}
