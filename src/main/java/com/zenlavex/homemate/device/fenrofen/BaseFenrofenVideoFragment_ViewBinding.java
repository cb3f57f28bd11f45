/*
 * Looks up seven views in the video fragment's layout and writes them into its fields. unbind sets
 * them all back to null. No listeners are attached. Several field names differ from their ids:
 * ll_video_view comes from ll_video, videoLoadingStateView from view_video_state, and
 * videoOperationLandscapeView from landscape_operate_view.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.fenrofen.video.VideoOperationLandscapeView;
import com.zenlavex.homemate.device.fenrofen.video.VideoOperationView;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class BaseFenrofenVideoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind.
   */
  private BaseFenrofenVideoFragment target;

  @UiThread
  public BaseFenrofenVideoFragment_ViewBinding(BaseFenrofenVideoFragment target, View source) {
    this.target = target;

    // Every lookup is required and typed, so a layout missing one of these ids, or holding a
    // different view type, fails at bind time.
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.ll_video_view = Utils.findRequiredViewAsType(source, R.id.ll_video, "field 'll_video_view'", LinearLayout.class);
    target.videoLoadingStateView = Utils.findRequiredViewAsType(source, R.id.view_video_state, "field 'videoLoadingStateView'", VideoOperationView.class);
    target.videoOperationLandscapeView = Utils.findRequiredViewAsType(source, R.id.landscape_operate_view, "field 'videoOperationLandscapeView'", VideoOperationLandscapeView.class);
    target.iv_screen_hot = Utils.findRequiredViewAsType(source, R.id.iv_screen_hot, "field 'iv_screen_hot'", ImageView.class);
    // Fetched as a plain View without a type check, unlike the others.
    target.iv_screen_hot_click = Utils.findRequiredView(source, R.id.iv_screen_hot_click, "field 'iv_screen_hot_click'");
    target.rl_screen_hot = Utils.findRequiredViewAsType(source, R.id.rl_screen_hot, "field 'rl_screen_hot'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFenrofenVideoFragment target = this.target;
    // A second unbind throws here because the target was emptied by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.ll_video_view = null;
    target.videoLoadingStateView = null;
    target.videoOperationLandscapeView = null;
    target.iv_screen_hot = null;
    target.iv_screen_hot_click = null;
    target.rl_screen_hot = null;
  }
}
