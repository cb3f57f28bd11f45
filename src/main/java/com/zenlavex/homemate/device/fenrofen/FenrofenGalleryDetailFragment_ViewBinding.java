/*
 * Binds FenrofenGalleryDetailFragment's date, time and pager views by id through ButterKnife and
 * forwards clicks on the back, delete and share icons to its handler methods. The icon views are
 * stored here only so that unbind can detach their listeners.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class FenrofenGalleryDetailFragment_ViewBinding implements Unbinder {
  private FenrofenGalleryDetailFragment target;

  private View backView;

  private View deleteView;

  private View shareView;

  @UiThread
  public FenrofenGalleryDetailFragment_ViewBinding(final FenrofenGalleryDetailFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from source or the view has a different
    // class, so a mismatched layout fails at bind time.
    target.date = Utils.findRequiredViewAsType(source, R.id.tv_file_date, "field 'date'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.tv_file_time, "field 'time'", TextView.class);
    target.vp_image = Utils.findRequiredViewAsType(source, R.id.vp_image, "field 'vp_image'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'backClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete, "method 'iconDeleteClick'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.iconDeleteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'iconShareClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.iconShareClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FenrofenGalleryDetailFragment target = this.target;
    // Throws on a second call; target is cleared first so any later call fails here, then the
    // fragment's fields are nulled and the three click listeners are removed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date = null;
    target.time = null;
    target.vp_image = null;

    backView.setOnClickListener(null);
    backView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
