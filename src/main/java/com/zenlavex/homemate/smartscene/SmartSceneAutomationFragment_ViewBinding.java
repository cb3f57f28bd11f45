/*
 * Fills the automation fragment's view fields from an inflated layout and clears them again on
 * unbind. The constructor looks up each id with ButterKnife's Utils.findRequiredViewAsType, which
 * throws when the view is absent or of another type. unbind then nulls the same fields so the
 * fragment no longer holds the views. A binding can be unbound once.
 */
package com.zenlavex.homemate.smartscene;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class SmartSceneAutomationFragment_ViewBinding implements Unbinder {
  private SmartSceneAutomationFragment target;

  @UiThread
  public SmartSceneAutomationFragment_ViewBinding(SmartSceneAutomationFragment target,
      View source) {
    this.target = target;

    // The quoted field name appears only in the error message raised when the id cannot be found
    // in source.
    target.linkageListView = Utils.findRequiredViewAsType(source, R.id.linkage_ListView, "field 'linkageListView'", RecyclerView.class);
    target.linkageListLayout = Utils.findRequiredViewAsType(source, R.id.linkage_list_layout, "field 'linkageListLayout'", LinearLayout.class);
    target.titleBarDefaultLayout = Utils.findRequiredViewAsType(source, R.id.titlebar_layout, "field 'titleBarDefaultLayout'", RelativeLayout.class);
    // The edit_model id must resolve to a NavigationBar, because that is the declared class of
    // titleBarEditLayout.
    target.titleBarEditLayout = Utils.findRequiredViewAsType(source, R.id.edit_model, "field 'titleBarEditLayout'", NavigationBar.class);
    target.backImage = Utils.findRequiredViewAsType(source, R.id.left_iv, "field 'backImage'", ImageView.class);
    target.addSceneIv = Utils.findRequiredViewAsType(source, R.id.add_iv, "field 'addSceneIv'", ImageView.class);
    target.editSceneIv = Utils.findRequiredViewAsType(source, R.id.exit_iv, "field 'editSceneIv'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.load_progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmartSceneAutomationFragment target = this.target;
    // target is null after the first unbind, so a second call throws instead of clearing fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so the binding keeps no link to the
    // fragment afterwards.
    this.target = null;

    target.linkageListView = null;
    target.linkageListLayout = null;
    target.titleBarDefaultLayout = null;
    target.titleBarEditLayout = null;
    target.backImage = null;
    target.addSceneIv = null;
    target.editSceneIv = null;
    target.progressBar = null;
  }
}
