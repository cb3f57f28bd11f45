package com.zenlavex.homemate.device.fenrofen.cloud;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.CloudServiceInfo;

/**
 * Cloud service query of one camera with its listener fixed at construction; each
 * queryCloudService() asks the Fenrofen cloud again and keeps the latest result.
 */
public class CloudController extends CameraCloudServiceQuery {

    public CloudController(CameraInfo cameraInfo, CloudServiceCallback callback) {
        super(cameraInfo);
        this.callback = callback;
    }

    /** The result of the last successful query, or null. */
    public CloudServiceInfo getCloudServiceInfo() {
        return cloudServiceInfo;
    }
}
