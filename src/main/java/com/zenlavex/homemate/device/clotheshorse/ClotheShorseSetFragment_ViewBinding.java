/*
 * Finds the views of the clothes airer settings fragment in a source view, assigns them to the
 * fragment's fields and wires four of them to its onViewClicked handler through debounced
 * listeners. Missing required views make the constructor throw, naming the field. unbind clears
 * every field and listener so the fragment no longer holds these views. It may run only once, and
 * a second call throws.
 */
package com.zenlavex.homemate.device.clotheshorse;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.CustomItemView;

/**
 * Binds ClotheShorseSetFragment's views and routes clicks on itemLightingTime, itemSterilizingTime, itemHeatDryingTime, itemWindDryingTime to onViewClicked.
 */
public class ClotheShorseSetFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private ClotheShorseSetFragment target;

  /**
   * Clickable views are kept so unbind can remove their listeners.
   */
  private View viewItemLightingTime;

  private View viewItemSterilizingTime;

  private View viewItemHeatDryingTime;

  private View viewItemWindDryingTime;

  @UiThread
  public ClotheShorseSetFragment_ViewBinding(final ClotheShorseSetFragment target, View source) {
    this.target = target;

    View view;
    // Bound as a field only, with no click handler; the description string is used in the error
    // thrown if the id is absent from source.
    target.scheduledReminders = Utils.findRequiredViewAsType(source, R.id.scheduled_reminders, "field 'scheduledReminders'", CustomItemView.class);
    view = Utils.findRequiredView(source, R.id.itemLightingTime, "field 'itemLightingTime' and method 'onViewClicked'");
    target.itemLightingTime = Utils.castView(view, R.id.itemLightingTime, "field 'itemLightingTime'", CustomItemView.class);
    viewItemLightingTime = view;
    // Debounced so a burst of taps reaches onViewClicked once. All four items share that handler,
    // which tells them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.itemSterilizingTime, "field 'itemSterilizingTime' and method 'onViewClicked'");
    target.itemSterilizingTime = Utils.castView(view, R.id.itemSterilizingTime, "field 'itemSterilizingTime'", CustomItemView.class);
    viewItemSterilizingTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.itemHeatDryingTime, "field 'itemHeatDryingTime' and method 'onViewClicked'");
    target.itemHeatDryingTime = Utils.castView(view, R.id.itemHeatDryingTime, "field 'itemHeatDryingTime'", CustomItemView.class);
    viewItemHeatDryingTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.itemWindDryingTime, "field 'itemWindDryingTime' and method 'onViewClicked'");
    target.itemWindDryingTime = Utils.castView(view, R.id.itemWindDryingTime, "field 'itemWindDryingTime'", CustomItemView.class);
    viewItemWindDryingTime = view;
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
    ClotheShorseSetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so the binding stops referring to the fragment even before the
    // fields are reset.
    this.target = null;

    target.itemLightingTime = null;
    target.itemSterilizingTime = null;
    target.itemHeatDryingTime = null;
    target.itemWindDryingTime = null;
    target.scheduledReminders = null;

    // Removing the listeners drops the views' path back to the fragment through the click
    // handlers.
    viewItemLightingTime.setOnClickListener(null);
    viewItemLightingTime = null;
    viewItemSterilizingTime.setOnClickListener(null);
    viewItemSterilizingTime = null;
    viewItemHeatDryingTime.setOnClickListener(null);
    viewItemHeatDryingTime = null;
    viewItemWindDryingTime.setOnClickListener(null);
    viewItemWindDryingTime = null;
  }
}
