/*
 * Connects GuideFragment's four @BindView fields to views inside a root view and clears them again
 * on unbind, with one binder for each bound fragment.
 */
package com.zenlavex.homemate.common.launch.guide;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.zenlavex.homemate.R;

public class GuideFragment_ViewBinding implements Unbinder {
  private GuideFragment target;

  @UiThread
  public GuideFragment_ViewBinding(GuideFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or if the view is not of the
    // requested class, and names the field in its message.
    target.iv_user_bg = Utils.findRequiredViewAsType(source, R.id.iv_user_bg, "field 'iv_user_bg'", AppCompatImageView.class);
    target.tv_guide_title = Utils.findRequiredViewAsType(source, R.id.tv_guide_title, "field 'tv_guide_title'", AppCompatTextView.class);
    target.tv_guide_desc = Utils.findRequiredViewAsType(source, R.id.tv_guide_desc, "field 'tv_guide_desc'", AppCompatTextView.class);
    target.guide_animation_view = Utils.findRequiredViewAsType(source, R.id.guide_animation_view, "field 'guide_animation_view'", LottieAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideFragment target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the fragment's references to the views.
    target.iv_user_bg = null;
    target.tv_guide_title = null;
    target.tv_guide_desc = null;
    target.guide_animation_view = null;
  }
}
