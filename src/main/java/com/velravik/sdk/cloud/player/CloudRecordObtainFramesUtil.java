/*
 * Grabs raw frames from a cloud recording linked to a push message, choosing between two playback
 * paths. obtainRecordPictureByTimeStampFromPushMsg validates its arguments, builds a playback
 * object and a receiver that wraps each frame for the listener, and stops playback once the
 * listener returns true. When isMsgLinkToRecord is false, the file-storage path first asks for the
 * device servers and then, on success or error alike, requests the play info at the message's
 * creation time and plays its first entry. Other messages are played straight from the message,
 * and every failure reaches onObtainFailed with the caller's request ID.
 */
package com.velravik.sdk.cloud.player;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.cloud.callback.OnCloudRecordObtainFramesListener;
import com.velravik.sdk.cloud.callback.OnCloudRecordPlaybackStateListener;
import com.velravik.sdk.cloud.player.CloudRecordPlayback.RawLiveVideoReceiver;
import com.velravik.sdk.platform.constant.cloud.CloudRecordStorageType;
import com.velravik.sdk.platform.entity.cloud.CloudRecordPlayInfo;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.sdk.platform.result.cloud.GetCloudRecordPlayInfoResult;
import com.velravik.sdk.platform.result.cloud.GetDeviceServersResult;
import com.velravik.sdk.utils.LogUtil;
import com.velravik.video.jni.CloudPlayback;

import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

public class CloudRecordObtainFramesUtil {

    private void fileStorageRecordPlay(final CloudRecordPlayback cloudRecordPlayback, final String requestId, final String deviceId, final int channel,
                                       final long playTime, final OnCloudRecordObtainFramesListener onCloudRecordObtainFramesListener, final RawLiveVideoReceiver rawLiveVideoReceiver) {
        // The server lookup's result is not used: it only orders the play-info request after it,
        // and the request is still made when the lookup fails.
        Velravik.get().getCloudService().getDeviceServers(0, Arrays.asList(deviceId)).subscribe(new Action1<GetDeviceServersResult>() {
            @Override
            public void call(GetDeviceServersResult getDeviceServersResult) {
                requestCloudRecordInfo(cloudRecordPlayback, requestId, deviceId, channel, playTime, onCloudRecordObtainFramesListener, rawLiveVideoReceiver);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                requestCloudRecordInfo(cloudRecordPlayback, requestId, deviceId, channel, playTime, onCloudRecordObtainFramesListener, rawLiveVideoReceiver);
            }
        });
    }

