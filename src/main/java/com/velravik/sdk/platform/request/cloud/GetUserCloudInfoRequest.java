/*
 * Builds a cloud-service query. The constructor copies the service type and alarm flag as given,
 * and converts the channels with DeviceChannelBody.of, so a null list becomes empty and each entry
 * keeps its device id and channel number.
 */
package com.velravik.sdk.platform.request.cloud;

import com.velravik.sdk.platform.base.V5BaseRequest;
import com.velravik.sdk.platform.constant.cloud.ServiceType;
import com.velravik.sdk.platform.entity.cloud.DeviceChannel;

import java.util.List;

/**
 * The cloud services of the given device channels.
 */
public class GetUserCloudInfoRequest extends V5BaseRequest {
    public ServiceType service_type;
    public List<DeviceChannelBody> device_channels;
    public boolean exclude_alarm;

    public GetUserCloudInfoRequest(int requestId, ServiceType serviceType, List<DeviceChannel> deviceChannels, boolean excludeAlarm) {
        super("GetUserCloudInfo", requestId);
        service_type = serviceType;
        device_channels = DeviceChannelBody.of(deviceChannels);
        exclude_alarm = excludeAlarm;
    }
}
