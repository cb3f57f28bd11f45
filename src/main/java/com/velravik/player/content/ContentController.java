/*
 * Routes playback requests to the right back end, choosing by the runtime type of the UniqueId
 * (device, cloud record, SD record, single or multi channel) and by whether the player object is a
 * VelravikPlayer or an Android MediaPlayer. Requests covered are start, stop, pause, resume,
 * audio, talk, capture and record. setSource must run first, because it stores the DataSource and
 * creates the VideoController and AudioController that nearly every other method calls. Device
 * requests read their Device from the DataSource by index, while cloud, SD and channel requests
 * use the device from setPlayDevice; cloud playback also needs setCloudPlay. Cloud frames arrive
 * through CloudRecordPlayback receivers, are repackaged as AvData and pushed into the raw data
 * callbacks that DevicePlayHelper holds for the cloud category.
 */
package com.velravik.player.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;

import app.LogReportCache;

import com.velravik.player.entity.LocalRecord;
import com.velravik.player.entity.SdRecord;
import com.velravik.player.listener.MediaState;
import com.velravik.player.listener.OnMediaStateChangedListener;
import com.velravik.sdk.cloud.callback.OnCloudRecordPlaybackStateListener;
import com.velravik.sdk.cloud.player.CloudRecordPlayback;
import com.velravik.sdk.device.SdkManager;
import com.velravik.sdk.device.bean.AvData;
import com.velravik.sdk.device.callback.data.OnAudioDataCallback;
import com.velravik.sdk.device.callback.data.OnVideoDataCallback;
import com.velravik.sdk.device.constant.DataCode;
import com.velravik.sdk.device.constant.MsgType;
import com.velravik.sdk.platform.constant.cloud.CloudRecordStorageType;
import com.velravik.sdk.platform.entity.cloud.CloudRecordPlayInfo;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.device.extend.AudioTrackExtendData;
import com.velravik.sdk.utils.ContextUtil;
import com.velravik.sdk.utils.LogUtil;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.velravik.video.constant.Category;
import com.velravik.video.controller.DevicePlayHelper;
import com.velravik.video.sdk.callback.OnPlayerStateChangeListener;
import com.velravik.video.sdk.player.VelravikPlayer;
import com.sinowave.ddp.AudioControlManager;
import com.galvotra.fisheye.render.FishEyeRender;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;

/**
 * Holds one play device, one data source and one cloud playback object, so every cloud, SD and
 * channel call acts on whichever of these was set last.
 */
public class ContentController implements DanaPlayerControl {
    /**
     * Shared LogReportCache singleton; the start path appends a start log entry here at each
     * dispatch step.
     */
    private LogReportCache deviceLogReportCache = LogReportCache.getInstance();
    /**
     * 正在传入进来的设备
     */
    private Device mPlayDevice;

    private String TAG = "SPlayer";
    /**
     * Read by the index argument; elements are cast to Device, CloudRecordPlayInfo, SdRecord or
     * LocalRecord depending on the UniqueId kind, so the index must point at an element of the
     * matching type or the cast throws ClassCastException.
     */
    private DataSource mDataSource;     // 播放数据源列表
    private AudioController mAudioController;
    private VideoController mVideoController;

    /**
     * Also handed to both controllers by setOnMediaStateChangedListener; several start and stop
     * paths call it without a null check, so it must be set before playback starts.
     */
    protected OnMediaStateChangedListener mOnMediaStateChangedListener;

    /**
     * Passed to startCloudPlayer on each cloud start; stays FILE_STORAGE until
     * setCloudRecordStorageType changes it.
     */
    private CloudRecordStorageType mCloudRecordStorageType = CloudRecordStorageType.FILE_STORAGE;

    /**
     * Set through setCloudPlay and used by cloud start, stop, pause, resume and cloud audio; its
     * audio receiver is attached in startCloudAudio and cleared in stopAudio.
     */
    private CloudRecordPlayback mCloudPlayer;
    /**
     * Optional; when set, it is notified right after the RUNNING state each time a VelravikPlayer
     * reports onVideoPlaying.
     */
    private OnPlayingNotifyCallback mOnPlayingCallback;

    /**
     * Lets a caller learn which UniqueId has reached the playing state.
     */
    public interface OnPlayingNotifyCallback {
        void onPlayingNotify(UniqueId uniqueId);
    }

    /**
     * Builds fresh controllers each time. Any listener or fish eye render set on the earlier
     * controllers is not carried over, so setOnMediaStateChangedListener and setFishEyeRender must
     * be called again after each setSource.
     */
    public void setSource(DataSource dataSource, Context context) {
        this.mDataSource = dataSource;
        mVideoController = new VideoController();
        mAudioController = new AudioController(context);
    }

