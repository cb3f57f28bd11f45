/*
 * Binds a fragment's navigation bar and two connection-choice layouts from an inflated view, and
 * sends debounced clicks on the two layouts to the fragment's two click handlers. The constructor
 * fills the target's fields and attaches the listeners. unbind undoes this: it clears the fields
 * on the target, then detaches the listeners through the views it kept. A second unbind throws
 * instead of running again.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class FenrofenSelectConnectTypeFragment_ViewBinding implements Unbinder {
  private FenrofenSelectConnectTypeFragment target;

  /**
   * Kept so unbind can detach the click listener after target.layout_connect_lan has been nulled;
   * the same holds for connectWireView.
   */
  private View connectLanView;

  private View connectWireView;

  @UiThread
  public FenrofenSelectConnectTypeFragment_ViewBinding(FenrofenSelectConnectTypeFragment target,
      View source) {
    this.target = target;

    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    View view;
    // The description string names the field and the method, and ButterKnife uses it in the error
    // it raises when the id is absent from source.
    view = Utils.findRequiredView(source, R.id.layout_connect_lan, "field 'layout_connect_lan' and method 'onConnectLanClick'");
    target.layout_connect_lan = Utils.castView(view, R.id.layout_connect_lan, "field 'layout_connect_lan'", LinearLayout.class);
    connectLanView = view;
    // The debouncing listener drops a click that follows too soon after one it has already
    // handled, so a double tap runs onConnectLanClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConnectLanClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_connect_wire, "field 'layout_connect_wire' and method 'onConnectWireClick'");
    target.layout_connect_wire = Utils.castView(view, R.id.layout_connect_wire, "field 'layout_connect_wire'", LinearLayout.class);
    connectWireView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConnectWireClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FenrofenSelectConnectTypeFragment target = this.target;
    // A null target marks bindings as already cleared, so a repeated call fails here before it
    // reaches the nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.layout_connect_lan = null;
    target.layout_connect_wire = null;

    // Listeners are detached through the kept views, because the target fields were set to null
    // above.
    connectLanView.setOnClickListener(null);
    connectLanView = null;
    connectWireView.setOnClickListener(null);
    connectWireView = null;
  }
}
