/*
 * Runs a Velravik live-video screen around a PlayerPresenter that a subclass supplies, turning the
 * player's video, audio, record and talk state callbacks into log lines and calls to the protected
 * hooks. The lifecycle ties it together: onCreate marks the screen as foreground and reads the
 * player height, onResume registers a local-broadcast receiver for snapshots, and onPause removes
 * it, clears the foreground flag and may suspend the device. Orientation changes switch between a
 * portrait layout with controls and a full-screen landscape layout, and recompute the player zoom
 * ratio. The click handlers forward to the presenter without a null check, so videoPlayer must be
 * set before any of them can run.
 */
package com.zenlavex.homemate.device.velravik;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velravik.cache.DeviceCache;
import com.velravik.lowpower.IBatteryPresenter;
import com.velravik.lowpower.SuspendManager;
import com.velravik.player.SPlayer;
import com.velravik.player.listener.MediaState;
import com.velravik.sdk.platform.constant.device.SuspendLevel;
import com.velravik.sdk.utils.device.DeviceFeatureHelper;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * Base for Velravik live-video screens. The empty protected hooks are called from the player state
 * callbacks below, so subclasses override only the ones they need.
 */
public class VelravikBaseVideoActivity extends VelravikNeedLoginBaseActivity implements VideoPlayerView{
    /**
     * Null until a subclass assigns it; the lifecycle, resume and configuration code skip it when
     * null, but the onClick handlers do not.
     */
    protected PlayerPresenter videoPlayer;
    protected IBatteryPresenter batteryPresenter;
    protected SPlayer velravikPlayer;
    /**
     * Portrait player height in pixels, read from a dimension resource in onCreate and used as the
     * divisor of the portrait aspect ratio.
     */
    protected float playerHeight;


    /**
     * True from onCreate until onPause; resumeVideo reads it to tell whether the screen has left
     * the foreground.
     */
    protected boolean isForeground = false;
    /**
     * Follows only the RUNNING and STOPPED audio states; STARTED and START_FAIL leave it
     * unchanged.
     */
    protected boolean audioOn = false;
    /**
     * Non-null exactly while the receiver is registered, which lets register and unregister be
     * called repeatedly without effect.
     */
    SnapshotReceiver snapshotReceiver;

    /**
     * The null check keeps a second onResume from registering a duplicate receiver.
     */
    private void registerSnapshotReceiver() {
        if (snapshotReceiver == null) {
            snapshotReceiver = new SnapshotReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(snapshotReceiver,new IntentFilter("Action_Screent_Shot"));
        }
    }

    /**
     * Does nothing when no receiver is registered; nulling the field lets the next onResume
     * register a fresh one.
     */
    private void unregisterSnapshotReceiver() {
        if (snapshotReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(snapshotReceiver);
            snapshotReceiver = null;
        }
    }

    protected void onVideoTimeout() {

    }

    protected void onVideoRunning() {

    }

    protected void onTalkStartFailed() {
    }

    protected void onTalkStarted() {
    }

    protected void setControlsVisibility(int visibility){

    }

