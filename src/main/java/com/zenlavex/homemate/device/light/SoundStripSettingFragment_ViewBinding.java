/*
 * Assigns the two views of SoundStripSettingFragment from the inflated layout and attaches a
 * debounced click listener on the install direction row that calls setupInstallDirc. unbind nulls
 * both fields, removes that listener and throws if called a second time.
 */
package com.zenlavex.homemate.device.light;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.CustomItemView;

public class SoundStripSettingFragment_ViewBinding implements Unbinder {
    private SoundStripSettingFragment target;
    @UiThread
    public SoundStripSettingFragment_ViewBinding(SoundStripSettingFragment target, View source) {
        this.target = target;

        // Throws if the id is missing or the view is not a CustomItemView.
        target.civ_timing_remind = Utils.findRequiredViewAsType(source,
                R.id.civ_timing_remind, "field 'civ_timing_remind'",
                CustomItemView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.tv_install_dirc,
                "field 'tv_install_dirc' and method 'setupInstallDirc'");
        target.tv_install_dirc = Utils.castView(view, R.id.tv_install_dirc,
                "field 'tv_install_dirc'", TextView.class);
        // Kept so unbind can remove the listener.
        clickedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.setupInstallDirc();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Nulling target before clearing makes a repeat unbind fail with IllegalStateException.
        SoundStripSettingFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.civ_timing_remind = null;
        target.tv_install_dirc = null;

        // Removes the listener so the row no longer refers to the fragment.
        clickedView.setOnClickListener(null);
        clickedView = null;
    }

    private View clickedView;
}
