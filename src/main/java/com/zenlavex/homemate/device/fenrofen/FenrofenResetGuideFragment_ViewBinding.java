/*
 * Connects FenrofenResetGuideFragment's annotated fields to views in the camera reset layout and
 * sends next-button clicks to nextClick. unbind clears each field it set and detaches the click
 * listener, after which the fragment's view fields are null.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * Binds the views and the next-button click for FenrofenResetGuideFragment; ButterKnife.bind creates
 * it from the inflated layout root.
 */
public class FenrofenResetGuideFragment_ViewBinding implements Unbinder {

    /**
     * Target of the bindings; unbind sets it to null, which marks the binder as spent.
     */
    private FenrofenResetGuideFragment fragment;

    /**
     * Kept so unbind can clear the click listener on the exact view it was set on.
     */
    private View nextButtonView;

    @UiThread
    public FenrofenResetGuideFragment_ViewBinding(FenrofenResetGuideFragment fragment, View source) {
        this.fragment = fragment;

        // Each required lookup throws if fragment_fenrofen_camera_reset lacks the id or the view has
        // another type.
        fragment.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
        fragment.blueGrayImageView = Utils.findRequiredViewAsType(source, R.id.blueGrayImageView, "field 'blueGrayImageView'", ImageView.class);
        fragment.tipTextView1 = Utils.findRequiredViewAsType(source, R.id.tipTextView1, "field 'tipTextView1'", TextView.class);
        fragment.check_box = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'check_box'", CheckBox.class);

        // Looked up once as a plain View so the same reference serves both the Button field and
        // the listener registration.
        View view = Utils.findRequiredView(source, R.id.nextButton, "field 'nextButton' and method 'nextClick'");
        fragment.nextButton = Utils.castView(view, R.id.nextButton, "field 'nextButton'", Button.class);
        nextButtonView = view;
        // Debouncing ignores clicks that follow a handled one too closely, so a quick double tap
        // is unlikely to run the permission and location checks twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.nextClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        FenrofenResetGuideFragment target = fragment;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        fragment = null;

        target.navigationBar = null;
        target.blueGrayImageView = null;
        target.tipTextView1 = null;
        target.check_box = null;
        target.nextButton = null;

        // Removing the listener keeps the button from calling nextClick on a fragment whose views
        // have been cleared.
        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
    }
}
