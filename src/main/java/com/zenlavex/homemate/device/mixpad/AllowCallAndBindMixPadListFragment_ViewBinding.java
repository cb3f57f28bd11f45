/*
 * Butter Knife view binding for the MixPad picker fragment. The constructor finds its three views
 * in the inflated layout and assigns them to the fragment's fields. unbind sets those fields back
 * to null.
 */
package com.zenlavex.homemate.device.mixpad;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class AllowCallAndBindMixPadListFragment_ViewBinding implements Unbinder {
  private AllowCallAndBindMixPadListFragment target;

  @UiThread
  public AllowCallAndBindMixPadListFragment_ViewBinding(AllowCallAndBindMixPadListFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the layout or has another type, so a
    // layout mismatch fails here at bind time.
    target.bar = Utils.findRequiredViewAsType(source, R.id.nar, "field 'bar'", NavigationBar.class);
    target.lvMixPadList = Utils.findRequiredViewAsType(source, R.id.lv_mixpads, "field 'lvMixPadList'", ListView.class);
    target.llEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'llEmptyView'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    AllowCallAndBindMixPadListFragment target = this.target;
    // A second unbind call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.lvMixPadList = null;
    target.llEmptyView = null;
  }
}
