/*
 * Fetches an alarm thumbnail from a known cloud record path. After the superclass misses the disk
 * cache, run splits the path into bucket, host and object, starts playback at the given offset and
 * blocks on a one-shot latch. Raw frames are fed to the base class decode. The first of SUCCESS,
 * FAILED, an unsupported codec or a playback failure stops playback and releases the latch.
 */
package com.zenlavex.homemate.camera.velravik.alarm;

import android.content.Context;

import com.velravik.sdk.cloud.callback.OnCloudRecordObtainFramesListener;
import com.velravik.sdk.cloud.callback.OnCloudRecordPlaybackStateListener;
import com.velravik.sdk.cloud.player.CloudRecordPlayback;
import com.velravik.sdk.platform.constant.cloud.CloudRecordStorageType;
import com.velravik.sdk.platform.entity.cloud.CloudRecordPlayInfo;
import com.velravik.thumbnail.alarm.ThumbTaskProxy;
import com.velravik.video.jni.CloudPlayback;

import java.util.concurrent.CountDownLatch;

/**
 * 报警记录获取
 */
public class GetAlarmThumbTaskVer2 extends GetAlarmThumbTask {
    private static final String TAG = GetAlarmThumbTaskVer2.class.getSimpleName();
    private final String recordPath;
    private final long offset;
    /**
     * Filled by run from recordPath and used only to build the play info.
     */
    private String bucket;
    private String host;
    private String object;

    /**
     * Nulled by stopCloudRecord, so a second stop does nothing.
     */
    private CloudRecordPlayback mPlayback = new CloudRecordPlayback();
    private OnCloudRecordObtainFramesListener mOnCloudRecordObtainFramesListener;
    private CloudRecordPlayback.RawLiveVideoReceiver mRawLiveVideoReceiver;

    /**
     * Count of one, released by whichever callback ends the task and never reset.
     */
    private CountDownLatch mCountDownLatch = new CountDownLatch(1);

    public GetAlarmThumbTaskVer2(Context context, String id, long timestamp, ThumbTaskProxy.Ver2Param param) {
        super(context, id, timestamp);
        this.recordPath = param.recordPath;
        this.offset = param.offset;
    }

    private void initCallback() {
        mOnCloudRecordObtainFramesListener = new OnCloudRecordObtainFramesListener() {
            @Override
            public void onObtainFailed(final String errorMsg) {
                failed("OnCloudRecordObtainFramesListener#onObtainFailed()");
                stopCloudRecord();
                mCountDownLatch.countDown();
            }

            @Override
            public boolean onObtainFrameDatasCallback(final String path, final CloudPlayback.RecordFrameData recordFrameData) {
                return false;
            }
        };
        mRawLiveVideoReceiver = new CloudRecordPlayback.RawLiveVideoReceiver() {
            @Override
            public void onReceive(int channel, int codecType, long timeStamp, boolean isKeyFrame, byte[] rawData) {
                // 只处理H264(1)和H265(4)
                if (codecType != 1 && codecType != 4) {
                    failed("not H264 or H265：" + codecType);
                    stopCloudRecord();
                    mCountDownLatch.countDown();
                } else {
                    int result = decode(codecType, timeStamp, isKeyFrame, rawData);
                    // GOON leaves playback running and the latch closed so that more frames
                    // arrive.
                    if (result == GetAlarmThumbTask.SUCCESS) {
                        stopCloudRecord();
                        mCountDownLatch.countDown();
                    } else if (result == GetAlarmThumbTask.FAILED) {
                        stopCloudRecord();
                        mCountDownLatch.countDown();
                    }
                }
            }

            @Override
            public void onReceiveEnd(OnCloudRecordPlaybackStateListener onReceiveEndCallback) {
            }
        };
    }

    private void stopCloudRecord() {
        if (mPlayback != null) {
            mPlayback.stop();
            mPlayback = null;
        }
    }

    @Override
    public void run() {
        super.run();
        if (bitmapObtained) {
            return;
        }
        try {
            // Splits at the first '.' and the first '/': for "bkt.host/obj/a.mp4", bucket is
            // "bkt", host is "host" and object is "obj/a.mp4". A path with no '.' or no '/', or
            // with the '/' before the '.', makes substring throw, which is reported as a parse
            // failure.
            int bucketEnd = recordPath.indexOf(".");
            int hostEnd = recordPath.indexOf("/");
            bucket = recordPath.substring(0, bucketEnd);
            host = recordPath.substring(bucketEnd + 1, hostEnd);
            object = recordPath.substring(hostEnd + 1);
        } catch (Exception e) {
            failed("failed to parse save_path:" + e.getMessage());
            return;
        }
        initCallback();
        CloudRecordPlayInfo info = new CloudRecordPlayInfo();
        info.setBucket(bucket);
        info.setHost(host);
        info.setPath(object);
        info.setOffset(offset);
        // When playback does not start, no callback will fire, so the failure is reported and run
        // returns without waiting on the latch.
        if (!mPlayback.playVideoToCatchPicByCloudRecordPlayInfo(CloudRecordStorageType.FILE_STORAGE,
                info, mRawLiveVideoReceiver, mOnCloudRecordObtainFramesListener)) {
            failed("play video failed");
            stopCloudRecord();
            return;
        }
        try {
            // Blocks run until a callback counts down; an interrupt is reported as a failure with
            // its message, and playback is stopped.
            mCountDownLatch.await();
        } catch (InterruptedException e) {
            failed(e.getMessage());
            stopCloudRecord();
        }
    }
}