    public void setPlayDevice(Device device) {
        mPlayDevice = device;
    }

    @Override
    public Device getPlayDevice() {
        return mPlayDevice;
    }

    /**
     * 根据uniqueId，找出其在数据源中的位置
     */
    @Override
    public int findIndexById(UniqueId uniqueId) {
        // Returns -1 while no source is set; otherwise the DataSource decides the result,
        // including for ids it does not hold.
        if (mDataSource == null) {
            return -1;
        }

        return mDataSource.findIndexById(uniqueId);
    }

    @Override
    public void setDanaOnVideoPlayerStateChanged(final UniqueId uniqueId, final VelravikPlayer velravikPlayer) {
        // Replaces any earlier listener on the player. State is reported through the listener held
        // by the video controller, not through the field here; setOnMediaStateChangedListener
        // keeps the two the same.
        velravikPlayer.setOnPlayerStateChangeListener(new OnPlayerStateChangeListener() {
            @Override
            public void onVideoPlaying(int index) {
                mVideoController.getOnMediaStateChangedListener().onVideoStateChanged(uniqueId, MediaState.RUNNING);
                if (mOnPlayingCallback != null) mOnPlayingCallback.onPlayingNotify(uniqueId);
            }

            @Override
            public void onVideoTimout() {
                // The player is stopped before TIME_OUT is reported, so the listener sees an
                // already stopped player.
                velravikPlayer.stop(true);
                mVideoController.getOnMediaStateChangedListener().onVideoStateChanged(uniqueId, MediaState.TIME_OUT);
            }

            // Size changes are ignored here.
            @Override
            public void onVideoSizeChange(int width, int height, int format) {
            }
        });
    }

    @Override
    public void startVideo(final UniqueId uniqueId, final int index, final Object player) {
        // Same as the four-argument start but with a default VideoController.Parameter.
        startVideo(uniqueId, index, player, new VideoController.Parameter());
    }

    @Override
    public void startVideo(final UniqueId uniqueId, final int index, final Object player, final VideoController.Parameter param) {
        deviceLogReportCache.addStartLog("ContentController  startVideo  ");
        if (player instanceof VelravikPlayer) {
            final VelravikPlayer velravikPlayer = (VelravikPlayer) player;
            // Observable.just evaluates isPlaying() immediately on the calling thread. No
            // scheduler is applied, so onNext runs synchronously before subscribe returns.
            Observable.just(velravikPlayer.isPlaying())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // In RxJava 1 the subscriber is wrapped so that a non-fatal exception
                            // thrown in onNext ends up here. For example, a ClassCastException
                            // from a mismatched data source element is reported as IDLE.
                            LogUtil.e(TAG, "startVideo failed: " + e);
                            if (mOnMediaStateChangedListener != null) {
                                mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.IDLE);
                            }
                        }

