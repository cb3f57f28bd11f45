/*
 * Fills the two view fields of a playlist row holder from its row view and clears them on unbind.
 * unbind works only once, because a second call finds target null and throws.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class SpecifyPlaylistAdapter$SpecifyPlaylistViewHolder_ViewBinding implements Unbinder {
  private SpecifyPlaylistAdapter.SpecifyPlaylistViewHolder target;

  @UiThread
  public SpecifyPlaylistAdapter$SpecifyPlaylistViewHolder_ViewBinding(SpecifyPlaylistAdapter.SpecifyPlaylistViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the row view lacks that id or
    // holds a view of another type.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.iv_check = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'iv_check'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecifyPlaylistAdapter.SpecifyPlaylistViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.iv_check = null;
  }
}
