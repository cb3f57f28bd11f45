/*
 * Connects the fragment's annotated fields to views looked up by id in the given root, and routes
 * clicks on the motion sensitivity, sound sensitivity, clear-record and voice-light rows to the
 * fragment's matching methods. The constructor does every lookup at once and fails if an id is
 * absent or of the wrong type; unbind undoes that work and may run only once.
 */
package com.zenlavex.homemate.device.fenrofen.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.CustomItemView;

public class FenrofenHouseKeepingSettingFragment_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the fragment's fields; set to null there, which also marks the
   * bindings as cleared.
   */
  private FenrofenHouseKeepingSettingFragment target;

  /**
   * Each clickable row is kept in a member like this so unbind can remove its listener after the
   * fragment fields are already null.
   */
  private View motionSensitivityView;

  private View clearRecordView;

  private View soundSensitivityView;

  private View voiceLightAlarmView;

  /**
   * Must run on the UI thread with the inflated root, as ButterKnife.bind does in the fragment's
   * createContentView.
   */
  @UiThread
  public FenrofenHouseKeepingSettingFragment_ViewBinding(
      final FenrofenHouseKeepingSettingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent from source or the view is not the
    // requested class; the quoted text names the field in that error.
    target.smart_caretaker = Utils.findRequiredViewAsType(source, R.id.smart_caretaker, "field 'smart_caretaker'", CustomItemView.class);
    target.layout_sub_set = Utils.findRequiredViewAsType(source, R.id.layout_sub_set, "field 'layout_sub_set'", LinearLayout.class);
    target.move_detection = Utils.findRequiredViewAsType(source, R.id.move_detection, "field 'move_detection'", CustomItemView.class);
    // Rows that also take a click are found once with findRequiredView, cast for the field and
    // kept in a member; the local view is reused for each of them.
    view = Utils.findRequiredView(source, R.id.move_detection_sensitivity, "field 'move_detection_sensitivity' and method 'motionSensitivitySet'");
    target.move_detection_sensitivity = Utils.castView(view, R.id.move_detection_sensitivity, "field 'move_detection_sensitivity'", CustomItemView.class);
    motionSensitivityView = view;
    // DebouncingOnClickListener drops rapid repeated clicks before calling the fragment method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.motionSensitivitySet();
      }
    });
    target.event_move_alarm = Utils.findRequiredViewAsType(source, R.id.event_move_alarm, "field 'event_move_alarm'", CustomItemView.class);
    target.intelligent_tracking = Utils.findRequiredViewAsType(source, R.id.intelligent_tracking, "field 'intelligent_tracking'", CustomItemView.class);
    target.sound_detection = Utils.findRequiredViewAsType(source, R.id.sound_detection, "field 'sound_detection'", CustomItemView.class);
    view = Utils.findRequiredView(source, R.id.sound_detection_sensitivity, "field 'sound_detection_sensitivity' and method 'soundSensitivitySet'");
    target.sound_detection_sensitivity = Utils.castView(view, R.id.sound_detection_sensitivity, "field 'sound_detection_sensitivity'", CustomItemView.class);
    soundSensitivityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.soundSensitivitySet();
      }
    });
    target.event_cry_alarm = Utils.findRequiredViewAsType(source, R.id.event_cry_alarm, "field 'event_cry_alarm'", CustomItemView.class);
    target.tv_alarm_setting = Utils.findRequiredViewAsType(source, R.id.tv_alarm_setting, "field 'tv_alarm_setting'", TextView.class);
    target.alarm_message_push = Utils.findRequiredViewAsType(source, R.id.alarm_message_push, "field 'alarm_message_push'", CustomItemView.class);
    view = Utils.findRequiredView(source, R.id.clear_house_keeping_record, "field 'clear_house_keeping_record' and method 'clearHouseKeepingRecord'");
    target.clear_house_keeping_record = Utils.castView(view, R.id.clear_house_keeping_record, "field 'clear_house_keeping_record'", TextView.class);
    clearRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearHouseKeepingRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.voiceLightAlarm, "field 'voiceLightAlarm' and method 'setVoiceLightAlarm'");
    target.voiceLightAlarm = Utils.castView(view, R.id.voiceLightAlarm, "field 'voiceLightAlarm'", CustomItemView.class);
    voiceLightAlarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setVoiceLightAlarm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FenrofenHouseKeepingSettingFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the fragment no longer holds the views.
    target.smart_caretaker = null;
    target.layout_sub_set = null;
    target.move_detection = null;
    target.move_detection_sensitivity = null;
    target.event_move_alarm = null;
    target.intelligent_tracking = null;
    target.sound_detection = null;
    target.sound_detection_sensitivity = null;
    target.event_cry_alarm = null;
    target.tv_alarm_setting = null;
    target.alarm_message_push = null;
    target.clear_house_keeping_record = null;
    target.voiceLightAlarm = null;

    // Listeners are removed through the kept views, since the fragment fields were cleared just
    // above.
    motionSensitivityView.setOnClickListener(null);
    motionSensitivityView = null;
    soundSensitivityView.setOnClickListener(null);
    soundSensitivityView = null;
    clearRecordView.setOnClickListener(null);
    clearRecordView = null;
    voiceLightAlarmView.setOnClickListener(null);
    voiceLightAlarmView = null;
  }
}
