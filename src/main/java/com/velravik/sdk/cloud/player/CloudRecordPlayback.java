/*
 * Downloads cloud-stored or push-message-referenced recordings and decodes them through a native
 * CloudPlayback engine into raw YUV video and PCM audio callbacks. Each play or catch-picture call
 * re-initialises the engine, draws a fresh random uuid session key, stops and replaces the
 * CloudRecordDownloadHelper, and then starts native playback. The helper hands downloaded chunks
 * back through writeDataBytes, which drops any chunk whose key is not the current uuid, so data
 * from a replaced helper never reaches the engine. Pausing is shared state: pause() raises
 * mIsPausing, which parks download and decode callback threads in pauseLock() until resume()
 * clears it and wakes them. stop() sets hasStop and resumes before it takes the object lock, so a
 * writer parked while holding that lock can let go before the engine is torn down.
 */
package com.velravik.sdk.cloud.player;

import android.text.TextUtils;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.cloud.callback.OnCloudRecordObtainFramesListener;
import com.velravik.sdk.cloud.callback.OnCloudRecordPlaybackStateListener;
import com.velravik.sdk.cloud.callback.OnCloudRecordPlayedTimeCallback;
import com.velravik.sdk.cloud.download.CloudRecordDownloadHelper;
import com.velravik.sdk.platform.constant.cloud.CloudRecordStorageType;
import com.velravik.sdk.platform.entity.cloud.CloudRecordPlayInfo;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.sdk.utils.LogUtil;
import com.velravik.video.jni.CloudPlayback;

import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

/**
 * <pre>
 *     desc   : 云录像播放模块
 * </pre>
 */

public class CloudRecordPlayback {

    private static final String TAG = "DanaDevSession";

    /**
     * Read inside the engine error callback set up in the constructor, so a listener set at any
     * time is used for the next error; when null, engine errors are dropped.
     */
    private PlaybackErrorListener listener = null;

    /**
     * Receives this wrapper rather than the native engine, so a caller holding several instances
     * can tell which one failed.
     */
    public interface PlaybackErrorListener {
        void onPlaybackError(CloudRecordPlayback playback);
    }

    /**
     * The play methods never hand this to the engine directly; they wrap it in their own
     * VideoRawReceiver, and some of those wrappers block in pauseLock before forwarding each
     * frame.
     */
    public interface RawLiveVideoReceiver extends CloudPlayback.VideoRawReceiver {
        void onReceive(int width, int height, long timeStamp, boolean isIFrame, byte[] yuvData);

        void onReceiveEnd(OnCloudRecordPlaybackStateListener stopListener);
    }

    /**
     * Taken by the play methods that accept audio; PCM frames reach it through a wrapper callback
     * built per session.
     */
    public interface LiveAudioReceiver extends CloudPlayback.AudioReceiver {
        void onReceiveAudio(byte[] pcmData);
    }

    /**
     * The PlayInfo play variants read this field on every audio frame instead of capturing their
     * argument, so setAudioReceiver can swap or clear the target mid-session; null discards audio.
     */
    private LiveAudioReceiver mAudioReceiver;

    /**
     * One native engine reused for every session; each play method uninits it when isInit is set
     * and inits it again, so an instance runs one session at a time.
     */
    private CloudPlayback cloudPlayBack;

    /**
     * Held weakly so this object does not keep the caller's callback alive; it is given to the
     * engine only when a playback method starts, and only if the referent still exists then.
     */
    private WeakReference<OnCloudRecordPlayedTimeCallback> weakRefPlayedTimeCallback;

    /**
     * Replaced on every play call after stopCurrentDownload stops the previous one; the engine's
     * end callback also reads it to decide whether to restart with another file.
     */
    private CloudRecordDownloadHelper mDownloadHelper;

    /**
     * True from engine init until uninit; volatile because pause, resume and finalize read it
     * without holding the object lock.
     */
    private volatile boolean isInit = false;

    /**
     * Regenerated on every play call and given to the new helper, which passes it back with each
     * chunk; writeDataBytes rejects chunks carrying any other key.
     */
    private volatile String uuid = "default";

    /**
     * Monitor used only for pause waits and wake-ups, separate from the object lock that play,
     * stop and writeDataBytes use.
     */
    private Object mPauseLock = new Object();
    /**
     * Set by pause() and resume() without the lock, hence volatile. Only they change it.
     */
    private volatile boolean mIsPausing = false;

    /**
     * Set by stop() and cleared at the start of every play call; once set, the writeDataBytes
     * retry loop ends without writing.
     */
    AtomicBoolean hasStop = new AtomicBoolean(false);

    /**
     * Incremented once per write attempt inside writeDataBytes, under the object lock.
     */
    int id = 0;

    /**
     * 判断消息是否连接到具体观看视频一段文件的具体路径
     * */
    public static boolean isMsgLinkToRecord(PushMsg pushMsg) {

        //// TODO: 还需要添加判断是否是真实的云录像路径

        if (pushMsg==null||TextUtils.isEmpty(pushMsg.getRecordPath())) {
            return false;
        }

        // Any path containing "clips" anywhere is accepted with no further shape check.
        if (pushMsg.getRecordPath().contains("clips")) {
            return true;
        } else if (pushMsg.getRecordPath().contains(".")) {
            // Otherwise the path must be an alphanumeric run, a dot, another alphanumeric run, a
            // slash and at least one more character: "k1.h/a.mp4" matches, but "k1.h:80/a.mp4"
            // does not, because the colon is outside the second character class.
            return Pattern.matches("^([0-9a-zA-Z]+)(\\.)([0-9a-zA-Z]+)/(.+)$",pushMsg.getRecordPath());
        }
        // A path with neither "clips" nor a dot is rejected.
        return false;
    }

