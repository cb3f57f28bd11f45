/*
 * Binds the nine annotated view fields of LocalMusicBulkManageFragment to views found in source,
 * and sends clicks on the like and delete rows to the fragment's onViewClicked. unbind may run
 * once; it nulls every field and removes both click listeners. The fragment's onDestroyView calls
 * it through the Unbinder that ButterKnife.bind returns.
 */
package com.zenlavex.homemate.device.music.local;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.pullloadview.api.RefreshLayout;

public class LocalMusicBulkManageFragment_ViewBinding implements Unbinder {
  private LocalMusicBulkManageFragment target;

  /**
   * Only the two clickable views are kept here, because unbind must detach their listeners after
   * it has cleared the fragment's fields.
   */
  private View llLikeView;

  private View llDeleteView;

  @UiThread
  public LocalMusicBulkManageFragment_ViewBinding(final LocalMusicBulkManageFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing or its view has another type, and the quoted field
    // name goes into the message, so a mismatched layout fails during binding.
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.lvMusic = Utils.findRequiredViewAsType(source, R.id.lv_music, "field 'lvMusic'", ListView.class);
    // The description names both the field and the click method, so the error for a missing view
    // also points at the handler.
    view = Utils.findRequiredView(source, R.id.ll_like, "field 'llLike' and method 'onViewClicked'");
    target.llLike = Utils.castView(view, R.id.ll_like, "field 'llLike'", LinearLayout.class);
    llLikeView = view;
    // Both rows go to one handler that switches on the view id, and debouncing drops rapid repeat
    // taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivLike = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'ivLike'", ImageView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    target.tvLike = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'tvLike'", TextView.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_delete, "field 'llDelete' and method 'onViewClicked'");
    target.llDelete = Utils.castView(view, R.id.ll_delete, "field 'llDelete'", LinearLayout.class);
    llDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalMusicBulkManageFragment target = this.target;
    // target is nulled by the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.lvMusic = null;
    target.llLike = null;
    target.ivLike = null;
    target.ivDelete = null;
    target.tvLike = null;
    target.tvDelete = null;
    target.llDelete = null;
    target.refreshLayout = null;

    // Removing the listeners stops the views, which outlive this binding, from calling into the
    // fragment.
    llLikeView.setOnClickListener(null);
    llLikeView = null;
    llDeleteView.setOnClickListener(null);
    llDeleteView = null;
  }
}