                        @Override
                        public void onNext(Boolean isPlaying) {
                            // Only a stopped player is wired and started. An already playing one
                            // just re-reports RUNNING, so a repeated start does not restart the
                            // stream. The state listener is installed before the start call so the
                            // first onVideoPlaying is not missed.
                            if (!isPlaying) {
                                setDanaOnVideoPlayerStateChanged(uniqueId, velravikPlayer);
                                if (uniqueId instanceof UniqueId.DeviceId) {
                                    deviceLogReportCache.addStartLog("ContentController  startVideo startIPCVideo ");
                                    startIPCVideo(uniqueId, index, (VelravikPlayer) player, param);
                                } else if (uniqueId instanceof UniqueId.CloudId) {
                                    deviceLogReportCache.addStartLog("ContentController  startVideo startCloudVideo ");
                                    startCloudVideo(uniqueId, index, (VelravikPlayer) player);
                                } else if (uniqueId instanceof UniqueId.SdId) {
                                    deviceLogReportCache.addStartLog("ContentController  startVideo startSdVideo ");
                                    startSdVideo(uniqueId, index, (VelravikPlayer) player);
                                } else if (uniqueId instanceof UniqueId.ChannelNumber || uniqueId instanceof UniqueId.MultiChannelNumber) {
                                    deviceLogReportCache.addStartLog("ContentController  startVideo startChannelVideo ");
                                    startChannelVideo(uniqueId, index, (VelravikPlayer) player);
                                }
                            } else {
                                mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.RUNNING);
                            }
                        }
                    });
        } else if (player instanceof MediaPlayer) {
            // MediaPlayer is the local record route; player objects of any other type are ignored.
            startMediaPlayer(uniqueId, index, (MediaPlayer) player);
        }
    }

    /**
     * 通道播放用Danaplayer
     */
    @Override
    public void startChannelVideo(UniqueId uniqueId, int index, VelravikPlayer velravikPlayer) {
        LogUtil.d(TAG, "ChannelPlayer onStarting");
        // Channels come from the UniqueId and are set before preStart and the controller start,
        // the same order changeChannel follows.
        setChannels(uniqueId, velravikPlayer);
        velravikPlayer.preStart(true, mPlayDevice.getDeviceId());
        mVideoController.startDanaChannelPlayer(uniqueId, mPlayDevice, mDataSource.getDataType(), velravikPlayer);
    }

    @Override
    public void startCloudVideo(final UniqueId uniqueId, int index, VelravikPlayer velravikPlayer) {
        // The cloud path always plays channel 0 and reads the record info from the data source at
        // index. It reports STARTED before any data arrives.
        velravikPlayer.preStart(true, mPlayDevice.getDeviceId());
        velravikPlayer.setChannels(0);
        CloudRecordPlayInfo cloudRecordPlayInfo = (CloudRecordPlayInfo) mDataSource.get(index);
        mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.STARTED);
        // 音频参数取设备配置，缺省为8000Hz、单声道、16位
        AudioTrackExtendData audioTrackExtendData = mPlayDevice.getAudioTrackExtendData();
        // Runs before startCloudPlayer. onReceive later looks up the CLOUD_VIDEO raw video
        // callback that DevicePlayHelper holds for this device.
        DevicePlayHelper.getInstance().playDevice(ContextUtil.get().getContext(),
                Category.CLOUD_VIDEO,
                mPlayDevice.getDeviceId(),
                new int[]{0}, audioTrackExtendData != null ? audioTrackExtendData.getSampleRate() : 8000,
                audioTrackExtendData != null ? audioTrackExtendData.getChannelNum() : 1,
                audioTrackExtendData != null ? audioTrackExtendData.getSampleBit() : 16, DeviceHelper.isFishDevice(mPlayDevice),
                DeviceHelper.isDvrOrNvr(mPlayDevice),
                velravikPlayer);

        mVideoController.startCloudPlayer(uniqueId, mCloudPlayer, mCloudRecordStorageType, cloudRecordPlayInfo, new CloudRecordPlayback.RawLiveVideoReceiver() {
            @Override
            public void onReceive(int channel, int avFormat, long startTimestamp, boolean isKeyFrame, byte[] avData) {
                // Logs every received frame with its format, timestamp, key flag and length.
                LogUtil.d("cloud-test-time", "onReceive : format = " + avFormat + ",time = " + System.currentTimeMillis() + "; timeStamp:" + startTimestamp + ";isKeyFrame :" + isKeyFrame + ";len : " + avData.length);
                AvData data = new AvData();
                data.setCh_no(channel);
                data.setData(avData);
                data.setData_type(com.velravik.sdk.device.constant.DataType.VIDEO_DATA);
                data.setKey_frame(isKeyFrame ? 1 : 0);
                data.setSize(avData.length);
                // The long timestamp is narrowed to int, keeping only the low 32 bits; for example
                // 3000000000 becomes -1294967296.
                data.setTime_stamp((int) startTimestamp);
                // Maps the cloud avFormat value to the SDK data code that the video callback
                // expects.
                data.setData_code(DataCode.getDataCode(avFormat));
                OnVideoDataCallback videoDataCallback = DevicePlayHelper.getInstance()
                        .getVideoRawDataCallback(Category.CLOUD_VIDEO, mPlayDevice.getDeviceId());
                // Frames are dropped silently when no callback is registered for this device in
                // the cloud category.
                if (videoDataCallback != null) {
                    videoDataCallback.onRecieve(mPlayDevice.getDeviceId(), MsgType.video_stream, data);
                }
            }

            @Override
            public void onReceiveEnd(OnCloudRecordPlaybackStateListener onCloudRecordPlaybackStateListener) {
                // The end of playback is forwarded only when the cloud player supplies a state
                // listener.
                if (onCloudRecordPlaybackStateListener != null) {
                    onCloudRecordPlaybackStateListener.onPlaybackEnd();
                }
            }
        }, null);
        // Arms the player timeout only after the cloud stream has been requested.
        velravikPlayer.startOnPlayerTimeOut();
    }

    @Override
    public void startCloudAudio(final String deviceId, VelravikPlayer velravikPlayer) {
        // Opens the audio track with the device sample rate, then routes the player's audio
        // callback, then attaches the receiver. mCloudPlayer must already be set or the last step
        // throws.
        AudioControlManager.get().startAudioTrack(mPlayDevice.getAudioTrackSampleRate(), 4, 2);
        mAudioController.setDanaAudioPlayerCallback(Category.CLOUD_VIDEO, deviceId, velravikPlayer);
        CloudRecordPlayback.LiveAudioReceiver receiver = new CloudRecordPlayback.LiveAudioReceiver() {
            @Override
            public void onReceiveAudio(byte[] bytes) {
                // Cloud audio packets carry only data, size and type; no channel, timestamp or
                // codec is filled in, unlike the video frames above.
                AvData data = new AvData();
                data.setData(bytes);
                data.setSize(bytes.length);
                data.setData_type(com.velravik.sdk.device.constant.DataType.AUDIO_DATA);
                OnAudioDataCallback audioDataCallback = DevicePlayHelper.getInstance().
                        getAudioRawDataCallback(Category.CLOUD_VIDEO, mPlayDevice.getDeviceId());
                if (audioDataCallback != null) {
                    audioDataCallback.onRecieve(mPlayDevice.getDeviceId(), MsgType.audio_stream, data);
                }
            }
        };
        // The receiver stays attached until stopAudio for a CloudId sets it back to null.
        mCloudPlayer.setAudioReceiver(receiver);
    }

    @Override
    public void startIPCVideo(UniqueId uniqueId, int index, VelravikPlayer velravikPlayer, VideoController.Parameter param) {
        deviceLogReportCache.addStartLog("ContentController  startVideo startIPCVideo  startIPCVideo");
        LogUtil.d(TAG, "onStart");
        // IPC playback takes its Device from the data source, not from mPlayDevice. The player's
        // device id is set before preStart.
        Device device = (Device) mDataSource.get(index);
        velravikPlayer.setDeviceId(device.getDeviceId());
        velravikPlayer.preStart(true, device.getDeviceId());
        mVideoController.startDanaIPCPlayer(uniqueId, device, velravikPlayer, param);
    }

    /**
     * 跟@{@link ContentController#startIPCVideo(UniqueId, int, VelravikPlayer, VideoController.Parameter)} 相比内部少了发送 直播指令
     *
     * @param uniqueId     设备id
     * @param index        DataSource中的位置
     * @param velravikPlayer 用来播放的DanalePlayer对象
     */
    public void startIPCVideoNoCmd(UniqueId uniqueId, int index, VelravikPlayer velravikPlayer) {
        // Unlike startIPCVideo, this neither sets the player's device id nor takes a Parameter,
        // and it calls the controller's NoCmd start.
        LogUtil.d(TAG, "onStart");

        Device device = (Device) mDataSource.get(index);
        velravikPlayer.preStart(true, device.getDeviceId());
        mVideoController.startDanaIPCPlayerNoCmd(uniqueId, device, velravikPlayer);
    }

    @Override
    public void startSdVideo(UniqueId uniqueId, int index, VelravikPlayer velravikPlayer) {
        // The SD record supplies a one-element channel array; for example a record on channel 3
        // gives {3}.
        int[] channels = new int[1];
        SdRecord sdRecord = (SdRecord) mDataSource.get(index);
        channels[0] = sdRecord.getChannelNum();
        velravikPlayer.setChannels(channels);
        velravikPlayer.preStart(true, mPlayDevice.getDeviceId());
        mVideoController.startSdPlayer(uniqueId, mPlayDevice, velravikPlayer, sdRecord);
    }

    @Override
    public void startAudio(UniqueId uniqueId, int index, Object player) {
        // Device ids take the Device from the source, and channel ids use mPlayDevice. Cloud and
        // SD ids report STARTED before wiring audio. Other kinds do nothing.
        if (uniqueId instanceof UniqueId.DeviceId) {
            LogUtil.d(TAG, "onAudioStart");
            Device device = (Device) mDataSource.get(index);
            mAudioController.startDanaAudio(uniqueId, device, (VelravikPlayer) player);
        } else if (uniqueId instanceof UniqueId.ChannelNumber || uniqueId instanceof UniqueId.MultiChannelNumber) {
            mAudioController.startDanaAudio(uniqueId, mPlayDevice, (VelravikPlayer) player);
        } else if (uniqueId instanceof UniqueId.CloudId) {
            mOnMediaStateChangedListener.onAudioStateChanged(uniqueId, MediaState.STARTED);
            startCloudAudio(mPlayDevice.getDeviceId(), (VelravikPlayer) player);
        } else if (uniqueId instanceof UniqueId.SdId) {
            mOnMediaStateChangedListener.onAudioStateChanged(uniqueId, MediaState.STARTED);
            AudioControlManager.get().startAudioTrack(mPlayDevice.getAudioTrackSampleRate(), 4, 2);
            // Registers DevicePlayHelper's SDCARD_VIDEO audio callback with the SDK audio
            // dispatcher for this device. The SD branch of stopAudio removes it with
            // unregisterAll.
            SdkManager.get().cbDispatcher().audioDispatcher().register(mPlayDevice.getDeviceId(), DevicePlayHelper.getInstance().getAudioRawDataCallback(Category.SDCARD_VIDEO, mPlayDevice.getDeviceId()));
            mAudioController.setDanaAudioPlayerCallback(Category.SDCARD_VIDEO, mPlayDevice.getDeviceId(), (VelravikPlayer) player);
        }
    }

    @Override
    public void startMediaPlayer(UniqueId uniqueId, int index, MediaPlayer mediaPlayer) {
        LogUtil.e("MediaPlayer", "onStarting");
        // An IOException is only logged; no state is reported, so the listener is not told that
        // the start failed.
        LocalRecord localRecord = (LocalRecord) mDataSource.get(index);
        try {
            mVideoController.startMediaPlayer(uniqueId, localRecord, mediaPlayer);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e("MediaPlayer", e.getMessage());
        }
    }

    /**
     * Mirrors startAudio: the same kinds of id pick the same device source, and the cloud and SD
     * branches undo what startAudio attached.
     */
    @Override
    public void stopAudio(UniqueId uniqueId, int index, Object player, boolean keepThread, boolean keepReceiver) {
        if (uniqueId instanceof UniqueId.DeviceId) {
            LogUtil.d(TAG, "onAudioStop");
            Device device = (Device) mDataSource.get(index);
            mAudioController.stopDanaAudio(uniqueId, device, (VelravikPlayer) player, keepThread, keepReceiver);
        } else if (uniqueId instanceof UniqueId.ChannelNumber || uniqueId instanceof UniqueId.MultiChannelNumber) {
            mAudioController.stopDanaAudio(uniqueId, mPlayDevice, (VelravikPlayer) player, keepThread, keepReceiver);
        } else if (uniqueId instanceof UniqueId.CloudId) {
            // The cloud receiver is detached first, then the cloud audio is released through the
            // controller.
            mCloudPlayer.setAudioReceiver(null);
            mAudioController.releaseAudio(Category.CLOUD_VIDEO, mPlayDevice.getDeviceId(), uniqueId, (VelravikPlayer) player);
        } else if (uniqueId instanceof UniqueId.SdId) {
            SdkManager.get().cbDispatcher().audioDispatcher().unregisterAll(mPlayDevice.getDeviceId());
            mAudioController.releaseAudio(Category.SDCARD_VIDEO, mPlayDevice.getDeviceId(), uniqueId, (VelravikPlayer) player);
        }
    }

    /**
     * deleteCloud is passed as the deleteRender argument of stopCloudVideo and as the keepReceiver
     * argument of stopSdVideo. deleteRender itself reaches only the device and channel paths.
     */
    @Override
    public void stopVideo(UniqueId uniqueId, int index, Object player, boolean keepSuggest, boolean deleteRender,
                          boolean deleteCloud) {
        LogUtil.d(TAG, "onStop");
        if (player instanceof VelravikPlayer) {
            VelravikPlayer velravikPlayer = (VelravikPlayer) player;
            if (uniqueId instanceof UniqueId.DeviceId) {
                stopIPCVideo(uniqueId, index, velravikPlayer, keepSuggest, deleteRender);
            } else {
                // Cloud, SD and channel stops all act on mPlayDevice.
                Device device = mPlayDevice;
                if (uniqueId instanceof UniqueId.CloudId) {
                    stopCloudVideo(uniqueId, velravikPlayer, device, deleteCloud);
                } else if (uniqueId instanceof UniqueId.SdId) {
                    stopSdVideo(uniqueId, index, velravikPlayer, keepSuggest, deleteCloud);
                } else {
                    mVideoController.stopDanaPlayer(uniqueId, device, velravikPlayer, keepSuggest, deleteRender);
                }
            }
        } else if (player instanceof MediaPlayer) {
            mVideoController.stopMediaPlayer(uniqueId, (MediaPlayer) player);
            // Only the MediaPlayer branch reports IDLE directly from this method.
            mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.IDLE);
        }
    }

    @Override
    public void stopIPCPlaying(final UniqueId uniqueId, final int index, final VelravikPlayer velravikPlayer) {
        // Only unbinds the render view; unlike stopIPCVideo it does not call stopDanaPlayer.
        Device device = (Device) mDataSource.get(index);
        mVideoController.unbindRenderView(uniqueId, device, velravikPlayer);
    }

    @Override
    public void stopIPCVideo(final UniqueId uniqueId,
                             final int index,
                             VelravikPlayer velravikPlayer,
                             boolean keepSuggest,
                             boolean deleteRender) {
        Device device = (Device) mDataSource.get(index);
        mVideoController.stopDanaPlayer(uniqueId, device, velravikPlayer, keepSuggest, deleteRender);
    }

    @Override
    public void stopCloudVideo(UniqueId uniqueId, VelravikPlayer velravikPlayer, Device playDevice, boolean deleteRender) {
        // Order: stop DevicePlayHelper's cloud playback for the device, stop the cloud download,
        // then let the controller clean up the player.
        DevicePlayHelper.getInstance().stopPlayDevice(Category.CLOUD_VIDEO, playDevice.getDeviceId());
        mCloudPlayer.stop();
        mVideoController.stopCloudPlayer(uniqueId, playDevice, velravikPlayer, deleteRender);
    }

    @Override
    public void stopSdVideo(UniqueId uniqueId, int index, VelravikPlayer velravikPlayer, boolean keepSuggest, boolean keepReceiver) {
        SdRecord sdRecord = (SdRecord) mDataSource.get(index);
        mVideoController.stopSdPlayer(uniqueId, sdRecord, mPlayDevice, velravikPlayer, keepSuggest, keepReceiver);
    }

    /**
     * Differs from stopVideo in three ways: a DeviceId only unbinds the render view, a cloud stop
     * always passes true as deleteRender, and an SD stop always passes true as keepReceiver.
     */
    @Override
    public void stopPlaying(UniqueId uniqueId, int index, Object player, boolean keepSuggest, boolean deleteRender) {
        if (player instanceof VelravikPlayer) {
            VelravikPlayer velravikPlayer = (VelravikPlayer) player;
            if (uniqueId instanceof UniqueId.DeviceId) {
                stopIPCPlaying(uniqueId, index, velravikPlayer);
            } else {
                Device device = mPlayDevice;
                if (uniqueId instanceof UniqueId.CloudId) {
                    stopCloudVideo(uniqueId, velravikPlayer, device, true);
                } else if (uniqueId instanceof UniqueId.SdId) {
                    stopSdVideo(uniqueId, index, velravikPlayer, keepSuggest, true);
                } else {
                    mVideoController.stopDanaPlayer(uniqueId, device, velravikPlayer, keepSuggest, deleteRender);
                }
            }
        } else if (player instanceof MediaPlayer) {
            mVideoController.stopMediaPlayer(uniqueId, (MediaPlayer) player);
            mOnMediaStateChangedListener.onVideoStateChanged(uniqueId, MediaState.IDLE);
        }
    }

    @Override
    public void capture(UniqueId uniqueId, boolean keepSuggest, boolean keepReceiver, String path, VelravikPlayer velravikPlayer) {
        // Pure delegation; the path and keep flags go unchanged to the video controller.
        mVideoController.capture(uniqueId, keepSuggest, keepReceiver, path, velravikPlayer);
    }

    @Override
    public void nvrCapture(UniqueId uniqueId, boolean keepSuggest, boolean keepReceiver, String path, VelravikPlayer velravikPlayer, boolean isLocal) {
        // Same as capture but forwards isLocal for the NVR case.
        mVideoController.nvrCapture(uniqueId, keepSuggest, keepReceiver, path, velravikPlayer, isLocal);
    }

    @Override
    public void videoRecord(UniqueId uniqueId, String path, VelravikPlayer velravikPlayer) {
        // Recording is delegated per UniqueId to the video controller.
        mVideoController.startRecord(uniqueId, path, velravikPlayer);
    }

    @Override
    public void stopVideoRecord(UniqueId uniqueId, VelravikPlayer velravikPlayer) {
        mVideoController.stopRecord(uniqueId, velravikPlayer);
    }

    @Override
    public int getCurrentPosition(UniqueId uniqueId, Object mediaPlayer) {
        // Only a MediaPlayer yields a position; any other object, VelravikPlayer included, gets 0.
        if (mediaPlayer instanceof VelravikPlayer) {

        } else if (mediaPlayer instanceof MediaPlayer) {
            return mVideoController.mediaPlayerGetCurrentPosition(uniqueId, (MediaPlayer) mediaPlayer);
        }
        return 0;
    }

    @Override
    public int getDuration(UniqueId uniqueId, Object mediaPlayer) {
        // As with position, only a MediaPlayer yields a duration; every other case returns 0.
        if (mediaPlayer instanceof VelravikPlayer) {

        } else if (mediaPlayer instanceof MediaPlayer) {
            return mVideoController.mediaPlayerGetDuration(uniqueId, (MediaPlayer) mediaPlayer);
        }
        return 0;
    }

    @Override
    public void seekTo(UniqueId uniqueId, int msec, Object mediaPlayer) {
        // Seeking applies only to a MediaPlayer; for any other object this does nothing.
        if (mediaPlayer instanceof VelravikPlayer) {

        } else if (mediaPlayer instanceof MediaPlayer) {
            mVideoController.mediaPlayerSeekTo(uniqueId, msec, (MediaPlayer) mediaPlayer);
        }
    }

    @Override
    public void pause(UniqueId uniqueId, Object mediaPlayer) {
        LogUtil.d(TAG, "onPause");
        if (mediaPlayer instanceof VelravikPlayer) {
            VelravikPlayer velravikPlayer = (VelravikPlayer) mediaPlayer;
            if (uniqueId instanceof UniqueId.DeviceId) {
                mVideoController.pauseDanaPlayer(uniqueId, velravikPlayer);
            } else if (uniqueId instanceof UniqueId.CloudId) {
                // A cloud pause halts both the cloud download and DevicePlayHelper's playback for
                // the device.
                mCloudPlayer.pause();
                DevicePlayHelper.getInstance().pause(mPlayDevice.getDeviceId());
            } else if (uniqueId instanceof UniqueId.SdId) {
                // SD has no real pause; it stops the SD player with both flags false, and resume
                // starts it again for the record found by findIndexById.
                stopSdVideo(uniqueId, findIndexById(uniqueId), velravikPlayer, false, false);
            } else {
                mVideoController.pauseDanaPlayer(uniqueId, velravikPlayer);
            }
        } else if (mediaPlayer instanceof MediaPlayer) {
            mVideoController.pauseMediaPlayer(uniqueId, (MediaPlayer) mediaPlayer);
        }
    }

    @Override
    public void resume(UniqueId uniqueId, Object mediaPlayer) {
        LogUtil.d(TAG, "onResume");
        if (mediaPlayer instanceof VelravikPlayer) {
            VelravikPlayer velravikPlayer = (VelravikPlayer) mediaPlayer;
            if (uniqueId instanceof UniqueId.DeviceId) {
                mVideoController.resumeDanaPlayer(uniqueId, velravikPlayer);
            } else if (uniqueId instanceof UniqueId.CloudId) {
                mCloudPlayer.resume();
                // Resumes the cloud download first, then the device playback, the reverse of the
                // pause order.
                DevicePlayHelper.getInstance().resume(mPlayDevice.getDeviceId());
            } else if (uniqueId instanceof UniqueId.SdId) {
                startSdVideo(uniqueId, findIndexById(uniqueId), velravikPlayer);
            } else {
                mVideoController.resumeDanaPlayer(uniqueId, velravikPlayer);
            }
        } else if (mediaPlayer instanceof MediaPlayer) {
            mVideoController.resumeMediaPlayer(uniqueId, (MediaPlayer) mediaPlayer);
        }
    }

    @Override
    public void talk(final UniqueId uniqueId, int index, Object velravikPlayer) {
        // Talk is supported only for device and channel ids; cloud and SD ids are ignored.
        if (uniqueId instanceof UniqueId.DeviceId) {
            Device device = (Device) mDataSource.get(index);
            mAudioController.talk(uniqueId, device, (VelravikPlayer) velravikPlayer);
        } else if (uniqueId instanceof UniqueId.ChannelNumber || uniqueId instanceof UniqueId.MultiChannelNumber) {
            mAudioController.talk(uniqueId, mPlayDevice, (VelravikPlayer) velravikPlayer);
        }
    }

    @Override
    public void stopTalk(UniqueId uniqueId, int index, boolean keepThread, boolean keepReceiver) {
        // Same id split as talk; the keep flags are forwarded unchanged.
        if (uniqueId instanceof UniqueId.DeviceId) {
            Device device = (Device) mDataSource.get(index);
            mAudioController.stopTalk(uniqueId, device, keepThread, keepReceiver);
        } else if (uniqueId instanceof UniqueId.ChannelNumber || uniqueId instanceof UniqueId.MultiChannelNumber) {
            mAudioController.stopTalk(uniqueId, mPlayDevice, keepThread, keepReceiver);
        }
    }

    @Override
    public void setSilence(boolean isSilent) {
        // Silence applies to the audio controller as a whole, not per UniqueId.
        mAudioController.setSilence(isSilent);
    }

    @Override
    public void setChannels(UniqueId uniqueId, VelravikPlayer velravikPlayer) {
        if (uniqueId instanceof UniqueId.MultiChannelNumber) {
            // A MultiChannelNumber holds an int[][]. Only a 1x1 grid passes its value; for example
            // {{5}} sets {5}, while {{1,2},{3,4}} sets channel 0. The column count comes from the
            // first row, so an empty outer array throws here.
            int[][] temp = (int[][]) uniqueId.getUniqueId();
            int minx = temp.length;
            int miny = temp[0].length;
            // 只有单画面时按数组设置通道，否则使用通道0
            if (minx == 1 && miny == 1) {
                velravikPlayer.setChannels(flatArray(temp, minx, miny));
            } else {
                velravikPlayer.setChannels(0);
            }
        } else {
            // Every other id kind must carry an int[]; any other value fails the cast.
            velravikPlayer.setChannels((int[]) uniqueId.getUniqueId());
        }
    }

    @Override
    public void setOnPlayingCallback(OnPlayingNotifyCallback onPlayingCallback) {
        // Replaces any earlier callback; passing null turns the notification off.
        mOnPlayingCallback = onPlayingCallback;
    }

    @Override
    public void setOnMediaStateChangedListener(OnMediaStateChangedListener onMediaStateChangedListener) {
        // Stored here and pushed to both controllers, which exist only after setSource.
        mOnMediaStateChangedListener = onMediaStateChangedListener;
        mVideoController.setOnMediaStateChangedListener(onMediaStateChangedListener);
        mAudioController.setOnMediaStateChangedListener(onMediaStateChangedListener);
    }

    @Override
    public void setRecordCallback(RecordCallback recordCallback) {
        // Record callbacks are handled by the audio controller, not the video one.
        mAudioController.setRecordCallback(recordCallback);
    }

    @Override
    public Bitmap getScreenShotBitmap(VelravikPlayer velravikPlayer) {
        return mVideoController.getScreenShotBitmap(velravikPlayer);
    }

    @Override
    public void setCloudPlay(CloudRecordPlayback cloudPlay) {
        // Must be set before any cloud start, stop, pause, resume or cloud audio call.
        mCloudPlayer = cloudPlay;
    }

    @Override
    public void setCloudRecordStorageType(CloudRecordStorageType cloudRecordStorageType) {
        mCloudRecordStorageType = cloudRecordStorageType;
    }

    @Override
    public void setFishEyeRender(FishEyeRender fishEyeRender) {
        // Goes to the current video controller only; a later setSource drops it.
        mVideoController.setFishEyeRender(fishEyeRender);
    }

    @Override
    public void changeChannel(final UniqueId uniqueId, final VelravikPlayer velravikPlayer) {
        // Only the stop runs under the lock on this; setting channels and restarting happen
        // outside it. The restart repeats startChannelVideo's steps, but through the controller's
        // changeChannel with a subscriber that only logs success.
        synchronized (this) {
            velravikPlayer.stop(true);
        }
        setChannels(uniqueId, velravikPlayer);
        velravikPlayer.preStart(true, mPlayDevice.getDeviceId());
        mVideoController.changeChannel(uniqueId, mPlayDevice, mDataSource.getDataType(), velravikPlayer, new MediaController.DefaultSubscriber() {
            @Override
            public void onNext(Object request) {
                LogUtil.d("changeChannel", "onSuccess");
            }
        });
    }

    @Override
    public void release() {
        // Only closes the audio processing of AudioControlManager; players and cloud playback are
        // not stopped here.
        AudioControlManager.get().closeApm();
    }

    /**
     * Flattens the first minx rows and miny columns in row-major order, so index i reads row i /
     * miny and column i % miny. For example, with minx 2 and miny 3, i = 4 reads input[1][1].
     * Every row must have at least miny entries.
     */
    public static int[] flatArray(int[][] input, int minx, int miny) {
        int len = minx * miny;
        int[] output = new int[len];
        for (int i = 0; i < len; i++) {
            output[i] = input[i / miny][i % miny];
        }
        return output;
    }
}
