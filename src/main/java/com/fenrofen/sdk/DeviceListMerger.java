/*
 * Merges two RequestResult values, the IoT device list first and the older list second, into one
 * RequestResult for use as an RxJava BiFunction.
 */
package com.fenrofen.sdk;

import io.reactivex.functions.BiFunction;

import com.fenrofen.sdk.bean.FenrofenDevice;
import com.fenrofen.sdk.bean.RequestResult;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;

// Combines the results of two device list requests into one
public final class DeviceListMerger implements BiFunction {
    public DeviceListMerger() {
    }

    /**
     * Both arguments are cast to RequestResult, so any other type throws ClassCastException.
     */
    public final Object apply(Object result1, Object result2) {
        RequestResult iotDeviceListResult = (RequestResult) result1;
        RequestResult oldDeviceListResult = (RequestResult) result2;
        RequestResult finalResult = new RequestResult();
        // Success needs both requests to succeed. The IoT result's FenrofenDevice is kept and
        // given the second result's device list through setNewIoTDeviceList.
        if (iotDeviceListResult.isSuccess() && oldDeviceListResult.isSuccess()) {
            FenrofenDevice fenrofenDevice = iotDeviceListResult.getFenrofenDevice();
            JsonUtil.hasNvr(fenrofenDevice);
            fenrofenDevice.setNewIoTDeviceList(oldDeviceListResult.getDeviceList());
            finalResult.setSuccess(true);
            finalResult.setFenrofenDevice(fenrofenDevice);
            return finalResult;
        } else {
            finalResult.setSuccess(false);
            Logger.i("tag" ,"getDeviceList_1 error ------ old:" + oldDeviceListResult.getResultCode() + "_IoT:" + iotDeviceListResult.getResultCode());
            // Choosing the error: if the IoT code equals ResponseData.RESULT_OK, the old request's
            // code and message are reported. Otherwise the IoT code and message are reported, so
            // they take precedence when both requests failed.
            if (iotDeviceListResult.getResultCode() == ResponseData.RESULT_OK) {
                finalResult.setResultCode(oldDeviceListResult.getResultCode());
                finalResult.setErrorMsg(oldDeviceListResult.getErrorMsg());
            } else {
                finalResult.setResultCode(iotDeviceListResult.getResultCode());
                finalResult.setErrorMsg(iotDeviceListResult.getErrorMsg());
            }
            return finalResult;
        }
    }
}
