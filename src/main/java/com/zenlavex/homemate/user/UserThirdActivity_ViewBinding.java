/*
 * Connects the four annotated fields of UserThirdActivity to their views by id, and releases them
 * on unbind. The one-argument constructor searches the activity window's decor view. unbind clears
 * the target reference before nulling the fields, so a second call throws IllegalStateException.
 */
package com.zenlavex.homemate.user;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class UserThirdActivity_ViewBinding implements Unbinder {
  private UserThirdActivity target;

  @UiThread
  public UserThirdActivity_ViewBinding(UserThirdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserThirdActivity_ViewBinding(UserThirdActivity target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another type fails with an error that
    // carries the field description given here.
    target.colourLifeRelativeLayout = Utils.findRequiredViewAsType(source, R.id.colourLifeRelativeLayout, "field 'colourLifeRelativeLayout'", RelativeLayout.class);
    target.taobaoRelativeLayout = Utils.findRequiredViewAsType(source, R.id.taobaoRelativeLayout, "field 'taobaoRelativeLayout'", RelativeLayout.class);
    target.colourLifeNickNameTextView = Utils.findRequiredViewAsType(source, R.id.colourLifeNickNameTextView, "field 'colourLifeNickNameTextView'", TextView.class);
    target.taobaoNickNameTextView = Utils.findRequiredViewAsType(source, R.id.taobaoNickNameTextView, "field 'taobaoNickNameTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserThirdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.colourLifeRelativeLayout = null;
    target.taobaoRelativeLayout = null;
    target.colourLifeNickNameTextView = null;
    target.taobaoNickNameTextView = null;
  }
}
