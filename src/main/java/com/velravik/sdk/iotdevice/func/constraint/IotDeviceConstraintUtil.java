/*
 * Supplies a device's command constraints for one function class, preferring cached data and going
 * to the server only when the cache has none. Both sources are concatenated and the first non-null
 * map wins. The server branch fetches device commands and then rereads the same cache entry, so
 * the returned map always comes from the cache.
 */
package com.velravik.sdk.iotdevice.func.constraint;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.iotdevice.func.base.BaseFunc;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.constant.iotdevice.SupportControlCmd;
import com.velravik.sdk.platform.result.iotdevice.GetDeviceCmdResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * @hide
 */
public class IotDeviceConstraintUtil {


    public static Observable<HashMap<SupportControlCmd, IotDeviceConstraint>> getIotDeviceConstranintByFunc(final String deviceId, final Class<? extends BaseFunc> clz){

        // Observable.just reads the cache as soon as this method is called, not at subscription,
        // so later cache changes are not seen by this branch.
        Observable<HashMap<SupportControlCmd, IotDeviceConstraint>> observableFormCache = Observable.just(DeviceCache.getInstance().getIotDeviceConstraint(deviceId, clz));
        Observable<HashMap<SupportControlCmd, IotDeviceConstraint>> observableFromServer = getIotDeviceConstranintFromServer(deviceId, clz);
        
        // concat subscribes to the server branch only after the cache branch emits null; if both
        // give null, the result completes without emitting.
        return Observable.concat(observableFormCache, observableFromServer).takeFirst(new Func1<HashMap<SupportControlCmd, IotDeviceConstraint>, Boolean>() {
            @Override
            public Boolean call(HashMap<SupportControlCmd, IotDeviceConstraint> stringIotDeviceConstraintHashMap) {
                if (stringIotDeviceConstraintHashMap != null) {
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            }
        });
        
    }

    private static Observable<HashMap<SupportControlCmd, IotDeviceConstraint>> getIotDeviceConstranintFromServer(final String deviceId, final Class<? extends BaseFunc> clz) {

        List<String> deviceIds = new ArrayList<>();
        deviceIds.add(deviceId);

        return Velravik.get().getIotDeviceService().getDeviceCmd(1, deviceIds).map(new Func1<GetDeviceCmdResult, HashMap<SupportControlCmd, IotDeviceConstraint>>() {
            @Override
            public HashMap<SupportControlCmd, IotDeviceConstraint> call(GetDeviceCmdResult getDeviceCmdResult) {
                return DeviceCache.getInstance().getIotDeviceConstraint(deviceId, clz);
            }
        });
    }


}
