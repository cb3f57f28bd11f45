package com.zenlavex.homemate.device.velravik.secondstage;

import com.velravik.sdk.platform.entity.cloud.UserCloudInfo;

import java.util.List;

/**
 * Result of a cloud-service info request (the user's cloud plans for the devices set with
 * CloudStateBiz.setGetCloudInfoDevices), or the failure message.
 */
public interface GetCloudInfoCallback {

    void onSuccess(List<UserCloudInfo> beans);

    void onFailed(String msg);
}
