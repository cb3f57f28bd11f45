/*
 * Binds the no-SD-card fragment's buy button. The constructor finds it, stores it in the
 * fragment's field and attaches a debounced click listener that calls `buyCloudService`. `unbind`
 * nulls the field and removes the listener. This binding implements `Unbinder` directly with no
 * parent binding, so nothing else is cleared.
 */
package com.zenlavex.homemate.device.fenrofen.video;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class FenrofenNoSDCardFragment_ViewBinding implements Unbinder {
  private FenrofenNoSDCardFragment target;

  private View buyCloudServiceView;

  @UiThread
  public FenrofenNoSDCardFragment_ViewBinding(final FenrofenNoSDCardFragment target, View source) {
    this.target = target;

    View view;
    // If the layout has no view with this id, `findRequiredView` throws, and the description
    // string names both the field and the method.
    view = Utils.findRequiredView(source, R.id.btn_buy_cloud_service, "field 'btn_buy_cloud_service' and method 'buyCloudService'");
    target.btn_buy_cloud_service = Utils.castView(view, R.id.btn_buy_cloud_service, "field 'btn_buy_cloud_service'", Button.class);
    buyCloudServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.buyCloudService();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FenrofenNoSDCardFragment target = this.target;
    // The target is null once `unbind` has run, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_buy_cloud_service = null;

    // Removing the listener drops the anonymous class's reference to the fragment.
    buyCloudServiceView.setOnClickListener(null);
    buyCloudServiceView = null;
  }
}
