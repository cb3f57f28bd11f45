/*
 * ButterKnife binding for H1TemporaryPasswordFragment: the constructor looks up the fragment's
 * nine bound views in the inflated layout by id, casting each to its declared type, and writes
 * them into the fragment's package-private fields. unbind clears the same nine fields and drops
 * the target, after which the fragment's view references are null until it is bound again.
 */
package com.zenlavex.homemate.device.smartlock.ble.temporarypassword;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class H1TemporaryPasswordFragment_ViewBinding implements Unbinder {
  private H1TemporaryPasswordFragment target;

  @UiThread
  public H1TemporaryPasswordFragment_ViewBinding(H1TemporaryPasswordFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class, so
    // layout ids and widget types must match these fields.
    target.barTop = Utils.findRequiredViewAsType(source, R.id.bar_top, "field 'barTop'", NavigationBar.class);
    target.lvCustomPassword = Utils.findRequiredViewAsType(source, R.id.lv_custom_password, "field 'lvCustomPassword'", ListView.class);
    target.llLockCustomPassword = Utils.findRequiredViewAsType(source, R.id.ll_lock_custom_password, "field 'llLockCustomPassword'", LinearLayout.class);
    target.lvPeriodPassword = Utils.findRequiredViewAsType(source, R.id.lv_period_password, "field 'lvPeriodPassword'", ListView.class);
    target.llLockPeriodPassword = Utils.findRequiredViewAsType(source, R.id.ll_lock_period_password, "field 'llLockPeriodPassword'", LinearLayout.class);
    target.ivEmptyViewImg = Utils.findRequiredViewAsType(source, R.id.iv_empty_view_img, "field 'ivEmptyViewImg'", ImageView.class);
    target.tvEmptyViewTip = Utils.findRequiredViewAsType(source, R.id.tv_empty_view_tip, "field 'tvEmptyViewTip'", TextView.class);
    // empty_view must be a LinearLayout here because the field is typed that way.
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
    target.svTemporarypassword = Utils.findRequiredViewAsType(source, R.id.sv_temporarypassword, "field 'svTemporarypassword'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    H1TemporaryPasswordFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here; a field added to one side needs the same
    // change on the other.
    target.barTop = null;
    target.lvCustomPassword = null;
    target.llLockCustomPassword = null;
    target.lvPeriodPassword = null;
    target.llLockPeriodPassword = null;
    target.ivEmptyViewImg = null;
    target.tvEmptyViewTip = null;
    target.emptyView = null;
    target.svTemporarypassword = null;
  }
}
