/*
 * Connects NewDeviceAddActivity to its layout. The constructor looks up each bound view by id
 * under a root view, stores it in the activity's field, and gives the three tab layouts debounced
 * click listeners that call switch2AutoDiscover, switch2Manually and switch2ScanCode. unbind
 * reverses this by nulling the fields and detaching the listeners, and may succeed only once.
 */
package com.zenlavex.homemate.device.manage.add;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class NewDeviceAddActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses it to tell a first call from a repeat.
     */
    private NewDeviceAddActivity target;

    /**
     * The three tab layouts are kept here so that unbind can still remove their click listeners
     * after nulling the activity's fields.
     */
    private View autoDiscoverLayoutView;

    private View manuallyLayoutView;

    private View scanCodeLayoutView;

    @UiThread
    public NewDeviceAddActivity_ViewBinding(NewDeviceAddActivity target) {
        // Uses the window's decor view as the search root, so any view in the activity's window
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewDeviceAddActivity_ViewBinding(final NewDeviceAddActivity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing or the view has another type, and the
        // quoted field description goes into the message, so a layout mismatch surfaces at bind
        // time.
        target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
        target.rg_bottom_menu = Utils.findRequiredViewAsType(source, R.id.rg_bottom_menu, "field 'rg_bottom_menu'", LinearLayout.class);
        target.fl_frg_container = Utils.findRequiredViewAsType(source, R.id.fl_frg_container, "field 'fl_frg_container'", FrameLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.layout_auto_discover, "field 'layout_auto_discover' and method 'switch2AutoDiscover'");
        target.layout_auto_discover = Utils.castView(view, R.id.layout_auto_discover, "field 'layout_auto_discover'", LinearLayout.class);
        autoDiscoverLayoutView = view;
        // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable runs,
        // so a fast double tap calls switch2AutoDiscover only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switch2AutoDiscover();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_manually, "field 'layout_manually' and method 'switch2Manually'");
        target.layout_manually = Utils.castView(view, R.id.layout_manually, "field 'layout_manually'", LinearLayout.class);
        manuallyLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switch2Manually();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_scan_code, "field 'layout_scan_code' and method 'switch2ScanCode'");
        target.layout_scan_code = Utils.castView(view, R.id.layout_scan_code, "field 'layout_scan_code'", LinearLayout.class);
        scanCodeLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switch2ScanCode();
            }
        });
        target.iv_auto_discover = Utils.findRequiredViewAsType(source, R.id.iv_auto_discover, "field 'iv_auto_discover'", ImageView.class);
        target.iv_manually = Utils.findRequiredViewAsType(source, R.id.iv_manually, "field 'iv_manually'", ImageView.class);
        target.iv_scan_code = Utils.findRequiredViewAsType(source, R.id.iv_scan_code, "field 'iv_scan_code'", ImageView.class);
        target.tv_auto_discover = Utils.findRequiredViewAsType(source, R.id.tv_auto_discover, "field 'tv_auto_discover'", TextView.class);
        target.tv_manually = Utils.findRequiredViewAsType(source, R.id.tv_manually, "field 'tv_manually'", TextView.class);
        target.tv_scan_code = Utils.findRequiredViewAsType(source, R.id.tv_scan_code, "field 'tv_scan_code'", TextView.class);
        // The dots are plain View fields, so these lookups use findRequiredView with no type cast.
        target.circular1 = Utils.findRequiredView(source, R.id.circular1, "field 'circular1'");
        target.circular2 = Utils.findRequiredView(source, R.id.circular2, "field 'circular2'");
        target.circular3 = Utils.findRequiredView(source, R.id.circular3, "field 'circular3'");
    }

    @Override
    @CallSuper
    public void unbind() {
        NewDeviceAddActivity target = this.target;
        // A second unbind finds target already null and throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.navigationBar = null;
        target.rg_bottom_menu = null;
        target.fl_frg_container = null;
        target.layout_auto_discover = null;
        target.layout_manually = null;
        target.layout_scan_code = null;
        target.iv_auto_discover = null;
        target.iv_manually = null;
        target.iv_scan_code = null;
        target.tv_auto_discover = null;
        target.tv_manually = null;
        target.tv_scan_code = null;
        target.circular1 = null;
        target.circular2 = null;
        target.circular3 = null;

        // Removing the listeners drops the click handlers' captured reference to the activity,
        // since the handlers call methods on target.
        autoDiscoverLayoutView.setOnClickListener(null);
        autoDiscoverLayoutView = null;
        manuallyLayoutView.setOnClickListener(null);
        manuallyLayoutView = null;
        scanCodeLayoutView.setOnClickListener(null);
        scanCodeLayoutView = null;
    }
}
