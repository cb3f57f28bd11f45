/*
 * Connects BleLockAddResultActivity's bound fields to its views and routes clicks on both buttons
 * to onViewClicked. The constructor looks up each view by id, failing when a required view is
 * missing or has the wrong type, and attaches debouncing click listeners. unbind clears the fields
 * and listeners and may run only once.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class BleLockAddResultActivity_ViewBinding implements Unbinder {
  private BleLockAddResultActivity target;

  /**
   * The button views are kept so unbind can remove their click listeners.
   */
  private View btnAddLaterView;

  private View btnAddLockUserView;

  @UiThread
  public BleLockAddResultActivity_ViewBinding(BleLockAddResultActivity target) {
    // Uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BleLockAddResultActivity_ViewBinding(final BleLockAddResultActivity target, View view) {
    this.target = target;

    target.addDeviceTip = Utils.findRequiredViewAsType(view, R.id.addDeviceTip, "field 'addDeviceTip'", TextView.class);
    target.tv_add_result = Utils.findRequiredViewAsType(view, R.id.tv_add_result, "field 'tv_add_result'", TextView.class);
    View laterView;
    // The failure message names both field and method because this view serves both.
    laterView = Utils.findRequiredView(view, R.id.btn_add_later, "field 'btn_add_later' and method 'onViewClicked'");
    target.btn_add_later = Utils.castView(laterView, R.id.btn_add_later, "field 'btn_add_later'", Button.class);
    btnAddLaterView = laterView;
    // DebouncingOnClickListener filters rapid repeated clicks before forwarding to onViewClicked.
    laterView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    View lockUserView;
    lockUserView = Utils.findRequiredView(view, R.id.btn_add_lock_user, "field 'btn_add_lock_user' and method 'onViewClicked'");
    target.btn_add_lock_user = Utils.castView(lockUserView, R.id.btn_add_lock_user, "field 'btn_add_lock_user'", Button.class);
    btnAddLockUserView = lockUserView;
    lockUserView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.ll_add_ble_hub = Utils.findRequiredViewAsType(view, R.id.ll_add_ble_hub, "field 'll_add_ble_hub'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    BleLockAddResultActivity target = this.target;
    // target is nulled below, so a second unbind throws here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addDeviceTip = null;
    target.tv_add_result = null;
    target.btn_add_later = null;
    target.btn_add_lock_user = null;
    target.ll_add_ble_hub = null;

    // Removing the listeners stops clicks from reaching the activity after its fields are cleared.
    btnAddLaterView.setOnClickListener(null);
    btnAddLaterView = null;
    btnAddLockUserView.setOnClickListener(null);
    btnAddLockUserView = null;
  }
}
