/*
 * Binds the list fragment's listView and vs_empty fields to views found by id in the inflated
 * root; Utils.findRequiredViewAsType fails if a view is missing or has the wrong type. unbind
 * clears both fields and the stored target, and calling it a second time throws
 * IllegalStateException.
 */
package com.zenlavex.homemate.scenelinkage.individuation;

import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class IndividuationListFragment_ViewBinding implements Unbinder {
  private IndividuationListFragment target;

  @UiThread
  public IndividuationListFragment_ViewBinding(IndividuationListFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.vs_empty = Utils.findRequiredViewAsType(source, R.id.vs_empty, "field 'vs_empty'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndividuationListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.vs_empty = null;
  }
}
