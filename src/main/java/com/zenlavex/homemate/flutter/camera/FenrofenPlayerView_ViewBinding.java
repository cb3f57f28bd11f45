/*
 * Extends the base camera player binding with views specific to FenrofenPlayerView. The super
 * constructor binds the shared fields first, then the video container and the cloud-expiry tip are
 * looked up in source and must exist.
 */
package com.zenlavex.homemate.flutter.camera;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

/**
 * Binds the two FenrofenPlayerView fields on top of those bound by the base binding.
 */
public class FenrofenPlayerView_ViewBinding extends BaseCameraPlayerView_ViewBinding {

    /**
     * A separate reference to the same target, so this level can tell whether its own bindings
     * were already cleared; a second unbind throws.
     */
    private FenrofenPlayerView target6;

    @UiThread
    public FenrofenPlayerView_ViewBinding(FenrofenPlayerView target) {
        this(target, target);
    }

    @UiThread
    public FenrofenPlayerView_ViewBinding(FenrofenPlayerView target, View source) {
        super(target, source);
        this.target6 = target;

        target.ll_video_view = Utils.findRequiredViewAsType(source, R.id.ll_video_view, "field 'll_video_view'", FrameLayout.class);
        target.tv_cloud_expire_tips = Utils.findRequiredViewAsType(source, R.id.tv_cloud_expire_tips, "field 'tv_cloud_expire_tips'", TextView.class);
    }

    @Override
    public void unbind() {
        FenrofenPlayerView target = this.target6;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target6 = null;

        target.ll_video_view = null;
        target.tv_cloud_expire_tips = null;

        // This level's fields are cleared first, then the base binding clears the shared ones.
        super.unbind();
    }
}
