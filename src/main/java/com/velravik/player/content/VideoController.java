/*
 * Starts, switches, pauses and stops video from four sources: live device streams and SD-card
 * records through VelravikPlayer and device commands, cloud records through CloudRecordPlayback,
 * and local files through Android's MediaPlayer. Most device paths follow the same order: mark the
 * stream as watched in StateMonitor, bind the player with DevicePlayHelper.playDevice, then send
 * an asynchronous RxJava command and report MediaState changes to mOnMediaStateChangedListener.
 * The stop methods reverse this by unbinding, unwatching, unregistering the connection callback
 * and, depending on flags, closing the connection or sending a stop command. Live IPC playback
 * also registers a connection-status callback that relaunches video, audio and talkback through
 * retryToPlay. It installs frame-timeout listeners that close the connection and request video
 * again, and every start failure or timeout is logged to LogReportCache and reported as a video
 * event with its start and end times.
 */
package com.velravik.player.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import app.LogReportCache;

import com.velravik.libanalytics.http.enums.ActionType;
import com.velravik.libanalytics.http.enums.PeckerAction;
import com.velravik.libanalytics.http.enums.PeckerCategory;
import com.velravik.libanalytics.http.enums.PeckerType;
import com.velravik.player.entity.LocalRecord;
import com.velravik.player.entity.SdRecord;
import com.velravik.player.listener.MediaState;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.cloud.callback.OnCloudRecordPlaybackStateListener;
import com.velravik.sdk.cloud.player.CloudRecordPlayback;
import com.velravik.sdk.device.callback.OnConnectionStatusCallback;
import com.velravik.sdk.device.constant.ClientType;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.device.helper.SdRepairHelper;
import com.velravik.sdk.device.helper.StateMonitor;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.PlayRecordRequest;
import com.velravik.sdk.device.service.request.SetChanADVRequest;
import com.velravik.sdk.device.service.request.SetChanRequest;
import com.velravik.sdk.device.service.request.StartAudioRequest;
import com.velravik.sdk.device.service.request.StartTalkBackRequest;
import com.velravik.sdk.device.service.request.StartVideoRequest;
import com.velravik.sdk.device.service.request.StopPlayRecordRequest;
import com.velravik.sdk.device.service.request.StopVideoRequest;
import com.velravik.sdk.device.service.response.StartAudioResponse;
import com.velravik.sdk.device.service.response.StartTalkBackResponse;
import com.velravik.sdk.device.service.response.StartVideoResponse;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.constant.cloud.CloudRecordStorageType;
import com.velravik.sdk.platform.entity.cloud.CloudRecordPlayInfo;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.device.extend.AudioTrackExtendData;
import com.velravik.sdk.platform.result.v5.deviceinfo.ReportDeviceWatchInfoResult;
import com.velravik.sdk.utils.ContextUtil;
import com.velravik.sdk.utils.LogUtil;
import com.velravik.sdk.utils.device.DeviceFeatureHelper;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.velravik.video.callback.OnRecordInitResultCallback;
import com.velravik.video.constant.Category;
import com.velravik.video.controller.DevicePlayHelper;
import com.velravik.video.sdk.callback.OnFrameTimeOutListener;
import com.velravik.video.sdk.player.VelravikPlayer;
import com.sinowave.ddp.AudioControlManager;
import com.galvotra.fisheye.render.FishEyeRender;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Works through members it inherits from MediaController: getCommand, setupCmdDeviceInfo, the
 * connection and audio dispatchers, and mOnMediaStateChangedListener, which most methods call
 * without a null check.
 */
public class VideoController extends MediaController {

    public static final String TAG = "VideoController";
    /**
     * Set only through setFishEyeRender; when it is non-null, startMediaPlayer sends the prepared
     * MediaPlayer's output to its surface instead of the default one.
     */
    private FishEyeRender fishEyeRender;
    /**
     * Singleton log cache shared by every start path; failure and timeout handlers append marker
     * lines here and read getStartLogFilePath(null) as the report id passed to reportStartVideo.
     */
    LogReportCache deviceLogReportCache = LogReportCache.getInstance();

    /**
     * Holds at most one pending 60-second delayed subscription per controller. Each
     * startDanaIPCPlayer call cancels the previous one before creating a new one, and the replay
     * path and startVideo's onNext, onError and onCompleted cancel it again.
     */
    Subscription startTimerSubscription;


