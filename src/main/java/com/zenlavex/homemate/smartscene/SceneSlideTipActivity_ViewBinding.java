/*
 * Connects the activity's banner for ButterKnife: the constructors find the required banner by id
 * in the given root view, which defaults to the window's decor view, and store it in mGuideBanner.
 * unbind clears that field and the target reference.
 */
package com.zenlavex.homemate.smartscene;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.zenlavex.homemate.R;

public class SceneSlideTipActivity_ViewBinding implements Unbinder {
    private SceneSlideTipActivity target;

    @UiThread
    public SceneSlideTipActivity_ViewBinding(SceneSlideTipActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SceneSlideTipActivity_ViewBinding(SceneSlideTipActivity target, View source) {
        this.target = target;

        target.mGuideBanner = Utils.findRequiredViewAsType(source, R.id.banner_guide_content, "field 'mGuideBanner'", BGABanner.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SceneSlideTipActivity target = this.target;
        // A second unbind finds the target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGuideBanner = null;
    }
}
