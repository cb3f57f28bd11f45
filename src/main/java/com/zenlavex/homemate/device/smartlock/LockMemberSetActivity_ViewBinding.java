/*
 * Connects a LockMemberSetActivity to its layout views. The constructor looks up each required
 * view by id and stores it in the activity's fields. Clicks on nameView and backHomeView go
 * through debounced listeners to the activity's onViewClicked. unbind reverses all of this and may
 * run only once per binding; a second call throws.
 */
package com.zenlavex.homemate.device.smartlock;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class LockMemberSetActivity_ViewBinding implements Unbinder {
  private LockMemberSetActivity target;

  private View nameViewRef;

  private View backHomeViewRef;

  /**
   * Uses the activity window's decor view as the search root, so the activity's content view must
   * already be set before this runs, or the required lookups throw.
   */
  @UiThread
  public LockMemberSetActivity_ViewBinding(LockMemberSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LockMemberSetActivity_ViewBinding(final LockMemberSetActivity target, View source) {
    this.target = target;

    View view;
    target.nbTitle = Utils.findRequiredViewAsType(source, R.id.nbTitle, "field 'nbTitle'", NavigationBar.class);
    view = Utils.findRequiredView(source, R.id.nameView, "field 'nameView' and method 'onViewClicked'");
    target.nameView = Utils.castView(view, R.id.nameView, "field 'nameView'", CustomItemView.class);
    // The raw view is kept so unbind can detach the click listener after the activity's field has
    // been cleared.
    nameViewRef = view;
    // Debouncing collapses rapid repeat taps; both clickable rows call the same onViewClicked,
    // passing the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.idView = Utils.findRequiredViewAsType(source, R.id.idView, "field 'idView'", CustomItemView.class);
    target.modifyTypeView = Utils.findRequiredViewAsType(source, R.id.modifyTypeView, "field 'modifyTypeView'", CustomItemView.class);
    target.timeValidityView = Utils.findRequiredViewAsType(source, R.id.timeValidityView, "field 'timeValidityView'", CustomItemView.class);
    view = Utils.findRequiredView(source, R.id.backHomeView, "field 'backHomeView' and method 'onViewClicked'");
    target.backHomeView = Utils.castView(view, R.id.backHomeView, "field 'backHomeView'", CustomItemView.class);
    backHomeViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LockMemberSetActivity target = this.target;
    // Clearing target right after this check is the guard: any later unbind call sees null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nbTitle = null;
    target.nameView = null;
    target.idView = null;
    target.modifyTypeView = null;
    target.timeValidityView = null;
    target.backHomeView = null;

    nameViewRef.setOnClickListener(null);
    nameViewRef = null;
    backHomeViewRef.setOnClickListener(null);
    backHomeViewRef = null;
  }
}
