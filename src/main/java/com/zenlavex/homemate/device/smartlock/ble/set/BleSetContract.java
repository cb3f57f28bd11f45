package com.zenlavex.homemate.device.smartlock.ble.set;

import com.zenlavex.homemate.base.BasePresenter;
import com.zenlavex.homemate.base.BaseView;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;

import java.util.List;

/**
 * Contract between the lock firmware-upgrade view and presenter. The constants are the error codes
 * passed to onFirmwareLoadError.
 */
public class BleSetContract {
    /**
     * 固件升级提示,获取服务器固件信息
     */
    public interface IFirmwareVersionView extends BaseView {
        /**
         * 初始化版本
         */
        void onInitVersion();

        /**
         * 发现新固件
         *
         * @param versionCode 固件版本code数
         * @param forceUpdate 是否强制升级
         * @param uplodata    最新版本固件信息
         */
        void onFoundNewVersion(int versionCode, boolean forceUpdate, List<FirmwareUpGrateInfo> uplodata);

        /**
         * 上传升级文件
         *
         * @param versionCode 升级的固件版本
         */
        void onFirmwareUpgradeFile(int versionCode);

        /**
         * 开始上传
         */
        void onFirmwareUpgraing(int what);

        /**
         * 上传升级进度更新
         *
         * @param progress 进度
         */
        void onFirmwareUploading(int progress);

        /**
         * 固件资源加载成功
         */
        void onFirmwareLoading();

        /**
         * 固件资源加载失败
         *
         * @param error {@link #LOADING_ERROR} 或 {@link #MD5_ERROR}
         */
        void onFirmwareLoadError(int error);

        /**
         * 上传固件失败
         */
        void onUploadFail();

        void onDeviceOffline();

        /**
         * 拉取中
         */
        void onPulling();

        /**
         * 拉取失败
         */
        void onPullingFail();
    }


    /**
     * Package-private, so only classes in this package can implement or call the presenter.
     */
    interface IFirmwareVersionPresenter extends BasePresenter {

        /**
         * 检查新固件,自动选择全量/增量升级
         *
         */
        void startUpgrade(List<FirmwareUpGrateInfo> datas, boolean forceUpdate);

        /**
         * 退出升级时候调用，要资源释放
         */
        void release();

    }

    /**
     * MD5校验错误
     */
    public static final int MD5_ERROR = 0X01;
    /**
     * 资源加载异常
     */
    public static final int LOADING_ERROR = 0X02;
}
