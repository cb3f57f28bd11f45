/*
 * Connects AddSoundStripActivity1's view fields and its two click handlers to the views under a
 * given root, and undoes this on unbind. The one-argument constructor uses the window's decor view
 * as the root. Each required lookup throws an exception naming the field when the id is missing or
 * the view has the wrong type. The two clickable views are kept so unbind can detach their
 * listeners.
 */
package com.zenlavex.homemate.device.ap.xo.soundstrip;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class AddSoundStripActivity1_ViewBinding implements Unbinder {
  private AddSoundStripActivity1 target;

  private View viewInstallOk;

  private View viewNotInstall;

  @UiThread
  public AddSoundStripActivity1_ViewBinding(AddSoundStripActivity1 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddSoundStripActivity1_ViewBinding(final AddSoundStripActivity1 target, View source) {
    this.target = target;

    // Reused for each clickable view, so the same view object gets both the field cast and the
    // listener.
    View view;
    target.nbTitle = Utils.findRequiredViewAsType(source, R.id.nbTitle, "field 'nbTitle'", NavigationBar.class);
    target.iv_guide = Utils.findRequiredViewAsType(source, R.id.iv_guide, "field 'iv_guide'", ImageView.class);
    target.tv_guide_desc = Utils.findRequiredViewAsType(source, R.id.tv_guide_desc, "field 'tv_guide_desc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_install_ok, "field 'tv_install_ok' and method 'btn1ClickEvent'");
    target.tv_install_ok = Utils.castView(view, R.id.tv_install_ok, "field 'tv_install_ok'", TextView.class);
    viewInstallOk = view;
    // The debouncing listener ignores taps that come in quick succession, then forwards to
    // btn1ClickEvent. The tv_not_install listener below does the same for btn2ClickEvent.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn1ClickEvent();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_not_install, "field 'tv_not_install' and method 'btn2ClickEvent'");
    target.tv_not_install = Utils.castView(view, R.id.tv_not_install, "field 'tv_not_install'", TextView.class);
    viewNotInstall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn2ClickEvent();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddSoundStripActivity1 target = this.target;
    // unbind may run only once. The first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nbTitle = null;
    target.iv_guide = null;
    target.tv_guide_desc = null;
    target.tv_install_ok = null;
    target.tv_not_install = null;

    // Removing the listeners stops the views holding the activity through the anonymous listener
    // classes.
    viewInstallOk.setOnClickListener(null);
    viewInstallOk = null;
    viewNotInstall.setOnClickListener(null);
    viewNotInstall = null;
  }
}
