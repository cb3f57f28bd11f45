/*
 * Binds the navigation bar and the brand list from the fragment's layout into its fields, and
 * clears both on unbind; a second unbind throws.
 */
package com.zenlavex.homemate.device.controlbox;

import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class TMSelectTypeBrandFragment_ViewBinding implements Unbinder {
  private TMSelectTypeBrandFragment target;

  @UiThread
  public TMSelectTypeBrandFragment_ViewBinding(TMSelectTypeBrandFragment target, View source) {
    this.target = target;

    // Both lookups throw if their id is missing or the view has the wrong type.
    target.bar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'bar'", NavigationBar.class);
    target.lvBrand = Utils.findRequiredViewAsType(source, R.id.lv_brand, "field 'lvBrand'", ExpandableListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TMSelectTypeBrandFragment target = this.target;
    // A null target means unbind already ran, so this call fails instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.lvBrand = null;
  }
}
