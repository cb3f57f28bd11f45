/*
 * Loads SD-card and cloud recording timelines and single playback entries for one camera, and
 * reports results through the inherited onCallbackListener. setId must run before any query,
 * because it resolves the device and creates the lists that the queries clear and fill, and it
 * creates the cloud lists only for CLOUD or CLOUD_SINGLE and the SD lists only for DISK. Cloud
 * list and play-info requests first ask the cloud service for device servers and then continue
 * whether that call completes or fails. SD lists page through the device's record list until a
 * one-day window is covered, with shared fields carrying the window and cursor between the
 * recursive pages.
 */
package com.zenlavex.homemate.device.velravik.record;

import android.util.Log;

import androidx.annotation.NonNull;

import com.velravik.cloud.CloudRecordInfo;
import com.velravik.cloud.DeviceCloudInfo;
import com.velravik.control.ControlManager;
import com.velravik.control.VideoDataType;
import com.velravik.control.VideoPlayerModel;
import com.velravik.device.VideoDevice;
import com.velravik.player.entity.CloudRecordDevice;
import com.velravik.player.entity.SdRecord;
import com.velravik.player.entity.SdRecordDevice;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.cloud.player.CloudRecordPlayback;
import com.velravik.sdk.device.bean.CmdDeviceInfo;
import com.velravik.sdk.device.bean.RecordInfo;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.device.constant.LiveType;
import com.velravik.sdk.device.service.request.GetBaseInfoRequest;
import com.velravik.sdk.device.service.request.GetSdcStatusRequest;
import com.velravik.sdk.device.service.request.RecordListRequest;
import com.velravik.sdk.device.service.response.GetBaseInfoResponse;
import com.velravik.sdk.device.service.response.RecordListResponse;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.constant.cloud.CloudRecordType;
import com.velravik.sdk.platform.constant.cloud.RecordType;
import com.velravik.sdk.platform.entity.cloud.CloudRecord;
import com.velravik.sdk.platform.entity.cloud.CloudRecordPlayInfo;
import com.velravik.sdk.platform.entity.cloud.CloudSecurityToken;
import com.velravik.sdk.platform.entity.cloud.SignInfo;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.sdk.platform.request.cloud.GetCloudSecurityTokensRequest;
import com.velravik.sdk.platform.result.cloud.GetCloudRecordListResult;
import com.velravik.sdk.platform.result.cloud.GetCloudSecurityTokensResult;
import com.velravik.sdk.platform.result.cloud.GetDeviceServersResult;
import com.velravik.sdk.platform.service.CloudService;
import com.zenlavex.homemate.device.velravik.constant.AchieveType;
import com.zenlavex.homemate.device.velravik.util.CloudInfoHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Extends ControlManager, which supplies the id, device, currentVideoDevice, videoDataType,
 * videoPlayModel and onCallbackListener members used throughout.
 */
public class RecordPlaybackManager extends ControlManager {
    /**
     * Set by the first fetchServersThenRecords call and never reset, so later play-info requests
     * skip the server lookup.
     */
    private boolean cloudListStarted;
    /**
     * Built only in the push-message path, and also handed to the failure callback of
     * requestCloudPlayInfo, so it is null there until a push-message playback has been set up.
     */
    private CloudRecordDevice cloudDevice;
    /**
     * SD window bounds in seconds, one day apart; getSDRecordList sets them and every SD page
     * clips against them.
     */
    private long rangeStart;
    private long rangeEnd;
    /**
     * Cleared before each token request and before a push-message entry is added; allocated only
     * in cloud modes.
     */
    private List<CloudRecordPlayInfo> cloudPlayInfos;
    /**
     * Receives every SD play entry built while a listener is set and is never cleared here.
     */
    private List<SdRecord> sdRecords;
    /**
     * Shared timeline result for both cloud and SD lists, always in milliseconds; SD pages append
     * to it across recursive calls.
     */
    private ArrayList<CloudRecordInfo> cloudRecordInfos;
    /**
     * Raw entries of the current SD page only, in seconds; cleared at the start of each page.
     */
    private ArrayList<RecordInfo> sdRecordInfos;
    /**
     * Holds the SD paging position in seconds; fetchServersThenRecords writes a millisecond start
     * time into it instead.
     */
    private long queryCursor;

