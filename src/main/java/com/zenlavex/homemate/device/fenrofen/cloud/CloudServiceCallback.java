package com.zenlavex.homemate.device.fenrofen.cloud;

import com.fenrofen.sdk.bean.CloudServiceInfo;

/**
 * Result of a camera cloud service query: result 0 with the service info, or 1 (error) with null.
 */
public interface CloudServiceCallback {
    void onCloudServiceResult(int result, CloudServiceInfo cloudServiceInfo);
}
