/*
 * Connects WaterFilterStateActivity's annotated fields and click method to views in its layout.
 * The constructor looks up each required view in a source view, casts it and assigns it to the
 * activity's field, and wires the buy button's click to onViewClicked. It keeps the activity and
 * the buy button so that unbind can later clear the fields and detach the listener. unbind is
 * meant to run once: the cleared activity reference marks the bindings as gone.
 */
package com.zenlavex.homemate.device.water;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class WaterFilterStateActivity_ViewBinding implements Unbinder {
  private WaterFilterStateActivity activity;

  /**
   * Kept only so that unbind can remove the click listener that was set on the buy button.
   */
  private View buyNowView;

  @UiThread
  public WaterFilterStateActivity_ViewBinding(WaterFilterStateActivity activity) {
    // For an activity, the views are looked up from its window's decor view, which holds the whole
    // content layout.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public WaterFilterStateActivity_ViewBinding(final WaterFilterStateActivity activity,
      View source) {
    this.activity = activity;

    // findRequiredViewAsType fails at bind time when a view is missing or has the wrong type, and
    // the quoted text names the field in that error.
    activity.tvWaterFilterOne = Utils.findRequiredViewAsType(source, R.id.tv_water_filter_one, "field 'tvWaterFilterOne'", TextView.class);
    activity.tvWaterFilterTwo = Utils.findRequiredViewAsType(source, R.id.tv_water_filter_two, "field 'tvWaterFilterTwo'", TextView.class);
    activity.tvWaterFilterThree = Utils.findRequiredViewAsType(source, R.id.tv_water_filter_three, "field 'tvWaterFilterThree'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_buy_now, "field 'btnBuyNow' and method 'onViewClicked'");
    activity.btnBuyNow = Utils.castView(view, R.id.btn_buy_now, "field 'btnBuyNow'", Button.class);
    buyNowView = view;
    // ButterKnife's debouncing listener drops a repeat tap that arrives before the previous one
    // has been handled, so a quick double tap does not open two buy screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked();
      }
    });
    activity.tvFilterOne = Utils.findRequiredViewAsType(source, R.id.tv_filter_one, "field 'tvFilterOne'", TextView.class);
    activity.tvFilterTwo = Utils.findRequiredViewAsType(source, R.id.tv_filter_two, "field 'tvFilterTwo'", TextView.class);
    activity.tvFilterThree = Utils.findRequiredViewAsType(source, R.id.tv_filter_three, "field 'tvFilterThree'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WaterFilterStateActivity activity = this.activity;
    // A second unbind throws, because the first one has already set the activity reference to
    // null.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    // Nulling the fields lets the activity release its views after unbinding.
    activity.tvWaterFilterOne = null;
    activity.tvWaterFilterTwo = null;
    activity.tvWaterFilterThree = null;
    activity.btnBuyNow = null;
    activity.tvFilterOne = null;
    activity.tvFilterTwo = null;
    activity.tvFilterThree = null;

    // Removing the listener keeps the button from still holding, and calling into, the unbound
    // activity.
    buyNowView.setOnClickListener(null);
    buyNowView = null;
  }
}
