package com.zenlavex.homemate.device.velravik.romupgrade;

import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateInfo.RomUpdateState;

/**
 * Waits the time the device needs to install the firmware and restart (mUpdateTime, ms, from the
 * upload), reporting UPDATING progress each second, then UPDATE_COMPLETE. cancel() ends the wait
 * early without a result.
 */
public class WaitingUpdateRunnable extends TaskHandler {
    private static final long STEP_MS = 1000;

    public int mUpdateTime;
    private volatile boolean cancelled;

    public WaitingUpdateRunnable(RomUpdateTaskOption taskOption, ARomUpdateCallback callback) {
        super(taskOption, callback);
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        long total = Math.max(0, mUpdateTime);
        long waited = 0;
        callOnProgress(RomUpdateState.UPDATING, 0, total);
        while (waited < total) {
            long step = Math.min(STEP_MS, total - waited);
            try {
                Thread.sleep(step);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            if (cancelled) {
                return;
            }
            waited += step;
            callOnProgress(RomUpdateState.UPDATING, waited, total);
        }
        callOnSuccess(RomUpdateState.UPDATE_COMPLETE);
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
