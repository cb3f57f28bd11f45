package com.zenlavex.homemate.device.velravik.secondstage;

import com.velravik.sdk.platform.entity.cloud.CloudStateInfo;

import java.util.List;

/**
 * Result of a cloud-service state request (ICloudStateBiz.getDeviceCloudStates): one entry per device
 * channel, or the failure message.
 */
public interface GetCloudStateCallback {

    void onSuccess(List<CloudStateInfo> beans);

    void onFailed(String msg);
}
