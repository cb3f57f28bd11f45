/*
 * Binds the views of LockMediaPlayActivity's layout to its fields with ButterKnife and releases
 * them again in unbind. Each field is looked up by resource id under a source view, so the layout
 * must contain every listed id. The class passed to findRequiredViewAsType fixes the type each
 * view is cast to. unbind releases all of them exactly once, and a second call throws.
 */
package com.zenlavex.homemate.device.smartlock;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.or.gl.GLFrameSurface;
import com.zenlavex.homemate.R;

public class LockMediaPlayActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private LockMediaPlayActivity target;

  @UiThread
  public LockMediaPlayActivity_ViewBinding(LockMediaPlayActivity target) {
    // Uses the window's decor view as the search root, so views anywhere in the activity's content
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LockMediaPlayActivity_ViewBinding(LockMediaPlayActivity target, View source) {
    this.target = target;

    // findRequiredView throws IllegalStateException when the id is missing and puts the quoted
    // field description in the message; plain View fields need no cast.
    target.cl_navigation_bar = Utils.findRequiredView(source, R.id.cl_navigation_bar, "field 'cl_navigation_bar'");
    target.ll_title_back = Utils.findRequiredView(source, R.id.ll_title_back, "field 'll_title_back'");
    target.baseline_view = Utils.findRequiredView(source, R.id.baseline_view, "field 'baseline_view'");
    // findRequiredViewAsType also casts to the given class and fails when the found view has
    // another type.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_title_call_time = Utils.findRequiredViewAsType(source, R.id.tv_title_call_time, "field 'tv_title_call_time'", TextView.class);
    target.buttonLayout = Utils.findRequiredViewAsType(source, R.id.buttonLayout, "field 'buttonLayout'", LinearLayout.class);
    target.btnAnswer = Utils.findRequiredViewAsType(source, R.id.btnAnswer, "field 'btnAnswer'", TextView.class);
    target.btnHungUp = Utils.findRequiredViewAsType(source, R.id.btnHungUp, "field 'btnHungUp'", TextView.class);
    target.btnTmpAuth = Utils.findRequiredViewAsType(source, R.id.btnTmpAuth, "field 'btnTmpAuth'", TextView.class);
    target.tvLog = Utils.findRequiredViewAsType(source, R.id.tvLog, "field 'tvLog'", TextView.class);
    target.ivImageCache = Utils.findRequiredViewAsType(source, R.id.ivImageCache, "field 'ivImageCache'", ImageView.class);
    // Field name and id differ here: mGLSurface gets the glsurface view as a GLFrameSurface.
    target.mGLSurface = Utils.findRequiredViewAsType(source, R.id.glsurface, "field 'mGLSurface'", GLFrameSurface.class);
    target.layoutAnswerActions = Utils.findRequiredView(source, R.id.layoutAnswerActions, "field 'layoutAnswerActions'");
    // The three function buttons are bound as FunctionButton, so the layout must use that class
    // for these ids.
    target.btnLockSnap = Utils.findRequiredViewAsType(source, R.id.btnLockSnap, "field 'btnLockSnap'", FunctionButton.class);
    target.btnLockRecord = Utils.findRequiredViewAsType(source, R.id.btnLockRecord, "field 'btnLockRecord'", FunctionButton.class);
    target.btnLockMute = Utils.findRequiredViewAsType(source, R.id.btnLockMute, "field 'btnLockMute'", FunctionButton.class);
    target.scrollLog = Utils.findRequiredViewAsType(source, R.id.scrollLog, "field 'scrollLog'", ScrollView.class);
    target.btnDisplayLog = Utils.findRequiredViewAsType(source, R.id.btnDisplayLog, "field 'btnDisplayLog'", AppCompatButton.class);
    target.rlLockSnap = Utils.findRequiredViewAsType(source, R.id.rlLockSnap, "field 'rlLockSnap'", RelativeLayout.class);
    target.rlLockRecord = Utils.findRequiredViewAsType(source, R.id.rlLockRecord, "field 'rlLockRecord'", RelativeLayout.class);
    target.rlLockMute = Utils.findRequiredViewAsType(source, R.id.rlLockMute, "field 'rlLockMute'", RelativeLayout.class);
    target.ll_video_load_progress = Utils.findRequiredViewAsType(source, R.id.ll_video_load_progress, "field 'll_video_load_progress'", LinearLayout.class);
    target.cl_try_again = Utils.findRequiredViewAsType(source, R.id.cl_try_again, "field 'cl_try_again'", ConstraintLayout.class);
    // These ids use snake case while the fields use camel case, e.g. iv_video_load_progress fills
    // ivVideoLoadProgress.
    target.ivVideoLoadProgress = Utils.findRequiredViewAsType(source, R.id.iv_video_load_progress, "field 'ivVideoLoadProgress'", ImageView.class);
    target.tvVideoLoadProgress = Utils.findRequiredViewAsType(source, R.id.tv_video_load_progress, "field 'tvVideoLoadProgress'", TextView.class);
    target.tv_cut_down = Utils.findRequiredViewAsType(source, R.id.tv_cut_down, "field 'tv_cut_down'", TextView.class);
    target.ll_preview = Utils.findRequiredViewAsType(source, R.id.ll_preview, "field 'll_preview'", ConstraintLayout.class);
    target.iv_preview = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'iv_preview'", ImageView.class);
    target.cl_open_lock_pwd = Utils.findRequiredViewAsType(source, R.id.cl_open_lock_pwd, "field 'cl_open_lock_pwd'", ConstraintLayout.class);
    // tv_open_pwd is filled from the tvOpenPwd id, the reverse of the naming above.
    target.tv_open_pwd = Utils.findRequiredViewAsType(source, R.id.tvOpenPwd, "field 'tv_open_pwd'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockMediaPlayActivity target = this.target;
    // A second call throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer holds the activity.
    this.target = null;

    // Nulling each field drops the activity's references to the bound views.
    target.cl_navigation_bar = null;
    target.ll_title_back = null;
    target.baseline_view = null;
    target.tv_title = null;
    target.tv_title_call_time = null;
    target.buttonLayout = null;
    target.btnAnswer = null;
    target.btnHungUp = null;
    target.btnTmpAuth = null;
    target.tvLog = null;
    target.ivImageCache = null;
    target.mGLSurface = null;
    target.layoutAnswerActions = null;
    target.btnLockSnap = null;
    target.btnLockRecord = null;
    target.btnLockMute = null;
    target.scrollLog = null;
    target.btnDisplayLog = null;
    target.rlLockSnap = null;
    target.rlLockRecord = null;
    target.rlLockMute = null;
    target.ll_video_load_progress = null;
    target.cl_try_again = null;
    target.ivVideoLoadProgress = null;
    target.tvVideoLoadProgress = null;
    target.tv_cut_down = null;
    target.ll_preview = null;
    target.iv_preview = null;
    target.cl_open_lock_pwd = null;
    // Each field assigned in the constructor is nulled here, so a newly bound field needs a
    // matching line in both places.
    target.tv_open_pwd = null;
  }
}
