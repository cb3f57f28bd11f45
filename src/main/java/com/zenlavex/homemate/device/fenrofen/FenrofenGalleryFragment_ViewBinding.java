/*
 * Binds FenrofenGalleryFragment's views to its fields and sends taps on the share and delete icons
 * to its shareOnClick and deleteOnClick methods. The constructor looks up each view by id in the
 * given source and fails if a view is absent or has the wrong type. The share and delete views are
 * kept here so that unbind() can detach their listeners later. unbind() clears the target's fields
 * and listeners, and a second call throws.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * Binds the views and click handlers of FenrofenGalleryFragment. unbind() must run exactly once to
 * release them.
 */
public class FenrofenGalleryFragment_ViewBinding implements Unbinder {
  private FenrofenGalleryFragment target;

  private View shareView;

  private View deleteView;

  @UiThread
  public FenrofenGalleryFragment_ViewBinding(final FenrofenGalleryFragment target, View source) {
    this.target = target;

    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.lv_gallery = Utils.findRequiredViewAsType(source, R.id.lv_gallery, "field 'lv_gallery'", ListView.class);
    // One lookup feeds both the ivShare field and the click listener. The listener is debounced,
    // so a burst of quick taps does not reach shareOnClick once per tap.
    View view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'shareOnClick'");
    target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareOnClick();
      }
    });
    // Reuses the local view variable for the delete icon, which is wired the same way as share.
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'deleteOnClick'");
    target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteOnClick();
      }
    });
    target.layout_empty = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'layout_empty'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FenrofenGalleryFragment target = this.target;
    // Clearing target first turns it into the marker for a repeated call, which throws instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.lv_gallery = null;
    target.ivShare = null;
    target.ivDelete = null;
    target.layout_empty = null;

    // Removing the listeners stops the views from keeping the fragment reachable through the
    // anonymous listener classes.
    shareView.setOnClickListener(null);
    shareView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
