/*
 * Fetches the user's families from the SDK, flattens each family's device list into one list,
 * stores those devices in CameraInfoCache and passes the list to a DeviceListListener. Errors
 * forward the SDK code and message with a null list, and success always reports result 0.
 */
package com.zenlavex.fenrofen.device;

import android.util.Log;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.FenrofenFamily;
import com.fenrofen.sdk.callback.IFamilyListCallback;

import java.util.ArrayList;
import java.util.List;

public class DeviceListQuery {

    private DeviceListListener resultListener;

    public DeviceListQuery(DeviceListListener getBindDevicesResult) {
        this.resultListener = getBindDevicesResult;
    }

    private void notifyResult(int result, String errorMsg, List<CameraInfo> deviceList) {
        DeviceListListener resultListener = this.resultListener;
        if (resultListener != null) {
            resultListener.onDeviceListResult(result, errorMsg, deviceList);
        }
    }

    public void queryBindDevices() {
        // Captured before the async call so the success log can show how long getFamilyList took,
        // in milliseconds.
        final long startTime = System.currentTimeMillis();
        Log.i("queryBindDeviceList", "getFamilyList");
        FenrofenUser.getInstance().getFamilyList(new IFamilyListCallback() {
            @Override
            public void onError(int i, String s) {
                notifyResult(i, s, null);
            }

            @Override
            public void onSuccess(List<FenrofenFamily> list) {
                //获取所有设备
                Log.i("queryBindDeviceList", "getFamilyList->onSuccess" +
                        " 耗时："+ (System.currentTimeMillis() - startTime) +"ms");
                List<CameraInfo> cameraInfoList = new ArrayList<>();
                for (FenrofenFamily fenrofenFamily : list) {
                    cameraInfoList.addAll(fenrofenFamily.getFamilyDeviceList());
                }
                // The cache is added to, not replaced, so devices from an earlier query stay until
                // a login clears it.
                CameraInfoCache.getInstance().addCameraInfos(cameraInfoList);
                notifyResult(0, null, cameraInfoList);
            }

        });

    }


}
