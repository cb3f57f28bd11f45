/*
 * Answers a camera's network-info query by passing a CameraNetworkInfoBean to a callback.
 * queryNetworkInfoAsync moves the work onto a pool thread. There the camera record is loaded by
 * device id, and the device type picks the reply path: Velravik types and cameras that are not
 * Fenrofen NVRs get a fixed default bean, while Fenrofen NVR types ask the Fenrofen SDK for device
 * parameters. The default bean carries success 1, network mode 1 and an empty SSID. A bean built
 * from the SDK answer carries success 0.
 */
package com.zenlavex.homemate.flutter.camera;

import android.text.TextUtils;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.BaseDeviceInfo;
import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.callback.IGetDeviceParamsCallback;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.device.velravik.VelravikDeviceUtils;
import com.zenlavex.homemate.device.fenrofen.FenrofenUtils;
import com.zenlavex.homemate.util.StringUtil2;

import executor2.ThreadPoolManager;

import java.util.function.Function;

public class CameraNetworkInfoFetcher {

    /**
     * Runs on the pool thread. If no CameraInfo exists for the id, no branch runs and the callback
     * is never called.
     */
    private void fetchNetworkInfo(String deviceId, Function<CameraNetworkInfoBean, Boolean> callback) {
        CameraInfoDao cameraInfoDao = new CameraInfoDao();
        CameraInfo cameraInfo = cameraInfoDao.findByDeviceId(deviceId);
        if (cameraInfo != null) {
            // Velravik types are checked first, so a device passing both checks gets the default
            // reply.
            if (VelravikDeviceUtils.isValidDeviceType(cameraInfo.getType())) {
                replyDefaultInfoForVelravik(cameraInfo, callback);
                return;
            }
            if (FenrofenUtils.isNvrType(cameraInfo)) {
                //fenrofen
                fetchFenrofenNetworkInfo(cameraInfo, callback);
                return;
            }
            //其它一律回复默认信息
            replyDefaultInfo(callback);
        }
    }

    /**
     * Gives the same reply as any other camera that is not a Fenrofen NVR; cameraInfo is not read.
     */
    private void replyDefaultInfoForVelravik(CameraInfo cameraInfo, Function<CameraNetworkInfoBean, Boolean> callback) {
        replyDefaultInfo(callback);
    }

    /**
     * The Boolean returned by the callback is ignored here and on the SDK path; a null callback
     * just drops the reply.
     */
    private void replyDefaultInfo(Function<CameraNetworkInfoBean, Boolean> callback) {
        CameraNetworkInfoBean cameraNetworkInfo = new CameraNetworkInfoBean();
        cameraNetworkInfo.setSuccess(1);
        cameraNetworkInfo.setNetworkMode(1);
        cameraNetworkInfo.setSsid("");
        if (callback != null) {
            callback.apply(cameraNetworkInfo);
        }
    }

    private void fetchFenrofenNetworkInfo(CameraInfo cameraInfo, Function<CameraNetworkInfoBean, Boolean> callback) {
        // Only the camera currently held by the Fenrofen SDK can be queried. A missing one, or one
        // with a different id, gets the default reply.
        BaseDeviceInfo meariinfo = FenrofenUser.getInstance().getCameraInfo();
        if (meariinfo == null
                || cameraInfo != null
                        && !StringUtil2.isSameId(meariinfo.getDeviceID(), cameraInfo.getUid())) {
            replyDefaultInfo(callback);
            return;
        }
        // The reply is delivered from inside the SDK's IGetDeviceParamsCallback, not directly from
        // this pool task.
        FenrofenUser.getInstance().getDeviceParams(new IGetDeviceParamsCallback() {
            @Override
            public void onFailed(int i, String s) {
                // Any SDK failure, whatever its code and message, falls back to the default reply
                // with success 1.
                replyDefaultInfo(callback);
            }

            @Override
            public void onSuccess(DeviceParams deviceParams) {
                CameraNetworkInfoBean cameraNetworkInfo = new CameraNetworkInfoBean();
                int netMode = deviceParams.getNetMode();
                String wifiName = deviceParams.getWifiName();
                // The mode is inverted: SDK netMode 0 becomes networkMode 1, and any other value,
                // for example 2, becomes 0.
                if (netMode == 0) {
                    cameraNetworkInfo.setNetworkMode(1);
                } else {
                    cameraNetworkInfo.setNetworkMode(0);
                }
                // A null or empty Wi-Fi name both become an empty SSID, so this path never sets a
                // null SSID.
                if (TextUtils.isEmpty(wifiName)) {
                    cameraNetworkInfo.setSsid("");
                } else {
                    cameraNetworkInfo.setSsid(wifiName);
                }
                cameraNetworkInfo.setSuccess(0);
                if (callback != null) {
                    callback.apply(cameraNetworkInfo);
                }
            }
        });
    }

    /**
     * Returns at once. The result arrives only through callback and is not posted to the main
     * thread here; a null callback discards it.
     */
    public void queryNetworkInfoAsync(String deviceId,
            Function<CameraNetworkInfoBean, Boolean> callback) {

        ThreadPoolManager.getInstance().submitPool4(
                () -> fetchNetworkInfo(deviceId, callback));
    }
}
