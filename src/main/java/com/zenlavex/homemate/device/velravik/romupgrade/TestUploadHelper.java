/*
 * Simulates a firmware upload in test mode. test takes the update step's semaphore permit, reports
 * WAITING_FOR_UPLOAD and starts a thread. That thread reports progress in thirty steps, then
 * reports success. The permit is released only after success, so RomUpdateRunnable's acquire stays
 * blocked until then.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

import android.os.SystemClock;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateInfo.RomUpdateState;

public class TestUploadHelper implements Runnable {

    UpdateRunnable mUpdateRunnable;

    public void test(UpdateRunnable updateRunnable) {
        this.mUpdateRunnable = updateRunnable;
        try {
            // Holding the permit here is what keeps the caller's later acquire waiting.
            updateRunnable.mSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        updateRunnable.callOnProgress(
                updateRunnable.state = RomUpdateState.WAITING_FOR_UPLOAD, 0, 0);

        new Thread(this).start();
    }

    @Override
    public void run() {
        int i = 0;// 已升级的进度
        int temp = 1000;// 每次升级的进度
        int totalSize = 30000;// 升级总进度
        // Steps of 1000 up to 30000 give 30 reports, 500 ms apart, or about 15 seconds in all.
        while (i < totalSize) {
            i += temp;
            mUpdateRunnable.callOnProgress(
                    mUpdateRunnable.state = RomUpdateState.UPLOAD_ING, i, totalSize);
            SystemClock.sleep(500);
        }
        int waitTime = 1000 * 6;// 预计重启时间
        // This six-second estimate is copied into the waiting step by RomUpdateRunnable.
        mUpdateRunnable.mUpdateTime = waitTime;
        mUpdateRunnable.callOnSuccess(mUpdateRunnable.state = RomUpdateState.UPLOAD_COMPLETE);
        // The release comes after the state is set, so the unblocked caller sees UPLOAD_COMPLETE.
        mUpdateRunnable.mSemaphore.release();
    }
}
