package com.zenlavex.homemate.device.smartlock.ble.set;

import com.zenlavex.homemate.base.BaseMarker;
import com.zenlavex.homemate.base.DataMarker;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;

import java.util.List;

/**
 * Holds the upgrade mode constants and the callback interfaces shared by the lock settings screen,
 * its presenters and the version manager.
 */
public class FirmwareUpgradeContract {
    public static final int MODE_QUERY = 1;
    public static final int MODE_UPGRADE = 2;
    /**
     * The upgrade manager's side: it receives the firmware list found by a query and is released
     * with its screen.
     */
    public interface FirmwareListView extends BaseMarker{
        void onFirmwareListLoaded(List<FirmwareUpGrateInfo> updateInfos, boolean isForceUpdate);
        void release();
    }

    public interface FirmwareQueryListener extends DataMarker{
        /** 显示当前版本信息 */
        void showCurrentVersion();
        /**
         * 查询到新版本信息了
         * @param result 查询结果
         * @param queryOnly 有新版本时是否显示升级弹窗
         * @param upGrateInfos 新版本信息
         */
        void onFoundNewVersion(int result, boolean queryOnly, List<FirmwareUpGrateInfo> upGrateInfos);
    }
    /**
     * Callbacks for one lock upgrade run, from the download through upload progress, the reboot
     * countdown and the version read back from the lock. It also receives the query results of
     * FirmwareQueryListener.
     */
    public interface BleLockUpgradeListener extends FirmwareQueryListener{
        /** 正在下载固件 */
        void onDownloading();
        /** 下载固件失败, errorType 1: md5校验失败, 2: 下载失败 */
        void onLoadingVersionFail(int errorType);
        /** 固件传输完成后的重启倒计时(秒) */
        void onVersionChecking(int percent);
        /** 门锁重启后版本校验失败 */
        void onUploadVersionFail();
        /** 倒计时结束,正在读取门锁版本 */
        void onPullingVersion();
        /** 门锁重启超时,读取版本失败 */
        void onPullingVersionFail();
        /** 固件传输失败 */
        void onConnectBleFail(int bluetoothGattError);
        /** 固件传输进度 */
        void onUploadProgress(int percent);
        /** 重启后连接门锁失败 */
        void onConnectLockFail();
    }
}
