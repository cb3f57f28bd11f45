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
    interface UpgradeView extends BaseMarker{
        void showUpgradeInfo(List<FirmwareUpGrateInfo> updateInfos, boolean queryOnly);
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
     * Callbacks for one lock upgrade run, from the version query through download, per-step
     * progress, and final success or failure.
     */
    public interface BleLockUpgradeListener extends DataMarker{
        void onQueryResult(int result, boolean queryOnly, List<FirmwareUpGrateInfo> foundInfos);
        void onDownloadStart();
        void onUpgradeStart();
        void onUpgradeCancelled();
        void onRebootNeeded();
        void onUpgradeSucceeded();
        void onUpgradeFailed(int errorCode);
        void onProgress(int progress);
        void onUpgradeFinished();
        void onStepStarted(int step);
        void onStepFinished(int step);
    }
}
