/*
 * Binds five views of HomeMateEntryActivity's layout into that activity's fields when constructed,
 * and clears them again in unbind. The one-argument constructor uses the window's decor view as
 * the root to search, so the activity's content view must be set before it runs. Each lookup goes
 * through Butterknife's findRequiredViewAsType, which throws when the id is absent or the view has
 * another type.
 */
package com.zenlavex.homemate.hmapi;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class HomeMateEntryActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only while bindings are live; unbind sets it to null, and that null is how
   * a repeated unbind is detected.
   */
  private HomeMateEntryActivity target;

  @UiThread
  public HomeMateEntryActivity_ViewBinding(HomeMateEntryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeMateEntryActivity_ViewBinding(HomeMateEntryActivity target, View source) {
    this.target = target;

    target.tv_current_user = Utils.findRequiredViewAsType(source, R.id.tv_current_user, "field 'tv_current_user'", TextView.class);
    target.dropdownImageView = Utils.findRequiredViewAsType(source, R.id.dropdownImageView, "field 'dropdownImageView'", ImageView.class);
    target.ll_current_user = Utils.findRequiredViewAsType(source, R.id.ll_current_user, "field 'll_current_user'", LinearLayout.class);
    target.btn_bind = Utils.findRequiredViewAsType(source, R.id.btn_bind, "field 'btn_bind'", Button.class);
    target.lv_usernames = Utils.findRequiredViewAsType(source, R.id.lv_usernames, "field 'lv_usernames'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeMateEntryActivity target = this.target;
    // Calling unbind a second time throws rather than silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_current_user = null;
    target.dropdownImageView = null;
    target.ll_current_user = null;
    target.btn_bind = null;
    target.lv_usernames = null;
  }
}
