/*
 * Builds a state query for device channels. The constructor turns each DeviceChannel into a
 * DeviceChannelBody through DeviceChannelBody.of, so a null list is sent as an empty one.
 */
package com.velravik.sdk.platform.request.cloud;

import com.velravik.sdk.platform.base.V5BaseRequest;
import com.velravik.sdk.platform.entity.cloud.DeviceChannel;

import java.util.List;

/**
 * The cloud-service state of the given device channels.
 */
public class GetCloudStateRequest extends V5BaseRequest {
    public List<DeviceChannelBody> device_channels;

    public GetCloudStateRequest(int requestId, List<DeviceChannel> deviceChannels) {
        super("GetCloudState", requestId);
        device_channels = DeviceChannelBody.of(deviceChannels);
    }
}
