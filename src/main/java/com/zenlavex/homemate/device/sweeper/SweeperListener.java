/*
 * Callback contract through which SweeperPresenter hands a screen its control results, area query
 * results and each field decoded from a device's cached status. The status callbacks all fire
 * together on every status change.
 */
package com.zenlavex.homemate.device.sweeper;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.model.thirdplatform.sweeper.QuerySweeperAreaBean;

public interface SweeperListener {
    void onControlResult(String deviceId, int result, String errorCode);

    void onAreaQueried(QuerySweeperAreaBean bean);

    void onModeStatus(Device device, int mode, int status);

    void onFanLevel(Device device, int level);

    void onVoiceLevel(Device device, int level);

    void onSecondaryLevel(Device device, int level);

    void onRawStatus(Device device, int rawStatus);

    void onSweepState(Device device, int sweepState);
    void onBrushLevel(Device device,int level);
}
