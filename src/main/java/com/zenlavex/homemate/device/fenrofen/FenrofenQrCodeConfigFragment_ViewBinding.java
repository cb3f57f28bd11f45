/*
 * Connects FenrofenQrCodeConfigFragment's annotated fields to views in its inflated layout and
 * sends next-button clicks to nextStep. unbind reverses each of these assignments and detaches the
 * click listener.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * Binds the views and the next-button click for FenrofenQrCodeConfigFragment; ButterKnife.bind
 * creates it from the inflated layout root.
 */
public class FenrofenQrCodeConfigFragment_ViewBinding implements Unbinder {

    /**
     * Target of the bindings; set to null by unbind, which is how a second unbind is detected.
     */
    private FenrofenQrCodeConfigFragment fragment;

    /**
     * Kept so unbind can remove the click listener from the same view it was set on.
     */
    private View nextButtonView;

    @UiThread
    public FenrofenQrCodeConfigFragment_ViewBinding(FenrofenQrCodeConfigFragment fragment, View source) {
        this.fragment = fragment;

        fragment.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);

        // Looked up once as a plain View so one reference serves both the Button field and the
        // listener; the lookup throws if the layout has no nextButton view.
        View view = Utils.findRequiredView(source, R.id.nextButton, "field 'nextButton' and method 'nextStep'");
        fragment.nextButton = Utils.castView(view, R.id.nextButton, "field 'nextButton'", Button.class);
        nextButtonView = view;
        // DebouncingOnClickListener ignores clicks that follow a handled one too closely, so a
        // quick double tap is unlikely to start the scan screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.nextStep();
            }
        });

        fragment.iv_camera_icon = Utils.findRequiredViewAsType(source, R.id.iv_camera_icon, "field 'iv_camera_icon'", ImageView.class);

        fragment.iv_anim1 = Utils.findRequiredViewAsType(source, R.id.iv_anim1, "field 'iv_anim1'", ImageView.class);

        fragment.iv_anim2 = Utils.findRequiredViewAsType(source, R.id.iv_anim2, "field 'iv_anim2'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        FenrofenQrCodeConfigFragment target = fragment;
        // A second unbind throws instead of quietly doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        fragment = null;

        target.navigationBar = null;
        target.nextButton = null;
        target.iv_camera_icon = null;
        target.iv_anim1 = null;
        target.iv_anim2 = null;

        // Removing the listener keeps the view from calling back into the fragment after unbind.
        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
    }
}
