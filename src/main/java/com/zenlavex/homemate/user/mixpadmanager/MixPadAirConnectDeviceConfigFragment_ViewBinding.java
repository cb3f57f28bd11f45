/*
 * Binds the fragment's navigation bar, device list and bottom button from an inflated view, and
 * sends button clicks to save(). The constructor looks up each view by id; a missing required view
 * makes ButterKnife throw. unbind clears the fields and the click listener, and a second call
 * throws.
 */
package com.zenlavex.homemate.user.mixpadmanager;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class MixPadAirConnectDeviceConfigFragment_ViewBinding implements Unbinder {
    private MixPadAirConnectDeviceConfigFragment target;

    /**
     * Kept so that unbind can remove the click listener from the button.
     */
    private View bottomBtnView;

    @UiThread
    public MixPadAirConnectDeviceConfigFragment_ViewBinding(final MixPadAirConnectDeviceConfigFragment target,
                                                            View source) {
        this.target = target;

        target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", NavigationBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.lv_device, "field 'recyclerView'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.bottom_btn, "field 'bottomBtn' and method 'save'");
        target.bottomBtn = Utils.castView(view, R.id.bottom_btn, "field 'bottomBtn'", Button.class);
        bottomBtnView = view;
        // ButterKnife's debouncing listener drops clicks that follow too closely on one another,
        // so a double tap does not run save twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.save();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MixPadAirConnectDeviceConfigFragment target = this.target;
        // A second unbind finds target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bar = null;
        target.recyclerView = null;
        target.bottomBtn = null;

        bottomBtnView.setOnClickListener(null);
        bottomBtnView = null;
    }
}
