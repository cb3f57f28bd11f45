package com.zenlavex.homemate.device.fenrofen.setting;

/**
 * 觅睿摄像头设置View。
 */

public interface CameraSettingView extends SdCardView {

    /**
     * 删除摄像头成功。
     */
    void onDeleteSuccess();

    /**
     * 删除摄像头失败。
     */
    void onDeleteFailure();
}
