/*
 * Drives a camera firmware upgrade in steps. checkNewFirmware asks the SDK whether a newer build
 * exists. startUpgrade launches it from the returned DeviceUpgradeInfo, and a successful start
 * queries progress once through queryUpgradePercent. SDK results are passed to the one
 * UpgradeCallback given to setCallback, with code 0 for success and 1 for failure, and are dropped
 * while no callback is set. The CameraInfo given to the constructor decides where the serial
 * number and tp are read from.
 */
package com.zenlavex.fenrofen;

import android.util.Log;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.bean.DeviceUpgradeInfo;
import com.fenrofen.sdk.callback.ICheckNewFirmwareForDevCallback;
import com.fenrofen.sdk.callback.IDeviceUpgradeCallback;
import com.fenrofen.sdk.callback.IDeviceUpgradePercentCallback;

/**
 * @Description 觅睿摄像头固件升级
 */
public class FenrofenFirmwareUpgrader {

    private static final String TAG = "e";

    /**
     * Receives the results. onUpgradePercent serves both progress queries and a failed start,
     * which reports code 1 with percent 0.
     */
    public static interface UpgradeCallback {
        /**
         * 检查升级信息结果返回
         *
         * @param code               0:成功检测到版本升级信息 1:无法检测升级信息
         * @param deviceUpgradeInfo  升级信息，失败时为null
         */
        void onUpgradeCheck(int code, DeviceUpgradeInfo deviceUpgradeInfo);

        /**
         * 升级进度返回
         *
         * @param code    0:正在升级,查询到正确进度 1:无法检测到升级进度
         * @param percent 升级百分比
         */
        void onUpgradePercent(int code, int percent);
    }

    public FenrofenFirmwareUpgrader(CameraInfo info) {
        this.info = info;
    }

    /**
     * Set only by the constructor; when it is null, checkNewFirmware returns without doing
     * anything.
     */
    private CameraInfo info;

    /**
     * Null until setCallback is called; each SDK callback checks it first, so results that arrive
     * before it is set are lost.
     */
    private UpgradeCallback callback;


    /**
     * 检查固件升级信息
     *
     * @param deviceParams
     */
    public void checkNewFirmware(DeviceParams deviceParams) {

        // A null argument or null info returns at once, and onUpgradeCheck is never called.
        if (deviceParams == null || info == null) {
            return;
        }
        String firmwareCode = deviceParams.getFirmwareCode();
        String snNum, tp;

        // Device type id 11 with an NVR channel id above zero reads serial and tp from
        // deviceParams; any other case reads them from info. For example, type 11 with channel 0
        // takes the info branch.
        if (info != null && 11 == info.getDevTypeID() && info.getNvrChannelId() > 0) {
            snNum = deviceParams.getSnNum();
            tp = deviceParams.getTp();
        } else {
            snNum = info.getSnNum();
            tp = info.getTp();
        }
        FenrofenUser.getInstance().checkNewFirmwareForDev(firmwareCode, snNum, tp, new ICheckNewFirmwareForDevCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    Log.i("", "检查升级信息失败，code=" + errorCode + "errorMsg = " + errorMsg);
                    callback.onUpgradeCheck(1, null);
                }
            }

            @Override
            public void onSuccess(DeviceUpgradeInfo deviceUpgradeInfo) {
                // A success that carries null info produces no callback at all.
                if (deviceUpgradeInfo != null) {
                    Log.i("升级信息", "新版本号：" + deviceUpgradeInfo.getNewVersion() + "；upgradeStatus:" + deviceUpgradeInfo.getUpgradeStatus());
                    if (callback != null) {
                        callback.onUpgradeCheck(0, deviceUpgradeInfo);
                    }
                }
            }
        });

    }

    /**
     * 查询固件升级进度
     */
    public void queryUpgradePercent() {
        // A single query: to follow live progress, the caller must call this again.
        FenrofenUser.getInstance().getDeviceUpgradePercent(new IDeviceUpgradePercentCallback() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onUpgradePercent(1, 0);
                }
            }

            @Override
            public void onSuccess(int percent) {
                if (callback != null) {
                    callback.onUpgradePercent(0, percent);
                }
            }
        });
    }

    public void setCallback(UpgradeCallback callback) {
        this.callback = callback;
    }

    /**
     * 开始固件升级
     *
     * @param deviceUpgradeInfo
     */
    public void startUpgrade(DeviceUpgradeInfo deviceUpgradeInfo) {
        // Null info is ignored, and no callback is made.
        if (deviceUpgradeInfo != null) {
            FenrofenUser.getInstance().startDeviceUpgrade(deviceUpgradeInfo.getUpgradeUrl(), deviceUpgradeInfo.getNewVersion(), deviceUpgradeInfo.getFourGModeUrl(), deviceUpgradeInfo.getFourGModeVersion(), new IDeviceUpgradeCallback() {
                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    Log.e(TAG,"固件升级失败");
                    if (callback != null) {
                        callback.onUpgradePercent(1, 0);
                    }
                }

                @Override
                public void onSuccess() {
                    // A successful start only triggers one progress query; its percent arrives
                    // through onUpgradePercent.
                    queryUpgradePercent();
                }
            });
        }
    }
}