    /**
     * The data type fixes which lists setId allocates and is passed on to the player model.
     */
    public RecordPlaybackManager(VideoDataType videoDataType) {
        this.videoDataType = videoDataType;
        videoPlayModel = new VideoPlayerModel(videoDataType);
    }

    @Override
    public void getCloudRecordList(long startTime) {
        // Uses the channel of the device selected in setId, so setId must have run.
        getCloudRecordList(startTime, currentVideoDevice.getChan_num());
    }

    @Override
    public void getCloudRecordList(long startTime, int channelNum) {
        super.getCloudRecordList(startTime, channelNum);
        // Cleared before the fetch so the list callback reports only the records of this day
        // query.
        cloudRecordInfos.clear();
        fetchServersThenRecords(startTime, true, channelNum);
    }

    @Override
    public void getCloudRecordPlayInfo(long startTime) {
        getCloudRecordPlayInfo(startTime, currentVideoDevice.getChan_num());
    }

    @Override
    public void getCloudRecordPlayInfo(long startTime, int channelNum) {
        super.getCloudRecordPlayInfo(startTime, channelNum);
        // After any earlier call has run the server lookup, the token is requested directly
        // without a second lookup.
        if (cloudListStarted) {
            requestCloudPlayInfo(startTime, channelNum);
        } else {
            fetchServersThenRecords(startTime, false, channelNum);
        }
    }

    @Override
    public void getCloudRecordPlayInfoByPushMsg(PushMsg pushMsg) {
        super.getCloudRecordPlayInfoByPushMsg(pushMsg);
        if (pushMsg.getRecordPath().contains("https://"))
            pushMsg.setRecordPath(pushMsg.getRecordPath().substring(8, pushMsg.getRecordPath().length()));
        // Messages the SDK does not link to a stored record fall back to a token lookup at the
        // message's creation time and channel; linked ones are played from the message itself
        // without any network call.
        if (!CloudRecordPlayback.isMsgLinkToRecord(pushMsg)) {
            getCloudRecordPlayInfo(pushMsg.getCreateTime(), pushMsg.getChannel());
        } else {
            cloudPlayInfos.clear();
            cloudPlayInfos.add(buildPlayInfoFromPush(pushMsg));
            // Uses the com.velravik.cache DeviceCache, unlike the imported platform DeviceCache
            // used in requestCloudPlayInfo; code 0 is the same value the token path sends on
            // success.
            cloudDevice = new CloudRecordDevice(com.velravik.cache.DeviceCache.getInstance().getDevice(id), cloudPlayInfos);
            if (onCallbackListener != null) {
                onCallbackListener.onCloudRecordStartCallback(true, 0, cloudDevice);
            }
        }

    }


    @Override
    public void getSdState() {
        super.getSdState();
        GetSdcStatusRequest request = new GetSdcStatusRequest();
        request.setChannelNo(1);
        // SD state is reported as the device base info for channel 1.
        requestSdcBaseInfo();
    }

    @Override
    public void getCloudState() {
        Log.d("cloudinfo", "getCloudState");
        // Errors end silently and a null result sends no callback, so the listener hears only of
        // successful lookups.
        CloudInfoHelper.getCloudInfo(device, AchieveType.SERVER_ONLY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DeviceCloudInfo>() {
                    @Override
                    public void call(DeviceCloudInfo deviceCloudInfo) {
                        if (deviceCloudInfo != null && onCallbackListener != null)
                            onCallbackListener.onCloudStateCallback(deviceCloudInfo);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.d("", "");
                    }
                });

    }

