/*
 * Finds the five views of one package card inside the holder's item view and stores them in the
 * holder's fields; unbind sets them back to null. Each lookup throws if the id is missing or the
 * view has the wrong type, and calling unbind a second time throws.
 */
package com.zenlavex.homemate.user.mixpadmanager.qqmuisic;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class ServicePackagesAdapter$PackageHolder_ViewBinding implements Unbinder {
  private ServicePackagesAdapter.PackageHolder target;

  @UiThread
  public ServicePackagesAdapter$PackageHolder_ViewBinding(ServicePackagesAdapter.PackageHolder target,
      View source) {
    this.target = target;

    // rootSize is stored as a plain View because the adapter only changes its layout width.
    target.rootSize = Utils.findRequiredView(source, R.id.rootSize, "field 'rootSize'");
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
    target.tvPreferential = Utils.findRequiredViewAsType(source, R.id.tvPreferential, "field 'tvPreferential'", TextView.class);
    target.tvDeviceCount = Utils.findRequiredViewAsType(source, R.id.tvDeviceCount, "field 'tvDeviceCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServicePackagesAdapter.PackageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes a repeated unbind hit the exception above.
    this.target = null;

    target.rootSize = null;
    target.tvDuration = null;
    target.tvPrice = null;
    target.tvPreferential = null;
    target.tvDeviceCount = null;
  }
}
