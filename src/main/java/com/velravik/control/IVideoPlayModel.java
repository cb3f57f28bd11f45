/*
 * Contract for the video device list. It exposes the devices both in order and keyed by id, the
 * data type that decides how devices are built, and the selected screen index.
 */
package com.velravik.control;

import com.velravik.base.IBaseModel;
import com.velravik.device.VideoDevice;
import com.velravik.sdk.platform.entity.device.Device;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public interface IVideoPlayModel extends IBaseModel {

    LinkedList<VideoDevice> getDevices();
    LinkedHashMap<String, VideoDevice> getDeviceMap();
    VideoDataType getDataType();
    void setDevices(List<Device> devices);
    void setCurSelectScreen(int curSelectScreen);
}
