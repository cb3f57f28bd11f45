/*
 * Shared base for the cloud and SD-card record playback fragments. It holds the selected day, the
 * player window and the device, and supplies default, mostly empty, handlers for the player and
 * record view callbacks. setData must run before the fragment is used, because it fills uid, the
 * cached device and dataType, which later calls read. Date navigation keeps calendar and the
 * derived fields year, month, day, timeMillis and date in step through setDate. Orientation
 * changes resize the player and toggle window fullscreen. Record lists arrive through showRecords
 * and are routed to hooks that subclasses override.
 */
package com.zenlavex.homemate.device.velravik;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;

import app.view.CloudRecordView;
import app.view.RecordDeviceView;

import com.velravik.cloud.CloudRecordInfo;
import com.velravik.cloud.DeviceCloudInfo;
import com.velravik.control.VideoDataType;
import com.velravik.lowpower.IBatteryPresenter;
import com.velravik.lowpower.SuspendManager;
import com.velravik.player.SPlayer;
import com.velravik.player.entity.CloudRecordDevice;
import com.velravik.player.entity.SdRecordDevice;
import com.velravik.player.listener.MediaState;
import com.velravik.player.window.ScreenType;
import com.velravik.sdk.device.service.response.GetBaseInfoResponse;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.utils.device.DeviceFeatureHelper;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.camera.velravik.VelravikSharePreference;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.velravik.record.RecordPlaybackPresenter;
import com.zenlavex.homemate.device.velravik.util.FishEyeHelper;
import com.zenlavex.homemate.util.CommonUtil2;
import com.galvotra.fisheye.render.FishEyeRender;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class VelravikVideoRecordBaseFragment extends BaseFragment implements CloudRecordView,
        RecordDeviceView, VideoPlayerView {

    RecordPlaybackPresenter recordPresenter;
    protected String uid;
    protected Date date;
    protected Calendar calendar;
    protected int year;
    protected int month;
    protected int day;
    /**
     * Start of the selected day in epoch milliseconds, written only by setDate.
     */
    protected long timeMillis;
    protected long playbackPosition;

    protected SimpleDateFormat dateFormat = CommonUtil2.getDateFormat("yyyy-MM-dd");
    protected SimpleDateFormat dateTimeFormat = CommonUtil2.getDateFormat("yyyy-MM-dd HH:mm:ss");
    protected IBatteryPresenter batteryPresenter;

    /**
     * Last list passed to showRecords; it may be null or empty.
     */
    ArrayList<CloudRecordInfo> cloudRecords;

    VideoDataType dataType;
    protected SPlayer player;
    protected PlayerPresenter playerWindow;
    /**
     * Player height in pixels from a dimension resource; it is the divisor for the portrait zoom
     * factor.
     */
    protected float playerHeight;
    /**
     * Read once in onCreate from preferences; applyAudioState uses it to decide whether audio
     * starts when playback runs.
     */
    private boolean audioEnabled;

    private Device cachedDevice;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerHeight = getResources().getDimension(R.dimen.velravik_player_heigh);
        audioEnabled = VelravikSharePreference.getVelravikCameraAudioState(mAppContext);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setData(Bundle arguments) {
        super.setData(arguments);
        uid = device.getUid();
        // This cache comes from com.velravik.cache, while updateCameraType and showVideoState read
        // the com.velravik.sdk.platform.cache one.
        cachedDevice = com.velravik.cache.DeviceCache.getInstance().getDevice(uid);
        dataType = (VideoDataType) arguments.getSerializable("data_type");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The metrics come from the display after rotation, so in landscape the width is the long
        // side.
        DisplayMetrics displayMetrics = getScreenMetrics();
        int width = displayMetrics.widthPixels;
        float zoom;
        // In landscape the zoom is width over height; for example, 1920 by 1080 gives about 1.78.
        // In portrait it is width over the player height, or 1 for fish-eye devices. playerWindow
        // must already be set here.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            zoom = (float) width / (displayMetrics.heightPixels);
            setFullScreenFlags(getActivity());
        } else {
            zoom = DeviceHelper.isFishDevice(cachedDevice) ? 1 : width / playerHeight;
            clearFullScreenFlags(getActivity());
        }
        playerWindow.setZoom(width, zoom);
        // One second after the change, the activity is set back to sensor-driven orientation, so
        // rotating the device works again after any forced orientation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        }, 1000);

    }

    /**
     * 获取屏幕尺寸
     */
    @NonNull
    protected DisplayMetrics getScreenMetrics() {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metric);
        return metric;
    }

    protected void clearFullScreenFlags(Activity context) {
        context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected String shiftDate(Date date, String which) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        // "pre" moves back one day, "next" moves forward one day, and any other value keeps the
        // current day. Calendar.add carries across month and year ends, so stepping back from the
        // first of a month lands on the last day of the previous month. The result is formatted as
        // yyyy-MM-dd.
        if ("pre".equals(which)) {
            calendar.add(Calendar.DATE, -1);
        } else if ("next".equals(which)) {
            calendar.add(Calendar.DATE, 1);
        }
        if (dateFormat == null) {
            dateFormat = CommonUtil2.getDateFormat("yyyy-MM-dd");
        }
        setDate(calendar);
        return dateFormat.format(calendar.getTime());
    }

    protected void resetToToday() {
        // Replaces the calendar with the current time and then clears hours, minutes and seconds,
        // so the selected day starts at midnight.
        calendar = Calendar.getInstance();
        resetCalendarToDayStart();
        setDate(calendar);
    }

    protected void setDate(Calendar calendar) {
        timeMillis = calendar.getTimeInMillis();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based; adding 1 makes January 1 in this field.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DATE);
        date = calendar.getTime();
    }

    /**
     * 刷新时间格式转化工具
     */
    protected void refreshFormatters(Date date) {
        dateFormat = CommonUtil2.getDateFormat("yyyy-MM-dd");
        dateTimeFormat = CommonUtil2.getDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    protected void resetCalendarToDayStart() {
        // Creates the calendar if needed. Only hours, minutes and seconds are set to zero.
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
    }

    /**
     * 更新摄像头播放方式
     */
    protected void updateCameraType() {
        DeviceCache cache = DeviceCache.getInstance();
        Device device = cache.getDevice(uid);
        playerWindow.setCameraType(FishEyeHelper.getCameraType(device));
        int installOrientation = FishEyeHelper.getInstallOrientation(uid);
        // Mount position 0 picks the vertical dome scene and 1 the horizontal one; any other value
        // leaves the scene as it was.
        switch (installOrientation) {
            case 0:
                playerWindow.setDisplayScene(FishEyeRender.DisplayScene.DOME_VERTICAL);
                break;
            case 1:
                playerWindow.setDisplayScene(FishEyeRender.DisplayScene.DOME_HORIZONTAL);
                break;
        }
    }

    /**
     * 更新播放器视频比例
     */
    protected void updatePlayerSize() {
        DisplayMetrics screenMetrics = getScreenMetrics();
        int surfaceWidth = screenMetrics.widthPixels;
        // playerHeight is a float, so this divides in floating point; for example, 1080 over 608
        // gives about 1.78. The layout uses a single window.
        float zoom = surfaceWidth / playerHeight;
        playerWindow.setScreenLayout(surfaceWidth, zoom, ScreenType.One);
    }

    @Override
    public void showRecords(ArrayList<CloudRecordInfo> records) {
        // Results that arrive after the fragment has stopped working are dropped and not stored.
        if (!isFragmentWork()) {
            return;
        }
        cloudRecords = records;
        // A non-empty list goes to onRecordsLoaded, while null or empty goes to onRecordsEmpty.
        if (records != null && records.size() > 0) {
            onRecordsLoaded();
        } else {
            onRecordsEmpty();
        }
    }

    /**
     * Hook for subclasses; empty here.
     */
    protected void onRecordsLoaded() {

    }

    protected void onRecordsEmpty() {
    }

    protected void dismissProgress() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).dismissDialog();
        }
    }

    protected void applyAudioState() {
        // Audio starts only when a player window exists and the saved audio preference is on.
        if (playerWindow != null && audioEnabled) {
            playerWindow.startAudio();
        }
    }

    @Override
    public void showVideoState(String s, MediaState mediaState) {
        switch (mediaState) {
            case RUNNING:
                applyAudioState();
                MyLogger.wlog().i("Record Video loading successfully");
                break;
            case STARTED:
                // For devices that support suspend, the suspend timer for that uid is stopped once
                // playback starts. START_FAIL, STOPPED and TIME_OUT are only logged.
                Device device = DeviceCache.getInstance().getDevice(s);
                if (DeviceFeatureHelper.isSuspend(device)) {
                    SuspendManager.getInstance(s).stopTime();
                }
                MyLogger.wlog().i("Record video is loading");
                break;
            case START_FAIL:
                MyLogger.wlog().i("Record Video loading failed");
                break;
            case STOPPED:
                MyLogger.wlog().i("Record Video stop");
                break;
            case TIME_OUT:
                MyLogger.wlog().i("Record Video load timeout");
                break;
        }
    }

    /**
     * These callbacks are left empty so subclasses override only the ones they need.
     */
    @Override
    public void showTalkState(MediaState mediaState) {

    }

    @Override
    public void showCaptureState(MediaState mediaState, String s) {

    }

    @Override
    public void showSdRecordDevice(SdRecordDevice sdRecordDevice) {

    }

    @Override
    public void showCloudRecordDevice(CloudRecordDevice cloudRecordDevice, int i) {

    }

    @Override
    public void showAudioState(MediaState mediaState) {

    }

    @Override
    public void showRecordState(MediaState mediaState, String s, String s1) {

    }

    @Override
    public void showDeviceCloudInfo(DeviceCloudInfo d) {

    }

    @Override
    public void showRecordError(Throwable e) {

    }

    @Override
    public void showDeviceCloudError(Throwable e) {

    }

    @Override
    public void onSingleClick(String s) {

    }

    @Override
    public void showBaseInfo(GetBaseInfoResponse getBaseInfoResponse) {

    }

    @Override
    public void onStorageUsed(long l) {

    }

    protected void setFullScreenFlags(Activity context) {
        context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void animateVisibility(final View view, float fromX, float toX, float fromY, float toY,
                                     final int visibility) {

        if (view == null) {
            return;
        }
        // The slide lasts 500 ms and runs once. The translation is not kept afterwards; the end
        // state comes from setting the visibility.
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(500);
        animation.setRepeatCount(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Visibility is applied only when the animation ends, so a view being hidden stays
                // visible while it slides out.
                view.setVisibility(visibility);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(animation);
    }
}
