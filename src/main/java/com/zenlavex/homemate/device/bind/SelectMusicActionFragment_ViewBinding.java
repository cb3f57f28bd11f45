/*
 * Binds the fragment's music-action list: the constructor finds the required ListView by id inside
 * the given root view and stores it on the fragment, and unbind clears that field and the held
 * target, so a second unbind call throws.
 */
package com.zenlavex.homemate.device.bind;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class SelectMusicActionFragment_ViewBinding implements Unbinder {
  private SelectMusicActionFragment target;

  @UiThread public SelectMusicActionFragment_ViewBinding(SelectMusicActionFragment target, View source) {
    this.target = target;

    target.lvMusicAction = Utils.findRequiredViewAsType(source, R.id.lv_action, "field 'lvMusicAction'", ListView.class);
  }

  @Override
  @CallSuper public void unbind() {
    SelectMusicActionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvMusicAction = null;
  }
}
