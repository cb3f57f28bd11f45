/*
 * Wires the views of the second tips step into fields of TipsStepSecondFragment, routes their
 * events back to it, and undoes all of that in unbind. The constructor looks up each view by id
 * under the given root and casts it to the field's type. The next button and the undo text forward
 * taps to the fragment's onClick through a debouncing listener, and the slow-flash checkbox
 * forwards check changes to isSlowFlash. Those three views are also kept in fields here so unbind
 * can detach their listeners, and unbind may run only once per binding.
 */
package com.zenlavex.homemate.device.ap.xo;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class TipsStepSecondFragment_ViewBinding implements Unbinder {
  /**
   * Fragment receiving the bound views. It is set to null by unbind, which is how a second unbind
   * call is detected.
   */
  private TipsStepSecondFragment target;

  private View btnNextView;

  private View tvUndoView;

  private View cbSlowFlashView;

  @UiThread
  public TipsStepSecondFragment_ViewBinding(final TipsStepSecondFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type fails here, and the quoted
    // text names the field in the error.
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.ivResetTips = Utils.findRequiredViewAsType(source, R.id.ivResetTips, "field 'ivResetTips'", ImageView.class);
    target.tvResetTips = Utils.findRequiredViewAsType(source, R.id.tvResetTips, "field 'tvResetTips'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", TextView.class);
    btnNextView = view;
    // The debouncing listener filters rapid repeated taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvUndo, "field 'tvUndo' and method 'onClick'");
    target.tvUndo = Utils.castView(view, R.id.tvUndo, "field 'tvUndo'", TextView.class);
    tvUndoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.cb_is_slow_flash, "field 'cb_is_slow_flash' and method 'isSlowFlash'");
    target.cb_is_slow_flash = Utils.castView(view, R.id.cb_is_slow_flash, "field 'cb_is_slow_flash'", CheckBox.class);
    cbSlowFlashView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.isSlowFlash(buttonView, isChecked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TipsStepSecondFragment target = this.target;
    // A second unbind throws instead of silently clearing an already released fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.ivResetTips = null;
    target.tvResetTips = null;
    target.btnNext = null;
    target.tvUndo = null;
    target.checkbox = null;
    target.cb_is_slow_flash = null;

    // Listeners are cleared through the kept views, because the fragment fields above are already
    // null. This way the views drop their references to the fragment.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    tvUndoView.setOnClickListener(null);
    tvUndoView = null;
    ((CompoundButton) cbSlowFlashView).setOnCheckedChangeListener(null);
    cbSlowFlashView = null;
  }
}