    /**
     * Reports a watch-info record with type 1, the device id and the current wall-clock time; both
     * the result and error callbacks are empty, so neither success nor failure changes any state
     * here.
     */
    final void reportVisitWatchTime(String deviceId) {
        Velravik.get().getDeviceInfoService().reportDeviceWatchInfo(1, deviceId, System.currentTimeMillis())
                .subscribe(new Action1<ReportDeviceWatchInfoResult>() {
                    @Override
                    public void call(ReportDeviceWatchInfoResult result) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * 连接断开后重试播放
     */
    private void retryToPlay(final UniqueId uniqueId, final Device device, final VelravikPlayer velravikPlayer) {
        // These two values feed only the audio and talkback retries further down; the video retry
        // in this method passes its own 4 and 1000 to AutoRetryPlayFunc.
        int delay = 1000;
        int retryTime = 2;

        // Watching live video on channel 1 before the command is sent lets onError below check
        // isPlayingLiveVideo; if a stop method unwatches first, a later failure is ignored.
        StateMonitor.getInstance().watch(StateMonitor.Type.LIVE_VIDEO, device.getDeviceId(), 1);
        // Start time of this retry, used with the end time taken in onError to give the reported
        // event its duration.
        final long tryStart = System.currentTimeMillis();
        // Requests video with the default quality (no Parameter) on a new thread and handles
        // results on the main thread; AutoRetryPlayFunc gets 4 and 1000 here, while the
        // frame-timeout restarts in startDanaIPCPlayer use 2 and 500.
        getCommand().startVideo(setupCmdDeviceInfo(device), setupStartVideoRequest(device, DataType.Device))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new AutoRetryPlayFunc(device.getDeviceId(), 4, 1000, true, velravikPlayer))
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Teardown runs only while live video is still watched, so a user stop
                        // that came first makes this failure silent instead of reporting a
                        // disconnect twice.
                        if (StateMonitor.getInstance().isPlayingLiveVideo(device.getDeviceId(), 1)) {
                            StateMonitor.getInstance().unwatch(StateMonitor.Type.LIVE_VIDEO, device.getDeviceId(), 1);
                            velravikPlayer.stop(true);
                            DevicePlayHelper.getInstance().stopPlayDevice(Category.LIVE_VIDEO, device.getDeviceId(),
                                    velravikPlayer);
                            // Reports DIS_CONNECTED rather than START_FAIL, which is what the
                            // first-start failure in startDanaIPCPlayer sends.
                            mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.DIS_CONNECTED);
                            LogUtil.e("startVideo", "onError !=null");


                            deviceLogReportCache.addDeviceLog("连接断开重试开启视频失败" + "  deviceId:  " + device.getDeviceId() + "\n");
                            deviceLogReportCache.addDeviceLog(LogReportCache.getCurrentTimestamp() + " : VideoController : "
                                    + "VideoController startDanaIPCPlayer   startVideo " + "  retryToPlay  onError deviceId:  " + device
                                    .getDeviceId()
                                    + "\n");
                            deviceLogReportCache.addDeviceLog("$$$$$$\n");
                            String reportId = deviceLogReportCache.getStartLogFilePath(null);
                            long end = System.currentTimeMillis();
                            // A BaseCmdResponse error carries the device's code; for any other
                            // Throwable its hashCode is reported as the code, while
                            // startDanaIPCPlayer uses -40001 in the same case.
                            int code;
                            if (e instanceof BaseCmdResponse) {
                                code = ((BaseCmdResponse) e).getCode();
                            } else {
                                code = e.hashCode();
                            }
                            // Passes 2 as the result value, as every failure report in this file
                            // does, while the success report in startDanaIPCPlayer's onNext passes
                            // 1 with code 0.
                            deviceLogReportCache.reportVideoEvent(tryStart, device.getDeviceId(), device.getUserId(), end, PeckerType
                                            .EVENT_TYPE_EVENT, PeckerCategory.EVENT_TYPE_VIDEO, PeckerAction.EVENT_TYPE_WATCH,
                                    ActionType.EVENT_TYPE_LIVE_VIDEO, 2, "startVideo", null, code, "开启视频命令失败", null,
                                    null
                            );
                            deviceLogReportCache.reportStartVideo(tryStart, end, device.getDeviceId(), device.getUserId(), code,
                                    reportId, "失败");
                        }
                    }

                    @Override
                    public void onNext(Object baseCmdResponse) {
                        // Each successful emission arms the player's own timeout check, which the
                        // first-start paths also do after a frame-timeout restart completes.
                        velravikPlayer.startOnPlayerTimeOut();
                    }
                });

        // Audio is requested again only if it was marked as playing before the disconnect. Channel
        // choice: IPC always uses 1, a ChannelNumber uses its first entry, and a
        // MultiChannelNumber uses the top-left cell, so {{3,4},{5,6}} gives 3. Any other id leaves
        // ch_no unset.
        if (StateMonitor.getInstance().isPlayingLiveAudio(device.getDeviceId(), 1)) {
            StartAudioRequest request = new StartAudioRequest();
            if (DeviceHelper.isIpc(device)) {
                request.setCh_no(1);
            } else if (uniqueId instanceof UniqueId.ChannelNumber) {
                int[] chanNumbers = (int[]) uniqueId.getUniqueId();
                request.setCh_no(chanNumbers[0]);
            } else if (uniqueId instanceof UniqueId.MultiChannelNumber) {
                int[][] chanNumbers = (int[][]) uniqueId.getUniqueId();
                request.setCh_no(chanNumbers[0][0]);
            }
            // Uses the two-argument setupCmdDeviceInfo variant, and there is no observeOn, so
            // these callbacks are not moved to the main thread.
            getCommand().startAudio(setupCmdDeviceInfo(device, true), request)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new AutoRetryPlayFunc(device.getDeviceId(), retryTime, delay, true, velravikPlayer))
                    .subscribe(new Subscriber<StartAudioResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the audio state is unwound in order: unwatch, report
                            // STOPPED, clear the audio data callback for channel 0, stop the
                            // AudioTrack, report IDLE, and finally drop every audio dispatcher
                            // registration for the device.
                            StateMonitor.getInstance().unwatch(StateMonitor.Type.LIVE_AUDIO, device.getDeviceId(), 1);
                            mOnMediaStateChangedListener.onAudioStateChanged(uniqueId, MediaState.STOPPED);
                            DevicePlayHelper.getInstance().insertAudioDataCallback(Category.LIVE_VIDEO, device.getDeviceId(), 0,
                                    null);
                            AudioControlManager.get().stopAudioTrack();
                            mOnMediaStateChangedListener.onAudioStateChanged(uniqueId, MediaState.IDLE);
                            getAudioDispatcher().unregisterAll(device.getDeviceId());
                        }

                        @Override
                        public void onNext(StartAudioResponse baseCmdResponse) {
                        }
                    });
        }
        // Talkback follows the audio rules, except that a channel id sets ch_no only when it has
        // exactly one entry. For example {5} or {{2,3}} give 5 or 2, while {{1},{2}} has two rows
        // and leaves ch_no unset.
        if (StateMonitor.getInstance().isPlayingLiveTalkback(device.getDeviceId(), 1)) {
            StartTalkBackRequest request = new StartTalkBackRequest();
            if (DeviceHelper.isIpc(device)) {
                request.setCh_no(1);
            } else if (uniqueId instanceof UniqueId.ChannelNumber) {
                int[] chanNumbers = (int[]) uniqueId.getUniqueId();
                if (chanNumbers.length == 1) {
                    request.setCh_no(chanNumbers[0]);
                }
            } else if (uniqueId instanceof UniqueId.MultiChannelNumber) {
                int[][] chanNumbers = (int[][]) uniqueId.getUniqueId();
                if (chanNumbers.length == 1) {
                    request.setCh_no(chanNumbers[0][0]);
                }
            }
            getCommand().startTalkBack(setupCmdDeviceInfo(device, true), request)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new AutoRetryPlayFunc(device.getDeviceId(), retryTime, delay, true, velravikPlayer))
                    .subscribe(new Subscriber<StartTalkBackResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failure unwatches talkback, reports STOPPED and stops audio
                            // recording; unlike the audio path it reports no IDLE and touches no
                            // dispatcher.
                            StateMonitor.getInstance().unwatch(StateMonitor.Type.LIVE_TALKBACK, device.getDeviceId(), 1);
                            mOnMediaStateChangedListener.onTalkStateChanged(uniqueId, MediaState.STOPPED);
                            AudioControlManager.get().stopAudioRecord();
                        }

                        @Override
                        public void onNext(StartTalkBackResponse baseCmdResponse) {
                        }
                    });
        }
    }

    /**
     * Video-only variant with no StateMonitor watch or check: after the retries run out it always
     * stops the player and reports DIS_CONNECTED, and an emitted response does nothing.
     */
    private void retryToPlayNvr(final UniqueId uniqueId, final Device device,
                                final VelravikPlayer velravikPlayer) {
        int delay = 1000;
        int retryTimes = 4;
        getCommand().startVideo(setupCmdDeviceInfo(device), setupStartVideoRequest(device, DataType.Device))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new AutoRetryPlayFunc(device.getDeviceId(), retryTimes, delay, true, velravikPlayer))
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        velravikPlayer.stop(true);
                        mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.DIS_CONNECTED);
                    }

                    @Override
                    public void onNext(Object baseResponse) {
                    }
                });
    }

    /**
     * Builds a record playback command from the record's channel and start time; the same start
     * time is later handed to SdRepairHelper in startSdPlayer.
     */
    private PlayRecordRequest setupPlayRecordRequest(SdRecord sdRecord) {
        PlayRecordRequest request = new PlayRecordRequest();
        request.setCh_no(sdRecord.getChannelNum());
        request.setTime_stamp(sdRecord.getStartTime());
        return request;
    }

    /**
     * Turns a 2D channel grid into a layout command: rows give matrix_x and the first row's length
     * gives matrix_y for all rows, so {{1,2},{3,4}} yields 2 x 2, chans_count 4 and a flattened
     * chans array. An empty outer array fails at index 0.
     */
    private SetChanADVRequest setupSetChanADVRequest(UniqueId uniqueId) {
        int[][] mutliChannels = (int[][]) uniqueId.getUniqueId();
        SetChanADVRequest setChanADVRequest = new SetChanADVRequest();
        int matrix_x = mutliChannels.length;
        int matrix_y = mutliChannels[0].length;
        setChanADVRequest.setMatrix_x(matrix_x);
        setChanADVRequest.setMatrix_y(matrix_y);
        setChanADVRequest.setChans_count(matrix_x * matrix_y);
        setChanADVRequest.setCh_no(0);
        setChanADVRequest.setChans(ContentController.flatArray(mutliChannels, matrix_x, matrix_y));
        return setChanADVRequest;
    }

    /**
     * Requires a UniqueId.ChannelNumber, since the cast throws ClassCastException for any other
     * kind; ch_no is fixed at 0 and chans_count is the array length, so {1,4,7} gives a count of
     * 3.
     */
    private SetChanRequest setupSetChanRequest(UniqueId uniqueId) {
        UniqueId.ChannelNumber channelNumber = (UniqueId.ChannelNumber) uniqueId;
        SetChanRequest setChanRequest = new SetChanRequest();
        setChanRequest.setCh_no(0);
        setChanRequest.setChans((int[]) channelNumber.getUniqueId());
        setChanRequest.setChans_count(((int[]) channelNumber.getUniqueId()).length);
        return setChanRequest;
    }

    /**
     * Passing a null Parameter makes the IPC branch of the three-argument version pick its
     * built-in default quality.
     */
    private StartVideoRequest setupStartVideoRequest(Device device, DataType dataType) {
        return setupStartVideoRequest(device, dataType, null);
    }

    /**
     * Only the record's channel goes into the stop command; the uniqueId argument is not read.
     */
    private StopPlayRecordRequest setupStopPlayRecordRequest(UniqueId uniqueId, SdRecord sdRecord) {
        StopPlayRecordRequest request = new StopPlayRecordRequest();
        request.setCh_no(sdRecord.getChannelNum());
        return request;
    }

    @NonNull
    private StopVideoRequest setupStopVideoRequest(Device device) {
        StopVideoRequest stopVideoRequest = new StopVideoRequest();
        if (DeviceHelper.isIpc(device)) {
            stopVideoRequest.setCh_no(1);
        }
        return stopVideoRequest;
    }

    /**
     * Reports STARTED, takes the screenshot and reports IDLE in one synchronous sequence; unlike
     * most methods here, both listener calls are skipped when no listener is set. The final false
     * is the flag that nvrCapture supplies from its caller.
     */
    public void capture(UniqueId uniqueId, boolean flip, boolean mirror, String picPath,
                        VelravikPlayer velravikPlayer) {
        if (mOnMediaStateChangedListener != null) {
            mOnMediaStateChangedListener.onCaptureStateChanged(uniqueId, MediaState.STARTED);
        }
        velravikPlayer.screenShot(picPath, flip, mirror, false);
        if (mOnMediaStateChangedListener != null) {
            mOnMediaStateChangedListener.onCaptureStateChanged(uniqueId, MediaState.IDLE);
        }
    }

    /**
     * Binds the player first and then sends the channel command, forwarding its result to the
     * caller's subscriber. Audio settings fall back to 8000, 1 and 16 when the device has no
     * AudioTrackExtendData. A DataType other than Channel or MultiChannel does nothing, and the
     * subscriber is never called.
     */
    public void changeChannel(final UniqueId uniqueId, final Device device, DataType dataType,
                              final VelravikPlayer velravikPlayer, final Subscriber subscriber) {
        LogUtil.d(TAG, "dataType: " + dataType);
        if (dataType == DataType.Channel) {
            int[] chanNumber = (int[]) uniqueId.getUniqueId();
            AudioTrackExtendData audioTrackExtendData = device.getAudioTrackExtendData();
            DevicePlayHelper.getInstance().playDevice(ContextUtil.get().getContext(),
                    Category.LIVE_VIDEO,
                    device.getDeviceId(),
                    chanNumber,
                    audioTrackExtendData == null ? 8000 : audioTrackExtendData.getSampleRate(),
                    audioTrackExtendData == null ? 1 : audioTrackExtendData.getChannelNum(),
                    audioTrackExtendData == null ? 16 : audioTrackExtendData.getSampleBit(),
                    DeviceHelper.isFishDevice(device),
                    DeviceHelper.isDvrOrNvr(device),
                    velravikPlayer);
            //change chan
            getCommand().setChan(setupCmdDeviceInfo(device), setupSetChanRequest(uniqueId)).subscribeOn(Schedulers
                    .newThread())
                    .subscribe(subscriber);
        } else if (dataType == DataType.MultiChannel) {
            // A grid is sized the same way as in setupSetChanADVRequest, from the row count and
            // the first row's length.
            int[][] channels = (int[][]) uniqueId.getUniqueId();
            int matrix_x = channels.length;
            int matrix_y = channels[0].length;
            // A 1 x 1 grid is sent as a plain single-channel setChan: {{6}} is flattened to {6}
            // for both playDevice and the request.
            if (matrix_x == 1 && matrix_y == 1) {
                int[] chanNumber = ContentController.flatArray(channels, matrix_x, matrix_y);
                AudioTrackExtendData audioTrackExtendData = device.getAudioTrackExtendData();
                // 首先播放
                DevicePlayHelper.getInstance().playDevice(ContextUtil.get().getContext(),
                        Category.LIVE_VIDEO,
                        device.getDeviceId(),
                        chanNumber,
                        audioTrackExtendData == null ? 8000 : audioTrackExtendData.getSampleRate(),
                        audioTrackExtendData == null ? 1 : audioTrackExtendData.getChannelNum(),
                        audioTrackExtendData == null ? 16 : audioTrackExtendData.getSampleBit(),
                        DeviceHelper.isFishDevice(device),
                        DeviceHelper.isDvrOrNvr(device),
                        velravikPlayer);
                // 其次设置通道
                UniqueId multi2Number = new UniqueId.ChannelNumber(ContentController.flatArray
                        (channels, matrix_x, matrix_y));
                getCommand().setChan(setupCmdDeviceInfo(device), setupSetChanRequest(multi2Number))
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(subscriber);
            } else {

                // Larger grids bind the player to channel {0} and send the whole layout through
                // setChanAdv instead of binding individual channels.
                AudioTrackExtendData audioTrackExtendData = device.getAudioTrackExtendData();
                DevicePlayHelper.getInstance().playDevice(ContextUtil.get().getContext(),
                        Category.LIVE_VIDEO,
                        device.getDeviceId(),
                        new int[]{0},
                        audioTrackExtendData == null ? 8000 : audioTrackExtendData.getSampleRate(),
                        audioTrackExtendData == null ? 1 : audioTrackExtendData.getChannelNum(),
                        audioTrackExtendData == null ? 16 : audioTrackExtendData.getSampleBit(),
                        DeviceHelper.isFishDevice(device),
                        DeviceHelper.isDvrOrNvr(device),
                        velravikPlayer);

                getCommand().setChanAdv(setupCmdDeviceInfo(device), setupSetChanADVRequest(uniqueId))
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(subscriber);
            }
        }
    }

    public Bitmap getScreenShotBitmap(VelravikPlayer velravikPlayer) {
        return velravikPlayer.getScreenShotBitmap();
    }

    public int mediaPlayerGetCurrentPosition(UniqueId uniqueId, MediaPlayer mediaPlayer) {
        return mediaPlayer.getCurrentPosition();
    }

    public int mediaPlayerGetDuration(UniqueId uniqueId, MediaPlayer mediaPlayer) {
        return mediaPlayer.getDuration();
    }

    /**
     * The value is passed unchanged to MediaPlayer.seekTo, which takes milliseconds.
     */
    public void mediaPlayerSeekTo(UniqueId uniqueId, int seconds, MediaPlayer velravikPlayer) {
        velravikPlayer.seekTo(seconds);
    }

    /**
     * Same sequence as capture, but the caller's mMcuPictureSuppport flag is passed to screenShot
     * in place of the fixed false.
     */
    public void nvrCapture(UniqueId uniqueId, boolean flip, boolean mirror, String picPath,
                           VelravikPlayer velravikPlayer, boolean mMcuPictureSuppport) {
        if (mOnMediaStateChangedListener != null) {
            mOnMediaStateChangedListener.onCaptureStateChanged(uniqueId, MediaState.STARTED);
        }
        velravikPlayer.screenShot(picPath, flip, mirror, mMcuPictureSuppport);
        if (mOnMediaStateChangedListener != null) {
            mOnMediaStateChangedListener.onCaptureStateChanged(uniqueId, MediaState.IDLE);
        }
    }

    /**
     * Notifies PAUSE right after the player call without checking that the pause took effect; both
     * resume methods below do the same with RUNNING.
     */
    public void pauseDanaPlayer(UniqueId uniqueId, VelravikPlayer velravikPlayer) {
        velravikPlayer.pause();
        mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.PAUSE);
    }

    public void pauseMediaPlayer(UniqueId uniqueId, MediaPlayer mediaPlayer) {
        mediaPlayer.pause();
        mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.PAUSE);
    }

    public void resumeDanaPlayer(UniqueId uniqueId, VelravikPlayer velravikPlayer) {
        velravikPlayer.resume();
        mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.RUNNING);
    }

    /**
     * MediaPlayer has no resume call, so start() restarts playback from the paused position.
     */
    public void resumeMediaPlayer(UniqueId uniqueId, MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.RUNNING);
    }

    public void setFishEyeRender(FishEyeRender fishEyeRender) {
        this.fishEyeRender = fishEyeRender;
    }

    /**
     * STARTING is reported before the data source is set, so an IOException thrown here leaves the
     * listener in STARTING. A null Uri selects the file-path source; otherwise the record's
     * Context and Uri are used.
     */
    public void setMediaPlayerDataSource(UniqueId uniqueId, LocalRecord localRecord,
                                         MediaPlayer mediaPlayer) throws IOException {
        mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.STARTING);
        if (localRecord.getUri() == null) {
            mediaPlayer.setDataSource(localRecord.getFilePath());
        } else {
            mediaPlayer.setDataSource(localRecord.getContext(), localRecord.getUri());
        }
    }

    /**
     * The UniqueId must hold a String, because it is cast for the CLOUD_RECORD watch key here and
     * again in both callbacks. Ending and erroring both unwatch before reporting END or
     * OTHER_ERROR, so the listener sees the state already cleared.
     */
    public void startCloudPlayer(final UniqueId uniqueId, CloudRecordPlayback cloudRecordPlayback,
                                 CloudRecordStorageType storageType, CloudRecordPlayInfo playInfo,
                                 CloudRecordPlayback.RawLiveVideoReceiver videoReceiver,
                                 CloudRecordPlayback.LiveAudioReceiver audioReceiver) {
        StateMonitor.getInstance().watch(StateMonitor.Type.CLOUD_RECORD, (String) uniqueId.getUniqueId(), 1);
        cloudRecordPlayback.playVideoRawByCloudRecordPlayInfo(
                storageType,
                playInfo,
                videoReceiver,
                audioReceiver,
                new OnCloudRecordPlaybackStateListener() {
                    @Override
                    public void onPlaybackEnd() {
                        StateMonitor.getInstance().unwatch(StateMonitor.Type.CLOUD_RECORD, (String) uniqueId.getUniqueId(), 1);
                        mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.END);
                    }

                    @Override
                    public void onPlaybackError() {
                        StateMonitor.getInstance().unwatch(StateMonitor.Type.CLOUD_RECORD, (String) uniqueId.getUniqueId(), 1);
                        mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.OTHER_ERROR);
                    }
                });
    }

    /**
     * Watches live video under channel 0, while the IPC paths use 1. The player is bound and the
     * channel set through changeChannel; only after that command emits does startVideo run, and
     * STARTED is reported only after startVideo emits. Neither command is retried.
     */
    public void startDanaChannelPlayer(UniqueId uniqueId, Device device, DataType dataType,
                                       VelravikPlayer velravikPlayer) {
        mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.STARTING);
        StateMonitor.getInstance().watch(StateMonitor.Type.LIVE_VIDEO, device.getDeviceId(), 0);
        changeChannel(uniqueId, device, dataType, velravikPlayer, new DefaultSubscriber(){
            @Override
            public void onNext(Object o) {
                getCommand().startVideo(setupCmdDeviceInfo(device), setupStartVideoRequest(device, dataType))
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DefaultSubscriber(){
                            @Override
                            public void onNext(Object o) {
                                mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.STARTED);
                            }
                        });

            }
        });
    }

    /**
     * Optional start settings; only its quality is read, and only by the IPC branch of
     * setupStartVideoRequest, where it replaces the 45 or 60 default.
     */
    public static class Parameter {
        int quality;

        public int getQuality() {
            return quality;
        }

        public void setQuality(int quality) {
            this.quality = quality;
        }
    }

    /**
     * Starts live IPC video. Both branches report STARTED before frames arrive: a replayed binding
     * skips the start command, while a fresh one sends startVideo with retries. In each case a
     * frame-timeout listener closes the connection and requests video again, then tears everything
     * down with START_FAIL and IDLE if that fails.
     */
    public void startDanaIPCPlayer(final UniqueId uniqueId, final Device device, final VelravikPlayer velravikPlayer, final Parameter
			parameter) {
        mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.STARTING);
        /**
         * 开启视频流
         */
        deviceLogReportCache.addDeviceLog("VideoController   startDanaIPCPlayer\n");
        // A previous call's timer is cancelled first, so calling start again never leaves two
        // delayed subscriptions in place.
        if (startTimerSubscription != null && !startTimerSubscription.isUnsubscribed()) {
            startTimerSubscription.unsubscribe();
        }
        startTimerSubscription = null;
        startTimerSubscription = Observable.just(null).delay(60, TimeUnit.SECONDS)
                .observeOn(Schedulers.newThread()).subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        // Registers a callback that returns -1 in every case. Changes for a device the cache marks
        // as suspended are ignored; any other change is posted to the main looper, where it logs,
        // reports audio and talk as disconnected, and restarts everything through retryToPlay.
        getConnectionDispatcher().register(device.getDeviceId(), new OnConnectionStatusCallback() {
            @Override
            public int onChanged(String deviceId, int connStatus) {
                if (DeviceFeatureHelper.isSuspend(DeviceCache.getInstance().getDevice(deviceId))) {
                    return -1;
                }
                LogUtil.d("connection",
                        "connection callback: devId = " + deviceId + ";connStatus = " + connStatus);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deviceLogReportCache.addDeviceLog(LogReportCache.getCurrentTimestamp()+" : VideoController : "+"VideoController startDanaIPCPlayer   startVideo " + " 断连接要记录设备日志 deviceId:  "+device.getDeviceId()+"\n");
                        deviceLogReportCache.addDeviceLog(LogReportCache.getCurrentTimestamp()+" : VideoController : "+"VideoController startDanaIPCPlayer   startVideo " + " connection callback: devId = " + deviceId + ";connStatus = " + connStatus+"\n");
                        deviceLogReportCache.addDeviceLog("&&&&&&\n");
                        mOnMediaStateChangedListener.onAudioStateChanged(uniqueId, MediaState.AUDIO_DIS_CONNECTED);
                        mOnMediaStateChangedListener.onTalkStateChanged(uniqueId, MediaState.TALK_DIS_CONNECTED);
                        retryToPlay(uniqueId, device, velravikPlayer);
                    }
                });
                return -1;
            }
        });
        // Sets channel 0 on the player before playDevice binds it, matching the {0} channel array
        // passed below.
        velravikPlayer.setChannels(0);
        StateMonitor.getInstance().watch(StateMonitor.Type.LIVE_VIDEO, device.getDeviceId(), 1);
        final AudioTrackExtendData audioTrackExtendData = device.getAudioTrackExtendData();
        // Its boolean result selects the branch. When it is true no startVideo command is sent
        // now; the stream is assumed to be flowing, and a command goes out only if the frame
        // timeout fires.
        boolean isReplay = DevicePlayHelper.getInstance().playDevice(ContextUtil.get().getContext(),
                Category.LIVE_VIDEO,
                device.getDeviceId(),
                new int[]{0},
                audioTrackExtendData == null ? 8000 : audioTrackExtendData.getSampleRate(),
                audioTrackExtendData == null ? 1 : audioTrackExtendData.getChannelNum(),
                audioTrackExtendData == null ? 16 : audioTrackExtendData.getSampleBit(),
                DeviceHelper.isFishDevice(device),
                DeviceHelper.isDvrOrNvr(device),
                velravikPlayer);
        if (isReplay) {
            deviceLogReportCache.addDeviceLog(LogReportCache.getCurrentTimestamp()+" : VideoController : "+"VideoController startDanaIPCPlayer   startVideo " + " isReplay   \n");
            mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.STARTED);
            // The replay branch succeeds at once, so the 60-second timer is cancelled here rather
            // than in a command callback.
            if (startTimerSubscription != null && !startTimerSubscription.isUnsubscribed()) {
                startTimerSubscription.unsubscribe();
            }
            // Start time for the timeout report below, taken when the listener is installed rather
            // than when the timeout fires.
            final long tryStart = System.currentTimeMillis();
            velravikPlayer.setOnFrameTimeOutListener(new OnFrameTimeOutListener() {
                @Override
                public void onFrameTimeOut() {
                    LogUtil.d("onFrameTimeOut", "onFrameTimeOut startVideo");
                    // On a frame timeout the connection is closed first, and only after closeConn
                    // emits does flatMap send startVideo with the caller's Parameter and a
                    // 2-attempt, 500 retry; if closeConn fails, startVideo is never sent.
                    getCommand().closeConn(setupCmdDeviceInfo(device))
                            .flatMap(new Func1<BaseCmdResponse, Observable<StartVideoResponse>>() {
                                @Override
                                public Observable<StartVideoResponse> call(BaseCmdResponse cmdResponse) {
                                    LogUtil.d("onFrameTimeOut", "closeConn");
                                    return getCommand().startVideo(setupCmdDeviceInfo(device), setupStartVideoRequest
                                            (device, DataType.Device, parameter))
                                            .retryWhen(new AutoRetryPlayFunc(device.getDeviceId(), 2, 500, true,
                                                    velravikPlayer));
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Object>() {
                                @Override
                                public void call(Object baseCmdResponse) {
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {

                                    deviceLogReportCache.addDeviceLog(LogReportCache.getCurrentTimestamp()+" : VideoController : "+"VideoController startDanaIPCPlayer   startVideo " + " isReplay  开启成功但是没有视频数据来 deviceId:  "+device.getDeviceId()+"\n");
                                    deviceLogReportCache.addDeviceLog(LogReportCache.getCurrentTimestamp()+" : VideoController : "+"VideoController startDanaIPCPlayer   startVideo " + " isReplay  onTimeout " + " Throwable  deviceId:  "+device.getDeviceId()+"\n");
                                    deviceLogReportCache.addDeviceLog("%%%%%%\n");
                                    LogUtil.e("startVideo", "TimeOut !=null");
                                    LogUtil.e("setOnFrameTimeOutListener", "setOnFrameTimeOutListener !=null");
                                    String reportId = deviceLogReportCache.getStartLogFilePath(null);
                                    long end = System.currentTimeMillis();
                                    // A timeout is always reported with code -30001, whatever the
                                    // underlying Throwable was, which keeps it distinct from the
                                    // -40001 command failure code.
                                    deviceLogReportCache.reportVideoEvent(tryStart, device.getDeviceId(), device
                                                    .getUserId(), end, PeckerType.EVENT_TYPE_EVENT, PeckerCategory
                                                    .EVENT_TYPE_VIDEO, PeckerAction.EVENT_TYPE_WATCH, ActionType
                                                    .EVENT_TYPE_LIVE_VIDEO, 2,
                                            "startVideo", null, -30001, "开启视频命令超时的事件", null, null
                                    );
                                    deviceLogReportCache.reportStartVideo(tryStart, end, device.getDeviceId(), device.getUserId(), -30001,
                                            reportId, "超时");
                                    // Teardown happens only while live video is still watched;
                                    // START_FAIL is followed by IDLE so the listener ends in an
                                    // idle state.
                                    if (StateMonitor.getInstance().isPlayingLiveVideo(device.getDeviceId(), 1)) {
                                        StateMonitor.getInstance().unwatch(StateMonitor.Type.LIVE_VIDEO, device.getDeviceId(), 1);
                                        LogUtil.d("connection",
                                                "connection callback: devId = " + device.getDeviceId() + ";connStatus = " + "startVideo erro");
                                        velravikPlayer.stop(true);
                                        DevicePlayHelper.getInstance().stopPlayDevice(Category.LIVE_VIDEO, device.getDeviceId(),
                                                velravikPlayer);
                                        mOnMediaStateChangedListener.onVideoStateChanged(uniqueId,
                                                MediaState.START_FAIL);
                                        mOnMediaStateChangedListener.onVideoStateChanged(uniqueId,
                                                MediaState.IDLE);
                                    }
                                }
                            }, new Action0() {
                                @Override
                                public void call() {
                                    LogUtil.d("onFrameTimeOut", "startOnPlayerTimeOut");
                                    velravikPlayer.startOnPlayerTimeOut();
                                }
                            });
                }
            });
            // Arms the frame-timeout check that calls the listener installed just above.
            velravikPlayer.startOnFrameTimeOutAndTry();
        } else {
            final long tryStart = System.currentTimeMillis();
            // In this branch STARTED is reported before the command result is known, so a later
            // failure moves the listener from STARTED to START_FAIL.
            mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.STARTED);
            getCommand().startVideo(setupCmdDeviceInfo(device), setupStartVideoRequest(device, DataType
                    .Device, parameter))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new AutoRetryPlayFunc(device.getDeviceId(), 2, 500, true, velravikPlayer))
                    .subscribe(new Subscriber<StartVideoResponse>() {

                        // Runs after onNext on success; it reports the watch time and cancels the
                        // timer again, which does nothing if onNext already cancelled it.
                        @Override
                        public void onCompleted() {
                            reportVisitWatchTime(device.getDeviceId());
                            if (startTimerSubscription != null && !startTimerSubscription.isUnsubscribed()) {
                                startTimerSubscription.unsubscribe();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (startTimerSubscription != null && !startTimerSubscription.isUnsubscribed()) {
                                startTimerSubscription.unsubscribe();
                            }
                            LogUtil.e("startVideo", "onError !=null");
                            deviceLogReportCache.addDeviceLog("開啓視頻命令失敗" + "  deviceId:  "+device.getDeviceId()+"\n");
                            deviceLogReportCache.addDeviceLog(LogReportCache.getCurrentTimestamp()+" : VideoController : "+"VideoController startDanaIPCPlayer   startVideo " + " onError "+ " deviceId:  "+device.getDeviceId()+"\n");
                            deviceLogReportCache.addDeviceLog("$$$$$$\n");
                            String reportId = deviceLogReportCache.getStartLogFilePath(null);
                            long end = System.currentTimeMillis();
                            // Defaults to -40001 when the error is not a BaseCmdResponse; a device
                            // response overrides it with its own code.
                            int code = -40001;
                            if (e instanceof BaseCmdResponse) {
                                code = ((BaseCmdResponse) e).getCode();
                            }
                            deviceLogReportCache.reportVideoEvent(tryStart, device.getDeviceId(), device.getUserId(), end, PeckerType
                                            .EVENT_TYPE_EVENT, PeckerCategory.EVENT_TYPE_VIDEO, PeckerAction.EVENT_TYPE_WATCH,
                                    ActionType.EVENT_TYPE_LIVE_VIDEO, 2, "startVideo", null, code, "开启视频命令失败", null,
                                    null
                            );
                            deviceLogReportCache.reportStartVideo(tryStart, end, device.getDeviceId(), device.getUserId(), code,
                                    reportId, "失败");
                            // As in the timeout handler, teardown is skipped if a stop call
                            // already unwatched live video.
                            if (StateMonitor.getInstance().isPlayingLiveVideo(device.getDeviceId(), 1)) {
                                StateMonitor.getInstance().unwatch(StateMonitor.Type.LIVE_VIDEO, device.getDeviceId(), 1);
                                LogUtil.d("connection",
                                        "connection callback: devId = " + device.getDeviceId() + ";connStatus = " + "startVideo erro");
                                velravikPlayer.stop(true);
                                DevicePlayHelper.getInstance().stopPlayDevice(Category.LIVE_VIDEO, device.getDeviceId(),
                                        velravikPlayer);
                                mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.START_FAIL);
                                mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.IDLE);
                            }
                        }

                        @Override
                        public void onNext(StartVideoResponse baseCmdResponse) {
                            // Success cancels the timer, logs and reports result 1 with code 0,
                            // then installs the same close-and-restart frame-timeout listener as
                            // the replay branch, reusing this branch's tryStart.
                            if (startTimerSubscription != null && !startTimerSubscription.isUnsubscribed()) {
                                startTimerSubscription.unsubscribe();
                            }
                            deviceLogReportCache.addDeviceLog(LogReportCache.getCurrentTimestamp()+" : VideoController : "+"VideoController startDanaIPCPlayer   startVideo " + " onNext  " + "   deviceId:  "+device.getDeviceId()+"\n");
                            deviceLogReportCache.addDeviceLog("######\n");
                            LogUtil.e("startVideo", "onNext !=null");
                            long end = System.currentTimeMillis();
                            deviceLogReportCache.reportVideoEvent(tryStart, device.getDeviceId(), device.getUserId(), end, PeckerType
                                            .EVENT_TYPE_EVENT, PeckerCategory.EVENT_TYPE_VIDEO, PeckerAction.EVENT_TYPE_WATCH,
                                    ActionType.EVENT_TYPE_LIVE_VIDEO, 1, "startVideo", null, 0, "开启视频命令成功", null, null
                            );

                            // Replaces any frame-timeout listener set by an earlier start on the
                            // same player.
                            velravikPlayer.setOnFrameTimeOutListener(new OnFrameTimeOutListener() {
                                @Override
                                public void onFrameTimeOut() {
                                    LogUtil.d("onFrameTimeOut", "onFrameTimeOut startVideo");
                                    deviceLogReportCache.addDeviceLog(LogReportCache.getCurrentTimestamp()+" : VideoController : "+
                                            "VideoController startDanaIPCPlayer   startVideo"+"開啓視頻成功但是沒有數據過來，进行重试 " + "  deviceId:  " + device.getDeviceId()+"\n");
                                    deviceLogReportCache.addDeviceLog("******\n");
                                    getCommand().closeConn(setupCmdDeviceInfo(device))
                                            .flatMap(new Func1<BaseCmdResponse, Observable<StartVideoResponse>>() {
                                                @Override
                                                public Observable<StartVideoResponse> call(BaseCmdResponse cmdResponse) {
                                                    LogUtil.d("onFrameTimeOut", "closeConn");
                                                    return getCommand().startVideo(setupCmdDeviceInfo(device),
                                                            setupStartVideoRequest(device, DataType.Device, parameter))
                                                            .retryWhen(new AutoRetryPlayFunc(device.getDeviceId(), 2, 500,
                                                                    true, velravikPlayer));
                                                }
                                            })
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Action1<Object>() {
                                                @Override
                                                public void call(Object baseCmdResponse) {
                                                }
                                            }, new Action1<Throwable>() {
                                                @Override
                                                public void call(Throwable throwable) {
                                                    deviceLogReportCache.addDeviceLog(LogReportCache.getCurrentTimestamp()+" : VideoController : "+
                                                            "VideoController startDanaIPCPlayer   startVideo"+"開啓視頻成功但是沒有數據過來，进行重试，重试都失败，上报超时" + "  deviceId:  " + device.getDeviceId()+"\n");

                                                    deviceLogReportCache.addDeviceLog(LogReportCache.getCurrentTimestamp()+" : VideoController : "+"VideoController startDanaIPCPlayer   startVideo " + " onTimeout " + " Throwable  deviceId:  "+device.getDeviceId()+"\n");
                                                    deviceLogReportCache.addDeviceLog("%%%%%%\n");
                                                    LogUtil.e("startVideo", "TimeOut !=null");
                                                    LogUtil.e("setOnFrameTimeOutListener", "setOnFrameTimeOutListener !=null");
                                                    String reportId = deviceLogReportCache.getStartLogFilePath(null);
                                                    long end = System.currentTimeMillis();
                                                    deviceLogReportCache.reportVideoEvent(tryStart, device.getDeviceId(), device
                                                                    .getUserId(), end, PeckerType.EVENT_TYPE_EVENT, PeckerCategory
                                                                    .EVENT_TYPE_VIDEO, PeckerAction.EVENT_TYPE_WATCH, ActionType
                                                                    .EVENT_TYPE_LIVE_VIDEO, 2,
                                                            "startVideo", null, -30001, "开启视频命令超时的事件", null, null
                                                    );
                                                    deviceLogReportCache.reportStartVideo(tryStart, end, device.getDeviceId(), device.getUserId(), -30001,
                                                            reportId, "超时");
                                                    if (StateMonitor.getInstance().isPlayingLiveVideo(device.getDeviceId(), 1)) {
                                                        StateMonitor.getInstance().unwatch(StateMonitor.Type.LIVE_VIDEO, device.getDeviceId(), 1);
                                                        LogUtil.d("connection",
                                                                "connection callback: devId = " + device.getDeviceId() + ";connStatus = " + "startVideo erro");
                                                        velravikPlayer.stop(true);
                                                        DevicePlayHelper.getInstance().stopPlayDevice(Category.LIVE_VIDEO, device.getDeviceId(),
                                                                velravikPlayer);
                                                        mOnMediaStateChangedListener.onVideoStateChanged(uniqueId,
                                                                MediaState.START_FAIL);
                                                        mOnMediaStateChangedListener.onVideoStateChanged(uniqueId,
                                                                MediaState.IDLE);
                                                    }
                                                }
                                            }, new Action0() {
                                                @Override
                                                public void call() {
                                                    LogUtil.d("onFrameTimeOut", "startOnPlayerTimeOut");
                                                    velravikPlayer.startOnPlayerTimeOut();
                                                }
                                            });
                                }
                            });
                            // Arming here, after the command succeeded, means the frame-timeout
                            // watch starts only once the device has accepted startVideo.
                            velravikPlayer.startOnFrameTimeOutAndTry();
                        }
                    });
        }
    }

    /**
     * Binds the player to channel 0 and reports STARTED without sending any command, registering a
     * connection callback or arming a timeout, so this path depends on a stream that is already
     * running. Unlike startDanaIPCPlayer it calls setChannels after playDevice.
     */
    public void startDanaIPCPlayerNoCmd(UniqueId uniqueId, Device device, VelravikPlayer velravikPlayer) {
        mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.STARTING);
        StateMonitor.getInstance().watch(StateMonitor.Type.LIVE_VIDEO, device.getDeviceId(), 1);
        final AudioTrackExtendData audioTrackExtendData = device.getAudioTrackExtendData();
        DevicePlayHelper.getInstance().playDevice(ContextUtil.get().getContext(),
                Category.LIVE_VIDEO,
                device.getDeviceId(),
                new int[]{0},
                audioTrackExtendData == null ? 8000 : audioTrackExtendData.getSampleRate(),
                audioTrackExtendData == null ? 1 : audioTrackExtendData.getChannelNum(),
                audioTrackExtendData == null ? 16 : audioTrackExtendData.getSampleBit(),
                DeviceHelper.isFishDevice(device),
                DeviceHelper.isDvrOrNvr(device),
                velravikPlayer);
        velravikPlayer.setChannels(0);
        mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.STARTED);
        Log.e("playingTime", "====================running time = " + System.currentTimeMillis());
    }

    /**
     * Order matters: the data source is set first, the listeners are installed, and prepareAsync
     * runs last; playback begins only in onPrepared, after the optional fish-eye surface has been
     * attached.
     */
    public void startMediaPlayer(final UniqueId uniqueId, LocalRecord localRecord, MediaPlayer mediaPlayer)
            throws IOException {
        setMediaPlayerDataSource(uniqueId, localRecord, mediaPlayer);
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // An error code of -110 is reported as TIME_OUT and every other code as
                // OTHER_ERROR; returning true marks the error handled, so MediaPlayer does not
                // follow it with the completion callback.
                switch (what) {
                    case -110:
                        mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.TIME_OUT);
                        break;
                    default:
                        mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.OTHER_ERROR);
                        break;
                }
                return true;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.END);
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Only the first rendered video frame moves the state to RUNNING; other info codes
                // return false and leave the state unchanged.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.RUNNING);
                    return true;
                }
                return false;
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                // The surface must be attached before start() so the first frames go through the
                // fish-eye renderer when one is set.
                if (fishEyeRender != null) {
                    mp.setSurface(fishEyeRender.getSurface());
                }
                mp.start();
                mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.STARTED);
            }
        });
        mediaPlayer.prepareAsync();
    }

    /**
     * Recording is keyed by the player's device id. STARTING is reported now and the result
     * arrives asynchronously: STARTED on success, or straight back to IDLE on failure.
     */
    public void startRecord(final UniqueId uniqueId, String filePath, VelravikPlayer velravikPlayer) {
        mOnMediaStateChangedListener.onVideoRecordStateChanged(uniqueId, MediaState.STARTING);
        DevicePlayHelper.getInstance().startRecord(velravikPlayer.getDeviceId(), filePath, new OnRecordInitResultCallback() {
            @Override
            public void onRecordInitFailure() {
                mOnMediaStateChangedListener.onVideoRecordStateChanged(uniqueId, MediaState.IDLE);
            }

            @Override
            public void onRecordInitSucess() {
                mOnMediaStateChangedListener.onVideoRecordStateChanged(uniqueId, MediaState.STARTED);
            }
        });
    }

    /**
     * Starts SD-card record playback. The connection callback tears down this playback and
     * unregisters itself, and the record is watched under the UniqueId's String value. The player
     * is bound to the record's channel before playRecord is sent; only when that emits does
     * SdRepairHelper start with the channel, start time and 0L, followed by STARTED.
     */
    public void startSdPlayer(final UniqueId uniqueId, final Device device, final VelravikPlayer velravikPlayer, final SdRecord
            sdRecord) {
        mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.STARTING);
        getConnectionDispatcher().register(device.getDeviceId(), new OnConnectionStatusCallback() {
            @Override
            public int onChanged(String deviceId, int connStatus) {
                if (DeviceFeatureHelper.isSuspend(DeviceCache.getInstance().getDevice(deviceId))) {
                    return -1;
                }
                LogUtil.d("connection",
                        "startSdPlayer connection callback: devId = " + deviceId + ";connStatus = " + connStatus);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The disconnect teardown runs on the main looper and reports
                        // DIS_CONNECTED last, after the stream, watch, callback and repair helper
                        // have all been stopped.
                        velravikPlayer.stop(true);
                        DevicePlayHelper.getInstance().stopPlayDevice(Category.SDCARD_VIDEO, device.getDeviceId());
                        StateMonitor.getInstance().unwatch(StateMonitor.Type.SD_RECORD, (String)
                                uniqueId.getUniqueId(), 1);
                        getConnectionDispatcher().unregister(device.getDeviceId());
                        SdRepairHelper.getInstance().stop(device.getDeviceId(), 1);
                        mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.DIS_CONNECTED);
                    }
                });
                return -1;
            }
        });
        StateMonitor.getInstance().watch(StateMonitor.Type.SD_RECORD, (String) uniqueId.getUniqueId(), 1);
        AudioTrackExtendData audioTrackExtendData = device.getAudioTrackExtendData();
        DevicePlayHelper.getInstance().playDevice(ContextUtil.get().getContext(),
                Category.SDCARD_VIDEO,
                device.getDeviceId(),
                new int[]{sdRecord.getChannelNum()},
                audioTrackExtendData == null ? 8000 : audioTrackExtendData.getSampleRate(),
                audioTrackExtendData == null ? 1 : audioTrackExtendData.getChannelNum(),
                audioTrackExtendData == null ? 16 : audioTrackExtendData.getSampleBit(),
                DeviceHelper.isFishDevice(device),
                DeviceHelper.isDvrOrNvr(device),
                velravikPlayer);
        getCommand().playRecord(setupCmdDeviceInfo(device), setupPlayRecordRequest(sdRecord)).subscribeOn(Schedulers
                .newThread())
                .subscribe(new DefaultSubscriber<BaseCmdResponse>() {
                    @Override
                    public void onNext(BaseCmdResponse baseCmdResponse) {
                        SdRepairHelper.getInstance().start(device.getDeviceId(), sdRecord.getChannelNum(), sdRecord
                                        .getStartTime(), 0L, setupCmdDeviceInfo(device)
                        );
                        mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.STARTED);
                    }
                });
        // The player timeout is armed immediately, before playRecord replies, unlike the live
        // paths, which arm it after a command completes.
        if (velravikPlayer != null) {
            velravikPlayer.startOnPlayerTimeOut();
        }
    }

    /**
     * Does nothing when device is null; otherwise it stops the player with the caller's flag,
     * unwatches the record under the UniqueId's String value, and reports STOPPED then IDLE.
     */
    public void stopCloudPlayer(UniqueId uniqueId, Device device, VelravikPlayer velravikPlayer, boolean userPlaybackService) {
        if (device == null) {
            return;
        }
        velravikPlayer.stop(true, userPlaybackService);
        StateMonitor.getInstance().unwatch(StateMonitor.Type.CLOUD_RECORD, (String)
                uniqueId.getUniqueId(), 1);
        mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.STOPPED);
        mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.IDLE);
    }

    /**
     * Does nothing when device is null. Otherwise it unbinds, stops, unwatches, reports STOPPING,
     * STOPPED and IDLE, and unregisters the connection callback, so a later disconnect no longer
     * triggers retryToPlay. The flags then choose the device command: closeConn, a stopVideo, or
     * none when fromErrorInterrupt is set.
     */
    public void stopDanaPlayer(UniqueId uniqueId, Device device, VelravikPlayer velravikPlayer, boolean
            cancelConn, boolean fromErrorInterrupt) {
        LogUtil.d("Texture", "splayer : stopDanaPlayer : time = " + System.currentTimeMillis());
        if (device != null) {
            DevicePlayHelper.getInstance().stopPlayDevice(Category.LIVE_VIDEO, device.getDeviceId());
            velravikPlayer.stop(true);
            StateMonitor.getInstance().unwatch(StateMonitor.Type.LIVE_VIDEO, device.getDeviceId(), 1);
            mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.STOPPING);
            mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.STOPPED);
            mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.IDLE);
            getConnectionDispatcher().unregister(device.getDeviceId());
            if (cancelConn) {
                // Both device commands run after the local state is already IDLE, and their
                // results, including errors, are ignored.
                getCommand().closeConn(setupCmdDeviceInfo(device))
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<BaseCmdResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(BaseCmdResponse baseCmdResponse) {
                            }
                        });
            } else {
                if (!fromErrorInterrupt)
                    getCommand().stopVideo(setupCmdDeviceInfo(device), setupStopVideoRequest(device))
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<BaseCmdResponse>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(BaseCmdResponse baseCmdResponse) {
                                }
                            });
            }
        }
    }

    /**
     * release() is called after stop, so the MediaPlayer cannot be reused and a new one is needed
     * for the next startMediaPlayer.
     */
    public void stopMediaPlayer(UniqueId uniqueId, MediaPlayer mediaPlayer) {
        mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.STOPPING);
        mediaPlayer.stop();
        mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.STOPPED);
        mediaPlayer.release();
        mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.IDLE);
    }

    /**
     * Stops recording for the player's device and reports STOPPING, STOPPED and IDLE without
     * waiting for any result.
     */
    public void stopRecord(UniqueId uniqueId, VelravikPlayer velravikPlayer) {
        mOnMediaStateChangedListener.onVideoRecordStateChanged(uniqueId, MediaState.STOPPING);
        DevicePlayHelper.getInstance().stopRecord(velravikPlayer.getDeviceId());
        mOnMediaStateChangedListener.onVideoRecordStateChanged(uniqueId, MediaState.STOPPED);
        mOnMediaStateChangedListener.onVideoRecordStateChanged(uniqueId, MediaState.IDLE);
    }

    /**
     * Reports the stopped states first and then unbinds, unwatches, unregisters and stops
     * SdRepairHelper for the record's channel; device and sdRecord must be non-null. cancelConn
     * chooses between closing the connection and sending stopPlayRecord.
     */
    public void stopSdPlayer(UniqueId uniqueId, SdRecord sdRecord, Device device, VelravikPlayer velravikPlayer, boolean
            cancelConn, boolean fromCloudSelectChannel) {
        velravikPlayer.stop(true, fromCloudSelectChannel);
        mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.STOPPING);
        mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.STOPPED);
        mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.IDLE);
        DevicePlayHelper.getInstance().stopPlayDevice(Category.SDCARD_VIDEO, device.getDeviceId());
        StateMonitor.getInstance().unwatch(StateMonitor.Type.SD_RECORD, (String)
                uniqueId.getUniqueId(), 1);
        getConnectionDispatcher().unregister(device.getDeviceId());
        SdRepairHelper.getInstance().stop(device.getDeviceId(), sdRecord.getChannelNum());
        if (cancelConn) {
            getCommand().closeConn(setupCmdDeviceInfo(device))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseCmdResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(BaseCmdResponse baseCmdResponse) {
                        }
                    });
        } else {
            getCommand().stopPlayRecord(setupCmdDeviceInfo(device), setupStopPlayRecordRequest(uniqueId, sdRecord))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultSubscriber<BaseCmdResponse>() {
                        @Override
                        public void onNext(BaseCmdResponse o) {
                        }
                    });
        }
    }

    /**
     * Stops and unbinds the live player and drops the connection callback, but leaves the
     * LIVE_VIDEO watch in place and sends no device command, so the device may keep streaming.
     */
    public void unbindRenderView(UniqueId uniqueId, Device device, VelravikPlayer VelravikPlayer) {
        VelravikPlayer.stop(true);
        mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.STOPPING);
        mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.IDLE);
        DevicePlayHelper.getInstance().stopPlayDevice(Category.LIVE_VIDEO, device.getDeviceId(), VelravikPlayer);
        getConnectionDispatcher().unregister(device.getDeviceId());
    }

    /**
     * Chooses quality and channel. IPC devices always use ch_no 1 and the Parameter's quality, or
     * 45 for Eapil devices and 60 otherwise when there is none. Other devices read a per-device
     * value from the VIDEO_CONFIG preferences, defaulting to 25 for channel views and 45 or 60 for
     * Device, and only Device sets ch_no 1. For example, a non-IPC Channel request with nothing
     * saved gets 25.
     */
    @NonNull
    final StartVideoRequest setupStartVideoRequest(Device device, DataType dataType, Parameter parameter) {
        StartVideoRequest startVideoRequest = new StartVideoRequest();
        if (device.getDeviceType() == DeviceType.IPC) {
            startVideoRequest.setCh_no(1);
            if (parameter == null) {
                if (DeviceHelper.isEapilDevice(device)) {
                    startVideoRequest.setVideo_quality(45);
                } else {
                    startVideoRequest.setVideo_quality(60);
                }
            } else {
                startVideoRequest.setVideo_quality(parameter.getQuality());
            }
        } else {
            if (dataType == DataType.Channel || dataType == DataType.MultiChannel) {
                startVideoRequest.setVideo_quality(
                        ContextUtil.get().getContext().getSharedPreferences("VIDEO_CONFIG", Context.MODE_PRIVATE).getInt(device
                                .getDeviceId(), 25));
            } else {
                if (DeviceHelper.isEapilDevice(device)) {
                    startVideoRequest.setVideo_quality(
                            ContextUtil.get().getContext().getSharedPreferences("VIDEO_CONFIG", Context.MODE_PRIVATE).getInt(device
                                    .getDeviceId(), 45));
                } else {
                    startVideoRequest.setVideo_quality(
                            ContextUtil.get().getContext().getSharedPreferences("VIDEO_CONFIG", Context.MODE_PRIVATE).getInt(device
                                    .getDeviceId(), 60));
                }
                startVideoRequest.setCh_no(1);
            }
        }
        // Every request, whatever the branch, is tagged as an Android phone client and sets vstrm
        // to 0.
        startVideoRequest.setClient_type(ClientType.PHONE_ANDROID);
        startVideoRequest.setVstrm(0);
        return startVideoRequest;
    }

}
