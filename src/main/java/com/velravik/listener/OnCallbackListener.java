package com.velravik.listener;

import com.velravik.cloud.CloudRecordInfo;
import com.velravik.cloud.DeviceCloudInfo;
import com.velravik.player.entity.CloudRecordDevice;
import com.velravik.player.entity.SdRecordDevice;
import com.velravik.sdk.device.service.response.GetBaseInfoResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Results of the record playback queries of a ControlManager (cloud and SD card).
 */
public interface OnCallbackListener {
    void onSDRecordStartCallback(SdRecordDevice sdRecordDevice);

    void onCloudRecordStartCallback(boolean isNewDataType, int modelType, CloudRecordDevice cloudDevice);

    void onRecordListCallback(ArrayList<CloudRecordInfo> cloudRecordInfos);

    void onSDStateCallback(GetBaseInfoResponse getBaseInfoResponse);

    void onSDStateFailCallback(Throwable throwable);

    void onCloudStateCallback(DeviceCloudInfo deviceCloudInfo);

    void onCloudStateFailCallback(Throwable throwable);

    /** The cloud state of several devices at once; ignored unless a listener needs it. */
    default void onCloudStateListCallback(List<DeviceCloudInfo> deviceCloudInfos) {
    }
}
