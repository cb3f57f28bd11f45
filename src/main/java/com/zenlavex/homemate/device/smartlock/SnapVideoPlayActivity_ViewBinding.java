/*
 * Connects SnapVideoPlayActivity's player views to its fields and sends clicks on the play, save,
 * share and close buttons to the activity's onClick. Each click goes through a ButterKnife
 * debouncing listener. The four clickable views are kept in fields of this object so unbind can
 * remove their listeners after nulling the activity's view fields. The close button gets only a
 * listener, with no matching field in the activity.
 */
package com.zenlavex.homemate.device.smartlock;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class SnapVideoPlayActivity_ViewBinding implements Unbinder {
  private SnapVideoPlayActivity target;

  /**
   * Held only so unbind can detach the click listeners; each listener captures the activity.
   */
  private View playButtonView;
  private View saveButtonView;
  private View shareButtonView;
  private View closeButtonView;

  @UiThread
  public SnapVideoPlayActivity_ViewBinding(SnapVideoPlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SnapVideoPlayActivity_ViewBinding(final SnapVideoPlayActivity target, View source) {
    this.target = target;

    View view;
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", ZoomDismissSurfaceView.class);
    target.layoutPlayMasker = Utils.findRequiredViewAsType(source, R.id.layoutPlayMasker, "field 'layoutPlayMasker'", FrameLayout.class);
    // The view is looked up once, then cast for the field, so the same object is both the
    // activity's btnPlay and the click source.
    view = Utils.findRequiredView(source, R.id.btnPlay, "field 'btnPlay' and method 'onClick'");
    target.btnPlay = Utils.castView(view, R.id.btnPlay, "field 'btnPlay'", ImageView.class);
    playButtonView = view;
    // Clicks are filtered for rapid repeats by the debouncing base class before reaching
    // target.onClick, which tells the buttons apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.ivThumb, "field 'ivThumb'", ZoomDismissImageView.class);
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onClick'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", ImageView.class);
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShare, "field 'btnShare' and method 'onClick'");
    target.btnShare = Utils.castView(view, R.id.btnShare, "field 'btnShare'", ImageView.class);
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Close is bound for its click only, so no activity field is assigned and the error text
    // mentions only the method.
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'onClick'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SnapVideoPlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.surfaceView = null;
    target.layoutPlayMasker = null;
    target.btnPlay = null;
    target.ivThumb = null;
    target.btnSave = null;
    target.btnShare = null;

    // Removing each listener drops its captured activity reference from the view before the stored
    // view is released.
    playButtonView.setOnClickListener(null);
    playButtonView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
