/*
 * Requests the cloud state of device channels and hands it to a callback on the main thread, then,
 * only after a successful state answer, requests the cloud info of the remembered device list. The
 * device list and the info callback are read when the state answer arrives, not when the request
 * is made, so setGetCloudInfoDevices and setGetCloudInfoCallback take effect for any answer still
 * pending. Both requests run on the io scheduler and answer on the main thread.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import android.content.Context;

import com.velravik.sdk.platform.constant.cloud.ServiceType;
import com.velravik.sdk.platform.entity.cloud.DeviceChannel;
import com.velravik.sdk.platform.result.cloud.GetCloudStateResult;
import com.velravik.sdk.platform.result.cloud.GetUserCloudInfoResult;
import com.velravik.sdk.platform.service.CloudService;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Cloud-service state and cloud info of Velravik cameras, from the platform's CloudService. After a
 * state request, the cloud info of the devices set with setGetCloudInfoDevices is requested too and
 * goes to the cloud info callback.
 */
public class CloudStateBiz implements ICloudStateBiz {

    /**
     * Every DeviceChannel built here uses this channel number.
     */
    private static final int CHANNEL = 1;

    private final Context context;
    /**
     * Holds at most one id, since the setter clears the list before adding.
     */
    private final List<String> cloudInfoDeviceIds = new ArrayList<>();
    private GetCloudStateCallback getCloudStateCallback;
    private GetCloudInfoCallback getCloudInfoCallback;

    public CloudStateBiz(Context context) {
        this.context = context;
    }

    /**
     * The device (uid) whose cloud info is requested after each state request.
     */
    public void setGetCloudInfoDevices(String deviceId) {
        // Replaces the previous id; passing null empties the list, which makes getUserCloudInfos
        // do nothing.
        cloudInfoDeviceIds.clear();
        if (deviceId != null) {
            cloudInfoDeviceIds.add(deviceId);
        }
    }

    public void setGetCloudStateCallback(GetCloudStateCallback callback) {
        this.getCloudStateCallback = callback;
    }

    public void setGetCloudInfoCallback(GetCloudInfoCallback callback) {
        this.getCloudInfoCallback = callback;
    }

    @Override
    public void getDeviceCloudStates(List<String> deviceIds, final GetCloudStateCallback callback) {
        // A callback passed in wins over the stored one; the stored one is read now, so a later
        // setter call does not redirect this request.
        final GetCloudStateCallback target = callback != null ? callback : getCloudStateCallback;
        CloudService.getService().getCloudState(1, toChannels(deviceIds))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetCloudStateResult>() {
                    @Override
                    public void call(GetCloudStateResult result) {
                        if (target != null) {
                            target.onSuccess(result == null ? null : result.getCloudStates());
                        }
                        // The info request follows only the success path; a failed state request
                        // never triggers it.
                        getUserCloudInfos();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MyLogger.wlog().e("getDeviceCloudStates failed: " + throwable);
                        if (target != null) {
                            // getMessage() may be null, and that null is passed on as it is.
                            target.onFailed(throwable.getMessage());
                        }
                    }
                });
    }

    private void getUserCloudInfos() {
        // Nothing is requested while there is no info callback or no device id.
        if (getCloudInfoCallback == null || cloudInfoDeviceIds.isEmpty()) {
            return;
        }
        // Captured so that a later setter call cannot change which callback this answer reaches.
        final GetCloudInfoCallback target = getCloudInfoCallback;
        CloudService.getService().getUserCloudInfo(1, ServiceType.IPCAM, toChannels(cloudInfoDeviceIds), false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetUserCloudInfoResult>() {
                    @Override
                    public void call(GetUserCloudInfoResult result) {
                        target.onSuccess(result == null ? null : result.getUserCloudInfoList());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        target.onFailed(throwable.getMessage());
                    }
                });
    }

    /**
     * Builds one channel per id, e.g. ["a", "b"] gives (a, 1) and (b, 1); a null list gives an
     * empty list.
     */
    private static List<DeviceChannel> toChannels(List<String> deviceIds) {
        List<DeviceChannel> channels = new ArrayList<>();
        if (deviceIds != null) {
            for (String deviceId : deviceIds) {
                channels.add(new DeviceChannel(deviceId, CHANNEL));
            }
        }
        return channels;
    }
}
