/*
 * Binds the count TextView of MagicCubeCountInfoActivity for ButterKnife and clears it again on
 * unbind. The activity must expose a non-private tv_count field so it can be assigned directly.
 */
package com.zenlavex.homemate.device.magiccube;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class MagicCubeCountInfoActivity_ViewBinding implements Unbinder {
    private MagicCubeCountInfoActivity target;

    @UiThread
    public MagicCubeCountInfoActivity_ViewBinding(MagicCubeCountInfoActivity target) {
        // With no explicit source, views are searched from the window's decor view, so the content
        // layout must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MagicCubeCountInfoActivity_ViewBinding(MagicCubeCountInfoActivity target, View source) {
        this.target = target;

        target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MagicCubeCountInfoActivity target = this.target;
        // A second unbind throws instead of silently clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_count = null;
    }
}
