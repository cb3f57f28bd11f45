/*
 * Binds FenrofenNvrConnectCameraListFragment's annotated view fields and click handlers to the
 * inflated layout and releases them again. The constructor looks up each required view in the
 * source view and assigns it to the fragment. It connects the back, more and housekeeping views to
 * onBackClick, onSettingClick and nvrHouseKeepingClick through debouncing listeners. It keeps
 * those three views so unbind can detach them, and unbind can run only once.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.MarqueeTextView;

public class FenrofenNvrConnectCameraListFragment_ViewBinding implements Unbinder {
    /**
     * This is null after unbind, and unbind uses that to reject a second call.
     */
    private FenrofenNvrConnectCameraListFragment fragment;

    private View backView;
    private View moreView;
    private View houseKeepingView;

    /**
     * Each required lookup throws when the id is missing from the layout. The description text
     * names the field and method for that error message.
     */
    @UiThread
    public FenrofenNvrConnectCameraListFragment_ViewBinding(final FenrofenNvrConnectCameraListFragment fragment, View source) {
        this.fragment = fragment;
        fragment.layout_bar = Utils.findRequiredViewAsType(source, R.id.layout_bar, "field 'layout_bar'",
                ConstraintLayout.class);
        View cmd = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onBackClick'");
        fragment.iv_back = Utils.castView(cmd, R.id.iv_back, "field 'iv_back'", ImageView.class);
        backView = cmd;
        // DebouncingOnClickListener drops repeat clicks that come in before its debounce is reset,
        // which keeps a double tap from running a handler twice.
        cmd.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onBackClick();
            }
        });
        cmd = Utils.findRequiredView(source, R.id.iv_more, "field 'iv_more' and method 'onSettingClick'");
        fragment.iv_more = Utils.castView(cmd, R.id.iv_more, "field 'iv_more'", ImageView.class);
        moreView = cmd;
        cmd.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onSettingClick();
            }
        });
        cmd = Utils.findRequiredView(source, R.id.iv_house_keeping, "field 'iv_house_keeping' and method " +
                "'nvrHouseKeepingClick'");
        fragment.iv_house_keeping = Utils.castView(cmd, R.id.iv_house_keeping, "field 'iv_house_keeping'",
                ImageView.class);
        houseKeepingView = cmd;
        cmd.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.nvrHouseKeepingClick();
            }
        });
        fragment.unread_tip_view = Utils.findRequiredView(source, R.id.unread_tip_view, "field " +
                "'unread_tip_view'");
        fragment.tv_device_name = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field " +
                "'tv_device_name'", MarqueeTextView.class);
        fragment.rcv_camera_list = Utils.findRequiredViewAsType(source, R.id.rcv_camera_list, "field " +
                "'rcv_camera_list'", RecyclerView.class);
        fragment.layout_nvr_offline = Utils.findRequiredViewAsType(source, R.id.layout_nvr_offline, "field " +
                "'layout_nvr_offline'", ConstraintLayout.class);
    }

    /**
     * This throws if called twice. It clears every bound field and removes the click listeners, so
     * the views no longer hold a reference to the fragment.
     */
    @Override
    @CallSuper
    public void unbind() {
        FenrofenNvrConnectCameraListFragment target = fragment;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        fragment = null;

        target.layout_bar = null;
        target.iv_back = null;
        target.iv_more = null;
        target.iv_house_keeping = null;
        target.unread_tip_view = null;
        target.tv_device_name = null;
        target.rcv_camera_list = null;
        target.layout_nvr_offline = null;

        backView.setOnClickListener(null);
        backView = null;
        moreView.setOnClickListener(null);
        moreView = null;
        houseKeepingView.setOnClickListener(null);
        houseKeepingView = null;
    }
}
