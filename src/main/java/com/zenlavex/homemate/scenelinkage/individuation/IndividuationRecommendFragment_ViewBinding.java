/*
 * Binds the recommend fragment's listView field to the view with id R.id.listView in the inflated
 * root, failing if that view is missing or is not a ListView. unbind nulls the field and the
 * stored target, and a second unbind throws IllegalStateException.
 */
package com.zenlavex.homemate.scenelinkage.individuation;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class IndividuationRecommendFragment_ViewBinding implements Unbinder {
  private IndividuationRecommendFragment target;

  @UiThread
  public IndividuationRecommendFragment_ViewBinding(IndividuationRecommendFragment target,
      View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndividuationRecommendFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
