/*
 * Hub operations whose deleteSubDevice answers through an Rx Observable, and whose install takes a
 * platform Device.
 */
package com.velravik.sdk.iotdevice.func.hub;

import com.velravik.sdk.iotdevice.func.hub.result.DeleteSubDeviceResult;
import com.velravik.sdk.platform.entity.device.Device;
import rx.Observable;

public class HubFunc {
    /**
     * The returned Observable emits no item and fails each subscriber with
     * UnsupportedOperationException through onError; nothing is thrown at call time.
     */
    public Observable<DeleteSubDeviceResult> deleteSubDevice(int requestId, String deviceId) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    public void install(Device device) {
    }
}
