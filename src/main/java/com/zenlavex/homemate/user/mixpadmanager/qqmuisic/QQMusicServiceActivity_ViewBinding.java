/*
 * Binds the views of QQMusicServiceActivity's layout to the activity's fields and sends clicks on
 * btnPay to the activity's onClick; unbind later clears all of this. The one-argument constructor
 * searches the window's decor view, while the two-argument one searches any given root view.
 * unbind can run only once after binding, because a second call throws.
 */
package com.zenlavex.homemate.user.mixpadmanager.qqmuisic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

import sl.view.elasticviewlibrary.ElasticLayout;

public class QQMusicServiceActivity_ViewBinding implements Unbinder {
  private QQMusicServiceActivity target;

  /**
   * Keeps the pay button so unbind can remove its click listener after the field on the activity
   * has been cleared.
   */
  private View view1;

  @UiThread
  public QQMusicServiceActivity_ViewBinding(QQMusicServiceActivity target) {
    // Searches the whole window, so the activity's content view must already be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QQMusicServiceActivity_ViewBinding(final QQMusicServiceActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is missing from the layout or the
    // view has a different type.
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.rvPackages = Utils.findRequiredViewAsType(source, R.id.rvPackages, "field 'rvPackages'", RecyclerView.class);
    target.glEquities = Utils.findRequiredViewAsType(source, R.id.glEquities, "field 'glEquities'", GridLayout.class);
    target.ivMusic = Utils.findRequiredViewAsType(source, R.id.ivMusic, "field 'ivMusic'", ImageView.class);
    target.tvServiceState = Utils.findRequiredViewAsType(source, R.id.tvServiceState, "field 'tvServiceState'", TextView.class);
    target.tvServiceStateTips = Utils.findRequiredViewAsType(source, R.id.tvServiceStateTips, "field 'tvServiceStateTips'", TextView.class);
    target.tvServiceStateExpired = Utils.findRequiredViewAsType(source, R.id.tvServiceStateExpired, "field 'tvServiceStateExpired'", TextView.class);
    // btnPay is first fetched as a plain View because the same instance is used both for the typed
    // field and for the click listener.
    view = Utils.findRequiredView(source, R.id.btnPay, "field 'btnPay' and method 'onClick'");
    target.btnPay = Utils.castView(view, R.id.btnPay, "field 'btnPay'", TextView.class);
    view1 = view;
    // The debouncing listener collapses rapid repeated taps, so the activity's onClick is not run
    // several times in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tvAgreement, "field 'tvAgreement'", TextView.class);
    target.elasticLayout = Utils.findRequiredViewAsType(source, R.id.elasticLayout, "field 'elasticLayout'", ElasticLayout.class);
    // mask1 is stored as a plain View, so its class is not checked.
    target.mask1 = Utils.findRequiredView(source, R.id.mask1, "field 'mask1'");
  }

  @Override
  @CallSuper
  public void unbind() {
    QQMusicServiceActivity target = this.target;
    // Clearing target before the fields means a second unbind fails here instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.rvPackages = null;
    target.glEquities = null;
    target.ivMusic = null;
    target.tvServiceState = null;
    target.tvServiceStateTips = null;
    target.tvServiceStateExpired = null;
    target.btnPay = null;
    target.tvAgreement = null;
    target.elasticLayout = null;
    target.mask1 = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    view1.setOnClickListener(null);
    view1 = null;
  }
}