    protected void setFullScreenFlag(Activity activity) {
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void clearFullScreenFlag(Activity activity) {
        activity.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Fills a new DisplayMetrics from the default display, so widthPixels and heightPixels follow
     * the current orientation.
     */
    @NonNull
    protected DisplayMetrics getScreenMetrics() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }

    /**
     * A null view is ignored; TranslateAnimation takes the last two deltas as its vertical start
     * and end.
     */
    protected void animateViewVisibility(final View view, float fromXDelta, float toXDelta, float fromXDelta2, float toXDelta2 , final int visibility){
        if(view == null){
            return;
        }
        Animation animation = new TranslateAnimation(fromXDelta, toXDelta, fromXDelta2, toXDelta2);
        animation.setDuration(500);
        animation.setRepeatCount(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The visibility is applied only after the 500 ms slide, so a view being hidden
                // stays visible while it moves out.
                view.setVisibility(visibility);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    protected void resumeVideo() {
        if (videoPlayer != null) {
            // Only acts after onPause has cleared isForeground; while the screen is in front this
            // does nothing.
            if (!isForeground) {
                videoPlayer.stopLivePlay();
            }
        }
    }

    protected void onVideoStopped() {

    }

    protected void onTalkStopped() {

    }

    @Override
    public void onBackPressed() {
        int orientation = getResources().getConfiguration().orientation;
        // In landscape, back rotates to portrait instead of leaving; only a portrait back press
        // closes the screen.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 音频控制
     * @param view 声音按钮
     */
    public void onClickAudio(View view){
        videoPlayer.toggleFullScreen();
    }

    /**
     * 录像
     * @param view 录像按钮
     */
    public void onClickRecord(View view) {
        videoPlayer.startRecording();
    }

    /**
     * 抓拍
     * @param view 抓拍按钮
     */
    public void onClickSnapshot(View view) {
        videoPlayer.capture();
    }

    /**
     * 语音对讲
     * @param view 语音对讲按钮
     */

    public void onClickTalk(View view) {
        videoPlayer.refreshDisplay();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Metrics are read after the change, so in landscape widthPixels is the long side of the
        // display.
        DisplayMetrics dm = getScreenMetrics();
        int width = dm.widthPixels;
        float ratio;

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setControlsVisibility(View.GONE);
            // Landscape fills the whole display, e.g. 1920 by 1080 gives a ratio of about 1.78.
            ratio = (float) dm.widthPixels / (float) dm.heightPixels;
            setFullScreenFlag(this);
        } else {
            setControlsVisibility(View.VISIBLE);
            // Portrait keeps the fixed player height, e.g. width 1080 and playerHeight 600 give a
            // ratio of 1.8.
            ratio = ((float) width) / (playerHeight);
            clearFullScreenFlag(this);
        }

        if (videoPlayer != null) {
            videoPlayer.setZoom(width, ratio);
        }

        (new Handler()).postDelayed(new Runnable() {

            @Override
            public void run() {
                // One second after any orientation change the requested orientation returns to
                // SENSOR, which lifts the portrait lock set by onBackPressed so the device can
                // rotate freely again.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }

        }, 1000);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isForeground = true;
        playerHeight = getResources().getDimension(R.dimen.velravik_player_heigh);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.reconnect();
            videoPlayer.startPlayback();
            videoPlayer.loadDeviceInfo();
        }

        // When the helper reports suspend support for the cached device, the device is put at
        // SUSPEND level as the screen leaves the foreground.
        if (DeviceFeatureHelper.isSuspend(DeviceCache.getInstance().getDevice(deviceUid))) {
            SuspendManager.suspend(velravikDevice, SuspendLevel.SUSPEND);
        }

        // Pairs with registerSnapshotReceiver in onResume, so snapshot broadcasts are only heard
        // while the screen is resumed.
        unregisterSnapshotReceiver();
        isForeground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerSnapshotReceiver();
    }


    @Override
    public void onSingleClick(String deviceId) {

    }

    @Override
    public void showVideoState(String deviceId, MediaState mediaState) {
        switch (mediaState) {
            case STARTED:
                // For a suspend-capable device, the suspend timer of that device id is stopped
                // once video has started.
                if (DeviceFeatureHelper.isSuspend(DeviceCache.getInstance().getDevice(deviceId))) {
                    SuspendManager.getInstance(deviceId).stopTime();
                }
                break;
            case START_FAIL:
                MyLogger.wlog().w("Velravik Video loading failed");
                break;
            case RUNNING:
                MyLogger.wlog().i("Velravik Video loading successfully");
                onVideoRunning();
                break;
            // Falls through into default, which only breaks, so a timeout calls just the
            // onVideoTimeout hook.
            case TIME_OUT:
                onVideoTimeout();
            default:
                break;
        }

    }

    @Override
    public void showAudioState(MediaState mediaState) {
        switch (mediaState) {
            case STARTED:
                MyLogger.wlog().i("Velravik Audio is loading");
                break;
            case START_FAIL:
                MyLogger.wlog().i("Velravik Audio loading failed");
                break;
            case RUNNING:
                audioOn = true;
                MyLogger.wlog().i("Velravik Audio loading successfully");
                break;
            case STOPPED:
                audioOn = false;
                MyLogger.wlog().i("Velravik Audio stop");
                break;
            default:
                break;
        }

    }

    @Override
    public void showRecordState(MediaState mediaState, String deviceId, String recordFilePath) {
        switch (mediaState) {
            case RUNNING:
                MyLogger.wlog().i("Velravik Record is on");
                break;
            case IDLE:
                MyLogger.wlog().i("Velravik Record is off");
                break;
            default:
                break;
        }
    }

    @Override
    public void showCaptureState(MediaState mediaState, String capture_path) {
    }

    @Override
    public void showTalkState(MediaState obtainTalkState) {
        // Late talk callbacks after the activity is finishing or destroyed are dropped before any
        // hook runs.
        if (isFinishingOrDestroyed()) {
            return;
        }

        switch (obtainTalkState) {
            case STARTED:
                MyLogger.wlog().i(" Velravik Talk loading successfully");
                onTalkStarted();
                break;
            case START_FAIL:
                MyLogger.wlog().w("Velravik Talk loading failed");
                onTalkStartFailed();
                break;
            case STOPPED:
                MyLogger.wlog().i("Velravik Talk stop");
                onTalkStopped();
                break;
            case STARTING:
                MyLogger.wlog().i("Velravik Talk is loading");
                break;
            case STOPPING:
                MyLogger.wlog().i("Velravik Talk stoping");
                break;
            default:
                break;
        }
    }

    /**
     * Hears the Action_Screent_Shot local broadcast and only logs the file path found under
     * Extra_File_Path, which may be null if the sender left it out.
     */
    class SnapshotReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String capture_path = intent.getStringExtra("Extra_File_Path");
            MyLogger.wlog().i("snapshot success : " + capture_path);
        }

    }

}
