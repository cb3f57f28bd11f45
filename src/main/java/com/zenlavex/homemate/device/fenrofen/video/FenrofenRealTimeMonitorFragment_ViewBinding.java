/*
 * Binds the views of a live camera monitor screen into a FenrofenRealTimeMonitorFragment and sends
 * taps on them to the fragment's handler methods. The constructor lets the base binding run first.
 * It then finds each required view in the source hierarchy and stores it in a fragment field. For
 * each clickable view it also keeps a private reference and attaches a debouncing listener that
 * calls a fragment method. unbind undoes all of this in reverse: it clears the fragment's fields,
 * detaches and drops every listener, and then hands off to the base unbind. Each binding must be
 * unbound exactly once; a second unbind throws.
 */
package com.zenlavex.homemate.device.fenrofen.video;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.fenrofen.BaseFenrofenVideoFragment_ViewBinding;

/**
 * Holds the fragment plus one View per clicked control, because unbind needs those Views to take
 * their listeners off again.
 */
public class FenrofenRealTimeMonitorFragment_ViewBinding extends BaseFenrofenVideoFragment_ViewBinding {
  /**
   * Non-null from construction until unbind; unbind uses it as its already-cleared guard.
   */
  private FenrofenRealTimeMonitorFragment fragment;

  /**
   * Kept only so unbind can call setOnClickListener(null) on the same view the constructor wired.
   */
  private View moveDirectionLeftView;

  private View moveDirectionRightView;

  private View moveDirectionUpView;

  private View moveDirectionDownView;

  private View houseKeepingView;

  private View nvrChannelHouseKeepingView;

  private View sdcardRecordView;

  private View nvrChannelHardDiskVideoView;

  private View intercomView;

  private View nvrChannelIntercomView;

  private View takePhotoView;

  private View nvrChannelTakePhotoView;

  private View cloudStorageView;

  private View closeCloudExpireTipsView;

  private View renewNowView;

