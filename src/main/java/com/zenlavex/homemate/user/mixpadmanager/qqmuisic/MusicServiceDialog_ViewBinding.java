/*
 * Binds MusicServiceDialog's views for ButterKnife. The constructor finds its four TextViews by id
 * and points both the buy and cancel buttons at the dialog's onClick through debouncing listeners.
 * unbind clears the fields and detaches both listeners, and it may run only once.
 */
package com.zenlavex.homemate.user.mixpadmanager.qqmuisic;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class MusicServiceDialog_ViewBinding implements Unbinder {
    private MusicServiceDialog target;

    /**
     * Kept so unbind can detach the listener after the dialog field is cleared.
     */
    private View btnPackageBuyView;

    private View btnCancelView;

    @UiThread
    public MusicServiceDialog_ViewBinding(final MusicServiceDialog target, View source) {
        this.target = target;

        View view;
        target.tvPackageInfo = Utils.findRequiredViewAsType(source, R.id.tvPackageInfo, "field 'tvPackageInfo'", TextView.class);
        target.tvSupportDeviceCount = Utils.findRequiredViewAsType(source, R.id.tvSupportDeviceCount, "field 'tvSupportDeviceCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnPackageBuy, "field 'btnPackageBuy' and method 'onClick'");
        target.btnPackageBuy = Utils.castView(view, R.id.btnPackageBuy, "field 'btnPackageBuy'", TextView.class);
        btnPackageBuyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvMusicServiceDialogTitle = Utils.findRequiredViewAsType(source, R.id.tvMusicServiceDialogTitle, "field 'tvMusicServiceDialogTitle'", TextView.class);
        // Cancel has no field on the dialog. It is looked up only to attach the click listener, so
        // only btnCancelView refers to it.
        view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onClick'");
        btnCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MusicServiceDialog target = this.target;
        // A repeated unbind throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvPackageInfo = null;
        target.tvSupportDeviceCount = null;
        target.btnPackageBuy = null;
        target.tvMusicServiceDialogTitle = null;

        // Detaching the listeners stops the buttons from keeping the dialog reachable after
        // unbinding.
        btnPackageBuyView.setOnClickListener(null);
        btnPackageBuyView = null;
        btnCancelView.setOnClickListener(null);
        btnCancelView = null;
    }
}
