/*
 * Connects the dialog fragment's rv_scene_icon_list field to its view. The constructor finds the
 * required RecyclerView by id in the inflated view, and unbind clears that field and drops the
 * fragment. A second unbind throws IllegalStateException because the target is already null.
 */
package com.zenlavex.homemate.scenelinkage.scene;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class SelectDefaultSceneImageDialogFragment_ViewBinding implements Unbinder {
  private SelectDefaultSceneImageDialogFragment target;

  @UiThread
  public SelectDefaultSceneImageDialogFragment_ViewBinding(SelectDefaultSceneImageDialogFragment target,
      View source) {
    this.target = target;

    target.rv_scene_icon_list = Utils.findRequiredViewAsType(source, R.id.rv_scene_icon_list, "field 'rv_scene_icon_list'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    SelectDefaultSceneImageDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_scene_icon_list = null;
  }
}
