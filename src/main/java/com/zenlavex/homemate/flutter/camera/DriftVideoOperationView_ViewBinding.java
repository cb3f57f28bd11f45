/*
 * Connects DriftVideoOperationView's annotated fields to the views of its inflated layout and
 * wires the action button's click to videoOperate, as ButterKnife.bind expects. The constructor
 * looks up each id in source and throws if a required view is missing or has the wrong type.
 * unbind undoes this: it clears every field and the click listener, and may run only once per
 * binding.
 */
package com.zenlavex.homemate.flutter.camera;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.zenlavex.homemate.R;

public class DriftVideoOperationView_ViewBinding implements Unbinder {
    private DriftVideoOperationView target;

    /**
     * Kept so unbind can detach the click listener from the same view.
     */
    private View clickView;

    @UiThread
    public DriftVideoOperationView_ViewBinding(DriftVideoOperationView target) {
        // With no separate source, the ids are searched in the target view itself.
        this(target, target);
    }

    @UiThread
    public DriftVideoOperationView_ViewBinding(DriftVideoOperationView target, View source) {
        this.target = target;

        target.layout_parent = Utils.findRequiredViewAsType(source, R.id.layout_parent, "field 'layout_parent'", ConstraintLayout.class);
        target.layout_video_loading = Utils.findRequiredView(source, R.id.layout_video_loading, "field 'layout_video_loading'");
        target.v_black_bg = Utils.findRequiredView(source, R.id.v_black_bg, "field 'v_black_bg'");
        target.ll_video_state = Utils.findRequiredViewAsType(source, R.id.ll_video_state, "field 'll_video_state'", LinearLayoutCompat.class);
        target.lottie_animation_view = Utils.findRequiredViewAsType(source, R.id.lottie_animation_view, "field 'lottie_animation_view'", LottieAnimationView.class);
        target.iv_video_state = Utils.findRequiredViewAsType(source, R.id.iv_video_state, "field 'iv_video_state'", AppCompatImageView.class);
        target.tv_video_state = Utils.findRequiredViewAsType(source, R.id.tv_video_state, "field 'tv_video_state'", AppCompatTextView.class);

        View view;
        view  = Utils.findRequiredView(source, R.id.tv_video_operate, "field 'tv_video_operate' and method 'videoOperate'");
        target.tv_video_operate = Utils.castView(view, R.id.tv_video_operate, "field 'tv_video_operate'", AppCompatTextView.class);
        clickView = view;
        // DebouncingOnClickListener drops clicks that come before it is re-enabled on the main
        // thread, so a fast double tap runs videoOperate once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.videoOperate();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DriftVideoOperationView target = this.target;
        // Because target is cleared on the first call, a second unbind throws instead of silently
        // passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout_parent = null;
        target.layout_video_loading = null;
        target.v_black_bg = null;
        target.ll_video_state = null;
        target.lottie_animation_view = null;
        target.iv_video_state = null;
        target.tv_video_state = null;
        target.tv_video_operate = null;

        // clickView is non-null here because the constructor always sets it.
        clickView.setOnClickListener(null);
        clickView = null;
    }
}
