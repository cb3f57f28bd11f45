/*
 * Binds the continuous-dialogue activity's navigation bar and item view into its fields, then
 * clears them on unbind. The constructor looks up each view by id and fails if a view is missing
 * or of the wrong type. unbind may run only once per binding.
 */
package com.zenlavex.homemate.device.mixpad;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class MixPadContinuousDialogueActivity_ViewBinding implements Unbinder {
  private MixPadContinuousDialogueActivity activity;

  @UiThread
  public MixPadContinuousDialogueActivity_ViewBinding(MixPadContinuousDialogueActivity activity) {
    // With no root view given, the window's decor view is searched, so the whole layout must
    // already be set.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public MixPadContinuousDialogueActivity_ViewBinding(MixPadContinuousDialogueActivity activity, View source) {
    this.activity = activity;

    activity.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", NavigationBar.class);
    activity.civContinuousDialogue = Utils.findRequiredViewAsType(source, R.id.civ_continuous_dialogue, "field 'civContinuousDialogue'", CustomItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MixPadContinuousDialogueActivity activity = this.activity;
    // A second unbind hits the null reference stored by the first one, so repeated unbinding fails
    // loudly instead of passing silently.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.bar = null;
    activity.civContinuousDialogue = null;
  }
}