  @UiThread
  public FenrofenRealTimeMonitorFragment_ViewBinding(FenrofenRealTimeMonitorFragment target, View source) {
    // The base binding runs before any lookup here, and unbind calls the base last, so base setup
    // wraps this class's work on both ends.
    super(target, source);

    this.fragment = target;

    // A missing id makes the lookup fail with an exception whose message names the field in the
    // description string, so a layout without this view fails at bind time.
    target.layout_direct = Utils.findRequiredViewAsType(source, R.id.layout_direct, "field 'layout_direct'", ConstraintLayout.class);
    // One local is reused for every clickable view; each value is copied to its own field before
    // the next lookup overwrites it.
    View view;
    // Find and cast are separate steps so the same View can go into the fragment field and also be
    // kept for the listener; the description names both the field and the method, so a failure
    // reports both.
    view = Utils.findRequiredView(source, R.id.iv_move_direction_left, "field 'iv_move_direction_left' and method 'moveDirectionLeft'");
    target.iv_move_direction_left = Utils.castView(view, R.id.iv_move_direction_left, "field 'iv_move_direction_left'", ImageView.class);
    moveDirectionLeftView = view;
    // The library's debouncing listener shares one enable flag across all such listeners, so after
    // one tap, taps on any bound control are ignored until the main thread re-enables them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener holds the constructor's target directly, not this.fragment, so removing the
        // listener in unbind is what actually stops these calls.
        target.moveDirectionLeft();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_move_direction_right, "field 'iv_move_direction_right' and method 'moveDirectionRight'");
    target.iv_move_direction_right = Utils.castView(view, R.id.iv_move_direction_right, "field 'iv_move_direction_right'", ImageView.class);
    moveDirectionRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveDirectionRight();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_move_direction_up, "field 'iv_move_direction_up' and method 'moveDirectionUp'");
    target.iv_move_direction_up = Utils.castView(view, R.id.iv_move_direction_up, "field 'iv_move_direction_up'", ImageView.class);
    moveDirectionUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveDirectionUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_move_direction_down, "field 'iv_move_direction_down' and method 'moveDirectionDown'");
    target.iv_move_direction_down = Utils.castView(view, R.id.iv_move_direction_down, "field 'iv_move_direction_down'", ImageView.class);
    moveDirectionDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveDirectionDown();
      }
    });
    // These two containers hold the device's control row and the NVR-channel control row; they are
    // bound without listeners.
    target.layout_bottom_operate = Utils.findRequiredViewAsType(source, R.id.layout_bottom_operate, "field 'layout_bottom_operate'", LinearLayout.class);
    target.layout_nvr_channel_operate = Utils.findRequiredViewAsType(source, R.id.layout_nvr_channel_operate, "field 'layout_nvr_channel_operate'", ConstraintLayout.class);
    // This view and the NVR-channel view below both call houseKeepingClick with no View argument,
    // so the handler cannot tell which row was tapped.
    view = Utils.findRequiredView(source, R.id.tv_house_keeping, "field 'tvHousekeeping' and method 'houseKeepingClick'");
    target.tvHousekeeping = Utils.castView(view, R.id.tv_house_keeping, "field 'tvHousekeeping'", TextView.class);
    houseKeepingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.houseKeepingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_nvr_channel_house_keeping, "field 'tvNvrChannelHouseKeeping' and method 'houseKeepingClick'");
    target.tvNvrChannelHouseKeeping = Utils.castView(view, R.id.tv_nvr_channel_house_keeping, "field 'tvNvrChannelHouseKeeping'", TextView.class);
    nvrChannelHouseKeepingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.houseKeepingClick();
      }
    });
    // In the device row the recording button calls sdcardRecordClick; its NVR-channel counterpart
    // below calls hardDishVideoClick instead.
    view = Utils.findRequiredView(source, R.id.tv_sdcard_record, "field 'tvSDCardRecord' and method 'sdcardRecordClick'");
    target.tvSDCardRecord = Utils.castView(view, R.id.tv_sdcard_record, "field 'tvSDCardRecord'", TextView.class);
    sdcardRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sdcardRecordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_nvr_channel_hard_disk_video, "field 'tvNvrChannelHardDishVideo' and method 'hardDishVideoClick'");
    target.tvNvrChannelHardDishVideo = Utils.castView(view, R.id.tv_nvr_channel_hard_disk_video, "field 'tvNvrChannelHardDishVideo'", TextView.class);
    nvrChannelHardDiskVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hardDishVideoClick();
      }
    });
    // Both intercom buttons lead to intercomClick; each row also has its own chronometer, bound
    // further down.
    view = Utils.findRequiredView(source, R.id.iv_intercom, "field 'ivIntercom' and method 'intercomClick'");
    target.ivIntercom = Utils.castView(view, R.id.iv_intercom, "field 'ivIntercom'", ImageView.class);
    intercomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.intercomClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_nvr_channel_intercom, "field 'iv_nvr_channel_intercom' and method 'intercomClick'");
    target.iv_nvr_channel_intercom = Utils.castView(view, R.id.iv_nvr_channel_intercom, "field 'iv_nvr_channel_intercom'", ImageView.class);
    nvrChannelIntercomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.intercomClick();
      }
    });
    // The photo button in either row calls galleryShowClick rather than a handler named for taking
    // a photo.
    view = Utils.findRequiredView(source, R.id.tv_take_photo, "field 'tvTakePhoto' and method 'galleryShowClick'");
    target.tvTakePhoto = Utils.castView(view, R.id.tv_take_photo, "field 'tvTakePhoto'", TextView.class);
    takePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.galleryShowClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_nvr_channel_take_photo, "field 'tvNvrChannelTakePhoto' and method 'galleryShowClick'");
    target.tvNvrChannelTakePhoto = Utils.castView(view, R.id.tv_nvr_channel_take_photo, "field 'tvNvrChannelTakePhoto'", TextView.class);
    nvrChannelTakePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.galleryShowClick();
      }
    });
    // Cloud storage has a button in the device row only; there is no NVR-channel version.
    view = Utils.findRequiredView(source, R.id.tv_cloud_storage, "field 'tvCloudStorage' and method 'cloudStorageClick'");
    target.tvCloudStorage = Utils.castView(view, R.id.tv_cloud_storage, "field 'tvCloudStorage'", TextView.class);
    cloudStorageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cloudStorageClick();
      }
    });
    // The chronometers only display; with no listener, they need no private View reference.
    target.chronometer_intercom_time = Utils.findRequiredViewAsType(source, R.id.chronometer_intercom_time, "field 'chronometer_intercom_time'", Chronometer.class);
    target.chronometer_nvr_channel_intercom_time = Utils.findRequiredViewAsType(source, R.id.chronometer_nvr_channel_intercom_time, "field 'chronometer_nvr_channel_intercom_time'", Chronometer.class);
    // Container for the cloud-expiry notice; its close button and renew button are wired next.
    target.layout_cloud_expire_tips = Utils.findRequiredViewAsType(source, R.id.layout_cloud_expire_tips, "field 'layout_cloud_expire_tips'", ConstraintLayout.class);
    // closeCloudExpireTips is reached only through this close icon.
    view = Utils.findRequiredView(source, R.id.iv_close_tips, "field 'iv_close_tips' and method 'closeCloudExpireTips'");
    target.iv_close_tips = Utils.castView(view, R.id.iv_close_tips, "field 'iv_close_tips'", ImageView.class);
    closeCloudExpireTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeCloudExpireTips();
      }
    });
    // Renew action inside the expiry notice; it calls renewCloudStorage.
    view = Utils.findRequiredView(source, R.id.tv_renew_now, "field 'tv_renew_now' and method 'renewCloudStorage'");
    target.tv_renew_now = Utils.castView(view, R.id.tv_renew_now, "field 'tv_renew_now'", TextView.class);
    renewNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.renewCloudStorage();
      }
    });
    // Text of the expiry notice, bound last with no listener.
    target.tv_cloud_expire_tips = Utils.findRequiredViewAsType(source, R.id.tv_cloud_expire_tips, "field 'tv_cloud_expire_tips'", TextView.class);
  }

  @Override
  public void unbind() {
    // The fragment is read into a local before the field is cleared, so the rest of the method can
    // still reach its fields.
    FenrofenRealTimeMonitorFragment target = this.fragment;
    // A second unbind finds the field already null and throws here, before anything is touched
    // again.
    if (target == null) {throw new IllegalStateException("Bindings already cleared.");}
    // Cleared first, so even if a later step throws, a repeat call still hits the guard.
    this.fragment = null;

    // Every fragment field set in the constructor is cleared, so the fragment keeps no references
    // to views after unbinding.
    target.layout_direct = null;
    target.iv_move_direction_left = null;
    target.iv_move_direction_right = null;
    target.iv_move_direction_up = null;
    target.iv_move_direction_down = null;
    target.layout_bottom_operate = null;
    target.layout_nvr_channel_operate = null;
    target.tvHousekeeping = null;
    target.tvNvrChannelHouseKeeping = null;
    target.tvSDCardRecord = null;
    target.tvNvrChannelHardDishVideo = null;
    target.ivIntercom = null;
    target.iv_nvr_channel_intercom = null;
    target.tvTakePhoto = null;
    target.tvNvrChannelTakePhoto = null;
    target.tvCloudStorage = null;
    target.chronometer_intercom_time = null;
    target.chronometer_nvr_channel_intercom_time = null;
    target.layout_cloud_expire_tips = null;
    target.iv_close_tips = null;
    target.tv_renew_now = null;
    target.tv_cloud_expire_tips = null;

    // Each wired view loses its listener and its reference in pairs, and each listener held the
    // fragment, so this releases those references.
    moveDirectionLeftView.setOnClickListener(null);
    moveDirectionLeftView = null;
    moveDirectionRightView.setOnClickListener(null);
    moveDirectionRightView = null;
    moveDirectionUpView.setOnClickListener(null);
    moveDirectionUpView = null;
    moveDirectionDownView.setOnClickListener(null);
    moveDirectionDownView = null;
    houseKeepingView.setOnClickListener(null);
    houseKeepingView = null;
    nvrChannelHouseKeepingView.setOnClickListener(null);
    nvrChannelHouseKeepingView = null;
    sdcardRecordView.setOnClickListener(null);
    sdcardRecordView = null;
    nvrChannelHardDiskVideoView.setOnClickListener(null);
    nvrChannelHardDiskVideoView = null;
    intercomView.setOnClickListener(null);
    intercomView = null;
    nvrChannelIntercomView.setOnClickListener(null);
    nvrChannelIntercomView = null;
    takePhotoView.setOnClickListener(null);
    takePhotoView = null;
    nvrChannelTakePhotoView.setOnClickListener(null);
    nvrChannelTakePhotoView = null;
    cloudStorageView.setOnClickListener(null);
    cloudStorageView = null;
    closeCloudExpireTipsView.setOnClickListener(null);
    closeCloudExpireTipsView = null;
    renewNowView.setOnClickListener(null);
    renewNowView = null;

    // Base unbind runs last, the reverse of the constructor's order.
    super.unbind();
  }
}
