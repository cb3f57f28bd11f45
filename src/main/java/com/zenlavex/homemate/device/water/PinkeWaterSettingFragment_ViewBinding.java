/*
 * Connects PinkeWaterSettingFragment to its layout: the constructor finds four views, stores them
 * in the fragment's fields and gives three of them a debouncing click listener that calls
 * onViewClicked with the clicked view. unbind() undoes all of it and may be called only once,
 * since it clears target and fails on a second call. The constructor must run on a view tree that
 * contains all four ids.
 */
package com.zenlavex.homemate.device.water;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.CustomItemView;

/**
 * Binds PinkeWaterSettingFragment's views and routes clicks on civ_water_mall, civ_water_manual, civ_water_filter_state to onViewClicked.
 */
public class PinkeWaterSettingFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which marks the bindings as cleared.
   */
  private PinkeWaterSettingFragment target;

  /**
   * The clickable views are kept here as well, so unbind() can remove their listeners after the
   * fragment's fields are cleared.
   */
  private View viewCivWaterMall;

  private View viewCivWaterManual;

  private View viewCivWaterFilterState;

  @UiThread
  public PinkeWaterSettingFragment_ViewBinding(final PinkeWaterSettingFragment target, View source) {
    this.target = target;

    View view;
    // Timing remind is bound as a field only; it gets no click listener here.
    target.civTimingRemind = Utils.findRequiredViewAsType(source, R.id.civ_timing_remind, "field 'civTimingRemind'", CustomItemView.class);
    // findRequiredView fails with an error naming this field and method when the id is absent from
    // source.
    view = Utils.findRequiredView(source, R.id.civ_water_mall, "field 'civWaterMall' and method 'onViewClicked'");
    target.civWaterMall = Utils.castView(view, R.id.civ_water_mall, "field 'civWaterMall'", CustomItemView.class);
    viewCivWaterMall = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.civ_water_manual, "field 'civWaterManual' and method 'onViewClicked'");
    target.civWaterManual = Utils.castView(view, R.id.civ_water_manual, "field 'civWaterManual'", CustomItemView.class);
    viewCivWaterManual = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.civ_water_filter_state, "field 'civWaterFilterState' and method 'onViewClicked'");
    target.civWaterFilterState = Utils.castView(view, R.id.civ_water_filter_state, "field 'civWaterFilterState'", CustomItemView.class);
    viewCivWaterFilterState = view;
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
    PinkeWaterSettingFragment target = this.target;
    // A second unbind() throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civTimingRemind = null;
    target.civWaterManual = null;
    target.civWaterMall = null;
    target.civWaterFilterState = null;

    // Listeners are removed so the views no longer hold the fragment through the click callbacks.
    viewCivWaterMall.setOnClickListener(null);
    viewCivWaterMall = null;
    viewCivWaterManual.setOnClickListener(null);
    viewCivWaterManual = null;
    viewCivWaterFilterState.setOnClickListener(null);
    viewCivWaterFilterState = null;
  }
}
