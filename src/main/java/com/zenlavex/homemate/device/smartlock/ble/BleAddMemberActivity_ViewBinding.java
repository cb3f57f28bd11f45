/*
 * Connects BleAddMemberActivity's annotated fields to the views under source by id and sends taps
 * on the two clickable ones to its onViewClick; unbind reverses both steps. Utils throws in the
 * constructor if a required id is missing or has another view type, so the layout must keep all
 * four ids. The two clickable views are also held here, so unbind can detach their listeners after
 * it clears the activity's fields.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * Binds BleAddMemberActivity's views and routes clicks on tv_add_user, civ_add_exist_user to onViewClick.
 */
public class BleAddMemberActivity_ViewBinding implements Unbinder {
  private BleAddMemberActivity target;

  /**
   * Held only so unbind can remove the listener after the target's own field is nulled.
   */
  private View viewTvAddUser;

  private View viewCivAddExistUser;

  @UiThread
  public BleAddMemberActivity_ViewBinding(final BleAddMemberActivity target, View source) {
    this.target = target;

    View view;
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.et_user_name = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'et_user_name'", EditTextWithCompound.class);
    view = Utils.findRequiredView(source, R.id.tv_add_user, "field 'tv_add_user' and method 'onViewClick'");
    target.tv_add_user = Utils.castView(view, R.id.tv_add_user, "field 'tv_add_user'", TextView.class);
    viewTvAddUser = view;
    // The debouncing listener lets a quick double tap through only once, so onViewClick is not
    // entered twice for it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.civ_add_exist_user, "field 'civ_add_exist_user' and method 'onViewClick'");
    target.civ_add_exist_user = Utils.castView(view, R.id.civ_add_exist_user, "field 'civ_add_exist_user'", CustomItemView.class);
    viewCivAddExistUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BleAddMemberActivity target = this.target;
    // A null target means unbind already ran; checking first makes a second call throw instead of
    // reaching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.et_user_name = null;
    target.tv_add_user = null;
    target.civ_add_exist_user = null;

    // Removing the listeners drops the callbacks' hold on the activity once its fields are
    // cleared.
    viewTvAddUser.setOnClickListener(null);
    viewTvAddUser = null;
    viewCivAddExistUser.setOnClickListener(null);
    viewCivAddExistUser = null;
  }
}
