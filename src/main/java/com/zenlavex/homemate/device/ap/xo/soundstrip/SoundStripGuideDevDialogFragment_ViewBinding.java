/*
 * Attaches the guide dialog's tv_know click to know() and removes the listener in unbind. The view
 * is not assigned to any fragment field; it is held only here so the listener can be cleared.
 */
package com.zenlavex.homemate.device.ap.xo.soundstrip;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class SoundStripGuideDevDialogFragment_ViewBinding implements Unbinder {
  private SoundStripGuideDevDialogFragment target;

  private View viewKnow;

  /**
   * Has no one-argument constructor; the caller passes the inflated root as source.
   */
  @UiThread
  public SoundStripGuideDevDialogFragment_ViewBinding(SoundStripGuideDevDialogFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_know, "method 'know'");
    viewKnow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.know();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target doubles as the bound flag: once it is cleared, any further unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewKnow.setOnClickListener(null);
    viewKnow = null;
  }
}
