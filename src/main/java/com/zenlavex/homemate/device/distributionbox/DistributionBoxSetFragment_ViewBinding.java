/*
 * Butter Knife binding for DistributionBoxSetFragment: the constructor looks up three required
 * CustomItemView views in the source view and stores each in the fragment's field and in a field
 * here. It also gives each one a debouncing click listener that calls the fragment's onViewClicked
 * with the clicked view. unbind undoes this by clearing the fragment's fields and the listeners,
 * and it may run only once.
 */
package com.zenlavex.homemate.device.distributionbox;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.CustomItemView;

/**
 * Binds DistributionBoxSetFragment's views and routes clicks on cv_remind_type, set_main_break, cv_controller_sort to onViewClicked.
 */
public class DistributionBoxSetFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind throws.
   */
  private DistributionBoxSetFragment target;

  /**
   * Kept so unbind can remove the listener after the fragment's field has been cleared.
   */
  private View viewCvRemindType;

  private View viewSetMainBreak;

  private View viewCvControllerSort;

  @UiThread
  public DistributionBoxSetFragment_ViewBinding(final DistributionBoxSetFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, and the quoted text names
    // the field and method in that message.
    view = Utils.findRequiredView(source, R.id.cv_remind_type, "field 'mCvRemindType' and method 'onViewClicked'");
    target.mCvRemindType = Utils.castView(view, R.id.cv_remind_type, "field 'mCvRemindType'", CustomItemView.class);
    viewCvRemindType = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a quick double
    // tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_main_break, "field 'mCvSetMainBreak' and method 'onViewClicked'");
    target.mCvSetMainBreak = Utils.castView(view, R.id.set_main_break, "field 'mCvSetMainBreak'", CustomItemView.class);
    viewSetMainBreak = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_controller_sort, "field 'mCvControllerSort' and method 'onViewClicked'");
    target.mCvControllerSort = Utils.castView(view, R.id.cv_controller_sort, "field 'mCvControllerSort'", CustomItemView.class);
    viewCvControllerSort = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DistributionBoxSetFragment target = this.target;
    // A second unbind fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCvRemindType = null;
    target.mCvSetMainBreak = null;
    target.mCvControllerSort = null;

    // Clearing the listeners stops the views from holding the fragment through the anonymous
    // listeners.
    viewCvRemindType.setOnClickListener(null);
    viewCvRemindType = null;
    viewSetMainBreak.setOnClickListener(null);
    viewSetMainBreak = null;
    viewCvControllerSort.setOnClickListener(null);
    viewCvControllerSort = null;
  }
}
