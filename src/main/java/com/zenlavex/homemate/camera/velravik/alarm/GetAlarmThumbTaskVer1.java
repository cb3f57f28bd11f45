/*
 * Fetches an alarm thumbnail by requesting signed cloud-record access for one device channel at a
 * given time, playing that record and decoding its raw frames through the base class. run first
 * lets the superclass check the disk cache. On a miss it builds the request, turns the returned
 * token's sign info into a CloudRecordPlayInfo and starts playback. The thread delivering the play
 * info then blocks on a one-shot latch. It waits until a frame or failure callback reports a
 * result, stops playback and counts the latch down.
 */
package com.zenlavex.homemate.camera.velravik.alarm;

import android.content.Context;

import com.velravik.sdk.cloud.callback.OnCloudRecordObtainFramesListener;
import com.velravik.sdk.cloud.callback.OnCloudRecordPlaybackStateListener;
import com.velravik.sdk.cloud.player.CloudRecordPlayback;
import com.velravik.sdk.platform.constant.cloud.CloudRecordStorageType;
import com.velravik.sdk.platform.entity.cloud.CloudRecordPlayInfo;
import com.velravik.sdk.platform.entity.cloud.CloudSecurityToken;
import com.velravik.sdk.platform.entity.cloud.SignInfo;
import com.velravik.sdk.platform.request.cloud.GetCloudSecurityTokensRequest;
import com.velravik.sdk.platform.result.cloud.GetCloudSecurityTokensResult;
import com.velravik.sdk.platform.service.CloudService;
import com.velravik.thumbnail.alarm.ThumbTaskProxy;
import com.velravik.video.jni.CloudPlayback;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 报警记录获取
 */
public class GetAlarmThumbTaskVer1 extends GetAlarmThumbTask {
    private static final String TAG = GetAlarmThumbTaskVer1.class.getSimpleName();
    /**
     * Set to null by stopCloudRecord, so stopping more than once does nothing and no later call
     * reaches the stopped playback.
     */
    private CloudRecordPlayback mPlayback = new CloudRecordPlayback();

    private OnCloudRecordObtainFramesListener mOnCloudRecordObtainFramesListener;
    private CloudRecordPlayback.RawLiveVideoReceiver mRawLiveVideoReceiver;

    /**
     * Count of one: the first countDown from any callback or error path frees the waiting thread,
     * and further countDowns have no effect.
     */
    private CountDownLatch mCountDownLatch = new CountDownLatch(1);

    private final String deviceId;
    private final int chanNo;
    private final long timestamp;

    /**
     * The query time is taken from param.timestamp; the timestamp argument goes only to the
     * superclass.
     */
    public GetAlarmThumbTaskVer1(Context context, String id, long timestamp, ThumbTaskProxy.Ver1Param param) {
        super(context, id, timestamp);
        this.timestamp = param.timestamp;
        this.deviceId = param.deviceId;
        this.chanNo = param.chanNo;
    }

    private void initCallback() {
        mOnCloudRecordObtainFramesListener = new OnCloudRecordObtainFramesListener() {
            @Override
            public void onObtainFailed(final String errorMsg) {
                // A playback or download failure is reported, playback is stopped and the waiting
                // thread is released.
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
                    failed("Not H264 or H265：" + codecType);
                    stopCloudRecord();
                    mCountDownLatch.countDown();
                } else {
                    // Every supported frame goes through decode; on GOON playback continues and
                    // the latch stays closed. The 200-frame and 10-second limits inside decode
                    // therefore bound the wait while frames keep arriving.
                    int result = decode(codecType, timeStamp, isKeyFrame, rawData);
                    if (result != GetAlarmThumbTask.GOON) {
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
        initCallback();

        GetCloudSecurityTokensRequest.Request request = new GetCloudSecurityTokensRequest.Request();
        // Asks for a single token covering this device channel at the alarm time.
        request.setNum(1);
        request.setCur_time(timestamp);
        request.setChan_no(chanNo);
        request.setDevice_id(deviceId);

        CloudService.getService().getCloudSecurityTokens(1001, request).flatMap(new Func1<GetCloudSecurityTokensResult, Observable<CloudSecurityToken>>() {
            @Override
            public Observable<CloudSecurityToken> call(GetCloudSecurityTokensResult getCloudSecurityTokensResult) {
                List<CloudSecurityToken> cloudSecurityTokens = getCloudSecurityTokensResult.getCloudSecurityTokens();
                CloudSecurityToken cloudSecurityToken = cloudSecurityTokens.get(0);
                List<SignInfo> signInfos = cloudSecurityToken.getSign_info();
                // Only the first token's first sign info is checked. A null or empty list, or a
                // nonzero ret_code, turns the stream into an error that reaches the error handler
                // below; otherwise every token in the result is emitted.
                if (signInfos == null || signInfos.size() == 0 || signInfos.get(0).getRet_code() != 0) {
                    return Observable.error(new Throwable("获取消息视频列表为空"));
                } else {
                    return Observable.from(getCloudSecurityTokensResult.getCloudSecurityTokens());
                }
            }
        }).map(new Func1<CloudSecurityToken, CloudRecordPlayInfo>() {
            @Override
            public CloudRecordPlayInfo call(CloudSecurityToken cloudSecurityToken) {
                CloudRecordPlayInfo info = new CloudRecordPlayInfo();
                SignInfo signInfo = cloudSecurityToken.getSign_info().get(0);
                // The playable path is built by concatenation in this order: url_prefix, sign info
                // name, url_suffix, then the signature. Offset and start time come from the token,
                // and size comes from the sign info.
                info.setPath(cloudSecurityToken.getUrl_prefix() + signInfo.getName() + cloudSecurityToken.getUrl_suffix() + signInfo.getSign());
                info.setOffset(cloudSecurityToken.getOffset());
                info.setStartTime(cloudSecurityToken.getCur_time());
                info.setSize(signInfo.getSize());
                info.setType(1);
                info.setChannel(chanNo);
                info.setSignInfo(signInfo);
                return info;
            }
        }).subscribe(new Action1<CloudRecordPlayInfo>() {
            @Override
            public void call(final CloudRecordPlayInfo cloudRecordPlayInfo) {
                // The id joins device id and start time with an underscore; for example, device
                // "dev" and start time 1000 give "dev_1000".
                cloudRecordPlayInfo.setId(deviceId + "_" + cloudRecordPlayInfo.getStartTime());
                MyLogger.wlog().i("获取云录像播放信息并签名成功,准备进入下载器");
                // When playback does not start, no callback will fire, so the failure is reported
                // and the latch released here before returning.
                if (!mPlayback.playVideoToCatchPicByCloudRecordPlayInfo(CloudRecordStorageType.FILE_STORAGE, cloudRecordPlayInfo, mRawLiveVideoReceiver, mOnCloudRecordObtainFramesListener)) {
                    failed("播放视频失败");
                    stopCloudRecord();
                    mCountDownLatch.countDown();
                    return;
                }
                try {
                    // Blocks the thread that delivers this item until a callback counts down; an
                    // interrupt reports failure with the exception message and stops playback.
                    mCountDownLatch.await();
                } catch (InterruptedException e) {
                    failed(e.getMessage());
                    stopCloudRecord();
                }


            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Covers a failed token request as well as the error raised above for missing or
                // rejected sign info.
                failed("查询设备云录像记录信息失败:" + throwable.getMessage());
            }
        });
    }
}
