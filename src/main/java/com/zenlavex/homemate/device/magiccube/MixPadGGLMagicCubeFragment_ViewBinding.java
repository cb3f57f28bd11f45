/*
 * Generated ButterKnife binding for MixPadGGLMagicCubeFragment. The constructor looks up each
 * required view in the given root, casts it to the field's type, assigns it, and wires the two add
 * controls to the fragment's click methods. unbind reverses this once, nulling the fields and
 * detaching the listeners; a second call throws.
 */
package com.zenlavex.homemate.device.magiccube;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class MixPadGGLMagicCubeFragment_ViewBinding implements Unbinder {
    private MixPadGGLMagicCubeFragment target;

    /**
     * These views are kept so unbind can detach their click listeners after the fragment's fields
     * are cleared.
     */
    private View addDeviceView;
    private View tvAddDeviceView;

    @UiThread
    public MixPadGGLMagicCubeFragment_ViewBinding(MixPadGGLMagicCubeFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, and the
        // quoted description names the field in that error.
        target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", ConstraintLayout.class);
        target.layoutDeviceList = Utils.findRequiredViewAsType(source, R.id.layout_device_list, "field 'layoutDeviceList'", ConstraintLayout.class);
        target.lvDevice = Utils.findRequiredViewAsType(source, R.id.lv_devices, "field 'lvDevice'", ListView.class);
        View view;
        // The add button is looked up once and used for both the field and the click listener, so
        // the description names both the field and the method.
        view = Utils.findRequiredView(source, R.id.btn_add_device, "field 'addDevice' and method 'addDevice'");
        target.addDevice = Utils.castView(view, R.id.btn_add_device, "field 'addDevice'", Button.class);
        addDeviceView = view;
        // DebouncingOnClickListener ignores rapid repeated clicks, so a quick double tap does not
        // open the guide twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.addDevice();
            }
        });
        target.tv_empty_tips = Utils.findRequiredViewAsType(source, R.id.tv_empty_tips, "field 'tv_empty_tips'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_add_device, "field 'tvAddDevice' and method 'tvAddDevice'");
        target.tvAddDevice = Utils.castView(view, R.id.tv_add_device, "field 'tvAddDevice'", TextView.class);
        tvAddDeviceView = view;
        // The text link gets the same debounced wiring, calling tvAddDevice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.tvAddDevice();
            }
        });
        target.ivEmptyImg = Utils.findRequiredViewAsType(source, R.id.iv_empty_img, "field 'ivEmptyImg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MixPadGGLMagicCubeFragment target = this.target;
        // The target is cleared before the fields, so a repeated unbind is caught by this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.navigationBar = null;
        target.emptyLayout = null;
        target.layoutDeviceList = null;
        target.lvDevice = null;
        target.addDevice = null;
        target.tv_empty_tips = null;
        target.tvAddDevice = null;
        target.ivEmptyImg = null;

        // Removing the listeners stops the views from holding the fragment through the anonymous
        // listener classes.
        addDeviceView.setOnClickListener(null);
        addDeviceView = null;
        tvAddDeviceView.setOnClickListener(null);
        tvAddDeviceView = null;
    }
}
