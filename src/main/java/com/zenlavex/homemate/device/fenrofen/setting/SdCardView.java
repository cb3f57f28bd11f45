package com.zenlavex.homemate.device.fenrofen.setting;

/**
 * SD卡View。
 */

public interface SdCardView extends SdCardInfoListener {

    /**
     * 录像设置结果。
     */
    void onRecordSettingResult(int result, int recordType, int sdRecordDuration);

    /**
     * 格式化SD卡结果。
     */
    void onFormatResult(int result);
}
