/*
 * Binds the activity's annotated view fields by id and clears them again. The constructor looks up
 * each id under the given root and assigns it to the matching target field. unbind drops the
 * target and sets every bound field back to null.
 */
package com.zenlavex.homemate.device.smartlock;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class VolumeSettingActivity_ViewBinding implements Unbinder {
  private VolumeSettingActivity target;

  @UiThread
  public VolumeSettingActivity_ViewBinding(VolumeSettingActivity target) {
    // Uses the window's decor view as root, so it only finds the views once setContentView has
    // run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VolumeSettingActivity_ViewBinding(VolumeSettingActivity target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is absent or the view has another
    // type, naming the field in the message.
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekbarVolume, "field 'seekBar'", SeekBar.class);
    target.valueOne = Utils.findRequiredViewAsType(source, R.id.volume_of_lock_value_one, "field 'valueOne'", TextView.class);
    target.valueTwo = Utils.findRequiredViewAsType(source, R.id.volume_of_lock_value_two, "field 'valueTwo'", TextView.class);
    target.valueThree = Utils.findRequiredViewAsType(source, R.id.volume_of_lock_value_three, "field 'valueThree'", TextView.class);
    target.valueFoue = Utils.findRequiredViewAsType(source, R.id.volume_of_lock_value_foure, "field 'valueFoue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VolumeSettingActivity target = this.target;
    // A second unbind throws, because the first call nulls target just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.seekBar = null;
    target.valueOne = null;
    target.valueTwo = null;
    target.valueThree = null;
    target.valueFoue = null;
  }
}
