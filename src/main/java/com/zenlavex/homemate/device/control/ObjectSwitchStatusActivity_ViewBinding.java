/*
 * Binds the views of an ObjectSwitchStatusActivity in the ButterKnife style. The constructor finds
 * each view by id under a root view and stores it in the matching activity field. The
 * required-view lookups fail at bind time, rather than later, when an id is missing or has the
 * wrong type. unbind nulls every one of those fields and the stored activity, and a second call
 * throws.
 */
package com.zenlavex.homemate.device.control;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class ObjectSwitchStatusActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity is held until unbind, which also uses it to detect a repeated call.
   */
  private ObjectSwitchStatusActivity activity;

  @UiThread
  public ObjectSwitchStatusActivity_ViewBinding(ObjectSwitchStatusActivity activity) {
    // The activity's window decor view is used as the search root, so every id must exist
    // somewhere in the activity's view tree.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public ObjectSwitchStatusActivity_ViewBinding(ObjectSwitchStatusActivity activity, View source) {
    this.activity = activity;
    // This is the only lookup with no target type, so contentView is bound as a plain View.
    activity.contentView = Utils.findRequiredView(source, R.id.rl_content_ll, "field 'contentView'");
    activity.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    activity.ivTime = Utils.findRequiredViewAsType(source, R.id.ivTime, "field 'ivTime'", ImageView.class);
    activity.timimingView = Utils.findRequiredViewAsType(source, R.id.llTime, "field 'timimingView'", LinearLayout.class);
    activity.ivCountdown = Utils.findRequiredViewAsType(source, R.id.ivCountdown, "field 'ivCountdown'", ImageView.class);
    activity.countDonwView = Utils.findRequiredViewAsType(source, R.id.llCountView, "field 'countDonwView'", LinearLayout.class);
    activity.ivHolidayMode = Utils.findRequiredViewAsType(source, R.id.ivHolidayMode, "field 'ivHolidayMode'", ImageView.class);
    activity.tvHolidayMode = Utils.findRequiredViewAsType(source, R.id.tvHolidayMode, "field 'tvHolidayMode'", TextView.class);
    activity.llHolidayMode = Utils.findRequiredViewAsType(source, R.id.llHolidayMode, "field 'llHolidayMode'", LinearLayout.class);
    activity.mWave1 = Utils.findRequiredViewAsType(source, R.id.wave1, "field 'mWave1'", ImageView.class);
    activity.mWave2 = Utils.findRequiredViewAsType(source, R.id.wave2, "field 'mWave2'", ImageView.class);
    activity.mWave3 = Utils.findRequiredViewAsType(source, R.id.wave3, "field 'mWave3'", ImageView.class);
    activity.onOffImageView = Utils.findRequiredViewAsType(source, R.id.onOffImageView, "field 'onOffImageView'", ImageView.class);
    activity.tvTiming = Utils.findRequiredViewAsType(source, R.id.tvTiming, "field 'tvTiming'", TextView.class);
    activity.tvCountdown = Utils.findRequiredViewAsType(source, R.id.tvCountdown, "field 'tvCountdown'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ObjectSwitchStatusActivity activity = this.activity;
    if (activity == null) {
      // A repeated unbind finds the reference already null and fails instead of silently clearing
      // the fields again.
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The reference is cleared before the fields so that any later unbind call is caught by the
    // check above.
    this.activity = null;
    // Nulling the view fields lets the activity drop its references to the views once it is torn
    // down.
    activity.contentView = null;
    activity.navigationBar = null;
    activity.ivTime = null;
    activity.timimingView = null;
    activity.ivCountdown = null;
    activity.countDonwView = null;
    activity.ivHolidayMode = null;
    activity.tvHolidayMode = null;
    activity.llHolidayMode = null;
    activity.mWave1 = null;
    activity.mWave2 = null;
    activity.mWave3 = null;
    activity.onOffImageView = null;
    activity.tvTiming = null;
    activity.tvCountdown = null;
  }
}