    /**
     * Creates the engine once; it stays uninitialised until a play method calls init.
     */
    public CloudRecordPlayback() {
        cloudPlayBack = new CloudPlayback();
        // The listener field is read when the error fires, not when this callback is registered.
        cloudPlayBack.setOnErrorListener(new CloudPlayback.ErrorListener() {
            @Override
            public void onError(CloudPlayback playback) {
                if (listener != null) {
                    listener.onPlaybackError(CloudRecordPlayback.this);
                }
            }
        });
    }

    /**
     * Releases the engine when the object is collected without stop(); the isInit check prevents a
     * second uninit after stop already ran.
     */
    protected void finalize() throws Throwable {
        if (isInit) {
            cloudPlayBack.uninit();
        }
        super.finalize();
    }

    /**
     * Parks the calling thread while mIsPausing is true; the while loop re-checks the flag after
     * every wake-up, so a notify that arrives while still paused sends the thread back to waiting.
     * An interrupt is only logged and the loop waits again, so an interrupted thread stays parked
     * until resume.
     */
    private void pauseLock() {
        synchronized (mPauseLock) {
            while (mIsPausing) {
                try {
                    mPauseLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Must run after mIsPausing has been cleared; threads woken earlier would see the flag still
     * set and wait again.
     */
    private void unLockPauseLock() {
        synchronized (mPauseLock) {
            mPauseLock.notifyAll();
        }
    }

    /**
     * Does nothing before the first play or after stop. The flag is raised only when a download
     * helper exists; without one, only the engine is paused and callbacks are not blocked.
     */
    public void pause() {
        if (isInit) {
            if (mDownloadHelper != null) {
                // Raised before the helper is paused, so a chunk callback arriving in between
                // already blocks.
                mIsPausing = true;
                mDownloadHelper.pause();
            }
            if (cloudPlayBack != null)
                cloudPlayBack.pause();
        }
    }

    /**
     * When a helper exists, the flag is cleared and waiters are woken before the helper and the
     * engine resume, so threads parked in pauseLock can go on as soon as new data flows.
     */
    public void resume() {
        if (isInit) {
            if (mDownloadHelper != null) {
                mIsPausing = false;
                unLockPauseLock();
                mDownloadHelper.resume();
            }
            if (cloudPlayBack != null)
                cloudPlayBack.resume();
        }
    }

    public void setAudioReceiver(LiveAudioReceiver mAudioReceiver) {
        this.mAudioReceiver = mAudioReceiver;
    }

    /**
     * 播放cloud video record 相关资源,获取到cloudRecord video 之后调用这里进行播放
     *
     * @param cloudRecordType
     * @param videoReceiver
     * @param audioReceiver
     * @return
     */
    public synchronized boolean playVideoRawByCloudRecordPlayInfo(final CloudRecordStorageType cloudRecordType, final CloudRecordPlayInfo cloudRecordPlayInfo, final RawLiveVideoReceiver videoReceiver, final LiveAudioReceiver audioReceiver, final OnCloudRecordPlaybackStateListener playbackStateListener) {

        if(videoReceiver==null||cloudRecordPlayInfo==null||cloudRecordType==null) {
            return false;
        }

        setAudioReceiver(audioReceiver);

        hasStop.set(false);

        if (isInit)
        {
            cloudPlayBack.uninit();
            isInit = false;
        }
        cloudPlayBack.init(cloudRecordType.getType());
        uuid = UUID.randomUUID().toString();
        isInit = true;

        CloudPlayback.AudioReceiver audioCallback = new CloudPlayback.AudioReceiver() {
            @Override
            public void onReceiveAudio(byte[] pcmData) {
                pauseLock(); //暂停期间阻塞回调线程
                // Uses the field rather than the audioReceiver argument, so a later
                // setAudioReceiver takes effect on the next frame.
                if (mAudioReceiver != null)
                    mAudioReceiver.onReceiveAudio(pcmData);
            }
        };

        CloudPlayback.VideoRawReceiver videoCallback = new CloudPlayback.VideoRawReceiver() {
            @Override
            public void onReceive(int width, int height, long timeStamp, boolean isIFrame, byte[] yuvData) {
                // Video frames block as well, so while paused the decode thread holds its next
                // frame instead of forwarding it.
                pauseLock();
                videoReceiver.onReceive(width, height, timeStamp, isIFrame, yuvData);
            }
        };

        CloudRecordDownloadHelper.OnDownloadDatasListener datasListener = new CloudRecordDownloadHelper.OnDownloadDatasListener() {
            @Override
            public void onDownloadDatasCallback(String uuid, String devId, int timeStamp, int streamId, byte[] dataBytes, int size, boolean hasPicFlag, boolean isRawData) {
                // Blocks the download thread while paused; writeDataBytes calls pauseLock again
                // inside its retry loop, so a resume followed by a quick pause still stops writes.
                pauseLock();
                // The uuid parameter shadows the field, so the key passed on is the one the helper
                // carries, which writeDataBytes compares with the current field.
                writeDataBytes(uuid, devId, timeStamp, streamId, dataBytes, size, hasPicFlag, isRawData);
            }
        };

        // Any download exception becomes onPlaybackError for the caller; onDownFileNull is
        // ignored.
        CloudRecordDownloadHelper.OnDownloadErrorCallback errorCallback = new CloudRecordDownloadHelper.OnDownloadErrorCallback() {

            @Override
            public void onDownloadError(Exception e) {

                if (playbackStateListener != null) {
                    playbackStateListener.onPlaybackError();
                }
            }

            @Override
            public void onDownFileNull() {

            }
        };

        // The previous helper is stopped before the field is overwritten, since afterwards this
        // object can no longer reach it.
        stopCurrentDownload();
        // Device id is the part of the play info id before the first underscore, e.g. "dev42_9"
        // gives "dev42"; an id without an underscore makes indexOf return -1 and substring throws.
        mDownloadHelper = new CloudRecordDownloadHelper(Velravik.get().getBuilder().getContext(),cloudRecordPlayInfo.getId().substring(0,cloudRecordPlayInfo.getId().indexOf("_")),cloudRecordPlayInfo.getSize(), uuid,false,cloudRecordType,(int)cloudRecordPlayInfo.getOffset(),cloudRecordPlayInfo.getStartTime(),true,cloudRecordPlayInfo.getChannel(),cloudRecordPlayInfo.getType(),cloudRecordPlayInfo.getSignInfo(),cloudRecordPlayInfo.getPath());
        mDownloadHelper.setOnDownloadDatasListener(datasListener);
        mDownloadHelper.setOnDownloadErrorCallback(errorCallback);
        // This method holds the object lock, so a chunk callback entering writeDataBytes now waits
        // until this method returns, after playByVideoRaw has been called.
        mDownloadHelper.startDownload();

        // Wraps the caller's listener: at engine end, when the helper's isNotContinueFile returns
        // true, the engine is restarted with the same callbacks and the helper downloads again;
        // only otherwise does the caller get onPlaybackEnd.
        cloudPlayBack.setOnCloudRecordPlaybackStateListener(new OnCloudRecordPlaybackStateListener() {
            @Override
            public void onPlaybackEnd() {


                if (mDownloadHelper.isNotContinueFile()) {     //  stop current local media server two files play , start new one

                    // Stop, uninit, init, play is the same order a fresh session uses; the engine
                    // always comes back in FILE_STORAGE mode, whatever storage type this session
                    // started with.
                    cloudPlayBack.stop();
                    cloudPlayBack.uninit();
                    cloudPlayBack.init(CloudRecordStorageType.FILE_STORAGE.getType());
                    cloudPlayBack.playByVideoRaw(false,videoCallback,audioCallback);
                    // uuid is not regenerated here, so chunks from the restarted download still
                    // pass the key check in writeDataBytes.
                    mDownloadHelper.reStartDownload();
                }else{
                    LogUtil.d("showVideoState","stop play cloud video because of not continue ");
                    if (playbackStateListener != null) {
                        playbackStateListener.onPlaybackEnd();
                    }
                }

            }

            @Override
            public void onPlaybackError() {

                if (playbackStateListener != null) {
                    playbackStateListener.onPlaybackError();
                }
            }
        });

        // A callback that has already been collected is skipped without notice.
        if (weakRefPlayedTimeCallback != null) {
            OnCloudRecordPlayedTimeCallback playedTimeCallback = weakRefPlayedTimeCallback.get();
            if (playedTimeCallback != null) {
                cloudPlayBack.setOnCloudRecordPlayedTimeCallback(playedTimeCallback);
            }
        }

        // Success means the engine returned 0; on any other code the method returns false while
        // the download started above keeps running until stop or the next play.
        return cloudPlayBack.playByVideoRaw(false,videoCallback,audioCallback)==0;

    }

    /**
     * Same setup as the five-argument playVideoRawByCloudRecordPlayInfo, except its callbacks
     * never block in pauseLock, the caller's state listener goes straight to the engine with no
     * file-continuation restart, the helper is built from the path and isFirstPlay, and the
     * engine's first flag is the negation of isWithControlSpeed, e.g. true gives
     * playByVideoRaw(false, ...).
     */
    public synchronized boolean playVideoRawByCloudRecordPlayInfoWithControlSpeed(final boolean isWithControlSpeed,
                                                                                  final CloudRecordStorageType cloudRecordType, final CloudRecordPlayInfo cloudRecordPlayInfo, final RawLiveVideoReceiver videoReceiver, final LiveAudioReceiver audioReceiver, final OnCloudRecordPlaybackStateListener playbackStateListener,
                                                                                  boolean isFirstPlay) {

        if(videoReceiver==null||cloudRecordPlayInfo==null||cloudRecordType==null)
            return false;


        setAudioReceiver(audioReceiver);

        hasStop.set(false);

        if (isInit)
        {
            cloudPlayBack.uninit();
            isInit = false;
        }
        cloudPlayBack.init(cloudRecordType.getType());
        uuid = UUID.randomUUID().toString();
        isInit = true;

        // No pauseLock here, so while paused decoded frames keep arriving; only writeDataBytes
        // blocks, which stops new data from entering the engine.
        CloudPlayback.AudioReceiver audioCallback = new CloudPlayback.AudioReceiver() {
            @Override
            public void onReceiveAudio(byte[] pcmData) {

                if (mAudioReceiver != null)
                    mAudioReceiver.onReceiveAudio(pcmData);
            }
        };

        CloudPlayback.VideoRawReceiver videoCallback = new CloudPlayback.VideoRawReceiver() {
            @Override
            public void onReceive(int width, int height, long timeStamp, boolean isIFrame, byte[] yuvData) {
                videoReceiver.onReceive(width, height, timeStamp, isIFrame, yuvData);
            }
        };

        CloudRecordDownloadHelper.OnDownloadDatasListener datasListener = new CloudRecordDownloadHelper.OnDownloadDatasListener() {

            @Override
            public void onDownloadDatasCallback(String uuid, String devId, int timeStamp, int streamId, byte[] dataBytes, int size, boolean hasPicFlag, boolean isRawData) {
                writeDataBytes(uuid, devId, timeStamp, streamId, dataBytes, size, hasPicFlag, isRawData);
            }
        };

        CloudRecordDownloadHelper.OnDownloadErrorCallback errorCallback = new CloudRecordDownloadHelper.OnDownloadErrorCallback() {

            @Override
            public void onDownloadError(Exception e) {

                if (playbackStateListener != null) {
                    playbackStateListener.onPlaybackError();
                }
            }

            @Override
            public void onDownFileNull() {

            }
        };

        stopCurrentDownload();
        // This helper constructor takes the path and isFirstPlay in place of start time, channel,
        // type and sign info; the device id is derived from the id as in the other PlayInfo
        // variants.
        mDownloadHelper = new CloudRecordDownloadHelper(Velravik.get().getBuilder().getContext(),cloudRecordPlayInfo.getId().substring(0,cloudRecordPlayInfo.getId().indexOf("_")),cloudRecordPlayInfo.getSize(), uuid,false,cloudRecordType,
                                                        (int)cloudRecordPlayInfo.getOffset(),cloudRecordPlayInfo.getPath(),isFirstPlay);

        mDownloadHelper.setOnDownloadDatasListener(datasListener);
        mDownloadHelper.setOnDownloadErrorCallback(errorCallback);
        mDownloadHelper.startDownload();

        // Registered with setOnPlaybackStateListener rather than the wrapping
        // setOnCloudRecordPlaybackStateListener, so end and error events reach the caller
        // directly.
        cloudPlayBack.setOnPlaybackStateListener(playbackStateListener);

        if (weakRefPlayedTimeCallback != null) {
            OnCloudRecordPlayedTimeCallback playedTimeCallback = weakRefPlayedTimeCallback.get();
            if (playedTimeCallback != null) {
                cloudPlayBack.setOnCloudRecordPlayedTimeCallback(playedTimeCallback);
            }
        }

        return cloudPlayBack.playByVideoRaw(!isWithControlSpeed,videoCallback,audioCallback)==0;

    }

    /**
     * 播放推送消息中录像路径所指向的视频
     * @param cloudRecordType
     * @param pushMsg
     * @param videoReceiver
     * @param audioReceiver
     * @return
     */
    public boolean playVideoRawByPushMsg(final CloudRecordStorageType cloudRecordType, final PushMsg pushMsg, final RawLiveVideoReceiver videoReceiver, final LiveAudioReceiver audioReceiver,
                                       final OnCloudRecordPlaybackStateListener playbackStateListener) {

        synchronized(this) {
            // Unlike the PlayInfo variants, a non-null audioReceiver is required and captured
            // directly, so setAudioReceiver has no effect on this session.
            if(videoReceiver==null||audioReceiver==null||pushMsg==null||cloudRecordType==null)
                return false;

            hasStop.set(false);

            if (isInit) {
                cloudPlayBack.uninit();
                isInit = false;
            }
            // The engine always starts in FILE_STORAGE mode here, as does the helper below;
            // cloudRecordType is only checked for null.
            cloudPlayBack.init(CloudRecordStorageType.FILE_STORAGE.getType());
            uuid = UUID.randomUUID().toString();
            isInit = true;

            CloudPlayback.AudioReceiver audioCallback = new CloudPlayback.AudioReceiver() {
                @Override
                public void onReceiveAudio(byte[] pcmData) {
                    audioReceiver.onReceiveAudio(pcmData);
                }
            };

            CloudPlayback.VideoRawReceiver videoCallback = new CloudPlayback.VideoRawReceiver() {
                @Override
                public void onReceive(int width, int height, long timeStamp, boolean isIFrame, byte[] yuvData) {
                    videoReceiver.onReceive(width, height, timeStamp, isIFrame, yuvData);
                }
            };

            CloudRecordDownloadHelper.OnDownloadDatasListener datasListener = new CloudRecordDownloadHelper.OnDownloadDatasListener() {
                @Override
                public void onDownloadDatasCallback(String uuid, String devId, int timeStamp, int streamId, byte[] dataBytes, int size, boolean hasPicFlag, boolean isRawData) {
                    writeDataBytes(uuid, devId, timeStamp, streamId, dataBytes, size, hasPicFlag, isRawData);
                }
            };

            CloudRecordDownloadHelper.OnDownloadErrorCallback errorCallback = new CloudRecordDownloadHelper.OnDownloadErrorCallback() {

                @Override
                public void onDownloadError(Exception e) {

                    if (playbackStateListener != null) {
                        playbackStateListener.onPlaybackError();
                    }
                }

                @Override
                public void onDownFileNull() {

                }
            };

            // Runs after the engine reset and the new uuid, so a rejected message returns false
            // with the engine initialised and the previous helper not yet stopped, though its
            // chunks no longer match uuid.
            if (!isMsgLinkToRecord(pushMsg)) {
                return false;
            }

            // Path layout is key.host:port/file, e.g. "k1.h:80/clips/a.mp4" gives key "k1",
            // urlWithNoKey "h" and filePath "clips/a.mp4"; without a port, as in "k1.h/a/b.mp4",
            // the host ends at the first slash. Only filePath is passed on; key and urlWithNoKey
            // are only checked for being non-empty.
            String url = pushMsg.getRecordPath();

            int dotPos = url.indexOf(".");
            if (dotPos < 0)
                return false;
            String key = url.substring(0, dotPos);

            int colonPos = url.indexOf(":");
            if (colonPos < 0)
                colonPos = url.indexOf("/");
            // For example, "k1:80.h/x" puts the colon at 2, before the dot at 5, so it is
            // rejected; paths that pass isMsgLinkToRecord without "clips" never contain a colon,
            // so only "clips" paths reach the port case.
            if (colonPos < dotPos)
                return false;
            String urlWithNoKey = url.substring(dotPos + 1, colonPos);

            // filePath starts after the first slash even when a port is present, so the port never
            // reaches the helper.
            int slashPos = url.indexOf("/");
            String filePath = url.substring(slashPos + 1);


            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(urlWithNoKey) || TextUtils.isEmpty(filePath)) {
                return false;
            }

            stopCurrentDownload();
            // Device id comes from the message, size is 0, and the record time length, cast to
            // int, fills the argument that the PlayInfo variants fill with the offset.
            mDownloadHelper = new CloudRecordDownloadHelper(Velravik.get().getBuilder().getContext(), pushMsg.getDeviceId(), 0, uuid, false,
                    CloudRecordStorageType.FILE_STORAGE, (int) pushMsg.getRecordTimeLen(), filePath,true);
            mDownloadHelper.setOnDownloadDatasListener(datasListener);
            mDownloadHelper.setOnDownloadErrorCallback(errorCallback);
            mDownloadHelper.startDownload();

            // With no file-continuation wrapper, a multi-file recording ends at the engine's first
            // end event.
            cloudPlayBack.setOnPlaybackStateListener(playbackStateListener);
            if (weakRefPlayedTimeCallback != null) {
                OnCloudRecordPlayedTimeCallback playedTimeCallback = weakRefPlayedTimeCallback.get();
                if (playedTimeCallback != null) {
                    cloudPlayBack.setOnCloudRecordPlayedTimeCallback(playedTimeCallback);
                }
            }

            return cloudPlayBack.playByVideoRaw(false, videoCallback, audioCallback) == 0;
        }
    }

    /**
     * 抓图(用于抓取历史记录封面)
     */
    public synchronized boolean playVideoToCatchPicByCloudRecordPlayInfo(final CloudRecordStorageType cloudRecordType, final CloudRecordPlayInfo cloudRecordPlayInfo, final RawLiveVideoReceiver rawLiveVideoReceiver, final OnCloudRecordObtainFramesListener callback){

        // No audio receiver is taken; the empty audio callback below drops every PCM frame.
        if(rawLiveVideoReceiver==null||cloudRecordPlayInfo==null||cloudRecordType==null)
            return false;

        hasStop.set(false);

        if (isInit)
        {
            cloudPlayBack.uninit();
            isInit = false;
        }
        cloudPlayBack.init(cloudRecordType.getType());
        uuid = UUID.randomUUID().toString();
        isInit = true;

        CloudPlayback.AudioReceiver audioCallback = new CloudPlayback.AudioReceiver() {
            @Override
            public void onReceiveAudio(byte[] pcmData) {
            }
        };

        LogUtil.d("videoReceive","info id="+cloudRecordPlayInfo.getId());

        CloudPlayback.VideoRawReceiver videoCallback = new CloudPlayback.VideoRawReceiver() {
            @Override
            public void onReceive(int width, int height, long timeStamp, boolean isIFrame, byte[] yuvData) {
                rawLiveVideoReceiver.onReceive(width, height, timeStamp, isIFrame, yuvData);
            }
        };

        CloudRecordDownloadHelper.OnDownloadDatasListener datasListener = new CloudRecordDownloadHelper.OnDownloadDatasListener() {
            @Override
            public void onDownloadDatasCallback(String uuid, String devId, int timeStamp, int streamId, byte[] dataBytes, int size, boolean hasPicFlag, boolean isRawData) {
                writeDataBytes(uuid, devId, timeStamp, streamId, dataBytes, size, hasPicFlag, isRawData);
            }
        };

        CloudRecordDownloadHelper.OnDownloadErrorCallback errorCallback = new CloudRecordDownloadHelper.OnDownloadErrorCallback() {
            @Override
            public void onDownloadError(Exception e) {
                // Failure is reported as onObtainFailed with null; frames themselves arrive only
                // through rawLiveVideoReceiver, and this method triggers no success callback.
                if (callback != null) {
                    callback.onObtainFailed(null);
                }
            }

            @Override
            public void onDownFileNull() {

            }
        };

        LogUtil.d("CloudRecordPlayBack",cloudRecordPlayInfo.toString());

        stopCurrentDownload();

        // Compared with full playback, the helper gets true as its fifth argument and false where
        // the playback variant passes true, and the engine is started with true as its first flag.
        mDownloadHelper = new CloudRecordDownloadHelper(Velravik.get().getBuilder().getContext(),cloudRecordPlayInfo.getId().substring(0,cloudRecordPlayInfo.getId().indexOf("_")),cloudRecordPlayInfo.getSize(), uuid,true,cloudRecordType,(int)cloudRecordPlayInfo.getOffset(),cloudRecordPlayInfo.getStartTime(),false,cloudRecordPlayInfo.getChannel(),cloudRecordPlayInfo.getType(),cloudRecordPlayInfo.getSignInfo(),cloudRecordPlayInfo.getPath());
        mDownloadHelper.setOnDownloadDatasListener(datasListener);
        mDownloadHelper.setOnDownloadErrorCallback(errorCallback);
        mDownloadHelper.startDownload();

        return cloudPlayBack.playByVideoRaw(true,videoCallback,audioCallback)==0;


    }

    /**
     * 用于抓取推送消息中录像路径对应的缩略图
     * @param cloudRecordType
     * @param pushMsg
     * @param rawLiveVideoReceiver
     * @param callback
     * @return
     */
    public synchronized boolean playVideoToCatchPicByPushMsg(final CloudRecordStorageType cloudRecordType, final PushMsg pushMsg, final RawLiveVideoReceiver rawLiveVideoReceiver, final OnCloudRecordObtainFramesListener callback) {

        // Unlike playVideoRawByPushMsg, the engine and the helper here use the given
        // cloudRecordType instead of FILE_STORAGE.
        if(rawLiveVideoReceiver==null||pushMsg==null||cloudRecordType==null)
            return false;

        hasStop.set(false);

        if (isInit) {
            cloudPlayBack.uninit();
            isInit = false;
        }
        cloudPlayBack.init(cloudRecordType.getType());
        uuid = UUID.randomUUID().toString();
        isInit = true;

        CloudPlayback.AudioReceiver audioCallback = new CloudPlayback.AudioReceiver() {
            @Override
            public void onReceiveAudio(byte[] pcmData) {
            }
        };

        CloudPlayback.VideoRawReceiver videoCallback = new CloudPlayback.VideoRawReceiver() {
            @Override
            public void onReceive(int width, int height, long timeStamp, boolean isIFrame, byte[] yuvData) {
                rawLiveVideoReceiver.onReceive(width, height, timeStamp, isIFrame, yuvData);
            }
        };

        CloudRecordDownloadHelper.OnDownloadDatasListener datasListener = new CloudRecordDownloadHelper.OnDownloadDatasListener() {
            @Override
            public void onDownloadDatasCallback(String uuid, String devId, int timeStamp, int streamId, byte[] dataBytes, int size, boolean hasPicFlag, boolean isRawData) {
                writeDataBytes(uuid, devId, timeStamp, streamId, dataBytes, size, hasPicFlag, isRawData);
            }
        };

        CloudRecordDownloadHelper.OnDownloadErrorCallback errorCallback = new CloudRecordDownloadHelper.OnDownloadErrorCallback() {
            @Override
            public void onDownloadError(Exception e) {
                if (callback != null) {
                    callback.onObtainFailed(null);
                }
            }

            @Override
            public void onDownFileNull() {

            }
        };


        if (!isMsgLinkToRecord(pushMsg)) {
            return false;
        }
        String url = pushMsg.getRecordPath();
        // Matters only for "clips" paths, which pass isMsgLinkToRecord with or without a dot.
        if (!url.contains(".")) {
            return false;
        }
        int dotPos = url.indexOf(".");
        String key = url.substring(0, dotPos);

        int slashPos = url.indexOf("/");
        // The host runs from after the dot to the first slash with no port handling, e.g.
        // "k1.h/a.mp4" gives "h" and filePath "a.mp4"; a path with no slash, or a slash before the
        // dot, makes this substring throw.
        String urlWithNoKey = url.substring(dotPos + 1, slashPos);

        String filePath = url.substring(slashPos + 1);


        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(urlWithNoKey) || TextUtils.isEmpty(filePath)) {
            return false;
        }

        stopCurrentDownload();
        // Same helper constructor as playVideoRawByPushMsg, with true as the fifth argument as in
        // the other catch-picture calls.
        mDownloadHelper = new CloudRecordDownloadHelper(Velravik.get().getBuilder().getContext(), pushMsg.getDeviceId(), 0, uuid, true,
                cloudRecordType, (int) pushMsg.getRecordTimeLen(), filePath,true);
        mDownloadHelper.setOnDownloadDatasListener(datasListener);
        mDownloadHelper.setOnDownloadErrorCallback(errorCallback);
        mDownloadHelper.startDownload();

        return cloudPlayBack.playByVideoRaw(true, videoCallback, audioCallback) == 0;

    }

    /**
     * Overload of the four-argument catch-picture call with three differences: the helper gets
     * true instead of false in its ninth argument and 0 instead of the play info's type, and
     * isFirstPlay becomes the engine's first flag instead of true.
     */
    public synchronized boolean playVideoToCatchPicByCloudRecordPlayInfo(final CloudRecordStorageType cloudRecordType, final CloudRecordPlayInfo cloudRecordPlayInfo, final RawLiveVideoReceiver rawLiveVideoReceiver, final OnCloudRecordObtainFramesListener callback,boolean isFirstPlay){

        if(rawLiveVideoReceiver==null||cloudRecordPlayInfo==null||cloudRecordType==null) {
            return false;
        }

        hasStop.set(false);

        if (isInit) {
            cloudPlayBack.uninit();
            isInit = false;
        }
        cloudPlayBack.init(cloudRecordType.getType());
        uuid = UUID.randomUUID().toString();
        isInit = true;

        CloudPlayback.AudioReceiver audioCallback = new CloudPlayback.AudioReceiver() {
            @Override
            public void onReceiveAudio(byte[] pcmData) {
            }
        };

        CloudPlayback.VideoRawReceiver videoCallback = new CloudPlayback.VideoRawReceiver() {
            @Override
            public void onReceive(int width, int height, long timeStamp, boolean isIFrame, byte[] yuvData) {
                rawLiveVideoReceiver.onReceive(width, height, timeStamp, isIFrame, yuvData);
            }
        };

        CloudRecordDownloadHelper.OnDownloadDatasListener datasListener = new CloudRecordDownloadHelper.OnDownloadDatasListener() {
            @Override
            public void onDownloadDatasCallback(String uuid, String devId, int timeStamp, int streamId, byte[] dataBytes, int size, boolean hasPicFlag, boolean isRawData) {
                writeDataBytes(uuid, devId, timeStamp, streamId, dataBytes, size, hasPicFlag, isRawData);
            }
        };

        CloudRecordDownloadHelper.OnDownloadErrorCallback errorCallback = new CloudRecordDownloadHelper.OnDownloadErrorCallback() {
            @Override
            public void onDownloadError(Exception e) {
                if (callback != null) {
                    callback.onObtainFailed(null);
                }
            }

            @Override
            public void onDownFileNull() {

            }
        };

        stopCurrentDownload();
        mDownloadHelper = new CloudRecordDownloadHelper(Velravik.get().getBuilder().getContext(),cloudRecordPlayInfo.getId().substring(0,cloudRecordPlayInfo.getId().indexOf("_")),
                                                        cloudRecordPlayInfo.getSize(), uuid,true,
                                                        cloudRecordType,(int)cloudRecordPlayInfo.getOffset(),cloudRecordPlayInfo.getStartTime(),true,
                                                        cloudRecordPlayInfo.getChannel(),0,cloudRecordPlayInfo.getSignInfo(),
                                                        cloudRecordPlayInfo.getPath());
        mDownloadHelper.setOnDownloadDatasListener(datasListener);
        mDownloadHelper.setOnDownloadErrorCallback(errorCallback);
        mDownloadHelper.startDownload();

        return cloudPlayBack.playByVideoRaw(isFirstPlay,videoCallback,audioCallback)==0;


    }


    /**
     * Feeds one downloaded chunk to the engine, retrying every 2 ms until the engine accepts it,
     * stop() sets hasStop, or isInit is cleared. The loop runs under the object lock, so chunks
     * are written one at a time, and a play or stop call waits until the current chunk has been
     * written or given up.
     */
    public void writeDataBytes(String key, String deviceId, int timeStamp, int streamId, byte[] dataBytes, int size, boolean hasPicFlag, boolean isRawData) {
        synchronized(this){

            // Chunks from a replaced helper carry an old key and are dropped here; a null key
            // throws.
            if(!key.equals(uuid))
                return;

            while(!hasStop.get() && isInit) {
                // Waiting here keeps the object lock, which is why stop() resumes before it tries
                // to take that lock.
                pauseLock();
                id++;

                // A false return means the engine did not take the chunk; the same bytes are
                // offered again on the next pass.
                boolean isSucc = cloudPlayBack.writeDataBytes(deviceId, timeStamp, streamId, dataBytes, size, hasPicFlag, isRawData);
                if(isSucc)
                    break;

                try {
                    // Back-off between failed writes, all under the lock: a chunk rejected 50
                    // times holds it for at least about 100 ms of sleep.
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only stores the callback; the next playback call gives it to the engine, and a session
     * already running keeps whatever callback it started with.
     */
    public void setOnCloudRecordPlayedTimeCallback(OnCloudRecordPlayedTimeCallback timeCallback) {
        weakRefPlayedTimeCallback = new WeakReference<>(timeCallback);
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Set before the lock is taken, so a writeDataBytes loop that holds the lock exits on its
        // next check and lets go.
        hasStop.set(true);
        // Wakes threads parked in pauseLock, including a writer that holds the object lock;
        // without it, the synchronized block below could wait for as long as playback stays
        // paused.
        resume();
        synchronized (this){
            if (isInit) {
                // The download is stopped before the engine, so no new chunks are offered to an
                // engine being torn down.
                stopCurrentDownload();
                cloudPlayBack.stop();
                cloudPlayBack.uninit();
            }
            // Cleared while still holding the lock, so a writeDataBytes call waiting for the lock
            // then finds isInit false and returns without writing.
            isInit = false;
        }
    }

    /**
     * Takes effect at once, since the engine error callback reads the field on each error.
     */
    public void setOnErrorListener(PlaybackErrorListener listener) {
        this.listener = listener;
    }


    /**
     * Same flow as the five-argument overload, with pause blocking and the file-continuation
     * restart, except that isFirstPlay goes to the helper where that version passes true.
     */
    public synchronized boolean playVideoRawByCloudRecordPlayInfo(final CloudRecordStorageType cloudRecordType, final CloudRecordPlayInfo cloudRecordPlayInfo,
                                                                  final RawLiveVideoReceiver videoReceiver, final LiveAudioReceiver audioReceiver,
                                                                  final OnCloudRecordPlaybackStateListener playbackStateListener,boolean isFirstPlay) {

        if(videoReceiver==null||cloudRecordPlayInfo==null||cloudRecordType==null)
            return false;


        setAudioReceiver(audioReceiver);

        hasStop.set(false);

        if (isInit) {
            cloudPlayBack.uninit();
            isInit = false;
        }
        cloudPlayBack.init(cloudRecordType.getType());
        uuid = UUID.randomUUID().toString();
        isInit = true;

        CloudPlayback.AudioReceiver audioCallback =  new CloudPlayback.AudioReceiver() {
            @Override
            public void onReceiveAudio(byte[] pcmData) {
                // Same pause blocking as the five-argument overload; the field, not the argument,
                // is read so the receiver can change mid-session.
                pauseLock(); //暂停期间阻塞回调线程

                if (mAudioReceiver != null)
                    mAudioReceiver.onReceiveAudio(pcmData);
            }
        };

        CloudPlayback.VideoRawReceiver videoCallback = new CloudPlayback.VideoRawReceiver() {
            @Override
            public void onReceive(int width, int height, long timeStamp, boolean isIFrame, byte[] yuvData) {

                pauseLock();

                videoReceiver.onReceive(width, height, timeStamp, isIFrame, yuvData);
            }
        };

        CloudRecordDownloadHelper.OnDownloadDatasListener datasListener = new CloudRecordDownloadHelper.OnDownloadDatasListener() {

            @Override
            public void onDownloadDatasCallback(String uuid, String devId, int timeStamp, int streamId, byte[] dataBytes, int size, boolean hasPicFlag, boolean isRawData) {
                writeDataBytes(uuid, devId, timeStamp, streamId, dataBytes, size, hasPicFlag, isRawData);
            }
        };

        CloudRecordDownloadHelper.OnDownloadErrorCallback errorCallback = new CloudRecordDownloadHelper.OnDownloadErrorCallback() {

            @Override
            public void onDownloadError(Exception e) {

                if (playbackStateListener != null) {
                    playbackStateListener.onPlaybackError();
                }
            }

            @Override
            public void onDownFileNull() {

            }
        };

        stopCurrentDownload();
        mDownloadHelper = new CloudRecordDownloadHelper(Velravik.get().getBuilder().getContext(),cloudRecordPlayInfo.getId().substring(0,cloudRecordPlayInfo.getId().indexOf("_")),
                                                        cloudRecordPlayInfo.getSize(), uuid,false,cloudRecordType,
                                                        (int)cloudRecordPlayInfo.getOffset(),cloudRecordPlayInfo.getStartTime(),isFirstPlay,
                                                        cloudRecordPlayInfo.getChannel(),cloudRecordPlayInfo.getType(),
                                                        cloudRecordPlayInfo.getSignInfo(),cloudRecordPlayInfo.getPath());
        mDownloadHelper.setOnDownloadDatasListener(datasListener);
        mDownloadHelper.setOnDownloadErrorCallback(errorCallback);
        mDownloadHelper.startDownload();

        cloudPlayBack.setOnCloudRecordPlaybackStateListener(new OnCloudRecordPlaybackStateListener() {
            @Override
            public void onPlaybackEnd() {


                if (mDownloadHelper.isNotContinueFile()) {     //  stop current local media server two files play , start new one

                    cloudPlayBack.stop();
                    cloudPlayBack.uninit();
                    cloudPlayBack.init(CloudRecordStorageType.FILE_STORAGE.getType());
                    // The restarted engine uses false as its first flag, matching the initial call
                    // at the end of this method.
                    cloudPlayBack.playByVideoRaw(false,videoCallback,audioCallback);
                    // The restarted download keeps the session uuid, so its chunks still pass the
                    // check in writeDataBytes.
                    mDownloadHelper.reStartDownload();
                }else{
                    if (playbackStateListener != null) {
                        playbackStateListener.onPlaybackEnd();
                    }
                }

            }

            @Override
            public void onPlaybackError() {

                if (playbackStateListener != null) {
                    playbackStateListener.onPlaybackError();
                }
            }
        });

        if (weakRefPlayedTimeCallback != null) {
            OnCloudRecordPlayedTimeCallback playedTimeCallback = weakRefPlayedTimeCallback.get();
            if (playedTimeCallback != null) {
                cloudPlayBack.setOnCloudRecordPlayedTimeCallback(playedTimeCallback);
            }
        }

        return cloudPlayBack.playByVideoRaw(false,videoCallback,audioCallback)==0;

    }


    /**
     * Does nothing before any helper exists; the field keeps the stopped helper until the next
     * play call replaces it.
     */
    private void stopCurrentDownload() {
        if (mDownloadHelper != null)
            mDownloadHelper.stopDownload();
    }
}
