/*
 * ButterKnife binding: the constructor lets the parent bind inherited views, then looks up splayer
 * in source. unbind clears it before delegating.
 */
package com.zenlavex.homemate.flutter.camera;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velravik.player.SPlayer;
import com.zenlavex.homemate.R;

/**
 * Binds splayer for VelravikPlayerView. The parent binding handles the inherited views.
 */
public class VelravikPlayerView_ViewBinding extends BaseCameraPlayerView_ViewBinding {
  private VelravikPlayerView target;

  @UiThread
  public VelravikPlayerView_ViewBinding(VelravikPlayerView target) {
    this(target, target);
  }

  @UiThread
  public VelravikPlayerView_ViewBinding(VelravikPlayerView target, View source) {
    super(target, source);
    this.target = target;

    // Throws if source has no SPlayer with that id.
    target.splayer = Utils.findRequiredViewAsType(source, R.id.splayer, "field 'splayer'", SPlayer.class);
  }

  @Override
  public void unbind() {
    VelravikPlayerView target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.splayer = null;

    super.unbind();
  }
}