    private void requestCloudRecordInfo(final CloudRecordPlayback cloudRecordPlayback, final String requestId, final String channelId, final int mChannelNum,
                                        final long playTime, final OnCloudRecordObtainFramesListener onCloudRecordObtainFramesListener, final RawLiveVideoReceiver rawLiveVideoReceiver) {
        Velravik.get().getCloudService().getCloudRecordPlayInfo(1, channelId, mChannelNum, playTime).subscribe(new Action1<GetCloudRecordPlayInfoResult>() {
            @Override
            public void call(GetCloudRecordPlayInfoResult getCloudRecordPlayInfoResult) {
                List<CloudRecordPlayInfo> mCloudRecordPlayInfoList = getCloudRecordPlayInfoResult.getCloudRecordPlayInfoList();
                // Only the first play-info entry is played; a null or empty list counts as a
                // failure.
                if (mCloudRecordPlayInfoList != null && !mCloudRecordPlayInfoList.isEmpty()) {
                    // A false return from starting playback is the failure signal; the listener
                    // check here never skips once the public entry point has validated it.
                    if (!cloudRecordPlayback.playVideoToCatchPicByCloudRecordPlayInfo(CloudRecordStorageType.FILE_STORAGE, mCloudRecordPlayInfoList.get(0), rawLiveVideoReceiver, onCloudRecordObtainFramesListener) && (onCloudRecordObtainFramesListener != null)) {
                        onCloudRecordObtainFramesListener.onObtainFailed(requestId);
                    }
                } else {
                    if (onCloudRecordObtainFramesListener != null) {
                        onCloudRecordObtainFramesListener.onObtainFailed(requestId);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (onCloudRecordObtainFramesListener != null) {
                    onCloudRecordObtainFramesListener.onObtainFailed(requestId);
                }
            }
        });
    }

    /**
     * Starts playback directly from the message's own record data; a false return from that start
     * is the only failure this path reports.
     */
    private void streamStorageRecordPlay(CloudRecordPlayback cloudRecordPlayback, String requestId, CloudRecordStorageType cloudRecordStorageType, PushMsg pushMsg, OnCloudRecordObtainFramesListener onCloudRecordObtainFramesListener, RawLiveVideoReceiver rawLiveVideoReceiver) {
        if (!cloudRecordPlayback.playVideoToCatchPicByPushMsg(cloudRecordStorageType, pushMsg, rawLiveVideoReceiver, onCloudRecordObtainFramesListener) && (onCloudRecordObtainFramesListener != null)) {
            onCloudRecordObtainFramesListener.onObtainFailed(requestId);
        }
    }

    public CloudRecordPlayback obtainRecordPictureByTimeStampFromPushMsg(final String requestId, CloudRecordStorageType cloudRecordStorageType, String channelId, final int mChannelNum, PushMsg pushMsg, final OnCloudRecordObtainFramesListener onCloudRecordObtainFramesListener) {
        // Any null among storage type, channel ID, listener or message returns null without
        // starting anything; the message's record path must also be non-null, since it is read
        // below.
        if (cloudRecordStorageType != null && channelId != null && (onCloudRecordObtainFramesListener != null) && pushMsg != null) {
            final CloudRecordPlayback cloudRecordPlayback = new CloudRecordPlayback();
            final RawLiveVideoReceiver rawLiveVideoReceiver = new RawLiveVideoReceiver() {

                @Override
                public void onReceive(int channel, int format, long timeStamp, boolean isKeyFrame,
                                      byte[] data) {
                    LogUtil.d("cloudTest", "onReceive format  = " + format + "; data length = " + data.length);
                    if (onCloudRecordObtainFramesListener != null) {
                        CloudPlayback.RecordFrameData recordFrameData = new CloudPlayback.RecordFrameData();
                        recordFrameData.channel = channel;
                        recordFrameData.format = format;
                        recordFrameData.timeStamp = timeStamp;
                        recordFrameData.isKeyFrame = isKeyFrame;
                        recordFrameData.data = data;
                        // The listener decides when enough frames have arrived: returning true
                        // stops playback, so a caller wanting one frame returns true on the first
                        // call.
                        if (onCloudRecordObtainFramesListener.onObtainFrameDatasCallback(requestId, recordFrameData) && cloudRecordPlayback != null) {
                            cloudRecordPlayback.stop();
                        }
                    }
                }

                @Override
                public void onReceiveEnd(OnCloudRecordPlaybackStateListener onCloudRecordPlaybackStateListener) {

                }

            };
            // Removes the first eight characters, the length of the https scheme prefix, whenever
            // the path contains that prefix anywhere; a path made of the prefix followed by
            // host/a.mp4 becomes host/a.mp4. The message object itself is changed.
            if (pushMsg.getRecordPath().contains("https://")) {
                pushMsg.setRecordPath(pushMsg.getRecordPath().substring(8, pushMsg.getRecordPath().length()));
            }
            if (!CloudRecordPlayback.isMsgLinkToRecord(pushMsg)) {
                // On this path the message's creation time is the playback time, and the channel
                // ID is also used as the device ID in the server lookup.
                fileStorageRecordPlay(cloudRecordPlayback, requestId, channelId, mChannelNum, pushMsg.getCreateTime(), onCloudRecordObtainFramesListener, rawLiveVideoReceiver);
            } else {
                streamStorageRecordPlay(cloudRecordPlayback, requestId, cloudRecordStorageType, pushMsg, onCloudRecordObtainFramesListener, rawLiveVideoReceiver);
            }
            // Returned right after playback is requested, possibly before any frame arrives, so
            // the caller holds the object while results come in through the listener.
            return cloudRecordPlayback;
        } else {
            return null;
        }
    }
}
