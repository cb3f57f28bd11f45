/*
 * Connects a player view to a ControlManager. The constructor builds a VideoControlManager from
 * the data type, player and playback flag, and registers the presenter as its media-state and
 * click listener. Most public methods forward one call to controlManager, often to a control
 * method whose name differs from the presenter method's, so read each body rather than the name.
 * Talk start/stop and clickAudio run off the caller's thread. State callbacks are posted to the
 * main looper before reaching the view, and the static helpers turn second or millisecond counts
 * into clock strings.
 */
package com.zenlavex.homemate.device.velravik;

import android.os.Handler;
import android.os.Looper;

import com.velravik.base.IBaseView;
import com.velravik.control.ControlManager;
import com.velravik.control.IPlayerGestureView;
import com.velravik.control.VideoDataType;
import com.velravik.listener.OnMediaStateListener;
import com.velravik.listener.OnPlayerClickListener;
import com.velravik.player.SPlayer;
import com.velravik.player.content.RecordCallback;
import com.velravik.player.entity.CloudRecordDevice;
import com.velravik.player.entity.MultiChannelDevice;
import com.velravik.player.entity.SdRecordDevice;
import com.velravik.player.listener.MediaState;
import com.velravik.player.window.ScreenType;
import com.zenlavex.homemate.camera.velravik.VideoControlManager;
import com.galvotra.fisheye.render.FishEyeRender;

import executor2.ThreadPoolManager;

/**
 * @Description: 播放直播和回看Presenter实现
 */
public class VideoPlayerPresenter implements PlayerPresenter, OnMediaStateListener, OnPlayerClickListener {

    /**
     * Set only when the constructed view implements VideoPlayerView; otherwise it is null, which
     * is why each view callback checks it.
     */
    private VideoPlayerView view;
    /**
     * Assigned once in the constructor and never reassigned; the delegating methods call it
     * without checks.
     */
    private ControlManager controlManager;
    /**
     * Non-null only when the view also implements IPlayerGestureView; it receives single and
     * double clicks.
     */
    private IPlayerGestureView gestureView;

    /**
     * Live shortcut that passes isPlayback as false.
     */
    public VideoPlayerPresenter(VideoPlayerView view, VideoDataType videoDataType, SPlayer player) {
        this(view, videoDataType, player, false);
    }

    /**
     * The view can match both interfaces, one or neither. A view matching neither leaves both
     * fields null: controlManager is still driven, but nothing is reported back.
     */
    public VideoPlayerPresenter(IBaseView view, VideoDataType videoDataType, SPlayer player, boolean isPlayback) {
        if (view instanceof VideoPlayerView) {
            this.view = (VideoPlayerView) view;
        }
        if (view instanceof IPlayerGestureView) {
            gestureView = (IPlayerGestureView) view;
        }
        controlManager = new VideoControlManager(videoDataType, player, isPlayback);
        // These registrations route controlManager's state and click events to the on... methods
        // below.
        controlManager.setOnMediaStateListener(this);
        controlManager.setOnPlayerClickListener(this);
    }

    @Override
    public void release() {
        controlManager.release();
    }

    @Override
    public void prepare() {
        controlManager.prepare();
    }