    @Override
    public void getCloudStateByList(List<Device> devices) {
        super.getCloudStateByList(devices);
        // On error no callback is sent, so the listener cannot tell a failure from a pending
        // request.
        CloudInfoHelper.getCloudInfoList(devices, AchieveType.DEFAULT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<DeviceCloudInfo>>() {
            @Override
            public void call(List<DeviceCloudInfo> deviceCloudInfos) {
                if (deviceCloudInfos != null && onCallbackListener != null)
                    onCallbackListener.onCloudStateListCallback(deviceCloudInfos);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    @Override
    public void getSDRecordList(long startTime, int channelNum) {
        super.getSDRecordList(startTime, channelNum);
        Log.d("channel", "channel : " + channelNum);
        // The shared list is cleared here because every SD page appends converted entries to it.
        cloudRecordInfos.clear();
        // Input is milliseconds and the window is in seconds, e.g. startTime 3,600,000 gives
        // rangeStart 3,600 and rangeEnd 90,000.
        queryCursor = startTime / 1000;
        rangeStart = startTime / 1000;
        rangeEnd = queryCursor + 86400;
        querySdRecords(startTime, channelNum);
    }

    @Override
    public void getSDRecordList(long startTime) {
        super.getSDRecordList(startTime);
        // The single-argument form always uses channel 1.
        getSDRecordList(startTime, 1);
    }

    @Override
    public void getSDRecordPlayInfo(long startTime, int channelNum) {
        super.getSDRecordPlayInfo(startTime, channelNum);
        // Nothing is built or stored when no listener is set.
        if (onCallbackListener != null) {
            SdRecord sdRecord = new SdRecord();
            sdRecord.setChannelNum(channelNum);
            // The start time is stored in seconds, while the caller passes milliseconds.
            sdRecord.setId(id + startTime / 1000);
            sdRecord.setStartTime(startTime / 1000);
            sdRecords.add(sdRecord);
            List<SdRecord> sdRecordList = new ArrayList<>();
            sdRecordList.add(sdRecord);
            // The callback gets a one-element list holding only this entry, not the accumulated
            // sdRecords.
            SdRecordDevice sdRecordDevice = new SdRecordDevice(device, sdRecordList);
            onCallbackListener.onSDRecordStartCallback(sdRecordDevice);
            Log.d("SdRecord", "getSdRecordInfo: startTime = " + sdRecord.getStartTime());
        }
    }

    @Override
    public void getSDRecordPlayInfo(long startTime) {
        super.getSDRecordPlayInfo(startTime);
        getSDRecordPlayInfo(startTime, 1);
    }

    /**
     * Reads base info for channel 1 and forwards the response unchanged; errors are dropped
     * without a callback.
     */
    void requestSdcBaseInfo() {
        GetBaseInfoRequest request = new GetBaseInfoRequest();
        request.setCh_no(1);
        Velravik.get().getDeviceSdk().command().getBaseInfo(buildCmdDeviceInfo(), request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetBaseInfoResponse>() {
                    @Override
                    public void call(GetBaseInfoResponse getBaseInfoResponse) {
                        if (onCallbackListener != null)
                            onCallbackListener.onSDStateCallback(getBaseInfoResponse);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    @NonNull
    private CmdDeviceInfo buildCmdDeviceInfo() {
        CmdDeviceInfo deviceInfo = new CmdDeviceInfo();
        deviceInfo.setDevice_id(id);
        deviceInfo.setDevice_type(DeviceType.IPC);
        deviceInfo.setLive_type(LiveType.NORMAL);
        deviceInfo.setDevice_name("admin");
        deviceInfo.setDevice_pass("admin");
        return deviceInfo;
    }

    /**
     * Fetches one page of up to 30 records starting at startTime (milliseconds, converted to
     * seconds), clips them to the window and appends them to cloudRecordInfos. A page is treated
     * as the last when its final entry starts at or ends after rangeEnd, or when it holds fewer
     * than 30 entries; otherwise the next page starts one second after the final entry ends.
     */
    private void querySdRecords(final long startTime, final int channelNum) {
        sdRecordInfos.clear();
        queryCursor = startTime / 1000;
        RecordListRequest request = new RecordListRequest();
        request.setCh_no(channelNum);
        request.setGet_num(30);
        request.setGet_type(1);
        request.setLast_time(queryCursor);
        Velravik.get().getDeviceSdk().command().recordList(buildCmdDeviceInfo(), request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<RecordListResponse, Observable<RecordInfo>>() {
                    @Override
                    public Observable<RecordInfo> call(RecordListResponse recordListResponse) {
                        // Copies the page into sdRecordInfos synchronously, before the checks
                        // below read it.
                        Observable.from(recordListResponse.getRec_lists()).subscribe(new Action1<RecordInfo>() {
                            @Override
                            public void call(RecordInfo records) {
                                sdRecordInfos.add(records);
                            }
                        });
                        if (sdRecordInfos != null && 0 != sdRecordInfos.size()) {
                            // Example: rangeEnd 90,000 and a final entry starting at 89,000 with
                            // length 2,000 ends at 91,000, so this page is the last.
                            if (sdRecordInfos.get(sdRecordInfos.size() - 1).getStart_time() >= rangeEnd
                                    || sdRecordInfos.get(sdRecordInfos.size() - 1).getStart_time() + sdRecordInfos.get(sdRecordInfos.size() - 1).getLength() > rangeEnd
                                    || sdRecordInfos.size() < 30) {
                                for (int i = 0; i < sdRecordInfos.size(); i++) {
                                    // Only entries that start inside the window and have a
                                    // positive length are kept.
                                    if (sdRecordInfos.get(i).getStart_time() < rangeEnd && sdRecordInfos.get(i).getLength() > 0) {
                                        RecordInfo recordInfo = sdRecordInfos.get(i);
                                        if (recordInfo.getStart_time() < rangeStart) {
                                            // Entries ending before the window opens are dropped.
                                            if (recordInfo.getStart_time() + recordInfo.getLength() < rangeStart) {
                                                continue;
                                            }
                                            if (recordInfo.getStart_time() + recordInfo.getLength() < rangeEnd) {
                                                // Head clipping, e.g. rangeStart 3,600 and an entry
                                                // at 3,000 with length 1,000 becomes start 3,600 and
                                                // length 400.
                                                recordInfo.setLength((int) (recordInfo.getLength() - (rangeStart - recordInfo.getStart_time())));
                                                recordInfo.setStart_time(rangeStart);
                                            } else {
                                                // An entry covering the whole window becomes exactly
                                                // the window, 86,400 seconds long.
                                                recordInfo.setLength((int) (rangeEnd - rangeStart));
                                                recordInfo.setStart_time(rangeStart);
                                            }
                                        } else {
                                            if (recordInfo.getStart_time() + recordInfo.getLength() > rangeEnd) {
                                                // Tail clipping, e.g. rangeEnd 90,000 and an entry
                                                // at 89,000 with length 2,000 keeps length 1,000.
                                                recordInfo.setLength((int) (rangeEnd - recordInfo.getStart_time()));
                                            }
                                        }
                                        // Seconds are multiplied back to milliseconds to match the
                                        // cloud timeline entries.
                                        cloudRecordInfos.add(new CloudRecordInfo(id, 1,
                                                recordInfo.getStart_time() * 1000,
                                                recordInfo.getLength() * 1000,
                                                RecordType.getType(recordInfo.getRecord_type())));
                                    }
                                }
                            } else {
                                // On this path the final entry ends at or before rangeEnd, so only
                                // the head of an entry is clipped.
                                for (RecordInfo recordInfo : sdRecordInfos) {
                                    if (recordInfo.getLength() > 0) {
                                        if (recordInfo.getStart_time() + recordInfo.getLength() < rangeStart) {
                                            continue;
                                        }
                                        if (recordInfo.getStart_time() < rangeStart) {
                                            recordInfo.setLength((int) (recordInfo.getLength() - (rangeStart - recordInfo.getStart_time())));
                                            recordInfo.setStart_time(rangeStart);
                                            cloudRecordInfos.add(new CloudRecordInfo(id, 1,
                                                    recordInfo.getStart_time() * 1000,
                                                    recordInfo.getLength() * 1000,
                                                    RecordType.getType(recordInfo.getRecord_type())));
                                        } else {
                                            cloudRecordInfos.add(new CloudRecordInfo(id, 1,
                                                    recordInfo.getStart_time() * 1000,
                                                    recordInfo.getLength() * 1000,
                                                    RecordType.getType(recordInfo.getRecord_type())));
                                        }
                                    }
                                }
                                // Next cursor in seconds, e.g. a final entry at 10,000 with length
                                // 600 gives 10,601.
                                queryCursor = sdRecordInfos.get(sdRecordInfos.size() - 1).getStart_time()
                                        + sdRecordInfos.get(sdRecordInfos.size() - 1).getLength() + 1;
                                if (queryCursor < rangeEnd) {
                                    // Passes milliseconds because querySdRecords divides by 1000;
                                    // sdRecordInfos is cleared for the new page but
                                    // cloudRecordInfos keeps its entries.
                                    querySdRecords(queryCursor * 1000, channelNum);
                                    // Ends this page's chain in onError, so only the chain of the
                                    // page that stops paging reaches the list callback.
                                    return Observable.error(new Throwable());
                                }
                            }
                        }
                        return null;
                    }
                })
                .subscribe(new Subscriber<RecordInfo>() {
                    @Override
                    public void onCompleted() {
                        // Reports the whole accumulated timeline, including entries from earlier
                        // pages.
                        if (onCallbackListener != null) {
                            onCallbackListener.onRecordListCallback(cloudRecordInfos);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("", "");
                    }

                    @Override
                    public void onNext(RecordInfo cloudRecordInfo) {

                    }
                });

    }

    /**
     * The server lookup result is never read: completion and error both continue to the list query
     * or the token request, so a failed lookup still proceeds.
     */
    private void fetchServersThenRecords(final long startTime, final boolean cloud, final int channelNum) {
        cloudListStarted = true;
        queryCursor = startTime;
        // One day in milliseconds, e.g. start 1,000 gives endTime 86,401,000.
        final long endTime = startTime + 86400000;
        Velravik.get().getCloudService().getDeviceServers(2, Arrays.asList(id)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<GetDeviceServersResult>() {
            @Override
            public void onCompleted() {
                if (cloud) {
                    queryCloudRecordsInRange(startTime, startTime, endTime, channelNum);
                } else {
                    requestCloudPlayInfo(startTime, channelNum);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (cloud) {
                    queryCloudRecordsInRange(startTime, startTime, endTime, channelNum);
                } else {
                    requestCloudPlayInfo(startTime, channelNum);
                }

            }

            @Override
            public void onNext(GetDeviceServersResult result) {

            }
        });
    }

    /**
     * start is the query time, while startTime and endTime bound the clipping; the only caller
     * passes the same value for start and startTime. Both completion and error report
     * cloudRecordInfos, so a failure still delivers whatever records arrived.
     */
    private void queryCloudRecordsInRange(long start, final long startTime, final long endTime, final int channelNum) {
        Velravik.get().getCloudService().getCloudRecordList(1, id, channelNum, start, 1, 0xFFFF).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).flatMap(new Func1<GetCloudRecordListResult, Observable<CloudRecord>>() {
            @Override
            public Observable<CloudRecord> call(GetCloudRecordListResult result) {
                List<CloudRecord> recordList = result.getCloudRecordList();
                if (recordList == null)
                    Observable.error(new Throwable());
                return Observable.from(recordList);
            }
        }).subscribe(new Subscriber<CloudRecord>() {
            @Override
            public void onCompleted() {
                if (onCallbackListener != null)
                    onCallbackListener.onRecordListCallback(cloudRecordInfos);
            }

            @Override
            public void onError(Throwable throwable) {
                if (onCallbackListener != null)
                    onCallbackListener.onRecordListCallback(cloudRecordInfos);
            }

            @Override
            public void onNext(CloudRecord cloudRecord) {
                // Records starting after endTime or ending before startTime are skipped; touching
                // either bound counts as inside.
                if (cloudRecord.getStartTime() > endTime
                        || cloudRecord.getStartTime() + cloudRecord.getLength() < startTime) {
                    return;
                }
                CloudRecordInfo recordInfo = new CloudRecordInfo();
                if (cloudRecord.getStartTime() < startTime) {
                    if (cloudRecord.getStartTime() + cloudRecord.getLength() >= startTime) {
                        if (cloudRecord.getStartTime() + cloudRecord.getLength() > endTime) {
                            // A record spanning the whole window is cut to exactly one day from
                            // startTime.
                            cloudRecord.setStartTime(startTime);
                            cloudRecord.setLength(86400000);
                        } else {
                            // Head clipping, e.g. startTime 1,000 and a record at 400 with length
                            // 2,000 becomes start 1,000 and length 1,400.
                            cloudRecord.setLength(cloudRecord.getLength() - (startTime - cloudRecord.getStartTime()));
                            cloudRecord.setStartTime(startTime);
                        }
                    }
                } else {
                    if (cloudRecord.getStartTime() <= endTime
                            && cloudRecord.getStartTime() + cloudRecord.getLength() > endTime) {
                        // Tail clipping keeps only the part up to endTime.
                        cloudRecord.setLength(endTime - cloudRecord.getStartTime());
                    }
                }

                recordInfo.setStartTime(cloudRecord.getStartTime());
                recordInfo.setTimeLen(cloudRecord.getLength());
                // Only PLAN maps to PLAN_RECORD; every other cloud type becomes ALERT_RECORD.
                recordInfo.setRecordType(cloudRecord.getType() == CloudRecordType.PLAN ? RecordType.PLAN_RECORD : RecordType.ALERT_RECORD);
                cloudRecordInfos.add(recordInfo);
            }
        });
    }

    /**
     * 视频开始时间
     *
     * @param startTime
     */
    private void requestCloudPlayInfo(final long startTime, final int channelNum) {
        // Requests one signed token for startTime and channel, turns it into a play entry and
        // reports it with code 0. An empty sign list or a nonzero ret_code on its first entry goes
        // to the error callback, which reports code 1.
        cloudPlayInfos.clear();
        //请求回放信息
        GetCloudSecurityTokensRequest.Request request = new GetCloudSecurityTokensRequest.Request();
        //获取数量
        request.setNum(1);
        //当前时间
        request.setCur_time(startTime);
        //频道号
        request.setChan_no(channelNum);
        //设备id
        request.setDevice_id(id);

        CloudService.getService()
                .getCloudSecurityTokens(1001, request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<GetCloudSecurityTokensResult, Observable<CloudSecurityToken>>() {
                    @Override
                    public Observable<CloudSecurityToken> call(GetCloudSecurityTokensResult getCloudSecurityTokensResult) {
                        // Only the first token's sign list is checked before all tokens are
                        // emitted.
                        List<SignInfo> list = getCloudSecurityTokensResult.getCloudSecurityTokens().get(0).getSign_info();
                        if (list == null || list.size() == 0 || list.get(0).getRet_code() != 0)
                            return Observable.error(new Throwable("获取消息视频列表为空"));
                        return Observable.from(getCloudSecurityTokensResult.getCloudSecurityTokens());
                    }
                })
                .map(new Func1<CloudSecurityToken, CloudRecordPlayInfo>() {
                    @Override
                    public CloudRecordPlayInfo call(CloudSecurityToken cloudSecurityToken) {
                        CloudRecordPlayInfo info = new CloudRecordPlayInfo();
                        //获取第一个视频的签名
                        SignInfo signInfo = cloudSecurityToken.getSign_info().get(0);
                        //组装视频url
                        info.setPath(cloudSecurityToken.getUrl_prefix() + signInfo.getName() + cloudSecurityToken.getUrl_suffix() + signInfo.getSign());
                        info.setOffset(cloudSecurityToken.getOffset());
                        info.setStartTime(cloudSecurityToken.getCur_time());
                        info.setSize(signInfo.getSize());
                        // Type 1 marks token-based entries; push-message entries use 0.
                        info.setType(1);
                        info.setChannel(channelNum);
                        info.setSignInfo(signInfo);
                        return info;
                    }
                })
                .subscribe(new Action1<CloudRecordPlayInfo>() {
                    @Override
                    public void call(CloudRecordPlayInfo cloudRecordPlayInfo) {
                        // Id is the device id and start time joined by "_", the same form
                        // buildPlayInfoFromPush uses.
                        cloudRecordPlayInfo.setId(id + "_" + cloudRecordPlayInfo.getStartTime());
                        cloudPlayInfos.add(cloudRecordPlayInfo);
                        CloudRecordDevice recordDevice = new CloudRecordDevice(DeviceCache.getInstance().getDevice(id), Arrays.asList(cloudRecordPlayInfo));
                        // The device carries the requested startTime, which may differ from the
                        // token's own cur_time.
                        recordDevice.setTimestamp(startTime);
                        if (onCallbackListener != null) {
                            onCallbackListener.onCloudRecordStartCallback(true, 0, recordDevice);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // cloudDevice is the device from the last push-message playback, or null
                        // if there was none.
                        if (onCallbackListener != null)
                            onCallbackListener.onCloudRecordStartCallback(true, 1, cloudDevice);
                        throwable.printStackTrace();
                    }
                });

    }

    @NonNull
    private CloudRecordPlayInfo buildPlayInfoFromPush(PushMsg msg) {
        // The path, with ":8080" removed, only decides which branch runs; it is not set on the
        // result.
        String url = msg.getRecordPath();
        if (url.contains(":8080"))
            url = url.replace(":8080", "");
        CloudRecordPlayInfo result = new CloudRecordPlayInfo();
        if (url.contains("clips")) {
            // For clip paths a zero record length gives offset 16, otherwise the length is used as
            // the offset; the time length is fixed at 8000.
            if (msg.getRecordTimeLen() == 0)
                result.setOffset(16);
            else
                result.setOffset(msg.getRecordTimeLen());
            result.setStartTime(System.currentTimeMillis());
            result.setTimeLen(8000);
        } else {
            result.setOffset(msg.getRecordTimeLen());
        }
        // Overrides the start time set in the clip branch, so every push entry starts at the
        // message's creation time.
        result.setStartTime(msg.getCreateTime());
        // Type 0 marks push-message entries, against 1 for token-based ones.
        result.setType(0);
        result.setId(msg.getDeviceId() + "_" + msg.getCreateTime());
        result.setChannel(msg.getChannel());
        return result;
    }

    @Override
    public void setId(String id) {
        super.setId(id);
        // Resolves the device from the com.velravik.cache DeviceCache and makes it the model's
        // only device and the current one.
        device = com.velravik.cache.DeviceCache.getInstance().getDevice(id);
        List<Device> devices = new ArrayList<>();
        devices.add(device);
        videoPlayModel.setDevices(devices);
        if (videoPlayModel.getDevices().size() > 0) {
            setCurrentVideoDevice(videoPlayModel.getDevices().get(0));
        }

        // Each call allocates fresh lists, dropping anything earlier queries collected; data types
        // other than the listed ones get only cloudRecordInfos.
        switch (videoDataType) {
            case CLOUD:
            case CLOUD_SINGLE:
                cloudPlayInfos = new ArrayList<>();
                break;
            case DISK:
                sdRecords = new ArrayList<>();
                sdRecordInfos = new ArrayList<>();
                break;
        }
        cloudRecordInfos = new ArrayList<>();
    }
}
