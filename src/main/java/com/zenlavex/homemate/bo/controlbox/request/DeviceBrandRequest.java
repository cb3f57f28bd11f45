/*
 * Fetches the ModBus device brands for a device type and language with a GET request and passes
 * the result to an overridable hook. A caller builds it, calls request(), and overrides
 * onGetModBusDeviceBrandListResult to read the code and the list.
 */
package com.zenlavex.homemate.bo.controlbox.request;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.bo.controlbox.bean.ModBusDeviceBrand;
import com.zenlavex.homemate.model.base.HMHttpRequest;

import java.util.List;

@HttpMethod("GET")
@RestMethodExtUrlParam("modbus/getBrandList")
@RestMethodUrl("https://api.smarthome.example/")
public class DeviceBrandRequest extends HMHttpRequest<List<ModBusDeviceBrand>> {

    /**
     * deviceType and language are both annotated as parameters of the request.
     */
    @RequiredParam("deviceType")
    private int deviceType;
    @RequiredParam("language")
    private String language;

    public DeviceBrandRequest(int deviceType, String language) {
        this.deviceType = deviceType;
        this.language = language;
    }

    public void request() {
        request(new HttpCallBack<List<ModBusDeviceBrand>>() {
            @Override
            public void onFail(int errCode, String errorInfo) {
                // Only the failure code and a null list reach the hook. Unlike the brand model
                // request, no request key comes back, so a subclass that sends several requests
                // cannot tell from the arguments which one failed.
                onGetModBusDeviceBrandListResult(errCode, null);
            }

            @Override
            public void onSuccess(HttpResult<List<ModBusDeviceBrand>> result) {
                List<ModBusDeviceBrand> modBusDeviceBrandList = result.getData();
                onGetModBusDeviceBrandListResult(0, modBusDeviceBrandList);
            }
        });
    }

    /**
     * Does nothing unless overridden. The code is 0 on success; otherwise it is the onFail code
     * and the list is null.
     */
    public void onGetModBusDeviceBrandListResult(int code, List<ModBusDeviceBrand> modBusDeviceBrandList) {

    }
}
