/*
 * Gson type token for List<DeviceServiceStatusInfo>, letting deserialization keep the element type
 * despite erasure.
 */
package com.fenrofen.sdk;

import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.DeviceServiceStatusInfo;

import java.util.List;

class DeviceServiceStatusInfoListToken extends TypeToken<List<DeviceServiceStatusInfo>> {
    public DeviceServiceStatusInfoListToken() {
    }
}
