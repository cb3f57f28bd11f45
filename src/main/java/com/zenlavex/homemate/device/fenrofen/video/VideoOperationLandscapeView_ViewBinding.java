/*
 * Connects a VideoOperationLandscapeView to the child views of its layout and routes their clicks
 * back to it. The two-argument constructor looks up each view by resource id and stores it in a
 * field of the target, cast to the field's type where that type is narrower than View. For each
 * clickable view it also attaches a debouncing listener that forwards to one target method. The
 * binding keeps its own reference to every view that got a listener, because unbind clears the
 * target's fields first and then uses those references to detach the listeners. A binding supports
 * one bind and one unbind; a second unbind throws.
 */
package com.zenlavex.homemate.device.fenrofen.video;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

/**
 * Implementing Unbinder lets whoever holds this object release every field and listener set below
 * with a single unbind call.
 */
public class VideoOperationLandscapeView_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared first thing in unbind; unbind's null check on it is what
     * detects a repeated call.
     */
    private VideoOperationLandscapeView target;

    /**
     * Each of these holds a view that received a click listener. They are kept apart from the
     * target's fields so unbind can still reach the views after it has nulled those fields.
     */
    private View layoutParentView;
    private View sleepCameraView;
    private View deviceAlreadySleepView;
    private View playPauseView;
    private View volumeView;
    private View takePhotoView;
    private View recordVideoView;
    private View intercomView;
    private View calendarView;
    private View fullScreenView;
    private View moveLeftView;
    private View moveRightView;
    private View moveUpView;
    private View moveDownView;
    private View tryAgainView;
    private View viewHelpView;

    @UiThread
    public VideoOperationLandscapeView_ViewBinding(VideoOperationLandscapeView target) {
      this(target, target);
    }

    @UiThread
    public VideoOperationLandscapeView_ViewBinding(final VideoOperationLandscapeView target, View source) {
      this.target = target;

      // layout_parent stays a plain View with no cast. Taps on it go to parentLayoutClick.
      View view_parent_root = Utils.findRequiredView(source, R.id.layout_parent, "field 'layout_parent' and method 'parentLayoutClick'");
      target.layout_parent = view_parent_root;
      layoutParentView = view_parent_root;
      // The debouncing listener ignores a click that follows another debounced click before the
      // main thread has run its next posted task. A fast double tap therefore reaches the handler
      // once, and so do near-simultaneous taps on two bound views.
      view_parent_root.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.parentLayoutClick();
        }
      });
      // These three views get no listener, so no field of this binding keeps them and unbind only
      // nulls them on the target.
      target.v_scale = Utils.findRequiredView(source, R.id.v_scale, "field 'v_scale'");
      target.layout_video_loading = Utils.findRequiredView(source, R.id.layout_video_loading, "field 'layout_video_loading'");
      target.v_black_bg = Utils.findRequiredView(source,R.id.v_black_bg,"field 'v_black_bg'");
      target.pb_progress = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'pb_progress'", ProgressBar.class);
      target.tv_loading_percent = Utils.findRequiredViewAsType(source, R.id.tv_loading_percent, "field 'tv_loading_percent'", TextView.class);
      target.layout_sleep_offline = Utils.findRequiredViewAsType(source, R.id.layout_sleep_offline, "field 'layout_sleep_offline'", ConstraintLayout.class);
      // The sleep icon and the already-asleep text two lookups below both call sleepClick, so a
      // tap on either one takes the same path in the target.
      View view_sleep_camera_landscape = Utils.findRequiredView(source, R.id.iv_sleep_camera, "field 'iv_sleep_camera' and method 'sleepClick'");
      target.iv_sleep_camera = Utils.castView(view_sleep_camera_landscape, R.id.iv_sleep_camera, "field 'iv_sleep_camera'", ImageView.class);
      sleepCameraView = view_sleep_camera_landscape;
      view_sleep_camera_landscape.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.sleepClick();
        }
      });
      View view_device_already_sleep=Utils.findRequiredView(source, R.id.tv_device_already_sleep, "field 'tv_device_already_sleep' and method 'sleepClick'");
      target.tv_device_already_sleep = Utils.castView(view_device_already_sleep, R.id.tv_device_already_sleep, "field 'tv_device_already_sleep'", TextView.class);
      deviceAlreadySleepView = view_device_already_sleep;
      view_device_already_sleep.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.sleepClick();
        }
      });
      target.tv_sleep_time = Utils.findRequiredViewAsType(source, R.id.tv_sleep_time, "field 'tv_sleep_time'", TextView.class);

      // The view is looked up once as a plain View and then cast. The same instance serves both
      // the typed target field and the listener registration.
      View view_play_landscape = Utils.findRequiredView(source, R.id.iv_play_pause, "field 'iv_play_pause' and method 'playPauseClick'");
      target.iv_play_pause = Utils.castView(view_play_landscape, R.id.iv_play_pause, "field 'iv_play_pause'", ImageView.class);
      playPauseView = view_play_landscape;
      view_play_landscape.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.playPauseClick();
        }
      });
      // Bound without a listener, like the status views above; it needs only nulling in unbind.
      target.layout_video_operate = Utils.findRequiredView(source, R.id.layout_video_operate, "field 'layout_video_operate'");

      View view_volume = Utils.findRequiredView(source, R.id.iv_volume, "field 'iv_volume' and method 'muteClick'");
      target.iv_volume = Utils.castView(view_volume, R.id.iv_volume, "field 'iv_volume'", ImageView.class);
      volumeView = view_volume;
      view_volume.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.muteClick();
        }
      });
      View view_take_photo = Utils.findRequiredView(source, R.id.iv_take_photo, "field 'iv_take_photo' and method 'screenshotClick'");
      target.iv_take_photo = Utils.castView(view_take_photo, R.id.iv_take_photo, "field 'iv_take_photo'", ImageView.class);
      takePhotoView = view_take_photo;
      view_take_photo.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.screenshotClick();
        }
      });
      View view_record_video = Utils.findRequiredView(source, R.id.iv_record_video, "field 'iv_record_video' and method 'recordVideoClick'");
      target.iv_record_video = Utils.castView(view_record_video, R.id.iv_record_video, "field 'iv_record_video'", ImageView.class);
      recordVideoView = view_record_video;
      view_record_video.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.recordVideoClick();
        }
      });
      View view_intercom = Utils.findRequiredView(source, R.id.iv_intercom, "field 'iv_intercom' and method 'intercomClick'");
      target.iv_intercom = Utils.castView(view_intercom, R.id.iv_intercom, "field 'iv_intercom'", ImageView.class);
      intercomView = view_intercom;
      view_intercom.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.intercomClick();
        }
      });
      View view_calendar = Utils.findRequiredView(source, R.id.iv_calendar, "field 'iv_calendar' and method 'calendarClick'");
      target.iv_calendar = Utils.castView(view_calendar, R.id.iv_calendar, "field 'iv_calendar'", ImageView.class);
      calendarView = view_calendar;
      view_calendar.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.calendarClick();
        }
      });
      View view_full_screen = Utils.findRequiredView(source, R.id.iv_full_screen, "field 'iv_full_screen' and method 'fullScreenClick'");
      target.iv_full_screen = Utils.castView(view_full_screen, R.id.iv_full_screen, "field 'iv_full_screen'", ImageView.class);
      fullScreenView = view_full_screen;
      view_full_screen.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.fullScreenClick();
        }
      });
      // The recording chronometer and the direction container are bound for display only and
      // receive no click handler.
      target.chronometer_record = Utils.findRequiredViewAsType(source, R.id.chronometer_record, "field 'chronometer_record'", Chronometer.class);
      target.layout_direct = Utils.findRequiredViewAsType(source, R.id.layout_direct, "field 'layout_direct'", ConstraintLayout.class);
      // Each of the four direction arrows gets its own handler. Ids and handler names pair up as
      // left with ptzLeftClick, right with ptzRightClick, up with ptzUpClick and down with
      // ptzDownClick.
      View view_move_direction_left = Utils.findRequiredView(source, R.id.iv_move_direction_left, "field 'iv_move_direction_left' and method 'ptzLeftClick'");
      target.iv_move_direction_left = Utils.castView(view_move_direction_left, R.id.iv_move_direction_left, "field 'iv_move_direction_left'", ImageView.class);
      moveLeftView = view_move_direction_left;
      view_move_direction_left.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.ptzLeftClick();
        }
      });
      View view_move_direction_right = Utils.findRequiredView(source, R.id.iv_move_direction_right, "field 'iv_move_direction_right' and method 'ptzRightClick'");
      target.iv_move_direction_right = Utils.castView(view_move_direction_right, R.id.iv_move_direction_right, "field 'iv_move_direction_right'", ImageView.class);
      moveRightView = view_move_direction_right;
      view_move_direction_right.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.ptzRightClick();
        }
      });
      View view_move_direction_up = Utils.findRequiredView(source, R.id.iv_move_direction_up, "field 'iv_move_direction_up' and method 'ptzUpClick'");
      target.iv_move_direction_up = Utils.castView(view_move_direction_up, R.id.iv_move_direction_up, "field 'iv_move_direction_up'", ImageView.class);
      moveUpView = view_move_direction_up;
      view_move_direction_up.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.ptzUpClick();
        }
      });
      View view_move_direction_down = Utils.findRequiredView(source, R.id.iv_move_direction_down, "field 'iv_move_direction_down' and method 'ptzDownClick'");
      target.iv_move_direction_down = Utils.castView(view_move_direction_down, R.id.iv_move_direction_down, "field 'iv_move_direction_down'", ImageView.class);
      moveDownView = view_move_direction_down;
      view_move_direction_down.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.ptzDownClick();
        }
      });
      // The retry area is a ConstraintLayout, so the cast here checks for that type rather than
      // ImageView.
      View view_try_again = Utils.findRequiredView(source, R.id.layout_try_again, "field 'layout_try_again' and method 'tryAgainClick'");
      target.layout_try_again = Utils.castView(view_try_again, R.id.layout_try_again, "field 'layout_try_again'", ConstraintLayout.class);
      tryAgainView = view_try_again;
      view_try_again.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.tryAgainClick();
        }
      });
      // The field is tv_viewHelp while the id is tv_view_help_landscape. The quoted description
      // uses the field name, so an error raised here names 'tv_viewHelp'.
      View view_view_help = Utils.findRequiredView(source, R.id.tv_view_help_landscape, "field 'tv_viewHelp' and method 'viewHelpClick'");
      target.tv_viewHelp = Utils.castView(view_view_help, R.id.tv_view_help_landscape, "field 'tv_viewHelp'", TextView.class);
      viewHelpView = view_view_help;
      view_view_help.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.viewHelpClick();
        }
      });
      // Bound last and without a listener. Like every listener-free view, it has no matching step
      // in the listener-removal half of unbind.
      target.chronometer_ls_intercom_time=Utils.findRequiredViewAsType(source,R.id.chronometer_ls_intercom_time,"field 'chronometer_ls_intercom_time'",Chronometer.class);
    }

    @Override
    @CallSuper
    public void unbind() {
      VideoOperationLandscapeView target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      // Nulls every field the constructor set on the target, so the target holds no view from this
      // layout afterwards. Any code in the target that reads these fields after unbind gets null.
      target.layout_parent = null;
      target.v_scale = null;
      target.layout_video_loading = null;
      target.v_black_bg = null;
      target.pb_progress = null;
      target.tv_loading_percent = null;
      target.layout_sleep_offline = null;
      target.iv_sleep_camera = null;
      target.tv_device_already_sleep = null;
      target.tv_sleep_time=null;
      target.iv_play_pause = null;
      target.layout_video_operate = null;
      target.iv_volume = null;
      target.iv_take_photo = null;
      target.iv_record_video = null;
      target.iv_intercom = null;
      target.iv_calendar = null;
      target.iv_full_screen = null;
      target.chronometer_record = null;
      target.layout_direct = null;
      target.iv_move_direction_left = null;
      target.iv_move_direction_right = null;
      target.iv_move_direction_up = null;
      target.iv_move_direction_down = null;
      target.layout_try_again = null;
      target.tv_viewHelp = null;
      target.chronometer_ls_intercom_time=null;

      // Listeners are removed through the binding's own references because the target's fields
      // were just nulled. Each removed listener had captured the target, so afterwards these views
      // no longer reach the target through them. Each reference is then dropped so the binding
      // itself keeps no views.
      layoutParentView.setOnClickListener(null);
      layoutParentView = null;
      sleepCameraView.setOnClickListener(null);
      sleepCameraView = null;
      deviceAlreadySleepView.setOnClickListener(null);
      deviceAlreadySleepView = null;
      playPauseView.setOnClickListener(null);
      playPauseView = null;
      volumeView.setOnClickListener(null);
      volumeView = null;
      takePhotoView.setOnClickListener(null);
      takePhotoView = null;
      recordVideoView.setOnClickListener(null);
      recordVideoView = null;
      intercomView.setOnClickListener(null);
      intercomView = null;
      calendarView.setOnClickListener(null);
      calendarView = null;
      fullScreenView.setOnClickListener(null);
      fullScreenView = null;
      moveLeftView.setOnClickListener(null);
      moveLeftView = null;
      moveRightView.setOnClickListener(null);
      moveRightView = null;
      moveUpView.setOnClickListener(null);
      moveUpView = null;
      moveDownView.setOnClickListener(null);
      moveDownView = null;
      tryAgainView.setOnClickListener(null);
      tryAgainView = null;
      viewHelpView.setOnClickListener(null);
      viewHelpView = null;
    }
}
