/*
 * Callback fired when one upgrade item's firmware step is completed.
 */
package com.zenlavex.homemate.device.hub;

public interface UpdateStepCallback {
    // 当前固件升级完成
    void onStepCompleted(UpdateBean updateBean);
}
