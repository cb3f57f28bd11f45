/*
 * Binds the search fragment's four views from a source view and sends cancel-button clicks to
 * onCancelClick through a debouncing listener. unbind clears every bound field and the click
 * listener. Because it empties target first, a second call throws IllegalStateException.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class BaseFenrofenSearchDeviceFragment_ViewBinding implements Unbinder {
  private BaseFenrofenSearchDeviceFragment target;

  /**
   * Kept so that unbind can detach the click listener it set.
   */
  private View cancelView;

  @UiThread
  public BaseFenrofenSearchDeviceFragment_ViewBinding(BaseFenrofenSearchDeviceFragment target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing or the view has another type, so
    // the layout must contain all four views.
    target.pointImageView = Utils.findRequiredViewAsType(source, R.id.pointImageView, "field 'pointImageView'", ImageView.class);
    target.tipsTextView = Utils.findRequiredViewAsType(source, R.id.tipsTextView, "field 'tipsTextView'", TextView.class);
    target.countDownTextView = Utils.findRequiredViewAsType(source, R.id.countDownTextView, "field 'countDownTextView'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.cancelButton, "field 'cancelButton' and method 'onCancelClick'");
    target.cancelButton = Utils.castView(view, R.id.cancelButton, "field 'cancelButton'", Button.class);
    cancelView = view;
    // The debouncing listener ignores rapid repeat clicks, so onCancelClick does not run twice for
    // one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFenrofenSearchDeviceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind call hits the check above.
    this.target = null;

    target.pointImageView = null;
    target.tipsTextView = null;
    target.countDownTextView = null;
    target.cancelButton = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
