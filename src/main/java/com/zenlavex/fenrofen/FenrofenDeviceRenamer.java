/*
 * Asks the SDK's shared user object to rename a device and only logs the outcome, so the caller
 * gets no result back.
 */
package com.zenlavex.fenrofen;

import android.util.Log;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.callback.IResultCallback;

/**
 * @Description 觅睿摄像头修改名字
 */
public class FenrofenDeviceRenamer {

    /**
     * 修改设备昵称
     *
     * @param deviceId 设备Id
     * @param newName  修改要使用的新名称
     */
    public void renameDevice(String deviceId, String newName) {

        // The call returns at once and one of the two callbacks runs later; each only writes a log
        // line, with the same tag for success and failure.
        FenrofenUser.getInstance().renameDevice(deviceId, 2, newName, new IResultCallback() {
            @Override
            public void onError(int code, String error) {
                Log.i("---修改设备名称", "失败");
            }

            @Override
            public void onSuccess() {
                Log.i("---修改设备名称", "成功");

            }
        });
    }

}
