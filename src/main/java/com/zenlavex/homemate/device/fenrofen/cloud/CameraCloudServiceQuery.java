/*
 * Asks the Fenrofen SDK for the cloud service info of the camera given at construction. The SDK
 * answers through an anonymous ICloudServiceCallback, and each branch forwards the outcome to the
 * callback field, so that field must be assigned before the answer arrives.
 */
package com.zenlavex.homemate.device.fenrofen.cloud;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.CloudServiceInfo;
import com.fenrofen.sdk.callback.ICloudServiceCallback;
import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * Runs one Fenrofen SDK cloud service query for a camera. It keeps the result and reports code 0 on
 * success and 1 on error.
 */
public class CameraCloudServiceQuery {

    protected CameraInfo cameraInfo;
    /**
     * Receives every outcome. It has no setter or constructor argument here, so it has to be
     * assigned through the field.
     */
    protected CloudServiceCallback callback;
    protected CloudServiceInfo cloudServiceInfo;

    public CameraCloudServiceQuery(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public void queryCloudService() {
        // Only the device ID is sent. The result comes back through the SDK callback, not as a
        // return value.
        FenrofenUser.getInstance().getCloudServiceInfo(cameraInfo.getDeviceID(), new ICloudServiceCallback() {
            @Override
            public void onError(int i, String s) {
                MyLogger.wlog().i("查询云服务失败 code = " + i + "; error = " + s);
                // On error, the second argument is null, so listeners must check the code before
                // using the info.
                callback.onCloudServiceResult(1, null);
            }

            @Override
            public void onSuccess(CloudServiceInfo cloudServiceInfo) {
                MyLogger.wlog().i("查询云服务成功 CloudServiceInfo = " + cloudServiceInfo);
                // The qualified this is needed because the parameter shadows the field. The field
                // is stored before notifying, so a listener can read it.
                CameraCloudServiceQuery.this.cloudServiceInfo = cloudServiceInfo;
                callback.onCloudServiceResult(0, cloudServiceInfo);

            }


        });
    }
}
