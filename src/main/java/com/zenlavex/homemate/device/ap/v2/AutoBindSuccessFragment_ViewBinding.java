/*
 * Assigns five view fields of AutoBindSuccessFragment, and wires btnBack to backClick and
 * btnCompleted to onCompleted. The two clickable views are also kept in fields here, so unbind can
 * detach their listeners after the fragment's fields are cleared.
 */
package com.zenlavex.homemate.device.ap.v2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class AutoBindSuccessFragment_ViewBinding implements Unbinder {
    private AutoBindSuccessFragment target;

    private View btnBackView;
    private View btnCompletedView;

    @UiThread
    public AutoBindSuccessFragment_ViewBinding(AutoBindSuccessFragment target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
        // The lookup throws if the id is missing, with a message naming both the field and the
        // method. castView then checks that the view is an ImageView.
        View view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'backClick'");
        target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", ImageView.class);
        btnBackView = view;
        // DebouncingOnClickListener drops clicks that come in quick succession, so backClick does
        // not run twice for one rapid double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backClick();
            }
        });
        target.layoutAddSuccessTips = Utils.findRequiredView(source, R.id.layoutAddSuccessTips, "field 'layoutAddSuccessTips'");
        target.rvDeviceList = Utils.findRequiredViewAsType(source, R.id.rcv_device_list, "field 'rvDeviceList'", RecyclerView.class);
        View view2 = Utils.findRequiredView(source, R.id.btnCompleted, "field 'btnCompleted' and method 'onCompleted'");
        target.btnCompleted = Utils.castView(view2, R.id.btnCompleted, "field 'btnCompleted'", TextView.class);
        btnCompletedView = view2;
        // The same debounced wiring routes btnCompleted to onCompleted.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCompleted();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AutoBindSuccessFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.btnBack = null;
        target.layoutAddSuccessTips = null;
        target.rvDeviceList = null;
        target.btnCompleted = null;

        // Clearing the listeners removes the path from these views back to the fragment through
        // the anonymous listeners that capture it.
        btnBackView.setOnClickListener(null);
        btnBackView = null;
        btnCompletedView.setOnClickListener(null);
        btnCompletedView = null;
    }
}
