/*
 * Finds SelectCountryFragment's views by id under a given root view and assigns them to the
 * fragment's fields, then clears those fields on unbind. Each lookup is required, so a missing id
 * or a view of the wrong type fails while the binding is constructed.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class SelectCountryFragment_ViewBinding implements Unbinder {
  private SelectCountryFragment target;

  @UiThread
  public SelectCountryFragment_ViewBinding(SelectCountryFragment target, View source) {
    this.target = target;

    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.mViewMask = Utils.findRequiredView(source, R.id.view_mask, "field 'mViewMask'");
    target.mRvCountryRegion = Utils.findRequiredViewAsType(source, R.id.rv_country_region, "field 'mRvCountryRegion'", RecyclerView.class);
    target.mTvAreaHead = Utils.findRequiredViewAsType(source, R.id.tv_area_head, "field 'mTvAreaHead'", TextView.class);
    target.mRecyclerViewLetter = Utils.findRequiredViewAsType(source, R.id.rv_fast_letter, "field 'mRecyclerViewLetter'", RecyclerView.class);
    target.tvCountry = Utils.findRequiredViewAsType(source, R.id.tv_country, "field 'tvCountry'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectCountryFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the old view hierarchy.
    target.navigationBar = null;
    target.mViewMask = null;
    target.mRvCountryRegion = null;
    target.mTvAreaHead = null;
    target.mRecyclerViewLetter = null;
    target.tvCountry = null;
  }
}
