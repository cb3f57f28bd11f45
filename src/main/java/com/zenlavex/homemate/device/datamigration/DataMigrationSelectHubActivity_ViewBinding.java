/*
 * Connects the hub-selection screen's views to fields on the activity in the ButterKnife style.
 * Both buttons get debounced listeners that forward to target.onClick. The constructor looks up
 * every required view and assigns it. unbind clears those fields and listeners, and it may run
 * only once per binding.
 */
package com.zenlavex.homemate.device.datamigration;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class DataMigrationSelectHubActivity_ViewBinding implements Unbinder {
  private DataMigrationSelectHubActivity target;

  private View nextButtonView;

  private View addMixpadView;

  @UiThread
  public DataMigrationSelectHubActivity_ViewBinding(DataMigrationSelectHubActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set before this binding is built.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DataMigrationSelectHubActivity_ViewBinding(final DataMigrationSelectHubActivity target,
      View source) {
    this.target = target;

    View view;
    // The findRequired helpers fail immediately if the id is absent from the layout or the view
    // has the wrong type, instead of leaving a null field.
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.hubListView = Utils.findRequiredViewAsType(source, R.id.lv_hub, "field 'lvHub'", ListView.class);
    view = Utils.findRequiredView(source, R.id.nextButton, "field 'nextButton' and method 'onViewClicked'");
    target.nextButton = Utils.castView(view, R.id.nextButton, "field 'nextButton'", Button.class);
    // The raw view is kept so that unbind can detach its listener even after the typed field on
    // the target has been nulled.
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Both buttons route to the same onClick method, so the activity must tell them apart by
        // the clicked view.
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_mixpad, "field 'tvAddMixpad' and method 'onViewClicked'");
    target.addMixpadText = Utils.castView(view, R.id.tv_add_mixpad, "field 'tvAddMixpad'", TextView.class);
    addMixpadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DataMigrationSelectHubActivity target = this.target;
    // A second unbind call throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.hubListView = null;
    target.nextButton = null;
    target.addMixpadText = null;

    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    addMixpadView.setOnClickListener(null);
    addMixpadView = null;
  }
}
