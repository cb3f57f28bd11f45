/*
 * Connects a VideoOperationView to the child views in its layout: each child is looked up by
 * resource id, checked against the field's expected widget type and stored in the matching field
 * on the target. Clickable children also get a listener that forwards to a no-argument handler
 * method on the target. The constructor must run only after the layout is inflated under the given
 * source view, because every lookup is required. unbind() can then be called once to undo
 * everything: it clears the target's fields and every listener it installed.
 */
package com.zenlavex.homemate.device.fenrofen.video;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class VideoOperationView_ViewBinding implements Unbinder {
  /**
   * Holds the view being bound until unbind() runs. unbind() sets it to null and uses that null to
   * refuse a second call.
   */
  private VideoOperationView target;

  /**
   * Each View field below keeps its own reference to one clickable child. unbind() clears the
   * target's fields first and still needs these references to remove the listeners afterwards.
   */
  private View parentLayoutView;

  private View sleepCameraView;

  private View deviceAlreadySleepView;

  private View playPauseView;

  private View switchView;

  private View volumeView;

  private View takePhotoView;

  private View recordVideoView;

  private View videoQualityView;

  private View fullScreenView;

  private View definitionNormalView;

  private View definitionHighView;

  private View definitionSuperHighView;

  private View tryAgainView;

  private View viewHelpView;

  /**
   * Kept only here and not on the target: the homepage drift view has no field on
   * VideoOperationView, so unbind() can reach it only through this reference.
   */
  private View homepageDriftView;

  /**
   * Uses the target itself as the root for every lookup, so VideoOperationView must already
   * contain these ids in its own hierarchy.
   */
  @UiThread
  public VideoOperationView_ViewBinding(VideoOperationView target) {
    this(target, target);
  }

  @UiThread
  public VideoOperationView_ViewBinding(final VideoOperationView target, View source) {
    this.target = target;

    View view;
    // A required lookup throws IllegalStateException if the id is absent under source. The quoted
    // description names the field and method, and it goes into that error message.
    view = Utils.findRequiredView(source, R.id.layout_parent, "field 'layout_parent' and method 'parentLayoutClick'");
    // castView checks the found view against ConstraintLayout and fails with the same kind of
    // message on a mismatch. The field's declared type and the layout's actual widget must
    // therefore stay in agreement.
    target.layout_parent = Utils.castView(view, R.id.layout_parent, "field 'layout_parent'", ConstraintLayout.class);
    parentLayoutView = view;
    // DebouncingOnClickListener drops a click that arrives before it re-enables after the previous
    // click. A fast double tap therefore calls the handler once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.parentLayoutClick();
      }
    });
    // These plain lookups only fill fields. No listener is attached, so they need no entry in the
    // click-view references.
    target.v_scale = Utils.findRequiredView(source, R.id.v_scale, "field 'v_scale'");
    target.layout_video_loading = Utils.findRequiredView(source, R.id.layout_video_loading, "field 'layout_video_loading'");
    target.v_black_bg = Utils.findRequiredView(source, R.id.v_black_bg, "field 'v_black_bg'");
    target.pb_progress = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'pb_progress'", ProgressBar.class);
    target.tv_loading_percent = Utils.findRequiredViewAsType(source, R.id.tv_loading_percent, "field 'tv_loading_percent'", TextView.class);
    // The sleep icon here and the already-sleeping text below both route to sleepClick. Changing
    // that handler affects taps on either view.
    view = Utils.findRequiredView(source, R.id.iv_sleep_camera, "field 'iv_sleep_camera' and method 'sleepClick'");
    target.iv_sleep_camera = Utils.castView(view, R.id.iv_sleep_camera, "field 'iv_sleep_camera'", ImageView.class);
    sleepCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sleepClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_device_already_sleep, "field 'tv_device_already_sleep' and method 'sleepClick'");
    target.tv_device_already_sleep = Utils.castView(view, R.id.tv_device_already_sleep, "field 'tv_device_already_sleep'", TextView.class);
    deviceAlreadySleepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sleepClick();
      }
    });
    target.tv_sleep_time = Utils.findRequiredViewAsType(source, R.id.tv_sleep_time, "field 'tv_sleep_time'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_play_pause, "field 'iv_play_pause' and method 'playPauseClick'");
    target.iv_play_pause = Utils.castView(view, R.id.iv_play_pause, "field 'iv_play_pause'", ImageView.class);
    playPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.playPauseClick();
      }
    });
    target.layout_video_operate = Utils.findRequiredViewAsType(source, R.id.layout_video_operate, "field 'layout_video_operate'", ConstraintLayout.class);
    // The switch icon does not go to sleepClick: it calls changeSleepState, a separate handler.
    view = Utils.findRequiredView(source, R.id.iv_switch, "field 'iv_switch' and method 'changeSleepState'");
    target.iv_switch = Utils.castView(view, R.id.iv_switch, "field 'iv_switch'", ImageView.class);
    switchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeSleepState();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_volume, "field 'iv_volume' and method 'muteClick'");
    target.iv_volume = Utils.castView(view, R.id.iv_volume, "field 'iv_volume'", ImageView.class);
    volumeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.muteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_take_photo, "field 'iv_take_photo' and method 'screenshotClick'");
    target.iv_take_photo = Utils.castView(view, R.id.iv_take_photo, "field 'iv_take_photo'", ImageView.class);
    takePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.screenshotClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_record_video, "field 'iv_record_video' and method 'recordVideoClick'");
    target.iv_record_video = Utils.castView(view, R.id.iv_record_video, "field 'iv_record_video'", ImageView.class);
    recordVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.recordVideoClick();
      }
    });
    // The id is tv_video_quality, but the target field is tv_definition. A search by one name will
    // not find the other, so renaming either side needs both kept in step.
    view = Utils.findRequiredView(source, R.id.tv_video_quality, "field 'tv_definition' and method 'videoQualityChangeClick'");
    target.tv_definition = Utils.castView(view, R.id.tv_video_quality, "field 'tv_definition'", TextView.class);
    videoQualityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.videoQualityChangeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_screen, "field 'iv_full_screen' and method 'fullScreenClick'");
    target.iv_full_screen = Utils.castView(view, R.id.iv_full_screen, "field 'iv_full_screen'", ImageView.class);
    fullScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fullScreenClick();
      }
    });
    target.chronometer_record = Utils.findRequiredViewAsType(source, R.id.chronometer_record, "field 'chronometer_record'", Chronometer.class);
    // This container is only bound to a field. Its three options below each get their own click
    // handler, one per definition level.
    target.layout_select_definition = Utils.findRequiredViewAsType(source, R.id.layout_select_definition, "field 'layout_select_definition'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_definition_normal, "field 'tv_definition_normal' and method 'definitionNormalClick'");
    target.tv_definition_normal = Utils.castView(view, R.id.tv_definition_normal, "field 'tv_definition_normal'", TextView.class);
    definitionNormalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.definitionNormalClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_definition_high, "field 'tv_definition_high' and method 'definitionHighClick'");
    target.tv_definition_high = Utils.castView(view, R.id.tv_definition_high, "field 'tv_definition_high'", TextView.class);
    definitionHighView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.definitionHighClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_definition_super_high, "field 'tv_definition_super_high' and method 'definitionSuperHighClick'");
    target.tv_definition_super_high = Utils.castView(view, R.id.tv_definition_super_high, "field 'tv_definition_super_high'", TextView.class);
    definitionSuperHighView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.definitionSuperHighClick();
      }
    });
    // The try-again layout is itself clickable, so a tap anywhere inside it that no child consumes
    // reaches tryAgainClick.
    view = Utils.findRequiredView(source, R.id.layout_try_again, "field 'layout_try_again' and method 'tryAgainClick'");
    target.layout_try_again = Utils.castView(view, R.id.layout_try_again, "field 'layout_try_again'", ConstraintLayout.class);
    tryAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tryAgainClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_view_help, "field 'tv_view_help' and method 'viewHelpClick'");
    target.tv_view_help = Utils.castView(view, R.id.tv_view_help, "field 'tv_view_help'", TextView.class);
    viewHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewHelpClick();
      }
    });
    // This is the only lookup with no cast and no field assignment. The description mentions just
    // the method, so a missing id still fails here at bind time.
    view = Utils.findRequiredView(source, R.id.tv_homepage_drift, "method 'homePageDriftClick'");
    homepageDriftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.homePageDriftClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the rest of the method can
    // still reach its fields.
    VideoOperationView target = this.target;
    // A second call sees the null target and throws. unbind() is therefore single-use, and callers
    // must not invoke it twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first, so a later unbind() call fails right away rather than running the clearing
    // steps again.
    this.target = null;

    // Clearing the target's fields releases its hold on the child views. Any code that runs on the
    // target after this point sees null for each of them.
    target.layout_parent = null;
    target.v_scale = null;
    target.layout_video_loading = null;
    target.v_black_bg = null;
    target.pb_progress = null;
    target.tv_loading_percent = null;
    target.iv_sleep_camera = null;
    target.tv_device_already_sleep = null;
    target.tv_sleep_time = null;
    target.iv_play_pause = null;
    target.layout_video_operate = null;
    target.iv_switch = null;
    target.iv_volume = null;
    target.iv_take_photo = null;
    target.iv_record_video = null;
    target.tv_definition = null;
    target.iv_full_screen = null;
    target.chronometer_record = null;
    target.layout_select_definition = null;
    target.tv_definition_normal = null;
    target.tv_definition_high = null;
    target.tv_definition_super_high = null;
    target.layout_try_again = null;
    target.tv_view_help = null;

    // Each anonymous listener captures the final target. Setting every listener to null removes
    // that last link, and any later click no longer calls a handler on a view whose fields are
    // cleared.
    parentLayoutView.setOnClickListener(null);
    parentLayoutView = null;
    sleepCameraView.setOnClickListener(null);
    sleepCameraView = null;
    deviceAlreadySleepView.setOnClickListener(null);
    deviceAlreadySleepView = null;
    playPauseView.setOnClickListener(null);
    playPauseView = null;
    switchView.setOnClickListener(null);
    switchView = null;
    volumeView.setOnClickListener(null);
    volumeView = null;
    takePhotoView.setOnClickListener(null);
    takePhotoView = null;
    recordVideoView.setOnClickListener(null);
    recordVideoView = null;
    videoQualityView.setOnClickListener(null);
    videoQualityView = null;
    fullScreenView.setOnClickListener(null);
    fullScreenView = null;
    definitionNormalView.setOnClickListener(null);
    definitionNormalView = null;
    definitionHighView.setOnClickListener(null);
    definitionHighView = null;
    definitionSuperHighView.setOnClickListener(null);
    definitionSuperHighView = null;
    tryAgainView.setOnClickListener(null);
    tryAgainView = null;
    viewHelpView.setOnClickListener(null);
    viewHelpView = null;
    // The homepage drift listener is removed through this binding's own reference, since the
    // target has no field for that view.
    homepageDriftView.setOnClickListener(null);
    homepageDriftView = null;
  }
}