    /**
     * Submits controlManager.startTalk as a pool task rather than running it on the caller's
     * thread, so this can return before it runs.
     */
    @Override
    public void startLivePlay() {
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                controlManager.startTalk();
            }
        });
    }

    /**
     * Runs controlManager.stopTalk on the same pool asynchronously; nothing here orders it against
     * a pending startLivePlay task.
     */
    @Override
    public void switchStreamType() {
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                controlManager.stopTalk();
            }
        });
    }

    @Override
    public void loadDeviceInfo() {
        if (null != controlManager)
            controlManager.stopRecord();
    }

    @Override
    public void setProgress(int progress) {
        // Passes the progress value to setChannel unchanged.
        controlManager.setChannel(progress);
    }

    @Override
    public void stopLivePlay() {
        // Calls startVideo, the same call start() makes.
        controlManager.startVideo();
    }

    @Override
    public void applyDisplayRegion(int[] region) {
        controlManager.changeChannel(region);
    }

    @Override
    public void startAudio() {
        controlManager.startAudio();
    }

    @Override
    public void stopPlayback() {
        controlManager.switchScreenState();
    }

    @Override
    public void startPlayback() {
        controlManager.stopAudio();
    }

    @Override
    public void playUri(String uri) {
        // Forwards the uri to setId, exactly as setDeviceId forwards a device id.
        controlManager.setId(uri);
    }

    @Override
    public void setSnapshotPath(String savePath) {
        controlManager.setLocalRecordData(savePath);
    }

    @Override
    public void clearSurface() {
        controlManager.stopVideoData();
    }

    @Override
    public void releaseScreen() {
        // Same effect as release(): both call controlManager.release().
        controlManager.release();
    }

    @Override
    public void stopRecording() {
        controlManager.stopRecord();
    }

    @Override
    public void setAudioEnabled(boolean enable) {
        // true maps to startAudio and false to stopAudio, matching openAudio and closeAudio.
        if (enable) {
            controlManager.startAudio();
        } else {
            controlManager.stopAudio();
        }
    }

    @Override
    public int getDuration() {
        return controlManager.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return controlManager.getCurrentPosition();
    }

    @Override
    public void seekTo(int millis) {
        controlManager.seekTo(millis);
    }

    @Override
    public void pause() {
        controlManager.pause();
    }

    @Override
    public void resume() {
        controlManager.resume();
    }

    @Override
    public void reconnect() {
        // Calls stopVideo, the same call stop() makes.
        controlManager.stopVideo();
    }

    @Override
    public void hideControls() {
        controlManager.saveCoverImage();
    }

    @Override
    public void enableAudio() {
        // Calls stopVideoData, the same call clearSurface makes.
        controlManager.stopVideoData();
    }

    @Override
    public void refreshDisplay() {
        controlManager.clickTalk();
    }

    @Override
    public void setZoom(int display, float zoomLevel) {
        controlManager.resize(display, zoomLevel);
    }

    @Override
    public void setSoundEnabled(boolean enable) {
        // Forwards the flag to the startVideo overload that takes a boolean.
        controlManager.startVideo(enable);
    }

    @Override
    public void setMute(boolean mute) {
        controlManager.stopVideo(mute);
    }

    @Override
    public void startRecording() {
        controlManager.clickRecord();
    }

    @Override
    public void setRecordingEnabled(boolean enable) {
        controlManager.setIsSilence(enable);
    }

    @Override
    public void capture() {
        controlManager.capture();
    }

    @Override
    public void setCameraType(FishEyeRender.CameraType type) {
        controlManager.setCameraType(type);
    }

    @Override
    public void setDisplayScene(FishEyeRender.DisplayScene displayScene) {
        controlManager.setInstallOrientation(displayScene);
    }

    @Override
    public void playFile(String filePath) {
        controlManager.updateData(filePath);
    }

    @Override
    public void playRecordFile(String filePath) {
        controlManager.selectSubScreen(filePath);
    }

    @Override
    public void playSdRecord(SdRecordDevice SdRecordDevice) {
        controlManager.setSDRecordData(SdRecordDevice);
    }

    @Override
    public void playCloudRecord(CloudRecordDevice cloudRecordDevice) {
        controlManager.setCloudRecordData(cloudRecordDevice);
    }

    @Override
    public void playMultiChannel(MultiChannelDevice multiChannelDevice) {
        controlManager.setMultiChanDevice(multiChannelDevice);
    }

    @Override
    public void setScreenLayout(int videoDurationSeconds, float currentLevel, ScreenType screenType) {
        controlManager.initPlay(videoDurationSeconds, currentLevel, screenType);
    }

    @Override
    public void setRecordCallback(RecordCallback callback) {
        controlManager.setRecordCallback(callback);
    }

    @Override
    public void toggleFullScreen() {
        // Each call creates a fresh, unpooled thread for clickAudio, unlike the talk methods,
        // which use the shared pool.
        new Thread(){
            @Override
            public void run() {
                super.run();
                controlManager.clickAudio();
            }
        }.start();
    }

    @Override
    public void setCloudRecordDevice(CloudRecordDevice cloudRecordDevice) {
        controlManager.setCloudRecordData(cloudRecordDevice);
    }

    @Override
    public void setDeviceId(String deviceId) {
        controlManager.setId(deviceId);
    }

    @Override
    public void start() {
        controlManager.startVideo();
    }

    @Override
    public void stop() {
        controlManager.stopVideo();
    }

    @Override
    public void openAudio() {
        controlManager.startAudio();
    }

    @Override
    public void closeAudio() {
        controlManager.stopAudio();
    }

    @Override
    public void toggleRecord() {
        controlManager.clickRecord();
    }

    @Override
    public void onSingleClick(String url) {
        // Posted to the main looper so both listeners run on the UI thread; gestureView is
        // notified before view when both exist.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (gestureView != null) {
                    gestureView.onSingleClick(url);
                }
                if (null != view)
                    view.onSingleClick(url);
            }
        });
    }

    @Override
    public void onDoubleClick() {
        // Unlike the single click, this is not posted: it runs on whatever thread controlManager
        // calls it from, and it only reaches gestureView.
        if (gestureView != null) {
            gestureView.onDoubleClick();
        }
    }

    @Override
    public void onVideoStateChange(final String url, final MediaState state) {
        // Each state callback posts to the main thread because Android view updates must happen
        // there. The null check inside the task covers a view that is not a VideoPlayerView.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (null != view)
                    view.showVideoState(url, state);
            }
        });
    }

    @Override
    public void onAudioStateChange(final MediaState state) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (null != view)
                    view.showAudioState(state);
            }
        });
    }

    @Override
    public void onTalkStateChange(final MediaState state) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (null != view)
                    view.showTalkState(state);
            }
        });
    }

    @Override
    public void onCaptureStateChange(final MediaState state, final String url) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (null != view)
                    view.showCaptureState(state, url);
            }
        });
    }

    @Override
    public void onRecordStateChange(final MediaState state, final int channel, final String url) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The channel argument is treated as a seconds count: formatRecordTime turns 75
                // into 00:01:15 before showRecordState receives it.
                if (null != view)
                    view.showRecordState(state, formatRecordTime(channel), url);
            }
        });
    }

    public static String formatRecordTime(int seconds) {
        // Splits the count into hours, minutes and seconds, zero-padded to two digits, with hours
        // uncapped. For example, 3725 gives second 5 and minute 62, then hour 1 and minute 2, so
        // 01:02:05, while 360000 gives 100:00:00.
        int second = seconds % 60;
        int minute = seconds / 60;
        int hour = minute / 60;
        minute = minute % 60;

        String recordTime = "";
        if (hour >= 10) {
            recordTime += hour;
        } else {
            recordTime += "0" + hour;
        }
        recordTime += ":";
        if (minute >= 10) {
            recordTime += minute;
        } else {
            recordTime += "0" + minute;
        }
        recordTime += ":";
        if (second >= 10) {
            recordTime += second;
        } else {
            recordTime += "0" + second;
        }
        return recordTime;
    }

    public static String formatSeconds(final int seconds) {
        // Gives the same hh:mm:ss output as formatRecordTime by subtracting whole hours, then
        // whole minutes. For 3725: hour 1, minute 125/60 = 2, second 125 - 120 = 5, so 01:02:05.
        int hour = seconds / 3600;
        int minute = (seconds - hour * 3600) / 60;
        int second = (seconds - hour * 3600 - minute * 60);
        StringBuilder sb = new StringBuilder();
        if (hour < 10) {
            sb.append("0");
        }
        sb.append(hour);
        sb.append(":");
        if (minute < 10) {
            sb.append(0);
        }
        sb.append(minute);
        sb.append(":");
        if (second < 10) {
            sb.append(0);
        }
        sb.append(second);
        return sb.toString();
    }

    /**
     * 毫秒转成时分秒格式
     * @param time :毫秒数
     */
    public static String formatMillis(final int time) {
        String hours, min, sec;

        // Drops the sub-second remainder, wraps hours at 24 and omits the hour part when it is
        // zero. For example, 3725000 gives 01:02:05, 65000 gives 01:05, and 90000000, which is 25
        // hours, gives 01:00:00.
        int totalSeconds = time / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hour = (totalSeconds / 60 / 60) % 24;

        hours = hour >= 10 ? "" + hour : "0" + hour;
        min = minutes >= 10 ? "" + minutes : "0" + minutes;
        sec = seconds >= 10 ? "" + seconds : "0" + seconds;
        // Exactly 24 hours wraps to hour 0, so it takes the short mm:ss branch.
        if(hour > 0)
            return hours + ":" + min + ":" + sec;
        else
            return min + ":" + sec;
    }
}
