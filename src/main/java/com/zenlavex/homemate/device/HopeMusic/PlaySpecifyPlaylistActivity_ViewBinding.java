/*
 * Binds the two views that PlaySpecifyPlaylistActivity uses through ButterKnife. The one-argument
 * constructor looks them up under the window's decor view, the two-argument one fills
 * navigationBar and rv_specify_playlist from the given root, and unbind clears both fields.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class PlaySpecifyPlaylistActivity_ViewBinding implements Unbinder {
  private PlaySpecifyPlaylistActivity target;

  @UiThread
  public PlaySpecifyPlaylistActivity_ViewBinding(PlaySpecifyPlaylistActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlaySpecifyPlaylistActivity_ViewBinding(PlaySpecifyPlaylistActivity target,
      View source) {
    this.target = target;

    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.nb, "field 'navigationBar'", NavigationBar.class);
    target.rv_specify_playlist = Utils.findRequiredViewAsType(source, R.id.rv_specify_playlist, "field 'rv_specify_playlist'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaySpecifyPlaylistActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.rv_specify_playlist = null;
  }
}
