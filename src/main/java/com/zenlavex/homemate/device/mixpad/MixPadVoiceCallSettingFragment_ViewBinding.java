/*
 * Binds MixPadVoiceCallSettingFragment's annotated fields to views found by id under the source
 * view, and for seven of them installs a click listener that calls the matching click method on
 * the fragment. It keeps each clickable view in its own field so that unbind can remove the
 * listeners later. unbind clears the fragment's view fields and the listeners, and it can run only
 * once per binding.
 */
package com.zenlavex.homemate.device.mixpad;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.SwitchButton;

public class MixPadVoiceCallSettingFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target tells a second unbind that the bindings are already
   * cleared.
   */
  private MixPadVoiceCallSettingFragment target;

  /**
   * These views are kept only so unbind can detach their listeners; they are not read anywhere
   * else.
   */
  private View viewAllowCallMixPad;

  private View viewBindKey;

  private View viewShowOperate;

  private View viewAutoAnswer;

  private View viewUndisturbModel;

  private View viewStartTime;

  private View viewEndTime;

  @UiThread
  public MixPadVoiceCallSettingFragment_ViewBinding(final MixPadVoiceCallSettingFragment target,
      View source) {
    this.target = target;

    View view;
    // Utils.findRequiredViewAsType fails when the id is missing under source or the view has
    // another type, and the message string names the field.
    target.loadProgressBar = Utils.findRequiredViewAsType(source, R.id.title_page_loading_anim, "field 'loadProgressBar'", ProgressBar.class);
    // The view is looked up once and used both for the field cast and for the listener, so the
    // field and the click source are the same object.
    view = Utils.findRequiredView(source, R.id.tv_bind_key, "field 'tvBindKey' and method 'clickBindKey'");
    target.tvBindKey = Utils.castView(view, R.id.tv_bind_key, "field 'tvBindKey'", TextView.class);
    viewBindKey = view;
    // DebouncingOnClickListener holds back rapid repeated taps, so one quick double tap does not
    // run clickBindKey twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBindKey();
      }
    });
    view = Utils.findRequiredView(source, R.id.sb_show_operate_view, "field 'sbShowOperateView' and method 'clickShowOperate'");
    target.sbShowOperateView = Utils.castView(view, R.id.sb_show_operate_view, "field 'sbShowOperateView'", SwitchButton.class);
    viewShowOperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShowOperate();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_allow_call_mixpad, "field 'rlAllowCallMixPad' and method 'clickAllowCallMixPad'");
    target.rlAllowCallMixPad = Utils.castView(view, R.id.rl_allow_call_mixpad, "field 'rlAllowCallMixPad'", RelativeLayout.class);
    viewAllowCallMixPad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAllowCallMixPad();
      }
    });
    // The allowed-caller value text, the time container and the line view are bound without click
    // handlers.
    target.tvAllowCallMixPadRoom = Utils.findRequiredViewAsType(source, R.id.tv_allow_call_mixpad_value, "field 'tvAllowCallMixPadRoom'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sb_auto_answer, "field 'sbAutoAnswer' and method 'clickAutoAnswer'");
    target.sbAutoAnswer = Utils.castView(view, R.id.sb_auto_answer, "field 'sbAutoAnswer'", SwitchButton.class);
    viewAutoAnswer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAutoAnswer();
      }
    });
    view = Utils.findRequiredView(source, R.id.sb_undisturb_model, "field 'sbUndisturbModel' and method 'clickDoNotDisturb'");
    target.sbUndisturbModel = Utils.castView(view, R.id.sb_undisturb_model, "field 'sbUndisturbModel'", SwitchButton.class);
    viewUndisturbModel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDoNotDisturb();
      }
    });
    target.llUndisturbTime = Utils.findRequiredViewAsType(source, R.id.ll_undisturb_time, "field 'llUndisturbTime'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_record_on_time, "field 'tvStartTime' and method 'clickStartTime'");
    target.tvStartTime = Utils.castView(view, R.id.tv_record_on_time, "field 'tvStartTime'", TextView.class);
    viewStartTime = view;
    // Tapping the start time text calls clickStartTime, which sets the flag that routes the picked
    // time.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickStartTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_record_off_time, "field 'tvEndTime' and method 'clickEndTime'");
    target.tvEndTime = Utils.castView(view, R.id.tv_record_off_time, "field 'tvEndTime'", TextView.class);
    viewEndTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEndTime();
      }
    });
    target.lineView = Utils.findRequiredViewAsType(source, R.id.lineView, "field 'lineView'", LineView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MixPadVoiceCallSettingFragment target = this.target;
    // Throws IllegalStateException on a second call instead of dereferencing the views that were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's fields are cleared before the listeners, and each listener is removed before
    // its view field becomes null.
    target.loadProgressBar = null;
    target.tvBindKey = null;
    target.sbShowOperateView = null;
    target.rlAllowCallMixPad = null;
    target.tvAllowCallMixPadRoom = null;
    target.sbAutoAnswer = null;
    target.sbUndisturbModel = null;
    target.llUndisturbTime = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.lineView = null;

    // Removing the listener keeps a tap after unbind from reaching the fragment through the
    // anonymous class.
    viewBindKey.setOnClickListener(null);
    viewBindKey = null;
    viewShowOperate.setOnClickListener(null);
    viewShowOperate = null;
    viewAllowCallMixPad.setOnClickListener(null);
    viewAllowCallMixPad = null;
    viewAutoAnswer.setOnClickListener(null);
    viewAutoAnswer = null;
    viewUndisturbModel.setOnClickListener(null);
    viewUndisturbModel = null;
    viewStartTime.setOnClickListener(null);
    viewStartTime = null;
    viewEndTime.setOnClickListener(null);
    viewEndTime = null;
  }
}
